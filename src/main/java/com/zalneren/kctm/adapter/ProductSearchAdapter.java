/*
 * Binds search result rows, each showing a product's name, price, shop name, share count, download
 * count and image, with the hot and collect labels hidden. Views are looked up once per inflated
 * row and kept in a ViewHolder tag. mInflater, mList and options come from BaseListAdapter.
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

public class ProductSearchAdapter extends BaseListAdapter<MobileProductListObj> {

    public ProductSearchAdapter(Context context, ArrayList<MobileProductListObj> list) {
        // Passes the list and the ic_default_img drawable up to BaseListAdapter.
        super(context, list, R.drawable.ic_default_img);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and caches its views only when there is no recycled view to reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_product_search, null);
            viewHolder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
            viewHolder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            viewHolder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            viewHolder.tv_share_count = (TextView) convertView.findViewById(R.id.tv_share_count);
            viewHolder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MobileProductListObj obj = mList.get(position);
        viewHolder.tv_product_name.setText(obj.getProduct_name());
        // The price string is shown as given, with no currency prefix added.
        viewHolder.tv_product_price.setText(obj.getProduct_price());

        // Both labels are hidden on every row, new or recycled, so no earlier state shows through.
        viewHolder.tv_hot.setVisibility(View.GONE);
        viewHolder.tv_collect.setVisibility(View.GONE);

        viewHolder.tv_store.setText(obj.getProduct_shop_name());
        viewHolder.tv_share_count.setText(obj.getShare_time());
        viewHolder.tv_download_count.setText(obj.getDownload_time());

        //tv_hot 热款（暂时不使用）
        //tv_collect 收藏（暂时不使用）
        ImageLoader.getInstance().displayImage(obj.getProduct_image(), viewHolder.iv_pic, options);
        return convertView;
    }

    /**
     * Holds one row's views, filled once when the row is inflated.
     */
    private class ViewHolder {
        TextView tv_product_name;   //商品名称
        TextView tv_product_price;  //进货价
        TextView tv_hot;            //热款
        TextView tv_collect;        //收藏
        TextView tv_store;          //店主名称
        TextView tv_share_count;    //分享次数
        TextView tv_download_count; //下载图片的次数
        ImageView iv_pic;   //商品图片
    }
}
