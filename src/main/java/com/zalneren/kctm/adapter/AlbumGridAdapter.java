package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.ui.album.MultiAlbumActivity;
import com.zalneren.kctm.ui.album.PhotoModel;

import java.util.ArrayList;

/**
 * Square cells of the album's pictures, each with a check mark. A tap on the mark selects or
 * deselects the picture, at most 9 in all counting those already picked (the context is the
 * MultiAlbumActivity); taps on the picture and on the mark are then reported to the listener.
 */
public class AlbumGridAdapter extends BaseListAdapter<PhotoModel> {

    private static final int MAX_SELECT = 9;

    private Context mContext;

    public AlbumGridAdapter(Context context, ArrayList<PhotoModel> list) {
        super(context, list, R.drawable.ic_default_img);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_album_grid, parent, false);
        }
        // Cells are as tall as the grid's columns are wide.
        int columnWidth = ((GridView) parent).getColumnWidth();
        if (columnWidth > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        final PhotoModel photo = mList.get(position);
        ImageView im_photo = (ImageView) convertView.findViewById(R.id.im_photo);
        final ImageView im_check = (ImageView) convertView.findViewById(R.id.im_check);
        ImageLoader.getInstance().displayImage("file://" + photo.getPath(), im_photo, options);
        im_check.setSelected(photo.isSelect());
        im_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        im_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!photo.isSelect() && ((MultiAlbumActivity) mContext).getSelectSize() >= MAX_SELECT) {
                    Toast.makeText(mContext, "最多选中" + MAX_SELECT + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                photo.setIsSelect(!photo.isSelect());
                im_check.setSelected(photo.isSelect());
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return convertView;
    }
}
