/*
 * Fills a list or grid with products, showing each one's name, price and image. It reuses
 * convertView through a tag-stored ViewHolder. The inflater and display options come from
 * BaseListAdapter.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.MobileProductListObj;

import java.util.ArrayList;

public class ProductAdapter extends BaseListAdapter<MobileProductListObj> {

    public ProductAdapter(Context ctx, ArrayList<MobileProductListObj> list) {
        super(ctx, list, R.drawable.ic_default_img);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches its child views in the tag; a reused row
        // reads them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.gv_item_product, null);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MobileProductListObj Product = mList.get(position);
        holder.tv_product_name.setText(Product.getProduct_name());
        holder.tv_product_price.setText(Product.getProduct_price());
		// The hot badge is hidden on every row, including reused ones.
		holder.tv_hot.setVisibility(View.GONE);
        // The image is loaded with the base class's options, which were set up with
        // ic_default_img.
        ImageLoader.getInstance().displayImage(Product.getProduct_image(), holder.iv_pic, options);
        return convertView;
    }

    private class ViewHolder {
        TextView tv_product_price;
        TextView tv_product_name;
        ImageView iv_pic;
		TextView tv_hot;
    }
}
