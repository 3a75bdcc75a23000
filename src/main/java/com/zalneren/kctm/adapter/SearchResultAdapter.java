/*
 * Binds a list of ProductDetailObj entries to search-result rows, each showing name, description,
 * prices chosen by the user's member tier, up to four product images and a horizontal strip of
 * variant chips. getView reuses recycled rows through a Holder kept in the view tag and resets
 * every price and image slot. It then fills the row from the product itself or, when the product
 * has variants, from its first variant. initProductItem builds the chips, and a tap on a chip
 * makes its SizeItemClickListener rewrite that row's price views from the chip's own variant.
 * Image taps open PicPreviewActivity, and share taps go to a handler supplied through
 * setOnCustomListener.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.PicShowObj;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.product.PicPreviewActivity;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.widget.RichTextBuilder;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the ItemsProvider for the video-list scroll helper, reporting the same item count
 * from listItemSize as getCount does.
 */
public class SearchResultAdapter extends BaseAdapter implements ItemsProvider {

    /**
     * Backing list, kept by reference rather than copied; it must not be null because getCount and
     * listItemSize read its size without a check.
     */
    private List<ProductDetailObj> mProductObj;
    private Context mContext;
    /**
     * Share-button handler; it stays null until setOnCustomListener is called, and rows bound
     * before that get a null click handler on their share button.
     */
    private View.OnClickListener listener;
    protected DisplayImageOptions activityImageOptions;// 图片Options（缓存方式等设置）
    /**
     * Current user, whose member code decides which tier prices appear; when null, only the base
     * and retail prices are ever filled in.
     */
    private UserObj userObj;


    /**
     * mContext is assigned before the options are built because the rounded displayer needs it to
     * convert the 3dp corner radius to pixels. The options are built once and shared by every
     * image slot of every row. RGB_565 halves per-pixel memory compared with ARGB_8888, at the
     * cost of an alpha channel.
     */
    public SearchResultAdapter(Context context, List<ProductDetailObj> obj, UserObj userObj) {
        mProductObj = obj;
        mContext = context;
        this.userObj = userObj;
        activityImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default)// 可以在UIL加载期间显示默认图片
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_default) // Uri为Empty时显示默认图片
                .showImageOnFail(R.drawable.ic_default) // Uri为错误时显示默认图片
                .cacheInMemory(true)
                .cacheOnDisk(false) //关闭disk缓存
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mContext, 3)))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public int getCount() {
        return mProductObj.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when convertView is null; its Holder then rides in the view tag
        // so later binds skip the findViewById lookups.
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ProductDetailObj productDetailObj = mProductObj.get(position);
        holder.nameView.setText(productDetailObj.name);
        holder.contentTextView.setText(productDetailObj.content);

        // All four price views are cleared first because a recycled row still shows the previous
        // product's prices, and each field below is written only when its value is non-empty.
        holder.priceView.setText("");
        holder.retailPriceView.setText("");
        holder.vipPriceView.setText("");
        holder.superVipPriceView.setText("");
        // With no variants the product's own prices are shown; otherwise those of variant 0, which
        // matches the chip that initProductItem marks selected at start.
        if (productDetailObj.product_item_list == null || productDetailObj.product_item_list.size() == 0) {
            if (!TextUtils.isEmpty(productDetailObj.price)) {
                holder.priceView.setText("¥" + productDetailObj.price);
            }
            if (!TextUtils.isEmpty(productDetailObj.retail_price)) {
                holder.retailPriceView.setText("建议售价：¥" + productDetailObj.retail_price);
            }

            // VIP1 members see only the vip price, and only when it is non-empty.
            if (null != userObj && "VIP1_MEMBER".equals(userObj.getMember_code()) && !TextUtils.isEmpty(productDetailObj.vip_price)) {
                RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productDetailObj.vip_price);
                holder.vipPriceView.setText(richTextBuilder.build());
            }

            // VIP2 members see both the super vip and the vip price, each only when non-empty; any
            // other member code leaves both tier views blank.
            if (null != userObj && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productDetailObj.super_vip_price)) {
                    RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productDetailObj.super_vip_price);
                    holder.superVipPriceView.setText(richTextBuilder.build());
                }
                if (!TextUtils.isEmpty(productDetailObj.vip_price)) {
                    RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productDetailObj.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                }
            }

        } else {
            ProductDetailObj.ProductItem productItem = productDetailObj.product_item_list.get(0);
            if (!TextUtils.isEmpty(productItem.price)) {
                holder.priceView.setText("¥" + productItem.price);
            }
            if (!TextUtils.isEmpty(productItem.retail_price)) {
                holder.retailPriceView.setText("建议售价：¥" + productItem.retail_price);
            }
            if (null != userObj && "VIP1_MEMBER".equals(userObj.getMember_code()) && !TextUtils.isEmpty(productItem.vip_price)) {
                RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                holder.vipPriceView.setText(richTextBuilder.build());
            }

            if (null != userObj && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {
                    RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(richTextBuilder.build());
                }
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                }
            }
        }

        // The chip strip is rebuilt on every bind, since a recycled row may hold the previous
        // product's chips.
        if (productDetailObj.product_item_list != null && productDetailObj.product_item_list.size() > 0) {
            holder.horizontalScrollView.setVisibility(View.VISIBLE);
            initProductItem(productDetailObj.product_item_list, holder);
            // The strip can still be empty after building, when no item has a colour or a size;
            // hide it in that case.
            if (holder.sizeLayout.getChildCount() == 0) {
                holder.horizontalScrollView.setVisibility(View.GONE);
            }
        } else {
            holder.horizontalScrollView.setVisibility(View.GONE);
        }

        // The product is stored in the button tag so the single shared handler can tell which
        // row's button was tapped; background, text colour and handler are reapplied on each bind.
        holder.shareButton.setTag(productDetailObj);
        holder.shareButton.setBackgroundResource(R.drawable.btn_background_share_gray);
        holder.shareButton.setTextColor(Color.parseColor("#dabd6b"));
        holder.shareButton.setOnClickListener(listener);

        final List<String> imgUrlList = productDetailObj.product_images_list;
        // Every slot is reset first. Cancelling the pending load keeps a late image from the
        // previous product off this row, and the placeholder plus null handler leave slots beyond
        // the list's size blank and untappable.
        for (ImageView slot : new ImageView[]{holder.productImage1, holder.productImage2, holder.productImage3, holder.productImage4}) {
            ImageLoader.getInstance().cancelDisplayTask(slot);
            slot.setImageResource(R.drawable.ic_default_img);
            slot.setOnClickListener(null);
        }
        if (imgUrlList != null && imgUrlList.size() > 0) {
            // Only the first four URLs get a slot; higher indices fall to the default case. For
            // example, with five URLs, slots 1 to 4 show URLs 0 to 3, and URL 4 is never drawn in
            // the row but is still in the list the preview receives.
            for (int i = 0; i < imgUrlList.size(); i++) {
                switch (i) {
                    case 0:
                        // Each slot's handler passes the whole URL list plus that slot's fixed
                        // index, so the preview opens on the tapped image. The list is captured at
                        // bind time, so a recycled row's handler is replaced on the next bind.
                        holder.productImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj obj = new PicShowObj();
                                obj.setIndex(0);
                                obj.setPathlist((ArrayList) imgUrlList);
                                PicPreview(obj);
                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(0), holder.productImage1, activityImageOptions);
                        break;
                    case 1:
                        holder.productImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj obj = new PicShowObj();
                                obj.setIndex(1);
                                obj.setPathlist((ArrayList) imgUrlList);
                                PicPreview(obj);
                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(1), holder.productImage2, activityImageOptions);
                        break;
                    case 2:
                        holder.productImage3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj obj = new PicShowObj();
                                obj.setIndex(2);
                                obj.setPathlist((ArrayList) imgUrlList);
                                PicPreview(obj);
                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(2), holder.productImage3, activityImageOptions);
                        break;
                    case 3:
                        holder.productImage4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj obj = new PicShowObj();
                                obj.setIndex(3);
                                obj.setPathlist((ArrayList) imgUrlList);
                                PicPreview(obj);
                            }
                        });
                        ImageLoader.getInstance().displayImage(imgUrlList.get(3), holder.productImage4, activityImageOptions);
                        break;
                    default:
                        break;
                }
            }
        }
        return convertView;
    }


    /**
     * 图片预览页面
     */
    private void PicPreview(PicShowObj obj) {
        // Packs the PicShowObj into the intent under the "data" key; a null obj starts the preview
        // with no extra at all.
        Intent intent = new Intent(mContext, PicPreviewActivity.class);
        if (obj != null) {
            intent.putExtra("data", obj);
        }
        // The zoom_in transition is applied right after startActivity, the order
        // overridePendingTransition requires to affect this launch.
        mContext.startActivity(intent);
        ((BaseActivity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Caches one row's child views from search_result_item, looked up once in the constructor; one
     * Holder exists per inflated row, stored in that row's tag.
     */
    private class Holder {

        public TextView nameView;
        public TextView priceView;
        public TextView retailPriceView;
        public ImageView productImage1;
        public ImageView productImage2;
        public ImageView productImage3;
        public ImageView productImage4;
        public LinearLayout sizeLayout;
        public HorizontalScrollView horizontalScrollView;
        public TextView contentTextView;
        public TextView vipPriceView;
        public TextView superVipPriceView;
        public Button shareButton;

        public Holder(View conntentView) {
            nameView = (TextView) conntentView.findViewById(R.id.tv_product_name);
            priceView = (TextView) conntentView.findViewById(R.id.tv_price);
            retailPriceView = (TextView) conntentView.findViewById(R.id.tv_retail_price);
            productImage1 = (ImageView) conntentView.findViewById(R.id.iv_product_img1);
            productImage2 = (ImageView) conntentView.findViewById(R.id.iv_product_img2);
            productImage3 = (ImageView) conntentView.findViewById(R.id.iv_product_img3);
            productImage4 = (ImageView) conntentView.findViewById(R.id.iv_product_img4);
            sizeLayout = (LinearLayout) conntentView.findViewById(R.id.ll_size_switch);
            horizontalScrollView = (HorizontalScrollView) conntentView.findViewById(R.id.hs_scrollview);
            contentTextView = (TextView) conntentView.findViewById(R.id.tv_content);
            vipPriceView = (TextView) conntentView.findViewById(R.id.tv_vip_price);
            superVipPriceView = (TextView) conntentView.findViewById(R.id.tv_super_vip_price);
            shareButton = (Button) conntentView.findViewById(R.id.iv_share);
        }

    }


    /**
     * Empties the row's strip, then adds one Button per variant that has a colour or a size. The
     * chip is labelled with whichever of the two exists, or "colour/size" when both do, e.g.
     * "Red/XL".
     */
    private void initProductItem(List<ProductDetailObj.ProductItem> itemList, Holder holder) {
        if (holder.sizeLayout.getChildCount() > 0) {
            holder.sizeLayout.removeAllViews();
        }
        for (int i = 0; i < itemList.size(); i++) {
            ProductDetailObj.ProductItem productItem = itemList.get(i);
            Button itemView = new Button(mContext);
            if (TextUtils.isEmpty(productItem.color_val) && TextUtils.isEmpty(productItem.size_val)) {
                // An item with neither a colour nor a size gets no chip; the loop moves on to the
                // next item. If no item has either, the strip stays empty and getView hides it.
                continue;
            } else if (TextUtils.isEmpty(productItem.color_val)) {
                itemView.setText(productItem.size_val);
            } else if (TextUtils.isEmpty(productItem.size_val)) {
                itemView.setText(productItem.color_val);
            } else {
                itemView.setText(productItem.color_val + "/" + productItem.size_val);
            }

            // The id is the variant's index in the list, not the chip's position in the strip, so
            // skipped variants leave gaps: if variant 1 has neither value, the chips carry ids 0
            // and 2.
            itemView.setId(i);
            // Sizes are set in sp and dp through DeviceUtil.dip2px so chips scale with font
            // settings and screen density: 30dp high with 7dp side padding.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DeviceUtil.dip2px(mContext, 30));
            itemView.setBackgroundResource(R.drawable.product_item_bg);
            itemView.setPadding(DeviceUtil.dip2px(mContext, 7), 0, DeviceUtil.dip2px(mContext, 7), 0);
            itemView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            // The chip for variant 0 starts selected in red, matching the prices getView showed.
            // Later chips get a 15dp left gap, and the chip for the list's last index also gets a
            // 30dp right gap so it clears the strip's edge when scrolled to the end.
            if (i == 0) {
                itemView.setSelected(true);
                itemView.setTextColor(mContext.getResources().getColor(R.color.color_red));
            } else {
                lp.leftMargin = DeviceUtil.dip2px(mContext, 15);
                if (i == itemList.size() - 1) {
                    lp.rightMargin = DeviceUtil.dip2px(mContext, 30);
                }
            }
            itemView.setLayoutParams(lp);
            holder.sizeLayout.addView(itemView);
            // The row's Holder is stored in the chip tag so the click handler can reach that row's
            // price views without holding them itself.
            itemView.setTag(holder);
            // Each chip gets its own listener instance bound to its variant, so the handler needs
            // no index lookup.
            itemView.setOnClickListener(new SizeItemClickListener(productItem));
        }
    }

    /**
     * 设置颜色尺寸选择点击事件
     */
    private class SizeItemClickListener implements View.OnClickListener {
        /**
         * The variant whose prices this chip shows when tapped.
         */
        private ProductDetailObj.ProductItem productItem;

        public SizeItemClickListener(ProductDetailObj.ProductItem productItem) {
            this.productItem = productItem;
        }

        @Override
        public void onClick(View v) {
            // Every chip in the strip is deselected and reset to the default colour before the
            // tapped one is marked, so exactly one chip is selected after a tap. The Button cast
            // holds because initProductItem adds only Buttons to the strip.
            LinearLayout parent = (LinearLayout) v.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                Button itemView = (Button) parent.getChildAt(i);
                itemView.setSelected(false);
                itemView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            v.setSelected(true);
            ((Button) v).setTextColor(mContext.getResources().getColor(R.color.color_red));
            // Each price field is overwritten only when the tapped variant has a value for it, so
            // a field the variant leaves empty keeps the text of the previously shown variant.
            Holder holder = (Holder) v.getTag();
            if (!TextUtils.isEmpty(productItem.price)) {
                holder.priceView.setText("¥" + productItem.price);
            }
            if (!TextUtils.isEmpty(productItem.retail_price)) {
                holder.retailPriceView.setText("建议售价：¥" + productItem.retail_price);
            }
            // Same tier rules as in getView: VIP1 shows the vip price, while VIP2 shows both the
            // super vip and the vip price.
            if (null != userObj && "VIP1_MEMBER".equals(userObj.getMember_code()) && !TextUtils.isEmpty(productItem.vip_price)) {
                RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                holder.vipPriceView.setText(richTextBuilder.build());
            }

            if (null != userObj && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {
                    RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.super_vip_price);
                    holder.superVipPriceView.setText(richTextBuilder.build());
                }
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    RichTextBuilder richTextBuilder = new RichTextBuilder("示例商城店主:").setForegroundColor(mContext.getResources().getColor(R.color.t666666)).append("¥" + productItem.vip_price);
                    holder.vipPriceView.setText(richTextBuilder.build());
                }
            }
        }
    }

    /**
     * The handler is attached during getView, so only rows bound after this call get it; set it
     * before the list is shown or refresh afterwards.
     */
    public void setOnCustomListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ListItem getListItem(int position) {
        return null;
    }

    @Override
    public int listItemSize() {
        // Reports the same count as getCount, so the scroll helper and the list agree on the
        // number of rows.
        return mProductObj.size();
    }
}
