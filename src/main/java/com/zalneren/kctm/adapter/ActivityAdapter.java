/*
 * Binds ShopActivityObj rows into item_activity views, and also serves as the ItemsProvider for
 * video scrolling. getView reuses the row's Holder from the view tag, loads the logo and picture
 * through the shared ImageLoader with two option sets, fills the texts and rewires every clickable
 * view to the one listener. The list is the caller's own ArrayList, held by reference, so changes
 * to it show after notifyDataSetChanged. getListItem always answers null, so no row is made
 * active.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShopActivityObj;

import java.util.ArrayList;

/**
 * One row per shop activity: shop logo and name, time, text and picture, with buttons to the
 * products and to share. Every clickable view carries the row's ShopActivityObj as its tag and
 * goes to the listener set by setOnCustomListener. type is 1 for seeding, 2 for best sellers and
 * 3 for announcements, which have no product button and no product count.
 */
public class ActivityAdapter extends BaseAdapter implements ItemsProvider {

    private Context mContext;
    private ArrayList<ShopActivityObj> mList;
    private int type;
    /**
     * Read on each bind, so a listener set after rows are shown reaches them only once they are
     * bound again, for example after notifyDataSetChanged; until it is set, the views get a null
     * click listener.
     */
    private View.OnClickListener listener;
    private DisplayImageOptions logoOptions;
    private DisplayImageOptions imageOptions;

    public ActivityAdapter(Context context, ArrayList<ShopActivityObj> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
        // For logos, the default avatar covers loading, an empty URL and failure, and a corner
        // radius of 1000 makes them round.
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_user_default)
                .showImageForEmptyUri(R.drawable.ic_user_default)
                .showImageOnFail(R.drawable.ic_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
        // For activity pictures, resetViewBeforeLoading clears a recycled row's old picture while
        // the new one loads, and RGB_565 uses two bytes per pixel instead of four.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_img)
                .showImageForEmptyUri(R.drawable.ic_default_img)
                .showImageOnFail(R.drawable.ic_default_img)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setOnCustomListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShopActivityObj obj = mList.get(position);
        // A shop without a logo falls back to its head image; if both are empty, the default
        // avatar shows.
        String logo = TextUtils.isEmpty(obj.shop_logo) ? obj.shop_head_img : obj.shop_logo;
        ImageLoader.getInstance().displayImage(logo, holder.iv_logo, logoOptions);
        holder.tv_shop_name.setText(obj.shop_name);
        // Example: start_time "10:00" and product_num "5" give "10:00  共5款" for types 1 and 2 but
        // "10:00" for type 3; a null start_time starts from an empty string.
        String time = obj.start_time == null ? "" : obj.start_time;
        if (type != 3 && !TextUtils.isEmpty(obj.product_num)) {
            time += "  共" + obj.product_num + "款";
        }
        holder.tv_activity_time.setText(time);
        holder.tv_activity_content.setText(obj.content);
        // GONE rather than INVISIBLE, so rows without a picture take no space for it.
        if (TextUtils.isEmpty(obj.activitie_image)) {
            holder.iv_image.setVisibility(View.GONE);
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(obj.activitie_image, holder.iv_image, imageOptions);
        }
        holder.iv_addto.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        // Tags are set on every bind, so a recycled row reports its current activity.
        View[] clickable = {holder.iv_logo, holder.tv_shop_name, holder.tv_activity_time,
                holder.tv_activity_content, holder.iv_image, holder.iv_addto, holder.iv_share};
        for (View v : clickable) {
            v.setTag(obj);
            v.setOnClickListener(listener);
        }
        return convertView;
    }

    /**
     * Looked up once per inflated row and kept in its tag, so rebinding skips findViewById.
     */
    private static class Holder {
        ImageView iv_logo;
        TextView tv_shop_name;
        TextView tv_activity_time;
        TextView tv_activity_content;
        ImageView iv_image;
        View iv_addto;
        View iv_share;

        Holder(View v) {
            iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
            tv_shop_name = (TextView) v.findViewById(R.id.tv_shop_name);
            tv_activity_time = (TextView) v.findViewById(R.id.tv_activity_time);
            tv_activity_content = (TextView) v.findViewById(R.id.tv_activity_content);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            iv_addto = v.findViewById(R.id.iv_addto);
            iv_share = v.findViewById(R.id.iv_share);
        }
    }

    /**
     * Activities have no video, so no row is ever made active.
     */
    @Override
    public ListItem getListItem(int position) {
        return null;
    }

    @Override
    public int listItemSize() {
        // Counts every activity even though none has a list item.
        return mList.size();
    }
}
