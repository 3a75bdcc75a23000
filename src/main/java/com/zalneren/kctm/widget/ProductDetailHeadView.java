/*
 * Header view for a shop activity's detail page. The constructor takes the activity object, builds
 * the image-loading options and inflates the layout into this FrameLayout. It then fills the cover
 * image, a title with description, and start, end and delivery lines. Content is set once during
 * construction, and there is no method that refreshes it from a new object.
 */
package com.zalneren.kctm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.ShopActivityObj;
import com.zalneren.kctm.util.DateUtil;

public class ProductDetailHeadView extends FrameLayout {

    private Context mContext;
    private ImageView mCoverView;
    private TextView mTitleAndDesView;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mDeliveryTime;

    private ShopActivityObj shopActivityObj;
    private DisplayImageOptions options;

    public ProductDetailHeadView(@NonNull Context context, ShopActivityObj shopActivityObj) {
        super(context);
        mContext = context;
        this.shopActivityObj = shopActivityObj;

        // The same placeholder appears while loading, for an empty URI and on failure.
        // resetViewBeforeLoading clears any earlier image first. Images are cached in memory and
        // on disk, and RGB_565 uses two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_person_top)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.bg_person_top)
                .showImageOnFail(R.drawable.bg_person_top)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(mContext).inflate(R.layout.headview_product_detail, this);
        mCoverView = (ImageView) findViewById(R.id.iv_cover_img);
        mTitleAndDesView = (TextView) findViewById(R.id.tv_title_des);
        mStartTime = (TextView) findViewById(R.id.tv_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_end_time);
        mDeliveryTime = (TextView) findViewById(R.id.tv_delivery_time);

        // The text is set only when a shop name exists, so a description without a name is not
        // shown.
        if (!TextUtils.isEmpty(shopActivityObj.shop_name)) {
            RichTextBuilder richTextBuilder = new RichTextBuilder(shopActivityObj.shop_name);
            if (!TextUtils.isEmpty(shopActivityObj.content)) {
                // The 14dip span covers the whole appended part, including the newline. With name
                // A and content B, the view shows "A\nB", where A keeps the view's own size and
                // "\nB" is 14dip.
                richTextBuilder.append(new RichTextBuilder("\n" + shopActivityObj.content).setTextSizeDip(14).build());
            }
            mTitleAndDesView.setText(richTextBuilder.build());
        }


        if (!TextUtils.isEmpty(shopActivityObj.start_time)) {
            // Passes the stored value with a full date-time source pattern and a date-only target
            // pattern.
            String startTime = DateUtil.format(shopActivityObj.start_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mStartTime.setText("开始：" + startTime);
        }
        if (!TextUtils.isEmpty(shopActivityObj.end_time)) {
            String endTime = DateUtil.format(shopActivityObj.end_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mEndTime.setText("结束：" + endTime);
            // The delivery line is written only inside the end-time branch, and its value is used
            // as stored, without date formatting.
            mDeliveryTime.setText("发货：" + shopActivityObj.delivery_time);
        }


        // Loads the cover asynchronously. The options decide what shows while loading, on an empty
        // URI, or on failure.
        ImageLoader.getInstance().displayImage(shopActivityObj.activitie_image, mCoverView, options);
    }
}
