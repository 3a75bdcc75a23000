/*
 * Renders one category section per TypeChildObj in a list: a title, a top label or "more" link,
 * and a grid of child items backed by a TypeChildDetailAdapter. A tap on a grid item is routed by
 * its URL to the product detail screen, the search screen or a web page. Taps on the label and
 * "more" views go to the base adapter's listener with the row position. Which header views show
 * depends on the row's position, has_item_label, the title and the more URL.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.SearchObj;
import com.zalneren.kctm.obj.TypeChildDetailObj;
import com.zalneren.kctm.obj.TypeChildObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.product.ProductDetailActivity;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.widget.MyGridView;

import java.util.ArrayList;

/**
 * 类别子页adapter
 */
public class TypeChildAdapter extends BaseListAdapter<TypeChildObj>{

    private Context mContext;
    /**
     * Rebuilt on every getView call, so it refers only to the grid of the row bound last.
     */
    private TypeChildDetailAdapter adapter;

    public TypeChildAdapter(Context context, ArrayList<TypeChildObj> list){
        super(context, list, -1);
        mContext    = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_type_detail, null);
            viewHolder.tv_label 	= (TextView)convertView.findViewById(R.id.tv_label);
            viewHolder.tv_title	    = (TextView)convertView.findViewById(R.id.tv_title);
            viewHolder.tv_more		= (TextView)convertView.findViewById(R.id.tv_more);
            viewHolder.gv_pic       = (MyGridView)convertView.findViewById(R.id.gv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TypeChildObj list = mList.get(position);
        // Copies the section's has_item_label flag onto each child item before the grid adapter
        // sees them, so all items in one section agree.
        for(int i = 0; i < list.getItems().size(); i++)
            list.getItems().get(i).setHas_name(list.isHas_item_label());
        final ArrayList<TypeChildDetailObj> items = list.getItems();
        final String label = list.getTop_label();
        final String title = list.getTitle();
        viewHolder.tv_title.setText(title);

        adapter = new TypeChildDetailAdapter(mContext, items);
        viewHolder.gv_pic.setAdapter(adapter);
        viewHolder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // A null or empty URL does nothing.
                String url = items.get(index).getUrl();
                if(TextUtils.isEmpty(url))
                    return;
                // Detail links send their last path segment. split drops trailing empty strings,
                // so both ".../detail/123" and ".../detail/123/" pass "123".
                if(url.indexOf("/detail/") != -1){ // 详情页
                    String[] stringArr = url.split("/");
                    if(stringArr.length > 0){
                        Intent it	  = new Intent();
                        it.setClass(mContext, ProductDetailActivity.class);
                        it.putExtra("data", stringArr[stringArr.length - 1]);
                        mContext.startActivity(it);
                    }
                }
                else if(url.indexOf("search_product/?global_category_id=") != -1){ // 搜索页
                    // Category search links send the text after the last "=" as the category id,
                    // together with the tapped item's name as the category name and an empty
                    // search term; "search_product/?global_category_id=42" gives "42".
                    String[] stringArr = url.split("=");
                    if(stringArr.length > 0){
                        SearchObj obj = new SearchObj();
                        obj.setSearch_type("product");
                        obj.setSearch_name("");
                        obj.setGlobal_catefory_name(items.get(index).getName());
                        obj.setGlobal_category_id(stringArr[stringArr.length - 1]);

                        Intent it2 	  = new Intent();
                        it2.setClass(mContext, SearchActivity.class);
                        it2.putExtra("data", obj);
                        mContext.startActivity(it2);
                    }
                }
                else{ // 网页
                    // Any other URL opens in WebActivity unchanged.
                    Intent it	  = new Intent();
                    it.setClass(mContext, WebActivity.class);
                    it.putExtra("data", url);
                    mContext.startActivity(it);
                }
            }
        });

        // Label and more share one callback; the caller tells them apart by the view it receives.
        viewHolder.tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCustomerListener(view, position);
            }
        });

        viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCustomerListener(view, position);
            }
        });

        // 如果有标题的，显示为标题
        if(TextUtils.isEmpty(title)){
            viewHolder.tv_title.setVisibility(View.GONE);
        }
        else{
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        }

        // 第一项的ToplLabel
        if(position == 0){
            // For the first section these cases override the title visibility set above. With
            // has_item_label, only the label shows, and only when both the label and the top URL
            // are non-empty. With a more URL but no title, the label shows as 更多品牌 >>. Otherwise
            // the title and "more" follow whether the title and more URL are empty, and the label
            // stays hidden.
            if(list.isHas_item_label()){
                viewHolder.tv_label.setText(label + " >>");
                viewHolder.tv_title.setVisibility(View.GONE);
                viewHolder.tv_more.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(label) && !TextUtils.isEmpty(list.getTop_url()))
                    viewHolder.tv_label.setVisibility(View.VISIBLE);
                else
                    viewHolder.tv_label.setVisibility(View.GONE);
            }
            else if((!TextUtils.isEmpty(list.getMore_url())) && TextUtils.isEmpty(title)){
                viewHolder.tv_title.setVisibility(View.GONE);
                viewHolder.tv_more.setVisibility(View.GONE);
                viewHolder.tv_label.setVisibility(View.VISIBLE);
                viewHolder.tv_label.setText("更多品牌 >>");
            }
            else{
                viewHolder.tv_label.setText(label + " >>");
                if(TextUtils.isEmpty(list.getMore_url()) && TextUtils.isEmpty(title)){
                    viewHolder.tv_title.setVisibility(View.GONE);
                    viewHolder.tv_more.setVisibility(View.GONE);
                    viewHolder.tv_label.setVisibility(View.GONE);
                }
                else if(TextUtils.isEmpty(list.getMore_url()) && !TextUtils.isEmpty(title)){
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                    viewHolder.tv_more.setVisibility(View.GONE);
                    viewHolder.tv_label.setVisibility(View.GONE);
                }
                else{
                    viewHolder.tv_title.setVisibility(View.VISIBLE);
                    viewHolder.tv_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_label.setVisibility(View.GONE);
                }
            }
        }
        else{
            // Every section after the first hides the label and more views and shows its title
            // only when it has one.
            viewHolder.tv_label.setText(label + " >>");
            if(TextUtils.isEmpty(title))
                viewHolder.tv_title.setVisibility(View.GONE);
            else
                viewHolder.tv_title.setVisibility(View.VISIBLE);
            viewHolder.tv_more.setVisibility(View.GONE);
            viewHolder.tv_label.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Header views and grid of one lv_item_type_detail row, kept in the row's tag.
     */
    private class ViewHolder {
        TextView tv_label;
        TextView tv_title;
        TextView tv_more;
        MyGridView gv_pic;
    }

}
