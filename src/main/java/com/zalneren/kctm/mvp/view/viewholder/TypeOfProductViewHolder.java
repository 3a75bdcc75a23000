/*
 * Holds one product-type label, looked up once when the holder is created so binding code can set
 * its text without another lookup.
 */
package com.zalneren.kctm.mvp.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalneren.kctm.R;

public class TypeOfProductViewHolder extends RecyclerView.ViewHolder {

    public TextView type_of_product_tv;

    public TypeOfProductViewHolder(@NonNull View itemView) {
        super(itemView);
        type_of_product_tv = itemView.findViewById(R.id.type_of_product_tv);

    }
}
