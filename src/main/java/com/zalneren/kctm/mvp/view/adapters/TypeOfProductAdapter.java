/*
 * Shows the variants of one product as text chips, each labelled with its color and size joined
 * together. A tap marks the tapped variant as checked, matched by product_item_id, and clears
 * every other flag. It then asks the owning ShopAdapter to redraw the product row at
 * parent_position, whose bind reads the checked flags to pick the variant and its prices. Chips
 * with a checked flag of true get pink text and the choice border; false or null get black text
 * and the plain border.
 */
package com.zalneren.kctm.mvp.view.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalneren.kctm.R;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.mvp.view.viewholder.TypeOfProductViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TypeOfProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    Context ctx;
    ArrayList<ActivityProductModel.Product_item_list> product_item_list;
    ShopAdapter shop_adapter;
    /**
     * Position of the product row in the ShopAdapter; a variant tap sends it to change_price.
     */
    int parent_position;

    public TypeOfProductAdapter(Context ctx, ShopAdapter shopAdapter, int parent_position){
    this.ctx = ctx;
    product_item_list = new ArrayList<ActivityProductModel.Product_item_list>();
    shop_adapter = shopAdapter;
    this.parent_position = parent_position;
}

    /**
     * Copies the given variants into this adapter's own list and redraws every chip.
     */
    public void updateData(List<ActivityProductModel.Product_item_list> product_item_list){
        if(this.product_item_list!=null){
            this.product_item_list.clear();
            this.product_item_list.addAll(product_item_list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.type_of_product,parent,false);
        return new TypeOfProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof TypeOfProductViewHolder) {
            final ActivityProductModel.Product_item_list product_item = product_item_list.get(position);
            TypeOfProductViewHolder vh = (TypeOfProductViewHolder) viewHolder;

            vh.type_of_product_tv.setText(product_item.getColor_val()+product_item.getSize_val());
            // A null checked flag is treated as unchecked.
            if(product_item.getChecked()!=null&&product_item.getChecked()){
                vh.type_of_product_tv.setTextColor(Color.parseColor("#E0108C"));
                vh.type_of_product_tv.setBackground(ctx.getResources().getDrawable(R.drawable.product_item_chioce_border));
            }else{
                vh.type_of_product_tv.setTextColor(Color.parseColor("#000000"));
                vh.type_of_product_tv.setBackground(ctx.getResources().getDrawable(R.drawable.product_item_border));
            }
            vh.type_of_product_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Variants are matched by product_item_id, so every variant sharing the tapped
                    // id becomes checked.
                    for(ActivityProductModel.Product_item_list productItem:product_item_list){
                        if(productItem.getProduct_item_id().equals(product_item.getProduct_item_id())){
                            productItem.setChecked(true);
                        }else{
                            productItem.setChecked(false);
                        }
                    }
                    shop_adapter.change_price(parent_position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return product_item_list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the position plus one, so position 0 gets id 1.
        return position+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each chip position is its own view type, so a holder is reused only for the same
        // position.
        return position;
    }

    @Override
    public void onClick(View v) {
    }
}
