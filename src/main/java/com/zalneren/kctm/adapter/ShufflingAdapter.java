/*
 * Renders each ShufflingObj row as one of five sections, chosen by the row's numeric type, from
 * one item layout that holds all five. getView reuses a ViewHolder kept in the view tag and hides
 * every section. It shows at most one section again, then fills the product grid, the poster image
 * sized to the screen width, the five image tiles, the four menu entries and the scrolling
 * notices, whichever section is visible. Clicks from all sections go to the inherited listener
 * with the row position, and grid item clicks also pass the tapped item index. setImgFive,
 * setMenus and setOnclick are small per-slot helpers that only getView calls.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.AppSession;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.Img5Obj;
import com.zalneren.kctm.obj.MenusObj;
import com.zalneren.kctm.obj.ShufflingObj;
import com.zalneren.kctm.util.StrParseUtil;
import com.zalneren.kctm.widget.AutoTextView;
import com.zalneren.kctm.widget.MyGridView;

import java.util.ArrayList;

public class ShufflingAdapter extends BaseListAdapter<ShufflingObj> {
    /**
     * Replaced by a new ProductAdapter on every getView call, so it only holds the grid adapter of
     * the row bound most recently.
     */
    private ProductAdapter adapter;
    private Context mContext;

    public ShufflingAdapter(Context context, ArrayList<ShufflingObj> list) {
        // The default drawable is handed to the base adapter, which supplies the inherited
        // mInflater, options and listener used below.
        super(context, list, R.drawable.ic_default_img);
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p) {
        ViewHolder holder;
        // Child views are looked up only when no recycled view is given; on reuse the holder
        // stored in the tag replaces all these findViewById calls.
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.lv_item_shuffling, null);
            holder.ll_product = v.findViewById(R.id.ll_product);
            holder.ll_img = v.findViewById(R.id.ll_img);
            holder.ll_img5 = v.findViewById(R.id.ll_img5);
            holder.ll_menu = v.findViewById(R.id.ll_menu);
            holder.ll_hot = v.findViewById(R.id.ll_hot);
            holder.ll_img5_1 = v.findViewById(R.id.ll_img5_1);
            holder.ll_img5_2 = v.findViewById(R.id.ll_img5_2);
            holder.ll_img5_3 = v.findViewById(R.id.ll_img5_3);
            holder.ll_img5_4 = v.findViewById(R.id.ll_img5_4);
            holder.ll_img5_5 = v.findViewById(R.id.ll_img5_5);
            holder.ll_menu1 = v.findViewById(R.id.ll_menu1);
            holder.ll_menu2 = v.findViewById(R.id.ll_menu2);
            holder.ll_menu3 = v.findViewById(R.id.ll_menu3);
            holder.ll_menu4 = v.findViewById(R.id.ll_menu4);
            holder.tv_product_type_name = v.findViewById(R.id.tv_product_type_name);
            holder.tv_more = v.findViewById(R.id.tv_more);
            holder.tv_title1 = v.findViewById(R.id.tv_title1);
            holder.tv_decription1 = v.findViewById(R.id.tv_decription1);
            holder.tv_title2 = v.findViewById(R.id.tv_title2);
            holder.tv_decription2 = v.findViewById(R.id.tv_decription2);
            holder.tv_title3 = v.findViewById(R.id.tv_title3);
            holder.tv_decription3 = v.findViewById(R.id.tv_decription3);
            holder.tv_title4 = v.findViewById(R.id.tv_title4);
            holder.tv_decription4 = v.findViewById(R.id.tv_decription4);
            holder.tv_title5 = v.findViewById(R.id.tv_title5);
            holder.tv_decription5 = v.findViewById(R.id.tv_decription5);
            holder.tv_menu1 = v.findViewById(R.id.tv_menu1);
            holder.tv_menu2 = v.findViewById(R.id.tv_menu2);
            holder.tv_menu3 = v.findViewById(R.id.tv_menu3);
            holder.tv_menu4 = v.findViewById(R.id.tv_menu4);
            holder.atv_wheel = v.findViewById(R.id.atv_wheel);
            holder.iv_img = v.findViewById(R.id.iv_img);
            holder.iv_pic1 = v.findViewById(R.id.iv_pic1);
            holder.iv_pic2 = v.findViewById(R.id.iv_pic2);
            holder.iv_pic3 = v.findViewById(R.id.iv_pic3);
            holder.iv_pic4 = v.findViewById(R.id.iv_pic4);
            holder.iv_pic5 = v.findViewById(R.id.iv_pic5);
            holder.iv_menu1 = v.findViewById(R.id.iv_menu1);
            holder.iv_menu2 = v.findViewById(R.id.iv_menu2);
            holder.iv_menu3 = v.findViewById(R.id.iv_menu3);
            holder.iv_menu4 = v.findViewById(R.id.iv_menu4);
            holder.gv_product = v.findViewById(R.id.gv_product);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final ShufflingObj obj = mList.get(position);
        // Every section is hidden first because a recycled view may still show the section of the
        // row it displayed before.
        holder.ll_product.setVisibility(View.GONE);
        holder.ll_img.setVisibility(View.GONE);
        holder.ll_img5.setVisibility(View.GONE);
        holder.ll_menu.setVisibility(View.GONE);
        holder.ll_hot.setVisibility(View.GONE);
        // The type string is parsed as a float and truncated, so "3" and "3.7" both select case 3;
        // any result outside 1 to 5 leaves all five sections hidden.
        switch ((int) StrParseUtil.parseFloat(obj.getType())) {
            case 1:
                holder.ll_product.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.ll_img.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.ll_img5.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.ll_menu.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.ll_hot.setVisibility(View.VISIBLE);
                break;
            default:
                holder.ll_product.setVisibility(View.GONE);
                holder.ll_img.setVisibility(View.GONE);
                holder.ll_img5.setVisibility(View.GONE);
                holder.ll_menu.setVisibility(View.GONE);
                holder.ll_hot.setVisibility(View.GONE);
                break;
        }
        // INVISIBLE rather than GONE keeps the space of the "more" link in the layout even when
        // the row has no URL.
        if (TextUtils.isEmpty(obj.getMore_url())) {
            holder.tv_more.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_more.setVisibility(View.VISIBLE);
        }

        // Each bind builds a fresh grid adapter from this row's product list, so the grid never
        // shows another row's products.
        adapter = new ProductAdapter(mContext, obj.getMobile_product_list());
        holder.gv_product.setAdapter(adapter);
        holder.gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                if (listener != null) {
                    listener.onCustomerListener(view, position, postion);
                }
            }
        });
        // The poster keeps its aspect ratio at the width AppSession.Wid. For example, a 750x300
        // image on a 1080-wide screen gets a height of 1080 * 300 / 750 = 432.
        float height = StrParseUtil.parseFloat(obj.getImage_height());
        float width = StrParseUtil.parseFloat(obj.getImage_width());
        ViewGroup.LayoutParams layoutParams = holder.iv_img.getLayoutParams();
        layoutParams.height = (int) (AppSession.Wid * height / width);
        holder.iv_img.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(obj.getPoster_image(), holder.iv_img, options);

        holder.tv_product_type_name.setText(obj.getTitle());
        String color = obj.getTitle_color();
        // Only seven-character values, the length of the #RRGGBB form, are passed to
        // Color.parseColor; null or any other length uses the fixed fallback color.
        if (color == null || color.length() != 7) {
            color = "#e81a24";
        }
        holder.tv_product_type_name.setTextColor(Color.parseColor(color));
        // The tiles are filled only when exactly five images arrive, in list order; with any other
        // count these views are not touched in this call.
        if (obj.getFive_images().size() == 5) {
            setImgFive(holder.tv_title1, holder.tv_decription1, holder.iv_pic1, obj.getFive_images().get(0));
            setImgFive(holder.tv_title2, holder.tv_decription2, holder.iv_pic2, obj.getFive_images().get(1));
            setImgFive(holder.tv_title3, holder.tv_decription3, holder.iv_pic3, obj.getFive_images().get(2));
            setImgFive(holder.tv_title4, holder.tv_decription4, holder.iv_pic4, obj.getFive_images().get(3));
            setImgFive(holder.tv_title5, holder.tv_decription5, holder.iv_pic5, obj.getFive_images().get(4));
            setOnclick(holder.ll_img5_1, position);
            setOnclick(holder.ll_img5_2, position);
            setOnclick(holder.ll_img5_3, position);
            setOnclick(holder.ll_img5_4, position);
            setOnclick(holder.ll_img5_5, position);
        }
        // Likewise, the menu entries are set only for exactly four menus, matched by index to
        // slots 1 to 4.
        if (obj.getMenus().size() == 4) {
            setMenus(holder.tv_menu1, holder.iv_menu1, obj.getMenus().get(0));
            setMenus(holder.tv_menu2, holder.iv_menu2, obj.getMenus().get(1));
            setMenus(holder.tv_menu3, holder.iv_menu3, obj.getMenus().get(2));
            setMenus(holder.tv_menu4, holder.iv_menu4, obj.getMenus().get(3));
            setOnclick(holder.ll_menu1, position);
            setOnclick(holder.ll_menu2, position);
            setOnclick(holder.ll_menu3, position);
            setOnclick(holder.ll_menu4, position);
        }
        // The notices go to the auto-scrolling text view; tapping it, the "more" link or the
        // poster reports only the row position.
        holder.atv_wheel.setTextList(obj.getNotices());
        setOnclick(holder.atv_wheel, position);
        setOnclick(holder.tv_more, position);
        setOnclick(holder.iv_img, position);
        return v;
    }

    /**
     * Fills one tile with its title, description and image; the image loads asynchronously through
     * Universal Image Loader using the inherited display options.
     */
    private void setImgFive(TextView tv1, TextView tv2, ImageView iv, Img5Obj obj) {
        tv1.setText(obj.getImg_title());
        tv2.setText(obj.getImg_desc());
        ImageLoader.getInstance().displayImage(obj.getImg(), iv, options);
    }

    /**
     * Fills one menu slot with its title and an asynchronously loaded icon.
     */
    private void setMenus(TextView tv, ImageView iv, MenusObj obj) {
        tv.setText(obj.getTitle());
        ImageLoader.getInstance().displayImage(obj.getImg(), iv, options);
    }

    /**
     * The listener is read at click time, not at bind time, so a listener set after binding still
     * receives clicks. The clicked view itself is passed along with the row position.
     */
    private void setOnclick(View v, final int p) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v, p);
                }
            }
        });
    }

    /**
     * Holds the child views of one inflated item, so a recycled row skips the lookups. It is
     * stored in the row view's tag.
     */
    private class ViewHolder {
        LinearLayout ll_product, ll_img, ll_img5, ll_menu, ll_hot;
        LinearLayout ll_img5_1, ll_img5_2, ll_img5_3, ll_img5_4, ll_img5_5;
        LinearLayout ll_menu1, ll_menu2, ll_menu3, ll_menu4;
        TextView tv_product_type_name, tv_title1, tv_decription1, tv_title2, tv_decription2;
        TextView tv_title3, tv_decription3, tv_title4, tv_decription4, tv_title5, tv_decription5;
        TextView tv_menu1, tv_menu2, tv_menu3, tv_menu4, tv_more;
        AutoTextView atv_wheel;
        ImageView iv_img, iv_pic1, iv_pic2, iv_pic3, iv_pic4, iv_pic5;
        ImageView iv_menu1, iv_menu2, iv_menu3, iv_menu4;
        MyGridView gv_product;
    }
}
