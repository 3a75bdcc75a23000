/*
 * Renders each ProductDetailObj as a list row showing name, description, prices by member tier, up
 * to four thumbnails and a row of variant buttons. getView binds a recycled Holder. It first
 * resets prices and images so nothing carries over from the row's previous product, then fills
 * prices from the product itself or, when it has variants, from its first variant. initProductItem
 * builds one button per variant that has a colour or size and selects the first;
 * SizeItemClickListener later moves the selection, writes it to slectItem and rewrites the prices
 * on the same Holder, which each button carries as its tag. Clicks on name, description, prices,
 * buy and share all go to the one listener set through setOnCustomListener, which can read the
 * product from the view's tag.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class ProductDetailAdapter extends BaseAdapter implements ItemsProvider {
    /**
     * Must be a BaseActivity for PicPreview to work, since PicPreview casts this context to one.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so getCount and listItemSize read the list's current size and
     * later changes show after notifyDataSetChanged.
     */
    private List<ProductDetailObj> mProductObj;
    public final static int SEARCH_RESULT = 0X02;
    public final static int PRODUCT_DETAIL = 0x01;
    /**
     * May be null; then only the base and retail prices are filled.
     */
    private UserObj userObj;

    public ProductDetailAdapter(Context context, List<ProductDetailObj> productObj, UserObj userObj) {
        this.mProductObj = productObj;
        this.mContext = context;
        this.userObj = userObj;
        // Builds activityImageOptions here so they exist before the first getView call.
        initImageOptions();
    }

    @Override
    public int getCount() {
        // A null list makes this throw NullPointerException.
        return mProductObj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads mProductObj directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates a new row and caches its Holder in the tag only when there is no view to
        // recycle; otherwise the cached Holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_detail_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The divider view is hidden on the last row only; with 5 products, position 4 hides it
        // and positions 0 to 3 show it.
        if (position == mProductObj.size() - 1) {
            holder.gradView.setVisibility(View.GONE);
        } else {
            holder.gradView.setVisibility(View.VISIBLE);
        }
        final ProductDetailObj productDetailObj = mProductObj.get(position);
        holder.nameView.setText(productDetailObj.name);
        holder.contentTextView.setText(productDetailObj.content);
        // All four price views are blanked first because a recycled row still holds the previous
        // product's text, and the branches below only set fields that are non-empty.
        holder.priceView.setText("");
        holder.retailPriceView.setText("");
        holder.vipPriceView.setText("");
        holder.superVipPriceView.setText("");
        // With no variants the prices come from the product itself; for example price "99" shows
        // as "¥99" and retail_price "129" as the retail label ending in "¥129".
        if (productDetailObj.product_item_list == null || productDetailObj.product_item_list.size() == 0) {
            if (!TextUtils.isEmpty(productDetailObj.price)) {
                holder.priceView.setText("¥" + productDetailObj.price);
            }
            if (!TextUtils.isEmpty(productDetailObj.retail_price)) {
                holder.retailPriceView.setText("建议售价：¥" + productDetailObj.retail_price);
            }
            // VIP1 members see only the vip price. VIP2 members see both the super vip price and
            // the vip price. Any other member code, or no user, leaves both views empty.
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productDetailObj.vip_price)) {
                    holder.vipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productDetailObj.vip_price)
                                    .build());
                }
            }

            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productDetailObj.super_vip_price)) {
                    holder.superVipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productDetailObj.super_vip_price)
                                    .build());
                }
                if (!TextUtils.isEmpty(productDetailObj.vip_price)) {
                    holder.vipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productDetailObj.vip_price)
                                    .build());
                }
            }
        } else {
            // With variants the row starts on the first variant's prices, matching the first
            // button that initProductItem marks selected.
            ProductDetailObj.ProductItem productItem = productDetailObj.product_item_list.get(0);
            if (!TextUtils.isEmpty(productItem.price)) {
                holder.priceView.setText("¥" + productItem.price);
            }
            if (!TextUtils.isEmpty(productItem.retail_price)) {
                holder.retailPriceView.setText("建议售价：¥" + productItem.retail_price);
            }
            // Same tier rules as the branch above, applied to the first variant's fields.
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    holder.vipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productItem.vip_price)
                                    .build());
                }
            }
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {
                    holder.superVipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productItem.super_vip_price)
                                    .build());
                }
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    holder.vipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productItem.vip_price)
                                    .build());
                }

            }
        }
        // The button row is shown, then hidden again if initProductItem added no buttons, which
        // happens when no variant has a colour or size.
        if (productDetailObj.product_item_list != null && productDetailObj.product_item_list.size() > 0) {
            holder.horizontalScrollView.setVisibility(View.VISIBLE);
            initProductItem(productDetailObj, holder);
            if (holder.sizeLayout.getChildCount() == 0) {
                holder.horizontalScrollView.setVisibility(View.GONE);
            }
        } else {
            holder.horizontalScrollView.setVisibility(View.GONE);
        }

        // Each clickable view carries its product as tag so the shared listener can tell which row
        // was clicked; if setOnCustomListener was never called the listener passed here is null.
        holder.toBuyButton.setTag(productDetailObj);
        holder.shareButton.setTag(productDetailObj);
        holder.toBuyButton.setOnClickListener(listener);
        holder.shareButton.setOnClickListener(listener);
        holder.contentTextView.setOnClickListener(listener);
        holder.nameView.setOnClickListener(listener);
        holder.priceView.setOnClickListener(listener);
        holder.retailPriceView.setOnClickListener(listener);
        holder.contentTextView.setTag(productDetailObj);
        holder.nameView.setTag(productDetailObj);
        holder.priceView.setTag(productDetailObj);
        holder.retailPriceView.setTag(productDetailObj);
        // Cancels any image load still bound to a recycled view and restores the placeholder with
        // no click handler, so slots beyond this product's image count stay on the placeholder and
        // do nothing when tapped.
        clearImage(holder.productImage1);
        clearImage(holder.productImage2);
        clearImage(holder.productImage3);
        clearImage(holder.productImage4);
        List<String> imgUrlList = productDetailObj.product_images_list;
        if (imgUrlList != null && imgUrlList.size() > 0) {
            // Preview URLs drop the last three characters of each thumbnail URL; a URL shorter
            // than three characters makes substring throw. The list is built as an ArrayList, so
            // the casts in the click handlers hold.
            final List<String> bigImgUrlList = new ArrayList<>(imgUrlList.size());
            for (int i = 0; i < imgUrlList.size(); i++) {
                bigImgUrlList.add(imgUrlList.get(i).substring(0, imgUrlList.get(i).length() - 3));
            }
            // Only the first four URLs get a view; any further URLs load nowhere but stay in the
            // list handed to the preview.
            for (int i = 0; i < imgUrlList.size(); i++) {
                switch (i) {
                    case 0:
                        holder.productImage1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj obj = new PicShowObj();
                                // Index 0 is this thumbnail's position in the list passed to the
                                // preview.
                                obj.setIndex(0);
                                obj.setPathlist((ArrayList<String>) bigImgUrlList);
                                PicPreview(obj);
                            }
                        });
                        // Loads the thumbnail URL itself, not the shortened preview URL, with
                        // activityImageOptions.
                        ImageLoader.getInstance().displayImage(imgUrlList.get(0), holder.productImage1, activityImageOptions);
                        break;
                    case 1:
                        holder.productImage2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PicShowObj obj = new PicShowObj();
                                obj.setIndex(1);
                                obj.setPathlist((ArrayList<String>) bigImgUrlList);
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
                                obj.setPathlist((ArrayList<String>) bigImgUrlList);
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
                                obj.setPathlist((ArrayList<String>) bigImgUrlList);
                                PicPreview(obj);
                            }
                        });

                        ImageLoader.getInstance().displayImage(imgUrlList.get(3), holder.productImage4, activityImageOptions);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Starts PicPreviewActivity with the PicShowObj as extra "data" when it is not null, then
     * applies the zoom_in enter animation. The cast throws ClassCastException if mContext is not a
     * BaseActivity.
     */
    private void PicPreview(PicShowObj obj) {
        Intent intent = new Intent(mContext, PicPreviewActivity.class);
        if (obj != null) {
            intent.putExtra("data", obj);
        }
        mContext.startActivity(intent);
        ((BaseActivity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
    }

    /**
     * Used for all four slots before binding, so a recycled row neither finishes a load for its
     * old product nor keeps an old click handler.
     */
    private void clearImage(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageResource(R.drawable.ic_default_img);
        imageView.setOnClickListener(null);
    }

    /**
     * Shared by every thumbnail; set once by initImageOptions in the constructor.
     */
    protected DisplayImageOptions activityImageOptions;

    private void initImageOptions() {
        // Shows ic_default while loading, on an empty URI and on failure, and caches in memory and
        // on disk. Corners are rounded by 3 dp converted to pixels, and bitmaps decode as RGB_565,
        // which takes two bytes per pixel instead of four.
        activityImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.ic_default)
                .showImageOnFail(R.drawable.ic_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(DeviceUtil.dip2px(mContext, 3)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Rebuilds the variant buttons of a recycled row from scratch; product_item_list must be
     * non-null, which getView checks before calling.
     */
    private void initProductItem(ProductDetailObj productDetailObj, Holder holder) {
        //商品尺寸
        if (holder.sizeLayout.getChildCount() > 0) {
            // Buttons from the row's previous product are removed so they do not stack with the
            // new ones.
            holder.sizeLayout.removeAllViews();
        }
        for (int i = 0; i < productDetailObj.product_item_list.size(); i++) {
            ProductDetailObj.ProductItem productItem = productDetailObj.product_item_list.get(i);
            Button button = new Button(mContext);
            if (TextUtils.isEmpty(productItem.color_val) && TextUtils.isEmpty(productItem.size_val)) {
                // A variant with neither colour nor size gets no button; the loop moves on. If no
                // variant has either, the row gets no buttons and slectItem is not set here.
                continue;
            } else {
                // The label is the size alone, the colour alone, or "colour/size" when both exist,
                // for example "red/M".
                if (TextUtils.isEmpty(productItem.color_val)) {
                    button.setText(productItem.size_val);
                } else if (TextUtils.isEmpty(productItem.size_val)) {
                    button.setText(productItem.color_val);
                } else {
                    button.setText(productItem.color_val + "/" + productItem.size_val);
                }
            }
            // The id is the variant's list index, so skipped variants leave gaps in the ids.
            button.setId(i);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Each button is 30 dp high and as wide as its text.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dip2px(mContext, 30));
            button.setBackgroundResource(R.drawable.product_item_bg);
            button.setPadding(DeviceUtil.dip2px(mContext, 7), 0, DeviceUtil.dip2px(mContext, 7), 0);
            button.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            // Only index 0 starts selected and sets slectItem; if variant 0 was skipped, no button
            // starts selected and slectItem keeps whatever value it had.
            if (i == 0) {
                productDetailObj.slectItem = productItem;
                button.setSelected(true);
                button.setTextColor(mContext.getResources().getColor(R.color.color_red));
            } else {
                // Buttons after the first get a 15 dp left gap. Only the button at the last list
                // index gets a 30 dp right margin, so if that variant was skipped no button gets
                // it.
                layoutParams.leftMargin = DeviceUtil.dip2px(mContext, 15);
                if (i == productDetailObj.product_item_list.size() - 1) {
                    layoutParams.rightMargin = DeviceUtil.dip2px(mContext, 30);
                }
            }
            button.setLayoutParams(layoutParams);
            holder.sizeLayout.addView(button);
            // The Holder tag lets the click listener reach this row's price views.
            button.setTag(holder);
            button.setOnClickListener(new SizeItemClickListener(productDetailObj, productItem));
        }
    }

    /**
     * Handles a tap on one variant button: it moves the red selected state to that button, records
     * its variant in slectItem and shows that variant's prices.
     */
    private class SizeItemClickListener implements View.OnClickListener {
        private ProductDetailObj.ProductItem productItem;
        private ProductDetailObj productDetailObj;

        public SizeItemClickListener(ProductDetailObj productDetailObj, ProductDetailObj.ProductItem productItem) {
            this.productItem = productItem;
            this.productDetailObj = productDetailObj;
        }

        @Override
        public void onClick(View v) {
            LinearLayout parent = (LinearLayout) v.getParent();
            // Every child of the button row is a Button added by initProductItem, so the cast
            // holds; all are reset before the tapped one is marked.
            for (int i = 0; i < parent.getChildCount(); i++) {
                Button itemView = (Button) parent.getChildAt(i);
                itemView.setSelected(false);
                itemView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }
            v.setSelected(true);
            productDetailObj.slectItem = productItem;
            ((Button) v).setTextColor(mContext.getResources().getColor(R.color.color_red));
            Holder holder = (Holder) v.getTag();
            // Unlike getView, prices are not blanked first, so an empty field in the tapped
            // variant leaves the previous variant's text in place.
            if (!TextUtils.isEmpty(productItem.price)) {
                holder.priceView.setText("¥" + productItem.price);
            }
            if (!TextUtils.isEmpty(productItem.retail_price)) {
                holder.retailPriceView.setText("建议售价：¥" + productItem.retail_price);
            }
            // The tier rules match those in getView.
            if (userObj != null && "VIP1_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    holder.vipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productItem.vip_price)
                                    .build());
                }
            }
            if (userObj != null && "VIP2_MEMBER".equals(userObj.getMember_code())) {
                if (!TextUtils.isEmpty(productItem.super_vip_price)) {
                    holder.superVipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productItem.super_vip_price)
                                    .build());
                }

                if (!TextUtils.isEmpty(productItem.vip_price)) {
                    holder.vipPriceView.setText(
                            new RichTextBuilder("闲汇街店主:")
                                    .setForegroundColor(mContext.getResources().getColor(R.color.t666666))
                                    .append("¥" + productItem.vip_price)
                                    .build());
                }
            }
        }
    }

    /**
     * Caches one row's child views, looked up once when the row is inflated.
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
        public View gradView;
        public TextView contentTextView;
        public TextView vipPriceView;
        public TextView superVipPriceView;
        public Button shareButton;
        public Button toBuyButton;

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
            gradView = conntentView.findViewById(R.id.grad_view);
            contentTextView = (TextView) conntentView.findViewById(R.id.tv_content);

            vipPriceView = (TextView) conntentView.findViewById(R.id.tv_vip_price);
            superVipPriceView = (TextView) conntentView.findViewById(R.id.tv_super_vip_price);
            // Both are cast to Button, so the layout must declare these ids as Button views or
            // subclasses.
            shareButton = (Button) conntentView.findViewById(R.id.iv_share);
            toBuyButton = (Button) conntentView.findViewById(R.id.iv_addto);
        }
    }

    private View.OnClickListener listener;

    /**
     * Replaces the listener for rows bound from now on; rows already bound keep the previous one
     * until they are bound again.
     */
    public void setOnCustomListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ListItem getListItem(int position) {
        // Returns null for every position.
        return null;
    }

    @Override
    public int listItemSize() {
        // Reports the same count as getCount.
        return mProductObj.size();
    }
}
