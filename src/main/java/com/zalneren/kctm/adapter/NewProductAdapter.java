/*
 * Shows a grid of products that all belong to one DataActivityObj. Each row shows a cover image
 * and an inventory label. updateData swaps in both the product list and that activity object. Any
 * tap, whether on a row, its image or its label, goes to activity_detail. That method opens
 * ShopDetailActivity for the stored activity, not for the tapped product.
 */
package com.zalneren.kctm.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalneren.kctm.R;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.obj.DataActivityObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.viewholder.ProductItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewProductAdapter extends RecyclerView.Adapter<ProductItemViewHolder> {
    List<DataActivityObj.Product_list> list_homepagedataobj_product;
    HomeActivity homeActivity;
    /**
     * Set only by updateData; every click reads it, so tapping any row opens the same activity.
     */
    DataActivityObj activity;

    public NewProductAdapter(HomeActivity homeActivity){
        this.homeActivity = homeActivity;
        this.list_homepagedataobj_product = new ArrayList<DataActivityObj.Product_list>();
    }
    public void updateData(List<DataActivityObj.Product_list> list_homepagedataobj,DataActivityObj ac){
        if(this.list_homepagedataobj_product!=null) {
            this.list_homepagedataobj_product.clear();
            this.list_homepagedataobj_product.addAll(list_homepagedataobj);
            // The activity object is replaced together with the list, so clicks always match the
            // products on screen.
            activity = ac;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ProductItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(homeActivity).inflate(R.layout.shop_product_item_layout,viewGroup,false);
        v.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                activity_detail();

            }
        });
        return new ProductItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductItemViewHolder itemViewHolder, int position) {
        // The cover URL goes through Common.httpsTohttp before Glide loads it into the row's
        // image.
        Glide.with(homeActivity).load(Common.httpsTohttp(list_homepagedataobj_product.get(position).getCover_img())).into(itemViewHolder.image_item_shop);
        itemViewHolder.inventory_tv.setText("库存"+list_homepagedataobj_product.get(position).getInventory());
        // Rows after the first get the gray border, black text and 0.94 alpha. The first row keeps
        // the layout's own style. Because each position has its own view type, the holder for row
        // 0 is never rebound to another row.
        if(position!=0){
            itemViewHolder.inventory_tv.setBackground(homeActivity.getResources().getDrawable(R.drawable.kucun_gray_border));
            itemViewHolder.inventory_tv.setTextColor(Color.parseColor("#000000"));
            itemViewHolder.inventory_tv.setAlpha(Float.parseFloat("0.94"));
        }
        itemViewHolder.image_item_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 跳转
                 */
                activity_detail();
            }
        });
        itemViewHolder.inventory_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 跳转
                 */
                activity_detail();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_homepagedataobj_product.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets a distinct view type, so holders are not recycled across positions.
        return position;
    }

    private void activity_detail(){
        String activitys_id = activity.getActivity_id();
        Intent intent = new Intent(homeActivity, ShopDetailActivity.class);
        // The id is sent as its own extra, and the whole object is sent too. The object can go in
        // an Intent only because DataActivityObj is Serializable or Parcelable.
        intent.putExtra("activity_id",activitys_id);
        intent.putExtra("activity",activity);
        homeActivity.startActivity(intent);
        //切换动画
        Common.ovrr_animal(homeActivity);
    }
}
