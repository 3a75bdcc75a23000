/*
 * Lists a product's colour and size variants with remaining stock and chosen quantity, using the
 * inflater, list and listener inherited from BaseListAdapter. Each row has a quantity field plus
 * minus and plus buttons, and the buttons are enabled only while stock is positive. Clicks on
 * those three views all go to the same inherited listener with the view and position, so the
 * receiver tells them apart by the view. The adapter only displays buy_num and never changes it.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ChildProductsObj;
import com.zalneren.kctm.util.StrParseUtil;

import java.util.ArrayList;

public class BuyNumAdapter extends BaseListAdapter<ChildProductsObj> {

    private OnListEditListener editListener;

    public BuyNumAdapter(Context ctx, ArrayList<ChildProductsObj> list) {
        super(ctx, list, 0);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates once per new row view and keeps the child views in the tag, so recycled views
        // skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_buy_type, null);

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_last_num = (TextView) convertView.findViewById(R.id.tv_last_num);
            viewHolder.tv_item_num = (TextView) convertView.findViewById(R.id.tv_item_num);
            viewHolder.iv_sub = (ImageView) convertView.findViewById(R.id.iv_sub);
            viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ChildProductsObj list = mList.get(position);
        // Inventory is a string that is parsed as a float and cast to int, which truncates, so
        // "12.7" shows as 12.
        int last_num = (int) StrParseUtil.parseFloat(list.getInventory());

        viewHolder.tv_name.setText(list.getColor_val());
        viewHolder.tv_type.setText(list.getSize_val());
        viewHolder.tv_last_num.setText("剩余库存" + last_num + "件");
        viewHolder.tv_item_num.setText("" + list.getBuy_num());

        // Both branches set all three states because a recycled row may carry another variant's
        // state. With zero or negative stock, the minus and plus buttons are disabled and the
        // quantity field is unselected but still clickable.
        if (last_num > 0) {
            viewHolder.tv_item_num.setSelected(true);
            viewHolder.iv_sub.setEnabled(true);
            viewHolder.iv_add.setEnabled(true);
        } else {
            viewHolder.tv_item_num.setSelected(false);
            viewHolder.iv_sub.setEnabled(false);
            viewHolder.iv_add.setEnabled(false);
        }

        //监听事件
        viewHolder.tv_item_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        viewHolder.iv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        return convertView;
    }


    private class ViewHolder {
        TextView tv_name;
        TextView tv_type;
        TextView tv_last_num;
        TextView tv_item_num;
        ImageView iv_sub;
        ImageView iv_add;
    }


    public void setOnListEditListener(OnListEditListener editListener) {
        this.editListener = editListener;
    }

}
