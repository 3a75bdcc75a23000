/*
 * Binds each StoreObj into a recycled store row of a list view. getView inflates lv_item_store
 * once per new row, caches its child views in a ViewHolder kept in the row's tag, and then fills
 * in the logo, name, province and city. The store's label strings drive two passes: one picks the
 * certification, money and exchange icons, and the other sets their visibility. addStar builds the
 * views of the rating row, and the logo loads through the shared ImageLoader with the base
 * adapter's options.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.StoreObj;
import com.zalneren.kctm.util.StrParseUtil;

import java.util.ArrayList;

/**
 * 商家适配器
 */
public class StoreAdapter extends BaseListAdapter<StoreObj> {

    private Context mContext;
    /**
     * Keeps its own Context because addStar builds star views in code, and hands the base class
     * the ic_default_img drawable id.
     */
    public StoreAdapter(Context context, ArrayList<StoreObj> list) {
        super(context, list, R.drawable.ic_default_img);
        mContext   = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new row is inflated and its views looked up once, while a reused
        // row gets its holder back from the tag, so every view below must be set on each call or
        // it keeps the previous store's value.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_store, null);
            viewHolder.tv_store     = (TextView) convertView.findViewById(R.id.tv_store);
            viewHolder.tv_level     = (TextView) convertView.findViewById(R.id.tv_level);
            viewHolder.tv_address   = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.iv_pic       = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.iv_money     = (ImageView) convertView.findViewById(R.id.iv_money);
            viewHolder.iv_person    = (ImageView) convertView.findViewById(R.id.iv_person);
            viewHolder.iv_exchange  = (ImageView) convertView.findViewById(R.id.iv_exchange);
            viewHolder.ll_star      = (LinearLayout) convertView.findViewById(R.id.ll_star);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final StoreObj list = mList.get(position);
        // 加载图片
        ImageLoader.getInstance().displayImage(list.getLogo(), viewHolder.iv_pic, options);
        viewHolder.tv_store.setText(list.getName());
        // Province and city are joined with one space, and string concatenation prints a null part
        // as "null".
        viewHolder.tv_address.setText(list.getProvince() + " " + list.getCity());

        ArrayList<String> lab = list.getLabels();
        if(lab != null){
            for(int i = 0; i < lab.size(); i++){
                // Each label is parsed as a number and truncated to int, so "3" and "3.0" both
                // pick case 3. Labels apply in list order, so with several certification labels
                // the last one wins: ["1", "3"] ends with the gold icon and the 金牌认证 text.
                int type = (int)StrParseUtil.parseFloat(lab.get(i));
                switch(type){
                    case 1:
                        viewHolder.iv_person.setImageResource(R.drawable.ic_store_know);
                        viewHolder.tv_level.setText("实名认证");
                        break;
                    case 2:
                        viewHolder.iv_person.setImageResource(R.drawable.ic_store_silver);
                        viewHolder.tv_level.setText("银牌认证");
                        break;
                    case 3:
                        viewHolder.iv_person.setImageResource(R.drawable.ic_store_gold);
                        viewHolder.tv_level.setText("金牌认证");
                        break;
                    case 4:
                        viewHolder.iv_money.setImageResource(R.drawable.ic_3);
                        break;
                    case 5:
                        viewHolder.iv_exchange.setImageResource(R.drawable.ic_1);
                        break;
                    default:
                        break;
                }
            }
        }

        // 显示各种icon
        if(lab == null){
            // With no label list, every icon and the level text are hidden, which also hides views
            // a recycled row left visible.
            viewHolder.iv_person.setVisibility(View.GONE);
            viewHolder.tv_level.setVisibility(View.GONE);
            viewHolder.iv_money.setVisibility(View.GONE);
            viewHolder.iv_exchange.setVisibility(View.GONE);
        }
        else{
            // j, k and l count labels that exactly equal "1"–"3", "4" and "5". Each icon shows
            // only when its count is above zero, which also hides icons set for an earlier store
            // when this row is reused.
            int j = 0; int k = 0, l = 0;
            for(int i = 0; i < lab.size(); i++){
                if("1".equals(lab.get(i)) || "2".equals(lab.get(i)) || "3".equals(lab.get(i))){ j++; }
                if("4".equals(lab.get(i))){ k++; }
                if("5".equals(lab.get(i))){ l++; }
            }
            if(j > 0){ viewHolder.iv_person.setVisibility(View.VISIBLE); viewHolder.tv_level.setVisibility(View.VISIBLE); }
            else{ viewHolder.iv_person.setVisibility(View.GONE); viewHolder.tv_level.setVisibility(View.GONE); }

            if(k > 0){ viewHolder.iv_money.setVisibility(View.VISIBLE); }
            else{ viewHolder.iv_money.setVisibility(View.GONE); }

            if(l > 0){ viewHolder.iv_exchange.setVisibility(View.VISIBLE); }
            else{ viewHolder.iv_exchange.setVisibility(View.GONE); }
        }

        // Worked example: with 4.5 the loop runs i = 0..3, adding four full stars and leaving size
        // = 4. Then 4.5 - 4 = 0.5 > 0 adds one visible half star. With 0 the loop does not run,
        // size stays 0, and the half star is added hidden.
        float star = 4.5f;
        int size = 0;
        // Clearing first is needed because a recycled row still holds the previous store's stars.
        viewHolder.ll_star.removeAllViews();
        for(int i = 0; i < (int) star; i++){
            viewHolder.ll_star.addView(addStar(false, false));
            size = i + 1;
        }
        // The trailing half star is always added, visible or INVISIBLE, so the row always has
        // (int) star + 1 children and keeps the same width; INVISIBLE keeps the star's space,
        // while GONE would drop it.
        if(star - size > 0)
            viewHolder.ll_star.addView(addStar(true, false));
        else
            viewHolder.ll_star.addView(addStar(true, true));

        return convertView;
    }

    /**
     * Child views of one lv_item_store row, stored in the row's tag so findViewById runs only when
     * the row is first inflated.
     */
    private class ViewHolder {
        TextView tv_store;
        TextView tv_address;
        TextView tv_level;
        ImageView iv_pic;
        ImageView iv_money;
        ImageView iv_person;
        ImageView iv_exchange;
        LinearLayout ll_star;
    }

    /**
     * Creates one wrap-content star with a dim7 left margin, taken in pixels and truncated to int.
     * half picks the half-star drawable instead of the full one, and hide makes the star INVISIBLE
     * so it still takes up space.
     */
    private ImageView addStar(boolean half, boolean hide)
    {
        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) mContext.getResources().getDimension(R.dimen.dim7), 0, 0, 0);
        img.setLayoutParams(lp);

        if(!half) img.setImageResource(R.drawable.ic_star_on);
        else img.setImageResource(R.drawable.ic_star_half);

        if(hide) img.setVisibility(View.INVISIBLE);
        else img.setVisibility(View.VISIBLE);

        return img;
    }

}
