/*
 * Shows a fixed list of 20 rows, each holding the same expandable paragraph of text. findView
 * builds the list, its linear layout manager and its adapter together; the adapter's rows are not
 * tied to any data, and the data and result callbacks do nothing.
 */
package com.zalneren.kctm.ui.fragment.storage.material;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.fragment.storage.ExpandableTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MaterialHotSellFragment extends BaseInteractFragment {
    private SwipeMenuRecyclerView mHotSellList;

    public MaterialHotSellFragment() {
        super(R.layout.fragment_material_hot_sell);
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void findView(View view) {
        // The list is fully set up here: items stack in a single column, and the adapter supplies
        // all rows itself.
        mHotSellList = (SwipeMenuRecyclerView) view.findViewById(R.id.hot_sell_list);
        mHotSellList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHotSellList.setAdapter(new TodayListAdaper());
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    class TodayListHolder extends RecyclerView.ViewHolder {
        ExpandableTextView expandableText;

        public TodayListHolder(View itemView) {
            super(itemView);
            expandableText = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            // Orientation is set in code for every holder created, so each row's widget stacks its
            // children vertically whatever its layout declares.
            expandableText.setOrientation(LinearLayout.VERTICAL);
        }
    }

    class TodayListAdaper extends RecyclerView.Adapter<TodayListHolder> {

        @NonNull
        @Override
        public TodayListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // With the list as parent, the layout_ attributes on the item root are applied against
            // the list.
            return new TodayListHolder(LayoutInflater.from(getActivity()).inflate(R.layout.detail_list_item, viewGroup, false));

        }

        @Override
        public void onBindViewHolder(@NonNull TodayListHolder todayListHolder, int i) {
            // Position i is ignored, so every row shows the same fixed text.
            todayListHolder.expandableText.setText("Mo&Co以优雅、简约、自由为设计理念，专注高水平的设计和高品质的面料工艺，定制高端舒适的贴心衣物，倡导经典而不张扬的生活态度，为聪明而骄傲的都市女性带去优雅与自信，力求在任何穿衣场合都能绽放独特气质。");
        }

        @Override
        public int getItemCount() {
            // The count is a constant, not the size of any list, so the list always has exactly 20
            // rows.
            return 20;
        }
    }
}
