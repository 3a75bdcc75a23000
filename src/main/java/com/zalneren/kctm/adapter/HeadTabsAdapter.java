/*
 * Shows the home page's category tabs, each with a name and a count, and highlights the selected
 * one. The owner pushes data in with updateData. A tap on a tab hands a new fragment transaction
 * to ProductShowFragment, clears Common.hm_newproductadapter, and asks IAdapterBack to show that
 * tab's fragment and banner. It then marks only that tab selected and redraws, and
 * onBindViewHolder turns the selected flag into the accent or the black style.
 */
package com.zalneren.kctm.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneren.kctm.R;
import com.zalneren.kctm.interface_custom.IAdapterBack;
import com.zalneren.kctm.obj.HomePageDataObj;
import com.zalneren.kctm.ui.fragment.ProductShowFragment;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.viewholder.HeadTabsViewHolder;

import java.util.ArrayList;

public class HeadTabsAdapter extends RecyclerView.Adapter<HeadTabsViewHolder> {
    /**
     * Owned by the adapter and filled by copying in updateData, so the caller's list is never held
     * directly.
     */
    ArrayList<HomePageDataObj> list_homepagedataobj;
    FragmentActivity activity;
    IAdapterBack iAdapterBack;
    ProductShowFragment productShowFragment;


    public HeadTabsAdapter(FragmentActivity activity,IAdapterBack iAdapterBack,ProductShowFragment productShowFragment) {
        this.activity = activity;
        this.list_homepagedataobj = new ArrayList<HomePageDataObj>();
        this.iAdapterBack = iAdapterBack;
        this.productShowFragment = productShowFragment;

    }


    /**
     * Replaces the contents and redraws every row; a null argument makes addAll throw a
     * NullPointerException.
     */
    public void updateData(ArrayList <HomePageDataObj> list_homepagedataobj){
        if(this.list_homepagedataobj!=null) {
            this.list_homepagedataobj.clear();
            this.list_homepagedataobj.addAll(list_homepagedataobj);
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just indexes, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder made for one row is only ever bound to
        // that row.
        return position;
    }

    @NonNull
    @Override
    public HeadTabsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // The second parameter is really the view type, which getItemViewType sets equal to the
        // position; that is why the click handler below can use it as the tab index.
        View v = LayoutInflater.from(activity).inflate(R.layout.home_head_item,viewGroup,false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 点击事件
                 */
                productShowFragment.setFragmentTransaction(activity.getSupportFragmentManager().beginTransaction());
                // The shared cache is cleared before the new tab's content is requested.
                Common.hm_newproductadapter.clear();
                iAdapterBack.showFragment(position);
                iAdapterBack.showBanner(position);
                // Clears every flag before setting the tapped one, so at most one tab stays
                // selected.
                for(HomePageDataObj hpk: list_homepagedataobj){
                    hpk.setSelected(false);
                }
                list_homepagedataobj.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });
        return new HeadTabsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HeadTabsViewHolder headTabsViewHolder, int position) {
        headTabsViewHolder.head_tab_name.setText(list_homepagedataobj.get(position).getName());
        headTabsViewHolder.head_tab_count.setText(list_homepagedataobj.get(position).getCount());
        if(list_homepagedataobj.get(position).getIsSelected()){
            // Selected style: accent text, the selected count background and a visible accent
            // underline.
            headTabsViewHolder.head_tab_name.setTextColor(Color.parseColor("#E0108C"));
            headTabsViewHolder.head_tab_count.setTextColor(Color.parseColor("#E0108C"));
            headTabsViewHolder.head_tab_count.setBackground(activity.getResources().getDrawable(R.drawable.home_count_select_shape));
            headTabsViewHolder.underline_head_tab.setVisibility(View.VISIBLE);
            headTabsViewHolder.underline_head_tab.setBackgroundColor(Color.parseColor("#E0108C"));
        }else{
            // Unselected style: black text, the unselected background and a hidden underline that
            // keeps its space (INVISIBLE rather than GONE).
            headTabsViewHolder.head_tab_name.setTextColor(Color.parseColor("#000000"));
            headTabsViewHolder.head_tab_count.setTextColor(Color.parseColor("#000000"));
            headTabsViewHolder.head_tab_count.setBackground(activity.getResources().getDrawable(R.drawable.home_count_unselect_shape));
            headTabsViewHolder.underline_head_tab.setVisibility(View.INVISIBLE);
            headTabsViewHolder.underline_head_tab.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public int getItemCount() {
        return list_homepagedataobj.size();
    }
}
