/*
 * Builds share images for one product inside a bottom panel and passes them to share targets. The
 * product comes from the intent, and its image URLs are downloaded with Glide into ordered slots.
 * Once all slots are filled, the images go into two off-screen layouts: a product card (main
 * image, three thumbnails, name, prices, share text) and a four-image grid. Three tabs keyed "0",
 * "1" and "2" pick the card with its bottom area, the card without it, or the grid; tab changes,
 * mode changes and markup edits recompute the price and redraw the preview as a compressed
 * screen-size bitmap kept in hm_bitmap. The forward button drives the handler: message 1 shows a
 * waiting dialog, PrintScreen("action") renders, and message 2 copies the text, writes image files
 * and opens the share menu. Each step reads fields set by the one before, so the code relies on
 * getIntentData, init, initView, findView and action being called in that order.
 */
package com.zalneren.kctm.mvp.view.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zalneren.kctm.CountDownImage;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.WillShareProduct;
import com.zalneren.kctm.mvp.contract.IProductDetailContract;
import com.zalneren.kctm.mvp.interfaces.IShare;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DialogUtil;
import com.xander.panel.XanderPanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the product-detail view contract, but only the setup methods do work; the data and
 * adapter callbacks at the end are left empty.
 */
public class ZhuanFaFunction implements IProductDetailContract.View {
    private TextView after_edit_tv;
    /**
     * Copy of the product image URLs; its order decides which view each downloaded bitmap lands
     * in.
     */
    private ArrayList<String> arrayList;
    /**
     * One slot per URL, added as null in initView and set when that URL's download arrives, so
     * index i always belongs to URL i.
     */
    private ArrayList<Bitmap> arraylist_bitmap;
    private ArrayList<Bitmap> arraylist_bitmap_three;
    /**
     * The card's image views in fixed order: main image first, then the three thumbnails; view i
     * shows bitmap i.
     */
    private ArrayList<ImageView> arraylist_imageview;
    /**
     * The grid's four image views; slot i also gets bitmap i, so the grid and the card start from
     * the same images.
     */
    private ArrayList<ImageView> arraylist_imageview_four;
    private ArrayList<InputStream> arraylist_inputstream;
    private TextView before_edit_tv;
    Bitmap bitmap_bindfour = null;
    private LinearLayout bottom_area_ll;
    private TextView content_tv;
    int count = 0;
    CountDownImage countDownImage;
    Context ctx;
    /**
     * Selected tab as a string key, "0" to "2". It indexes both hm and hm_bitmap, and the arrow
     * buttons parse it as an int.
     */
    private String current_position;
    /**
     * Markup mode key: "0" adds a fixed amount, "1" adds a percentage; it indexes
     * hm_price_or_percent.
     */
    private String current_price_or_percent_position;
    private CustomLoadingCircle customLoadingCircle;
    private EditText edit_price_percent_et;
    private ImageView first_img;
    private ImageView first_iv_of_four;
    private TextView first_select;
    private ImageView fourth_iv_of_four;
    private Handler handler;
    private int height_screen;
    /**
     * Tab key to its selector TextView, filled in findView and used for highlighting and click
     * wiring.
     */
    private HashMap<String, TextView> hm;
    /**
     * Latest share bitmap per tab key. On a forward in tab "0", the entry may be replaced by the
     * image from the print service.
     */
    private HashMap<String, Bitmap> hm_bitmap;
    private HashMap<String, CommponentClass> hm_price_or_percent;
    /**
     * File URIs for a single-image share in tabs "0" and "1". Message 2 clears and refills it, and
     * the share callbacks only act when it is non-empty.
     */
    ArrayList<Uri> imageUris;
    private TextView left_price_tv;
    private View left_underline_v;
    /**
     * File URIs for every downloaded bitmap, used when tab "2" is forwarded.
     */
    ArrayList<Uri> manyimageUris;
    private ImageView middle_main_img;
    private TextView name_tv;
    /**
     * Last share price computed by changePrice, printed into price_tv.
     */
    double new_share_orice = 0.0d;
    int number_count = 3;
    private ImageView picture_iv;
    private TextView price_tv;
    /**
     * Off-screen grid layout, inflated with no parent and rendered by viewSaveToBitmap2.
     */
    private View printscreen_fourimg_layout;
    private LinearLayout printscreen_id_ll;
    /**
     * Off-screen product card layout, shared by tabs "0" and "1", which differ only in
     * bottom_area_ll visibility.
     */
    private View printscreen_layout;
    private ActivityProductModel product_detail;
    private TextView retail_price_tv;
    private TextView right_percent_tv;
    private View right_underline_v;
    private Bitmap screen_bit_map0;
    private Bitmap screen_bit_map1;
    private Bitmap screen_bit_map2;
    private ImageView second_img;
    private ImageView second_iv_of_four;
    private TextView second_select;
    int sum_count = 0;
    private ImageView third_img;
    private ImageView third_iv_of_four;
    private TextView third_select;
    private ImageView turn_left_iv;
    private ImageView turn_right_iv;
    private int width_screen;
    /**
     * Collects the activity id, item id, markup codes and the resulting print image URL for the
     * current selection.
     */
    private WillShareProduct willShareProduct;
    /**
     * Share menu with the chat and circle targets; it is shown from message 2 in the handler.
     */
    private XanderPanel xanderPanel;
    private Common.ViewClass xanderpanel_viewclass;
    /**
     * Bottom menu view holding the preview, tab selectors, markup controls and forward button that
     * findView looks up.
     */
    View xanderpanel_view;
    private TextView zhuanfa_btn;

    /**
     * ctx must be an Activity, because init, measureSize and PrintScreen cast it to one.
     */
    public ZhuanFaFunction(Context ctx, Common.ViewClass xanderpanel_viewclass) {
        this.ctx = ctx;
        this.xanderpanel_viewclass = xanderpanel_viewclass;
        this.xanderpanel_view = xanderpanel_viewclass.getBottomMenu();
    }

    @Override
    public void findViewFragment(View view) {
    }

    @Override
    public void getIntentData(Intent intent) {
        // The product arrives as a serializable extra under "data"; a missing extra leaves
        // product_detail null and the next line fails.
        this.product_detail = (ActivityProductModel) intent.getSerializableExtra("data");
        RequestService.commonLog("ZhuanFaActivity_product_detail", new Gson().toJson(this.product_detail));
        // The share record always uses the first product item, so the item list is expected to
        // have at least one entry.
        this.willShareProduct = new WillShareProduct().setActivity_id(this.product_detail.getActivity_id()).setProduct_item_id(((ActivityProductModel.Product_item_list) this.product_detail.getProduct_item_list().get(0)).getProduct_item_id());
    }

    @Override
    @SuppressLint({"HandlerLeak"})
    public void init() {
        // Creates the collections, share menu, handler, loading dialog and screen size that every
        // later step uses. This must run after getIntentData, since it reads product_detail.
        this.arraylist_inputstream = new ArrayList<>();
        this.arraylist_bitmap = new ArrayList<>();
        this.arraylist_imageview = new ArrayList<>();
        this.arraylist_bitmap_three = new ArrayList<>();
        this.arraylist_imageview_four = new ArrayList<>();
        this.countDownImage = new CountDownImage();
        this.manyimageUris = new ArrayList<>();
        // Both share targets close the menu first. For tab "2" they share nothing themselves: a
        // dialog says the images were saved to the album, and confirming calls shareApi.openWXApp.
        // Other tabs share the current tab's bitmap directly.
        this.xanderPanel = Common.initShareMenuNoEditInput(this.ctx, new IShare() {

            @Override
            public void shareTowxFriend() {
                if (ZhuanFaFunction.this.xanderPanel != null) {
                    ZhuanFaFunction.this.xanderPanel.cancel();
                }
                // For the grid, the dialog only appears once message 2 has saved files into
                // manyimageUris.
                if (ZhuanFaFunction.this.current_position.equals("2")) {
                    if (ZhuanFaFunction.this.manyimageUris != null && ZhuanFaFunction.this.manyimageUris.size() > 0) {
                        DialogUtil.getAlertDialog(ZhuanFaFunction.this.ctx, "提示", "图片已下载至示例商城图片相册", "确定", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                EmptyApplication.shareApi.openWXApp();
                            }
                        }).show();
                    }
                } else if (ZhuanFaFunction.this.imageUris != null && ZhuanFaFunction.this.imageUris.size() > 0) {
                    Common.shareSingleImgSdk(ZhuanFaFunction.this.ctx, (Bitmap) ZhuanFaFunction.this.hm_bitmap.get(ZhuanFaFunction.this.current_position));
                }
            }

            @Override
            public void shareToCircleFriend() {
                if (ZhuanFaFunction.this.xanderPanel != null) {
                    ZhuanFaFunction.this.xanderPanel.cancel();
                }
                if (ZhuanFaFunction.this.current_position.equals("2")) {
                    if (ZhuanFaFunction.this.manyimageUris != null && ZhuanFaFunction.this.manyimageUris.size() > 0) {
                        DialogUtil.getAlertDialog(ZhuanFaFunction.this.ctx, "提示", "图片已下载至示例商城图片相册", "确定", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                EmptyApplication.shareApi.openWXApp();
                            }
                        }).show();
                    }
                } else if (ZhuanFaFunction.this.imageUris != null && ZhuanFaFunction.this.imageUris.size() > 0) {
                    Common.shareSingleImgSdkFriendCircle(ZhuanFaFunction.this.ctx, (Bitmap) ZhuanFaFunction.this.hm_bitmap.get(ZhuanFaFunction.this.current_position));
                }
            }
        });
        this.imageUris = new ArrayList<>();
        List<String> product_detail_list = this.product_detail.getProduct_images_list();
        this.arrayList = new ArrayList<>();
        this.arrayList.addAll(product_detail_list);
        // what: 0 = images downloaded, 1 = show waiting dialog, 2 = share image is ready
        this.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Dispatch on msg.what: 0 and 1 drive the loading dialog, 2 completes a forward.
                int i = msg.what;
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            // Ends the waiting dialog only if message 1 actually showed it, then
                            // closes the bottom panel before the share menu opens.
                            if (ZhuanFaFunction.this.customLoadingCircle != null && ZhuanFaFunction.this.customLoadingCircle.isShowing()) {
                                ZhuanFaFunction.this.customLoadingCircle.LoadingResultEnd("加载完成...");
                            }
                            ZhuanFaFunction.this.xanderpanel_viewclass.getXanderPanel().cancel();
                            // The grid files are written only while manyimageUris is empty, so
                            // they are saved once per instance and later forwards reuse the same
                            // URIs. All downloaded bitmaps are written, whatever tab is selected.
                            if (ZhuanFaFunction.this.manyimageUris != null && ZhuanFaFunction.this.manyimageUris.size() == 0) {
                                ZhuanFaFunction.this.manyimageUris.clear();
                                Iterator<Bitmap> it = ZhuanFaFunction.this.arraylist_bitmap.iterator();
                                while (it.hasNext()) {
                                    Common.writeResponseBodyToDisk(ZhuanFaFunction.this.ctx, it.next(), ZhuanFaFunction.this.manyimageUris);
                                }
                            }
                            // Puts the product content on the clipboard as plain text, so it
                            // travels alongside the shared image.
                            ClipboardManager cm = (ClipboardManager) ZhuanFaFunction.this.ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText("TextView", ZhuanFaFunction.this.product_detail.getContent()));
                            Bitmap cur_bitmap = (Bitmap) ZhuanFaFunction.this.hm_bitmap.get(ZhuanFaFunction.this.current_position);
                            // Cleared on every forward, so the single-image share never reuses the
                            // file of a previously selected tab.
                            if (ZhuanFaFunction.this.imageUris != null) {
                                ZhuanFaFunction.this.imageUris.clear();
                            }
                            // The grid always opens the menu. Other tabs open it only when a
                            // bitmap was rendered, after saving that bitmap as the one entry of
                            // imageUris.
                            if (ZhuanFaFunction.this.current_position.equals("2")) {
                                ZhuanFaFunction.this.xanderPanel.show();
                            } else if (cur_bitmap != null) {
                                Common.writeResponseBodyToDisk(ZhuanFaFunction.this.ctx, (Bitmap) ZhuanFaFunction.this.hm_bitmap.get(ZhuanFaFunction.this.current_position), ZhuanFaFunction.this.imageUris);
                                ZhuanFaFunction.this.xanderPanel.show();
                            }
                        }
                    } else if (ZhuanFaFunction.this.customLoadingCircle != null && !ZhuanFaFunction.this.customLoadingCircle.isShowing()) {
                        ZhuanFaFunction.this.customLoadingCircle.setCanceledOnTouchOutside(false);
                        ZhuanFaFunction.this.customLoadingCircle.ShowDialog("请等待...");
                    }
                } else {
                    // Message 0 ends the dialog with a download-finished text and fills the views
                    // 3000 ms later, the same delay initView uses.
                    if (ZhuanFaFunction.this.customLoadingCircle != null && ZhuanFaFunction.this.customLoadingCircle.isShowing()) {
                        ZhuanFaFunction.this.customLoadingCircle.setCanceledOnTouchOutside(false);
                        ZhuanFaFunction.this.customLoadingCircle.LoadingResultEnd("下载完成");
                    }
                    ZhuanFaFunction.this.handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ZhuanFaFunction.this.componentSetData();
                        }
                    }, 3000);
                }
            }
        };
        // The loading dialog can be cancelled with back, but not by touching outside it; its
        // cancel callback does nothing.
        this.customLoadingCircle = new CustomLoadingCircle(this.ctx, new CallBackFace() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        }).setCancelable(true).setCanceledOnTouchOutside(false);
        this.hm_bitmap = new HashMap<>();
        // Captures the full display size once. Every off-screen layout and every rendered bitmap
        // uses exactly this width and height.
        Display display = ((Activity) this.ctx).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.width_screen = size.x;
        this.height_screen = size.y;
        this.hm = new HashMap<>();
        // Starts on the card-with-bottom-area tab and fixed-amount markup.
        this.current_position = "0";
        this.hm_price_or_percent = new HashMap<>();
        this.current_price_or_percent_position = "0";
    }

    /**
     * Copies bitmaps into the card and grid views by index. The i < size check leaves extra views
     * untouched: with 2 URLs, the main image and first thumbnail are set, and the other two
     * thumbnails keep their layout images. It then enables the forward button, labelled "转发", and
     * renders the current tab's preview.
     */
    private void componentSetData() {
        for (int i = 0; i < this.arraylist_imageview.size(); i++) {
            if (i < this.arraylist_bitmap.size()) {
                this.arraylist_imageview.get(i).setImageBitmap(this.arraylist_bitmap.get(i));
            }
            RequestService.commonLog("图片图片", String.valueOf(i));
        }
        for (int i2 = 0; i2 < this.arraylist_imageview_four.size(); i2++) {
            if (i2 < this.arraylist_bitmap.size()) {
                this.arraylist_imageview_four.get(i2).setImageBitmap(this.arraylist_bitmap.get(i2));
            }
        }
        this.zhuanfa_btn.setEnabled(true);
        this.zhuanfa_btn.setText("转发");
        PrintScreen(new String[0]);
    }

    /**
     * Runs the off-screen layout pass using the screen size captured in init; the display metrics
     * read here are not passed on.
     */
    public void measureSize() {
        WindowManager manager = ((Activity) this.ctx).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int ps_width = this.width_screen;
        int ps_height = this.height_screen;
        RequestService.commonLog("ps_width__ps_height", this.width_screen + "---" + this.height_screen);
        layoutView(ps_width, ps_height);
    }

    /**
     * Both layouts are inflated with a null parent and never attached to a window, so nothing else
     * measures them. They are forced to the exact screen size here so their children get real
     * sizes before being drawn off screen.
     */
    public void layoutView(int ps_width, int ps_height) {
        this.printscreen_layout.layout(0, 0, ps_width, ps_height);
        this.printscreen_fourimg_layout.layout(0, 0, ps_width, ps_height);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ps_width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(ps_height, View.MeasureSpec.EXACTLY);
        this.printscreen_layout.measure(widthMeasureSpec, heightMeasureSpec);
        this.printscreen_layout.layout(0, 0, this.printscreen_layout.getMeasuredWidth(), this.printscreen_layout.getMeasuredHeight());
        this.printscreen_fourimg_layout.measure(widthMeasureSpec, heightMeasureSpec);
        this.printscreen_fourimg_layout.layout(0, 0, this.printscreen_fourimg_layout.getMeasuredWidth(), this.printscreen_fourimg_layout.getMeasuredHeight());
    }

    /**
     * Renders the grid layout for tab "2" and compresses it as JPEG to at most 300 KB before
     * decoding it back.
     */
    private Bitmap viewSaveToBitmap2(View view) {
        view.setDrawingCacheEnabled(true);
        // 1048576 is View.DRAWING_CACHE_QUALITY_HIGH; the same settings appear in all three render
        // helpers.
        view.setDrawingCacheQuality(1048576);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap new_cachebmp = qualityCompress1(viewConversionBitmap(view), 300, "viewSaveToBitmap2");
        view.destroyDrawingCache();
        return new_cachebmp;
    }

    /**
     * Renders the card for tab "1", with its bottom area hidden, under the same 300 KB limit.
     */
    private Bitmap viewSaveToBitmap1(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(1048576);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap new_cachebmp = qualityCompress1(viewConversionBitmap(view), 300, "viewSaveToBitmap1");
        view.destroyDrawingCache();
        return new_cachebmp;
    }

    /**
     * Renders the card for tab "0", with its bottom area visible, under a looser 800 KB limit than
     * the other two tabs.
     */
    private Bitmap viewSaveToBitmap0(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(1048576);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap new_cachebmp = qualityCompress1(viewConversionBitmap(view), 800, "viewSaveToBitmap0");
        view.destroyDrawingCache();
        return new_cachebmp;
    }

    @Override
    public void initView() {
        // Inflates both share layouts without a parent, looks up their views and lays them out at
        // screen size. It then fills the static texts and starts one Glide download per image URL.
        // It needs init to have run first, for the lists and the screen size.
        this.printscreen_layout = LayoutInflater.from(this.ctx).inflate(R.layout.printscreen_layout, null);
        this.printscreen_fourimg_layout = LayoutInflater.from(this.ctx).inflate(R.layout.printscreen_fourimg_layout, null);
        this.printscreen_id_ll = (LinearLayout) this.printscreen_layout.findViewById(R.id.printscreen_id_ll);
        this.bottom_area_ll = (LinearLayout) this.printscreen_layout.findViewById(R.id.bottom_area_ll);
        this.name_tv = (TextView) this.printscreen_layout.findViewById(R.id.name_tv);
        this.price_tv = (TextView) this.printscreen_layout.findViewById(R.id.price_tv);
        this.retail_price_tv = (TextView) this.printscreen_layout.findViewById(R.id.retail_price_tv);
        this.content_tv = (TextView) this.printscreen_layout.findViewById(R.id.content_tv);
        this.middle_main_img = (ImageView) this.printscreen_layout.findViewById(R.id.middle_main_img);
        this.first_img = (ImageView) this.printscreen_layout.findViewById(R.id.first_img);
        this.second_img = (ImageView) this.printscreen_layout.findViewById(R.id.second_img);
        this.third_img = (ImageView) this.printscreen_layout.findViewById(R.id.third_img);
        this.first_iv_of_four = (ImageView) this.printscreen_fourimg_layout.findViewById(R.id.first_iv_of_four);
        this.second_iv_of_four = (ImageView) this.printscreen_fourimg_layout.findViewById(R.id.second_iv_of_four);
        this.third_iv_of_four = (ImageView) this.printscreen_fourimg_layout.findViewById(R.id.third_iv_of_four);
        this.fourth_iv_of_four = (ImageView) this.printscreen_fourimg_layout.findViewById(R.id.fourth_iv_of_four);
        measureSize();
        // Insertion order matters: bitmap 0 goes to the main image and bitmaps 1 to 3 to the
        // thumbnails.
        this.arraylist_imageview.add(this.middle_main_img);
        this.arraylist_imageview.add(this.first_img);
        this.arraylist_imageview.add(this.second_img);
        this.arraylist_imageview.add(this.third_img);
        this.name_tv.setText(this.product_detail.getShare_product_name());
        this.product_detail.getPrice_range();
        this.retail_price_tv.setText(this.product_detail.getRetail_price());
        // The retail price is struck through. setFlags replaces all paint flags, which is why
        // anti-aliasing is set again after it.
        this.retail_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        this.retail_price_tv.getPaint().setAntiAlias(true);
        this.content_tv.setText(this.product_detail.getShare_content());
        this.arraylist_imageview_four.add(this.first_iv_of_four);
        this.arraylist_imageview_four.add(this.second_iv_of_four);
        this.arraylist_imageview_four.add(this.third_iv_of_four);
        this.arraylist_imageview_four.add(this.fourth_iv_of_four);
        Iterator<String> it = this.arrayList.iterator();
        final ArrayList<Bitmap> bitmaps = this.arraylist_bitmap;
        // A one-element array serves as a counter that the anonymous Glide targets can increment,
        // since they cannot assign to a local int.
        final int[] loaded = {0};
        while (it.hasNext()) {
            String img_url = it.next();
            RequestService.commonLog("zhuanfafunction图片链接=", img_url);
            // The slot index is captured before the null placeholder is added. With three URLs,
            // the targets get indexes 0, 1 and 2, whichever finishes first.
            final int index = bitmaps.size();
            bitmaps.add(null);
            Glide.with(this.ctx).asBitmap().load(img_url).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Each bitmap is stored at the position of its URL, so componentSetData places
                    // them in list order. Completion is counted: once every URL has a bitmap, the
                    // views are filled 3000 ms later. An empty URL list, or a load that never
                    // succeeds, never reaches the count, and the forward button stays disabled.
                    bitmaps.set(index, resource);
                    if (++loaded[0] == bitmaps.size()) {
                        ZhuanFaFunction.this.handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ZhuanFaFunction.this.componentSetData();
                            }
                        }, 3000);
                    }
                }
            });
        }
    }

    /**
     * Recomputes the shown share price from the input box and the selected tab ("0" fixed amount,
     * "1" percent), then rebuilds the share image URL. An empty box, or text that does not parse
     * as a double, counts as 0. The price is printed from a double, so whole numbers show with
     * ".0".
     */
    private void changePrice() {
        // Reads the base share price; in percent mode it is not used, and the first item's price
        // plus the daigou price are used instead.
        String share_price = this.product_detail.getShare_price();
        String code = this.edit_price_percent_et.getText().toString().trim();
        if (code.equals("")) {
            code = "0";
        }
        try {
            Double.parseDouble(code);
        } catch (NumberFormatException e) {
            code = "0";
        }
        // Clearing the other code keeps exactly one of code and percent_code in the print URL
        // built by doPrintImg.
        if (this.current_price_or_percent_position.equals("0")) {
            // Fixed mode example: share price "10" and input "5" give 15.0.
            this.new_share_orice = Double.parseDouble(code) + Double.parseDouble(share_price);
            this.willShareProduct.setCode(code);
            this.willShareProduct.setPercent_code("");
        } else if (this.current_price_or_percent_position.equals("1")) {
            String ticket_origin_sale_price = ((ActivityProductModel.Product_item_list) this.product_detail.getProduct_item_list().get(0)).getPrice();
            // Percent mode example: item price "100", input "20" and daigou price "8" give 100 +
            // 100 * 20 / 100 + 8 = 128.0.
            this.new_share_orice = Double.parseDouble(ticket_origin_sale_price) + Double.parseDouble(ticket_origin_sale_price) * Double.parseDouble(code) / 100.0d + Double.parseDouble(this.product_detail.getDaigou_price());
            this.willShareProduct.setPercent_code(code);
            this.willShareProduct.setCode("");
        }
        // The label reads "限时特卖价:" before the number and "元" after it.
        this.price_tv.setText("限时特卖价:" + this.new_share_orice + "元");
        doPrintImg();
    }

    /**
     * Builds the share page URL from the current selection and wraps it as the uri parameter of
     * the print service URL, stored in willShareProduct. PrintScreen loads this URL when tab "0"
     * is forwarded.
     */
    private void doPrintImg() {
        String params_img_url = "https://app.shop.example/m/merge_activity/?activity_id=" + this.willShareProduct.getActivity_id() + "&product_item_id=" + this.willShareProduct.getProduct_item_id() + "&code=" + this.willShareProduct.getCode() + "&percent_code=" + this.willShareProduct.getPercent_code();
        RequestService.commonLog("print_img_url分享encode前doPrintImg:", params_img_url);
        // escape the page url so it can be passed as the uri query parameter
        String encoded_img_url = params_img_url.replaceAll(":", "%3A").replaceAll("\\?", "%3F").replaceAll("&", "%26").replaceAll("=", "%3D");
        RequestService.commonLog("print_img_url分享encode后doPrintImg:", encoded_img_url);
        // The wrapped URL is only stored here; nothing is fetched until a forward in tab "0".
        String print_img_url = "http://cloudprint.print.example/print_image.png/?uri=" + encoded_img_url;
        this.willShareProduct.setImg_url(print_img_url);
        RequestService.commonLog("print_img_url分享doPrintImg:", print_img_url);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of screen size on a white background, so
     * transparent areas come out white. At 1080x1920 that bitmap takes 1080 * 1920 * 4 = 8,294,400
     * bytes.
     */
    public Bitmap viewConversionBitmap(View v) {
        int w = this.width_screen;
        int h = this.height_screen;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        // Flag value 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, turning on smoothing for text and
        // scaled images while drawing.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // Lays the view out again at the bitmap's size right before drawing, so it covers the
        // whole canvas.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * Compresses to JPEG and lowers quality until the encoded size in whole KB is at most reqSize.
     * It then decodes those bytes into a new RGB_565 bitmap, which uses 2 bytes per pixel instead
     * of 4; the input bitmap is not the one returned.
     */
    public Bitmap qualityCompress1(Bitmap bitmap, int reqSize, String tag) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        RequestService.commonLog(tag + "view转成图片后的大小前=", (baos.toByteArray().length / 1024) + "");
        // lower the JPEG quality step by step until the size in KB fits reqSize
        while (baos.toByteArray().length / 1024 > reqSize) {
            RequestService.commonLog(tag + "view转成图片后的大小中1=", (baos.toByteArray().length / 1024) + "");
            baos.reset();
            if (quality <= 5) {
                break;
            }
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            RequestService.commonLog(tag + "view转成图片后的大小中2=", (baos.toByteArray().length / 1024) + "");
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bms = BitmapFactory.decodeStream(isBm, null, options);
        RequestService.commonLog(tag + "view转成图片后的大小后=", (baos.toByteArray().length / 1024) + "");
        RequestService.commonLog(tag + "view转成图片后的大小后bitmap=", (bms.getByteCount() / 1024) + "");
        return bms;
    }

    /**
     * Renders the preview for the current tab into picture_iv and records it in hm_bitmap. Passing
     * "action" also finishes a forward by sending message 2 once the share image is ready. Any
     * other call, or no argument, only refreshes the preview.
     */
    public void PrintScreen(String... params) {
        try {
            if (this.current_position.equals("1")) {
                // Tab "1" hides the bottom area and tab "0" shows it before rendering, because
                // both tabs draw the same card layout.
                this.bottom_area_ll.setVisibility(View.GONE);
                try {
                    this.screen_bit_map1 = viewSaveToBitmap1(this.printscreen_layout);
                    this.picture_iv.setImageBitmap(this.screen_bit_map1);
                    this.hm_bitmap.put("1", this.screen_bit_map1);
                } catch (Exception ex) {
                    RequestService.commonLog("PrintScreen_Bitmap1", ex.getMessage());
                }
                // Tabs "1" and "2" send message 2 right after rendering; tab "0" sends it from the
                // network check below.
                if (params.length > 0 && params[0].equals("action")) {
                    this.handler.sendEmptyMessage(2);
                }
            } else if (this.current_position.equals("0")) {
                this.bottom_area_ll.setVisibility(View.VISIBLE);
                try {
                    this.screen_bit_map0 = viewSaveToBitmap0(this.printscreen_layout);
                    this.picture_iv.setImageBitmap(this.screen_bit_map0);
                    this.hm_bitmap.put("0", this.screen_bit_map0);
                    if (params.length > 0 && params[0].equals("action")) {
                        // use the server-rendered share image when the print service is reachable
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The reachability check runs off the UI thread. A result of 1
                                // leads to a Glide load on the UI thread; any other result keeps
                                // the locally rendered card.
                                if (Common.useable("http://cloudprint.print.example/") == 1) {
                                    if (ZhuanFaFunction.this.ctx != null) {
                                        ((Activity) ZhuanFaFunction.this.ctx).runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                RequestService.commonLog("分享四张合成图图片生成地址", ZhuanFaFunction.this.willShareProduct.getImg_url());
                                                Glide.with(ZhuanFaFunction.this.ctx).asBitmap().load(ZhuanFaFunction.this.willShareProduct.getImg_url()).into(new SimpleTarget<Bitmap>() {

                                                    @Override
                                                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                                        ZhuanFaFunction.this.bitmap_bindfour = bitmap;
                                                        // Only the share entry is replaced; picture_iv keeps
                                                        // showing the local rendering, so the preview can
                                                        // differ from the image that is shared.
                                                        ZhuanFaFunction.this.hm_bitmap.put("0", bitmap);
                                                        if (params.length > 0 && params[0].equals("action")) {
                                                            ZhuanFaFunction.this.handler.sendEmptyMessage(2);
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                        // A failed download falls back to the local
                                                        // rendering, so message 2 is still sent.
                                                        ZhuanFaFunction.this.hm_bitmap.put("0", ZhuanFaFunction.this.screen_bit_map0);
                                                        ZhuanFaFunction.this.handler.sendEmptyMessage(2);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                } else {
                                    ZhuanFaFunction.this.hm_bitmap.put("0", ZhuanFaFunction.this.screen_bit_map0);
                                    ZhuanFaFunction.this.handler.sendEmptyMessage(2);
                                }
                            }
                        }).start();
                    }
                } catch (Exception ex) {
                    RequestService.commonLog("PrintScreen_Bitmap0", ex.getMessage());
                }
            } else if (this.current_position.equals("2")) {
                try {
                    this.screen_bit_map2 = viewSaveToBitmap2(this.printscreen_fourimg_layout);
                    this.picture_iv.setImageBitmap(this.screen_bit_map2);
                    this.hm_bitmap.put("2", this.screen_bit_map2);
                } catch (Exception ex) {
                    RequestService.commonLog("PrintScreen_Bitmap0", ex.getMessage());
                }
                if (params.length > 0 && params[0].equals("action")) {
                    this.handler.sendEmptyMessage(2);
                }
            }
        } catch (Exception ex) {
            RequestService.commonLog("ExceptionException", ex.getMessage());
        }
    }

    @Override
    public void findView() {
        // Looks up the panel controls, maps the tab and mode keys to their views, and computes the
        // first price. This needs initView first, because changePrice writes price_tv and
        // PrintScreen reads the card views.
        this.picture_iv = (ImageView) this.xanderpanel_view.findViewById(R.id.picture_iv);
        this.first_select = (TextView) this.xanderpanel_view.findViewById(R.id.first_select);
        this.second_select = (TextView) this.xanderpanel_view.findViewById(R.id.second_select);
        this.third_select = (TextView) this.xanderpanel_view.findViewById(R.id.third_select);
        this.hm.put("0", this.first_select);
        this.hm.put("1", this.second_select);
        this.hm.put("2", this.third_select);
        this.left_price_tv = (TextView) this.xanderpanel_view.findViewById(R.id.left_price_tv);
        this.left_underline_v = this.xanderpanel_view.findViewById(R.id.left_underline_v);
        this.right_percent_tv = (TextView) this.xanderpanel_view.findViewById(R.id.right_percent_tv);
        this.right_underline_v = this.xanderpanel_view.findViewById(R.id.right_underline_v);
        this.hm_price_or_percent.put("0", new CommponentClass(this.left_price_tv, this.left_underline_v));
        this.hm_price_or_percent.put("1", new CommponentClass(this.right_percent_tv, this.right_underline_v));
        this.before_edit_tv = (TextView) this.xanderpanel_view.findViewById(R.id.before_edit_tv);
        this.after_edit_tv = (TextView) this.xanderpanel_view.findViewById(R.id.after_edit_tv);
        this.edit_price_percent_et = (EditText) this.xanderpanel_view.findViewById(R.id.edit_price_percent_et);
        changePrice();
        this.edit_price_percent_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                RequestService.commonLog("edit_price_percent_et_beforeTextChanged", s.toString() + "start:" + start + "after:" + after + "count:" + count);
                // start and after both 0 means text at the very beginning is being removed with
                // nothing inserted, such as clearing the box. This recomputes from the text before
                // the change, and afterTextChanged then recomputes again.
                if (start == 0 && after == 0) {
                    ZhuanFaFunction.this.changePrice();
                    ZhuanFaFunction.this.PrintScreen(new String[0]);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RequestService.commonLog("edit_price_percent_et_onTextChanged", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestService.commonLog("edit_price_percent_et_afterTextChanged", s.toString());
                // Every edit recomputes the price and print URL, then redraws the preview for the
                // current tab.
                ZhuanFaFunction.this.changePrice();
                ZhuanFaFunction.this.PrintScreen(new String[0]);
            }
        });
        this.zhuanfa_btn = (TextView) this.xanderpanel_view.findViewById(R.id.zhuanfa_btn);
        // The button stays disabled and shows "稍等" until componentSetData runs after all images
        // have loaded.
        this.zhuanfa_btn.setEnabled(false);
        this.zhuanfa_btn.setText("稍等");
        this.turn_right_iv = (ImageView) this.xanderpanel_view.findViewById(R.id.turn_right_iv);
        this.turn_left_iv = (ImageView) this.xanderpanel_view.findViewById(R.id.turn_left_iv);
        // Applies the initial tab and mode highlighting; each of these calls also renders the
        // preview.
        showWhiteBorder();
        showUnderline();
    }

    /**
     * Gives the selected tab a red border and red text, and the others a white border and black
     * text, then redraws the preview for the selected tab.
     */
    public void showWhiteBorder() {
        for (Map.Entry<String, TextView> entry : this.hm.entrySet()) {
            if (entry.getKey().equals(this.current_position)) {
                entry.getValue().setBackgroundResource(R.drawable.red_zhuan_circle_border);
                entry.getValue().setTextColor(Color.parseColor("#F0375F"));
            } else {
                entry.getValue().setBackgroundResource(R.drawable.white_zhuan_circle_border);
                entry.getValue().setTextColor(Color.parseColor("#000000"));
            }
        }
        PrintScreen(new String[0]);
    }

    /**
     * Colours the selected mode's label and underline red and hides the other underline. It
     * switches the prompt between fixed amount ("按固定金额加价") and percent ("请设置加价百分比"), showing
     * after_edit_tv only in percent mode. It then recomputes the price and preview.
     */
    public void showUnderline() {
        for (Map.Entry<String, CommponentClass> entry : this.hm_price_or_percent.entrySet()) {
            if (entry.getKey().equals(this.current_price_or_percent_position)) {
                entry.getValue().getTextView().setTextColor(Color.parseColor("#F0375F"));
                entry.getValue().getUnderline().setBackgroundColor(Color.parseColor("#F0375F"));
                entry.getValue().getUnderline().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().getTextView().setTextColor(Color.parseColor("#535353"));
                entry.getValue().getUnderline().setBackgroundColor(Color.parseColor("#535353"));
                entry.getValue().getUnderline().setVisibility(View.INVISIBLE);
            }
        }
        if (this.current_price_or_percent_position.equals("0")) {
            this.before_edit_tv.setText("按固定金额加价");
            this.after_edit_tv.setVisibility(View.GONE);
        } else if (this.current_price_or_percent_position.equals("1")) {
            this.after_edit_tv.setVisibility(View.VISIBLE);
            this.before_edit_tv.setText("请设置加价百分比");
        }
        changePrice();
        PrintScreen(new String[0]);
    }

    @Override
    public void action() {
        // Each selector's listener captures its own map entry, so clicking sets current_position
        // to that selector's key.
        for (Map.Entry<String, TextView> entry : this.hm.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RequestService.commonLog("selected_textview", (String) entry.getKey());
                    ZhuanFaFunction.this.current_position = (String) entry.getKey();
                    ZhuanFaFunction.this.showWhiteBorder();
                }
            });
        }
        for (Map.Entry<String, CommponentClass> entry : this.hm_price_or_percent.entrySet()) {
            entry.getValue().getTextView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RequestService.commonLog("selected_textview_CommponentClass", (String) entry.getKey());
                    ZhuanFaFunction.this.current_price_or_percent_position = (String) entry.getKey();
                    ZhuanFaFunction.this.showUnderline();
                }
            });
        }
        // Message 1 is sent from a new thread, so the dialog is shown on the handler's thread
        // while PrintScreen("action") runs on the click thread.
        this.zhuanfa_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        ZhuanFaFunction.this.handler.sendEmptyMessage(1);
                    }
                }).start();
                ZhuanFaFunction.this.PrintScreen("action");
            }
        });
        // Steps the tab back by one and stops at "0": "1" becomes "0", and "0" stays "0".
        this.turn_left_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZhuanFaFunction.this.turn_right_iv.setEnabled(true);
                if (Integer.parseInt(ZhuanFaFunction.this.current_position) > 0) {
                    ZhuanFaFunction.this.current_position = String.valueOf(Integer.parseInt(ZhuanFaFunction.this.current_position) - 1);
                }
                RequestService.commonLog("turn888_left_iv___action", ZhuanFaFunction.this.current_position);
                ZhuanFaFunction.this.showWhiteBorder();
            }
        });
        // Steps the tab forward by one and stops at "2": "1" becomes "2", and "2" stays "2".
        this.turn_right_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZhuanFaFunction.this.turn_left_iv.setEnabled(true);
                if (Integer.parseInt(ZhuanFaFunction.this.current_position) < 2) {
                    ZhuanFaFunction.this.current_position = String.valueOf(Integer.parseInt(ZhuanFaFunction.this.current_position) + 1);
                }
                RequestService.commonLog("turn888_right_iv___action", ZhuanFaFunction.this.current_position);
                ZhuanFaFunction.this.showWhiteBorder();
            }
        });
    }

    /**
     * The remaining contract callbacks do nothing here, because all data comes from the intent.
     */
    @Override
    public void backRequestData(BaseModel data) {
    }

    @Override
    public void backAdapter(RecyclerView.Adapter adapter) {
    }

    @Override
    public void upDateUI() {
    }

    @Override
    public void upDateData() {
    }

    /**
     * Pairs a markup-mode label with its underline, so showUnderline can style both from one map
     * entry.
     */
    public class CommponentClass {
        TextView textView;
        View underline;

        public CommponentClass(TextView textView, View underline) {
            this.textView = textView;
            this.underline = underline;
        }

        public TextView getTextView() {
            return this.textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public View getUnderline() {
            return this.underline;
        }

        public void setUnderline(View underline) {
            this.underline = underline;
        }
    }
}
