/*
 * Shows a vertical list of material rows, each row holding a three-column image grid spaced by
 * RecyclerItemDecoration. findView sets up the outer list with a linear layout manager and
 * MineAdapter; MineAdapter reports ten rows and GridAdapter nine cells, and their bind methods
 * fill in no text or images. getInstance is the factory that stores the title on the new instance,
 * and the refresh and reply callbacks are empty.
 */
package com.zalneren.kctm.ui.fragment;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MaterialMineFragment extends BaseInteractFragment {

    private SwipeRefreshLayout mRefresh;
    private SwipeMenuRecyclerView mMineList;
    private MineAdapter mAdapter;
    private String mTitle;

    public MaterialMineFragment() {
        super(R.layout.fragment_material_mine);
    }

    public static MaterialMineFragment getInstance(String title) {
        MaterialMineFragment sf = new MaterialMineFragment();
        // mTitle is set only on instances built through this factory; the no-argument constructor
        // leaves it null.
        sf.mTitle = title;
        return sf;
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        mRefresh = (SwipeRefreshLayout) v.findViewById(R.id.mine_refresh);
        mMineList = (SwipeMenuRecyclerView) v.findViewById(R.id.mine_list);

        // The outer list scrolls vertically, one row per item; each row's inner grid gets its own
        // manager in MineHolder.
        mMineList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MineAdapter();

        mMineList.setAdapter(mAdapter);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    class MineHolder extends RecyclerView.ViewHolder {
        CircleImageView icon;
        SwipeMenuRecyclerView imageGrid;
        TextView name;
        TextView time;
        TextView content;
        TextView sendBtn;
        TextView downloadBtn;

        public MineHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.material_item_icon);
            imageGrid = (SwipeMenuRecyclerView) itemView.findViewById(R.id.material_item_grid);
            name = (TextView) itemView.findViewById(R.id.material_item_name);
            time = (TextView) itemView.findViewById(R.id.material_item_time);
            content = (TextView) itemView.findViewById(R.id.material_item_content);
            sendBtn = (TextView) itemView.findViewById(R.id.material_item_send);
            downloadBtn = (TextView) itemView.findViewById(R.id.material_item_download);
            // The span of 3 matches the itemNum passed to RecyclerItemDecoration, so the
            // first-column test there lines up with the grid's columns.
            imageGrid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
    }

    class GridHolder extends RecyclerView.ViewHolder {
        ImageView gridImage;

        public GridHolder(View itemView) {
            super(itemView);
            gridImage = (ImageView) itemView.findViewById(R.id.grid_item_image);
        }
    }

    class MineAdapter extends RecyclerView.Adapter<MineHolder> {

        @Override
        public MineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MineHolder(LayoutInflater.from(getActivity()).inflate(R.layout.material_list_item, null));
        }

        @Override
        public void onBindViewHolder(MineHolder holder, int position) {
            GridAdapter adapter = new GridAdapter();
            RecyclerItemDecoration decoration = new RecyclerItemDecoration(8, 3);
            // 复用的 holder 已有装饰和适配器，只在首次绑定时设置
            if (holder.imageGrid.getOriginAdapter() == null) {
                // Adding the decoration on every bind would stack offsets on a reused row, so the
                // decoration and adapter are set only while the wrapped adapter is still unset.
                holder.imageGrid.addItemDecoration(decoration);
                holder.imageGrid.setAdapter(adapter);
            }

        }

        @Override
        public int getItemCount() {
            return 10;
        }
    }

    class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        private List<String> imageList = new ArrayList<>();

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_item, null, false));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 9;
        }
    }

    /**
     * Adds itemSpace pixels below and to the right of each cell, and on the left except in the
     * first column of each row.
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = itemSpace;
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            outRect.right = itemSpace;
            // itemNum 为每行 item 数目，第一列 item 的左边距为 0
            if (parent.getChildLayoutPosition(view) % itemNum == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpace;
            }
        }
    }

}
