package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.TypeChildDetailObj;

import java.util.ArrayList;

/**
 * Grid cells of a category section: a picture, with the name below it when the section shows
 * item labels (has_name). Taps go to the grid's item click listener.
 */
public class TypeChildDetailAdapter extends BaseListAdapter<TypeChildDetailObj> {

    public TypeChildDetailAdapter(Context context, ArrayList<TypeChildDetailObj> list) {
        super(context, list, R.drawable.ic_default_img);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_type_child_detail, parent, false);
        }
        TypeChildDetailObj obj = mList.get(position);
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        ImageLoader.getInstance().displayImage(obj.getImg(), iv_pic, options);
        tv_name.setText(obj.getName());
        tv_name.setVisibility(obj.isHas_name() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
