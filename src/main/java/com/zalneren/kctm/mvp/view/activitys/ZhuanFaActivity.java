/*
 * Builds shareable product poster images from the product passed in the launching Intent and hands
 * them to a share panel. onCreate runs getIntentData, init, initView, findView and action in that
 * order: init creates the lists, maps and handler, initView inflates two detached poster layouts
 * sized to the screen and starts asynchronous Glide loads into position-indexed bitmap lists,
 * findView binds the on-screen controls, and action wires the clicks. A delayed fill copies the
 * loaded bitmaps into the poster views, and PrintScreen draws the layout for the selected style
 * ("0", "1" or "2") into a screen-sized bitmap that is shown in picture_iv and kept in hm_bitmap.
 * The share button writes either the chosen poster or, for style "2", the raw product images to
 * files whose URIs the share callbacks send.
 */
package com.zalneren.kctm.mvp.view.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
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
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.contract.IProductDetailContract;
import com.zalneren.kctm.mvp.interfaces.IShare;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DialogUtil;
import com.xander.panel.XanderPanel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the contract's View role; only getIntentData, init, initView, findView and action do
 * work here, all driven from onCreate.
 */
public class ZhuanFaActivity extends Activity implements IProductDetailContract.View {

     CountDownImage countDownImage;

    /**
     * Image URLs in order, with the cover first and then the product images; every index-based
     * list below follows this order.
     */
    private ArrayList<String> arrayList;
    /**
     * Full-size bitmaps by URL position, pre-filled with null and set as each Glide load
     * completes.
     */
    private ArrayList<Bitmap> arraylist_bitmap;
    /**
     * Reduced bitmaps by URL position, loaded only when there is more than one URL; index 0 is
     * loaded but never drawn.
     */
    private ArrayList<Bitmap> arraylist_bitmap_three;
    /**
     * Image views of the single-image poster: the main image at 0 and the thumbnails at 1 to 3.
     */
    private ArrayList<ImageView> arraylist_imageview;
    /**
     * The four image views of the style "2" poster, filled from the first four full-size bitmaps.
     */
    private ArrayList<ImageView> arraylist_imageview_four;
    private ArrayList<InputStream> arraylist_inputstream;

    /**
     * Screen size read in init; it sets the layout bounds and the size of every capture bitmap.
     */
    private int width_screen;
    private int height_screen;
    /**
     * Latest capture of each style, also stored in hm_bitmap under that style's key.
     */
    private Bitmap screen_bit_map0;
    private Bitmap screen_bit_map1;
    private Bitmap screen_bit_map2;

    /**
     * File URIs of the full-size product images, filled by the share button and sent for style
     * "2".
     */
    ArrayList<Uri> manyimageUris;
    /**
     * File URIs for the current single poster; the shares send only its first entry.
     */
    ArrayList<Uri> imageUris;

    private XanderPanel xanderPanel;
    private View printscreen_layout;
    private View printscreen_fourimg_layout;
    private LinearLayout bottom_area_ll;
    private TextView name_tv;
    private TextView price_tv;
    private TextView content_tv;
    private ImageView middle_main_img;
    private ImageView first_img;
    private ImageView second_img;
    private ImageView third_img;

    private ImageView first_iv_of_four;
    private ImageView second_iv_of_four;
    private ImageView third_iv_of_four;
    private ImageView fourth_iv_of_four;

    private ImageView picture_iv;
    private TextView first_select;
    private TextView second_select;
    private TextView third_select;
    /**
     * Style tabs keyed "0" to "2"; current_position holds the selected key, which also picks the
     * capture in PrintScreen.
     */
    private HashMap<String,TextView> hm;
    private String current_position;
    /**
     * Fixed-amount ("0") and percentage ("1") tabs with their underlines;
     * current_price_or_percent_position holds the selected key that changePrice reads.
     */
    private HashMap<String,CommponentClass> hm_price_or_percent;
    private String current_price_or_percent_position;
    /**
     * Captures keyed by style; the share button reads the entry for current_position, so a style
     * that was never captured has no entry.
     */
    private HashMap<String,Bitmap> hm_bitmap;

    private TextView left_price_tv;
    private View left_underline_v;
    private TextView right_percent_tv;
    private View right_underline_v;
    private TextView before_edit_tv;
    private TextView after_edit_tv;
    private EditText edit_price_percent_et;
    private TextView zhuanfa_btn;
    private ImageView turn_right_iv;
    private ImageView turn_left_iv;
    private ActivityProductModel product_detail;

    /**
     * Runs the delayed poster fills; on message 0 it also closes the loading dialog.
     */
    private Handler handler;
    /**
     * 图片处理等待框
     */
    private CustomLoadingCircle customLoadingCircle;


    int number_count=3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时平移窗口内容，避免控件变形
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.zhaunfa_wx_wccircle);


        // The order matters: init builds the collections and handler used later, initView needs
        // product_detail and creates price_tv, and findView calls changePrice and PrintScreen,
        // which need price_tv, picture_iv and bottom_area_ll.
        getIntentData(getIntent());
        init();
        initView();
        findView();
        action();
    }

    @Override
    public void getIntentData(Intent intent) {
         // Cast of the Serializable extra "data"; a missing extra leaves product_detail null, and
         // init then throws on getCover_img.
         product_detail = (ActivityProductModel) intent.getSerializableExtra("data");
        RequestService.commonLog("ZhuanFaActivity_product_detail", new Gson().toJson(product_detail));
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void init() {

        arraylist_inputstream=new ArrayList<>();
        arraylist_bitmap=new ArrayList<>();
        arraylist_bitmap_three=new ArrayList<>();
        arraylist_imageview=new ArrayList<>();
        arraylist_imageview_four=new ArrayList<>();

        countDownImage = new CountDownImage();
        manyimageUris=new ArrayList<>();

        // The callbacks read current_position, manyimageUris and imageUris only when the user
        // picks a target, so they see the state the share button left.
        xanderPanel = Common.initShareMenuNoEditInput(this, new IShare() {
            @Override
            public void shareTowxFriend() {
                // Style "2" sends the saved product images as a set; the other styles send the
                // single poster file.
                if(current_position.equals("2")){
                    if(manyimageUris!=null&&manyimageUris.size()>0){
                        Common.shareMultImgs(ZhuanFaActivity.this,manyimageUris);
                    }
                }else{
                    //显示微信分享界面

                    if(imageUris!=null&&imageUris.size()>0){
                        // Explicit component in the com.tencent.mm package, with the first poster
                        // URI as EXTRA_STREAM.
                        Intent intent = new Intent();
                        ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(cop);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, "Share"));
                    }
                }
            }

            @Override
            public void shareToCircleFriend() {
                if(current_position.equals("2")){
                    if(manyimageUris!=null&&manyimageUris.size()>0){
                        // For style "2" no images are attached: a dialog is shown, and the
                        // listener passed to it opens that package's launcher activity, catching
                        // and logging ActivityNotFoundException.
                        DialogUtil.getAlertDialog(ZhuanFaActivity.this,"提示","图片已下载至闲汇街图片相册",
                                "确定", "取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        //打开微信主界面
                                        Intent intent = new Intent();
                                        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setComponent(cmp);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException ex) {
                                            RequestService.commonLog("shareToCircleFriend", ex.getMessage());
                                        }
                                    }
                                }).show();
                    }
                }else{
                    // Same send as the friend share, but aimed at the ShareToTimeLineUI activity.
                    if(imageUris!=null&&imageUris.size()>0){
                        Intent intent = new Intent();
                        ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        intent.setComponent(cop);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, "Share"));
                    }
                }
            }
        });

        // Created after the panel; the callbacks only read it on a click, by which time it exists.
        imageUris = new ArrayList<>();
        String cover_img = product_detail.getCover_img();
        List<String> product_detail_list = product_detail.getProduct_images_list();
        arrayList=new ArrayList<>();
        // Cover at index 0, so it becomes the main poster image and the first saved file.
        arrayList.add(cover_img);
        arrayList.addAll(product_detail_list);

        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Message 0 ends the loading dialog if it is showing, then fills the posters three
                // seconds later on this same handler.
                if(msg.what == 0){
                    if(customLoadingCircle!= null && customLoadingCircle.isShowing()){
                        customLoadingCircle.LoadingResultEnd("下载完成");
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            componentSetData();
                        }
                    },3000);

                }
            }
        };

        // The cancel callback takes no action.
        customLoadingCircle = new CustomLoadingCircle(this, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        hm_bitmap=new HashMap<>();

        //获取屏幕宽度高度
        Display display = getWindowManager(). getDefaultDisplay();
        // Display.getSize gives the usable display area in pixels, for example 1080 by 1920, and
        // these values size every capture.
        Point size = new Point();
        display.getSize(size);
        width_screen= size.x;
        height_screen= size.y;

        // Both selections start at "0": the first style tab and fixed-amount pricing.
        hm=new HashMap<>();
        //默认选中第一个
        current_position="0";

        hm_price_or_percent=new HashMap<>();
        current_price_or_percent_position="0";
    }
    /**
     * Fills the detached capture views from whatever bitmaps have arrived so far, then recaptures.
     * Each bitmap is stored at the position of its URL, and positions not yet loaded hold null.
     * Slot 0 takes the first full-size bitmap; slots 1 to 3 take small bitmaps at the same
     * index, so index 0 of arraylist_bitmap_three is never drawn here.
     */
    private void componentSetData(){
        // Both lists need an entry, because get(0) would throw on an empty list.
        if(arraylist_imageview.size()>0&&arraylist_bitmap.size()>0){
            arraylist_imageview.get(0).setImageBitmap(arraylist_bitmap.get(0));
        }
        // For a cover plus two images, the small list has three slots, so views 1 and 2 get slots
        // 1 and 2, and view 3 is left unchanged.
        for(int i=1;i<arraylist_imageview.size();i++){
            if(i<arraylist_bitmap_three.size()){
                arraylist_imageview.get(i).setImageBitmap(arraylist_bitmap_three.get(i));
                RequestService.commonLog("图片图片",String.valueOf(i));
            }
        }
        // With only two URLs, the first two of the four views are set and the last two keep their
        // previous content.
        for(int i=0;i<arraylist_imageview_four.size();i++){
            if(i<arraylist_bitmap.size()){
                arraylist_imageview_four.get(i).setImageBitmap(arraylist_bitmap.get(i));
            }
        }
        // Only the style in current_position is recaptured; captures of the other styles stay as
        // they were until that style is selected.
        PrintScreen();
    }

    /**
     * Counts the full-size loads finished so far; the share button compares this with the saved
     * URI count to decide whether to rewrite files.
     */
    private int loadedBitmapCount(){
        int count=0;
        for(Bitmap bitmap:arraylist_bitmap){
            if(bitmap!=null){
                count++;
            }
        }
        return count;
    }
    
    //按屏幕尺寸测量并布局用于截图的view
    public void measureSize() {
        // Inflated with a null parent, so these views are never attached to a window and must be
        // measured and laid out by hand before drawing.
        printscreen_layout = LayoutInflater.from(this).inflate(R.layout.printscreen_layout, null);
        printscreen_fourimg_layout = LayoutInflater.from(this).inflate(R.layout.printscreen_fourimg_layout, null);
        WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = width_screen;
        int height = height_screen;
        RequestService.commonLog("ps_width__ps_height",width_screen+"---"+height_screen);
        layoutView(width, height);
    }

    /**
     * Width is forced to the screen width, while height may shrink to fit the content up to the
     * screen height; on a 1080 by 1920 screen each layout ends 1080 wide and at most 1920 tall.
     * The first layout calls give bounds before measuring, and the second ones apply the measured
     * size.
     */
    public void layoutView(int width, int height) {

        // 手动调用layout方法来布局view对象,注意这里的参数是上下左右的像素
        printscreen_layout.layout(0, 0, width, height);
        printscreen_fourimg_layout.layout(0, 0, width, height);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height,
                View.MeasureSpec.AT_MOST);
        printscreen_layout.measure(widthMeasureSpec, heightMeasureSpec);
        printscreen_layout.layout(0, 0, printscreen_layout.getMeasuredWidth(),
                printscreen_layout.getMeasuredHeight());

        printscreen_fourimg_layout.measure(widthMeasureSpec, heightMeasureSpec);
        printscreen_fourimg_layout.layout(0, 0, printscreen_fourimg_layout.getMeasuredWidth(),
                printscreen_fourimg_layout.getMeasuredHeight());
    }
    /**
     * The pixels come from viewConversionBitmap drawing onto a Canvas; the drawing-cache settings
     * are enabled around it and then released. The logged size uses integer division, so a 1080 by
     * 1920 ARGB_8888 bitmap of 8,294,400 bytes logs as 7M.
     */
    private Bitmap viewSaveToBitmap(View view){
        // 打开图像缓存
        view.setDrawingCacheEnabled(true);

        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap cachebmp=viewConversionBitmap(view);
        int count_bm=cachebmp.getByteCount()/1024/1024;
        RequestService.commonLog("view转成图片后的大小=",count_bm+"M");

        // 释放图像缓存
        view.destroyDrawingCache();

        return cachebmp;
    }

    @Override
    public void initView() {

        // Must run first, because the findViewById calls below search the views it inflates.
        measureSize();

        bottom_area_ll=printscreen_layout.findViewById(R.id.bottom_area_ll);

        name_tv=printscreen_layout.findViewById(R.id.name_tv);
        price_tv=printscreen_layout.findViewById(R.id.price_tv);
        content_tv=printscreen_layout.findViewById(R.id.content_tv);
        middle_main_img=printscreen_layout.findViewById(R.id.middle_main_img);
        first_img=printscreen_layout.findViewById(R.id.first_img);
        second_img=printscreen_layout.findViewById(R.id.second_img);
        third_img=printscreen_layout.findViewById(R.id.third_img);
        // The add order sets the slots componentSetData uses: main image at 0, thumbnails at 1 to
        // 3.
        arraylist_imageview.add(middle_main_img);
        arraylist_imageview.add(first_img);
        arraylist_imageview.add(second_img);
        arraylist_imageview.add(third_img);

        name_tv.setText(product_detail.getName());

        product_detail.getPrice_range();

        // Joins the share product name and the share content on two lines with CRLF.
        content_tv.setText(product_detail.getShare_product_name()+"\r\n"+product_detail.getShare_content());

        first_iv_of_four=printscreen_fourimg_layout.findViewById(R.id.first_iv_of_four);
        second_iv_of_four=printscreen_fourimg_layout.findViewById(R.id.second_iv_of_four);
        third_iv_of_four=printscreen_fourimg_layout.findViewById(R.id.third_iv_of_four);
        fourth_iv_of_four=printscreen_fourimg_layout.findViewById(R.id.fourth_iv_of_four);
        arraylist_imageview_four.add(first_iv_of_four);
        arraylist_imageview_four.add(second_iv_of_four);
        arraylist_imageview_four.add(third_iv_of_four);
        arraylist_imageview_four.add(fourth_iv_of_four);

        for(String img_url:arrayList){
            // The slot is reserved with null before the asynchronous load, so each result lands at
            // its URL's index whatever order the loads finish in; with a cover and two images, if
            // the second image finishes first it fills slot 2 while 0 and 1 stay null.
            final int index=arraylist_bitmap.size();
            arraylist_bitmap.add(null);
            Glide.with(this)
                    .asBitmap()
                    .load(img_url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            arraylist_bitmap.set(index,resource);
                        }
                    });
        }
        //小图片处理
        if(arrayList.size()>1){
            // Runs only when there are product images besides the cover; with the cover alone,
            // arraylist_bitmap_three stays empty and no thumbnail is set.
            for (int i=0;i<arrayList.size();i++){
                final int index=i;
                // The suffix "!p3" is appended to each URL, and index i keeps these slots aligned
                // with arrayList.
                arraylist_bitmap_three.add(null);
                Glide.with(this)
                        .asBitmap()
                        .load(arrayList.get(i)+"!p3")
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                arraylist_bitmap_three.set(index,resource);
                            }
                        });
            }
        }

        //等待图片加载后填充截图控件
        handler.postDelayed(new Runnable() {
            // A single fill three seconds after start; bitmaps that arrive later are drawn only
            // when componentSetData runs again through message 0.
            @Override
            public void run() {
                componentSetData();
            }
        },3000);
    }

    /**
     * 价格改变方法
     * share_price:商护产品分享单价
     * current_price_or_percent_position:加价类型 0代表按固定金额加价 1：代表按百分比加价
     * add_price:加价加多少（填写金额0代表数量为0）
     */
    double new_share_orice=0d;
    /**
     * Price shown on the capture. Type "0" adds a fixed amount, "1" adds a percentage of the share
     * price. Example with share price "100" and input "10": type 0 gives 110.0, type 1 gives 100 +
     * 100*10/100 = 110.0, shown as "￥110.0". Empty input or a lone "." counts as 0. Other input
     * that Double.parseDouble rejects throws NumberFormatException.
     */
    private void changePrice(){
        // The share price is read fresh on each call, so the markup is always applied to the
        // product's own price and never stacks on an earlier result.
        String share_price=product_detail.getShare_price();
        String add_price=edit_price_percent_et.getText().toString().trim();

        if(add_price.equals("")||add_price.equals(".")){
            add_price="0";
        }
        // A type other than "0" or "1" leaves new_share_orice at its previous value.
        if(current_price_or_percent_position.equals("0")){
            //按固定金额加价
            new_share_orice=Double.parseDouble(add_price)+Double.parseDouble(share_price);

        }else if(current_price_or_percent_position.equals("1")){
            new_share_orice=Double.parseDouble(share_price)+(Double.parseDouble(share_price)*Double.parseDouble(add_price))/100;
        }
        price_tv.setText("￥"+new_share_orice);
    }
    /**
     * Always screen-sized: the view is laid out again to the full screen before drawing, which
     * replaces the measured height from layoutView. Each call allocates a new ARGB_8888 bitmap at
     * 4 bytes per pixel.
     */
    public Bitmap viewConversionBitmap(View v) {

        int w = width_screen;
        int h = height_screen;

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);

        //如果不设置canvas画布为白色，则生成透明

        v.layout(0, 0, w, h);
        v.draw(c);

        return bmp;
    }
    /**
     * Chooses the source by current_position: "0" and "1" both capture the single-image poster,
     * with bottom_area_ll visible or gone, and "2" captures the four-image poster. Each result is
     * shown in picture_iv and stored in hm_bitmap; a failure is logged and leaves the previous
     * capture in place. Any other key captures nothing.
     */
    public void PrintScreen() {

        try {
            if(current_position.equals("0")){
                //将折扣都放在图片上
                bottom_area_ll.setVisibility(View.VISIBLE);
                try {
                    screen_bit_map0=viewSaveToBitmap(printscreen_layout);
                    picture_iv.setImageBitmap(screen_bit_map0);
                    hm_bitmap.put(current_position,screen_bit_map0);

                }catch (Exception ex){
                    RequestService.commonLog("PrintScreen_Bitmap0",ex.getMessage());
                }
            }else if(current_position.equals("1")){
                //隐藏原生图片区域
                bottom_area_ll.setVisibility(View.GONE);
                try {
                    screen_bit_map1=viewSaveToBitmap(printscreen_layout);
                    picture_iv.setImageBitmap(screen_bit_map1);
                    hm_bitmap.put(current_position,screen_bit_map1);
                }catch (Exception ex){
                    RequestService.commonLog("PrintScreen_Bitmap1",ex.getMessage());
                }

            }else if(current_position.equals("2")){

                try {
                    screen_bit_map2=viewSaveToBitmap(printscreen_fourimg_layout);
                    picture_iv.setImageBitmap(screen_bit_map2);
                    hm_bitmap.put(current_position,screen_bit_map2);
                }catch (Exception ex){
                    RequestService.commonLog("PrintScreen_Bitmap0",ex.getMessage());
                }
            }
        } catch (Exception ex) {
            RequestService.commonLog("ExceptionException",ex.getMessage());
        }
    }

    @Override
    public void findView() {
        // Bound first because showWhiteBorder and showUnderline, called at the end, reach
        // PrintScreen, which sets this view's bitmap.
        picture_iv=findViewById(R.id.picture_iv);

        first_select=findViewById(R.id.first_select);
        second_select=findViewById(R.id.second_select);
        third_select=findViewById(R.id.third_select);
        // Keys match the values of current_position and the styles in PrintScreen.
        hm.put("0",first_select);
        hm.put("1",second_select);
        hm.put("2",third_select);

        left_price_tv=findViewById(R.id.left_price_tv);
        left_underline_v=findViewById(R.id.left_underline_v);
        right_percent_tv=findViewById(R.id.right_percent_tv);
        right_underline_v=findViewById(R.id.right_underline_v);
        hm_price_or_percent.put("0",new CommponentClass(left_price_tv,left_underline_v));
        hm_price_or_percent.put("1",new CommponentClass(right_percent_tv,right_underline_v));

        before_edit_tv=findViewById(R.id.before_edit_tv);
        after_edit_tv=findViewById(R.id.after_edit_tv);

        edit_price_percent_et=findViewById(R.id.edit_price_percent_et);
        // Sets the initial price from the field's current text before the first capture.
        changePrice();
        edit_price_percent_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // This callback runs before the edit is applied, so changePrice here still reads
                // the old text, and afterTextChanged then reprices with the new text. Deleting
                // "12" triggers both passes, and the second treats "" as 0.
                RequestService.commonLog("edit_price_percent_et_beforeTextChanged",s.toString()+"start:"+start+"after:"+after+"count:"+count);
                //start=0  after=0表示清空
                if(start==0&&after==0){
                    //刷新金额
                    changePrice();
                    PrintScreen();
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RequestService.commonLog("edit_price_percent_et_onTextChanged",s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                RequestService.commonLog("edit_price_percent_et_afterTextChanged",s.toString());
                //刷新金额
                changePrice();
                // Every edit reprices and recaptures the current style, so the poster shows the
                // new price as the user types.
                PrintScreen();
            }
        });

        zhuanfa_btn=findViewById(R.id.zhuanfa_btn);
        turn_right_iv=findViewById(R.id.turn_right_iv);
        turn_left_iv=findViewById(R.id.turn_left_iv);
        //show   默认背景为白色
        showWhiteBorder();
        showUnderline();
    }

    /**
     * Pairs a pricing tab's label with its underline so showUnderline can style both together.
     */
    public class CommponentClass{
        TextView textView;
        View underline;
        public CommponentClass(TextView textView,View underline){
            this.textView=textView;
            this.underline=underline;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public View getUnderline() {
            return underline;
        }

        public void setUnderline(View underline) {
            this.underline = underline;
        }
    }
    /**
     * Gives the selected tab the red border and text and every other tab the white border and
     * black text, then captures the newly selected style.
     */
    public void showWhiteBorder(){
        //编辑图片改变边框颜色
        for (Map.Entry<String, TextView> entry : hm.entrySet()) {
            if(entry.getKey().equals(current_position)){
                entry.getValue().setBackgroundResource(R.drawable.red_zhuan_circle_border);
                entry.getValue().setTextColor(Color.parseColor("#F0375F"));
            }else{
                entry.getValue().setBackgroundResource(R.drawable.white_zhuan_circle_border);
                entry.getValue().setTextColor(Color.parseColor("#000000"));
            }
        }
        PrintScreen();
    }
    /**
     * Highlights the selected price type and switches the hint text, then recaptures. The price
     * itself is not recomputed here.
     */
    public void showUnderline(){
        //现在是固定价格还是百分比
        for (Map.Entry<String, CommponentClass> entry : hm_price_or_percent.entrySet()) {
            if(entry.getKey().equals(current_price_or_percent_position)){
                entry.getValue().getTextView().setTextColor(Color.parseColor("#F0375F"));
                entry.getValue().getUnderline().setBackgroundColor(Color.parseColor("#F0375F"));
                entry.getValue().getUnderline().setVisibility(View.VISIBLE);
            }else{
                entry.getValue().getTextView().setTextColor(Color.parseColor("#535353"));
                entry.getValue().getUnderline().setBackgroundColor(Color.parseColor("#535353"));
                entry.getValue().getUnderline().setVisibility(View.INVISIBLE);
            }
        }
        if(current_price_or_percent_position.equals("0")){
            before_edit_tv.setText("按固定金额加价");
            after_edit_tv.setVisibility(View.GONE);
        }else if(current_price_or_percent_position.equals("1")){
            after_edit_tv.setVisibility(View.VISIBLE);
            before_edit_tv.setText("请设置加价百分比");
        }
        PrintScreen();
    }
    @Override
    public void action() {
        // Each listener captures its own map entry, so a click sets current_position to that tab's
        // key.
        for (Map.Entry<String, TextView> entry : hm.entrySet()) {
            entry.getValue().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestService.commonLog("selected_textview", entry.getKey());
                    current_position=entry.getKey();
                    showWhiteBorder();
                }
            });
        }
        // changePrice runs before showUnderline so the recapture inside showUnderline already
        // carries the new price; with share price 100 and input 10, both modes give 110.0.
        for (Map.Entry<String, CommponentClass> entry : hm_price_or_percent.entrySet()) {
            entry.getValue().getTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestService.commonLog("selected_textview_CommponentClass", entry.getKey());
                    current_price_or_percent_position=entry.getKey();
                    changePrice();
                    showUnderline();

                }
            });
        }

        zhuanfa_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存图片到本地
                if(manyimageUris!=null&&manyimageUris.size()<loadedBitmapCount()){
                    // Rebuilt only when fewer URIs are held than bitmaps have loaded: after a
                    // first save of two images, a third finishing later gives 2 < 3, so the list
                    // is cleared and all three are written again. Otherwise the earlier files are
                    // reused.
                    manyimageUris.clear();
                    for(Bitmap bitmap:arraylist_bitmap){
                        if(bitmap!=null){
                            Common.writeResponseBodyToDisk(ZhuanFaActivity.this
                                    ,bitmap,manyimageUris);
                        }
                    }
                }

                //复制文案到剪贴板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies getContent, which is not the share content drawn on the poster, under the
                // label "TextView".
                cm.setPrimaryClip(ClipData.newPlainText("TextView", product_detail.getContent()));

                // Capture for the selected style, or null if that style has not been captured yet.
                Bitmap bitmap =hm_bitmap.get(current_position);

                if(imageUris!=null){
                    // Cleared on every click so earlier poster files are dropped before the new
                    // one is written.
                    imageUris.clear();
                }
                if(current_position.equals("2")){
                    // Style "2" opens the panel at once, because its share uses manyimageUris
                    // rather than a poster file.
                    xanderPanel.show();
                }else{
                    // Other styles open the panel only after a capture exists and has been
                    // written.
                    if(bitmap!=null){
                        Common.writeResponseBodyToDisk(ZhuanFaActivity.this,
                                hm_bitmap.get(current_position),imageUris);
                        xanderPanel.show();
                    }
                }
            }
        });
        //向左切换截图样式，最小为0
        turn_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                turn_right_iv.setEnabled(true);

                // The key is parsed, lowered by one and turned back into a string, stopping at 0:
                // "1" becomes "0", and "0" stays "0".
                if(Integer.parseInt(current_position)>0){
                    current_position=String.valueOf(Integer.parseInt(current_position)-1);
                }
                RequestService.commonLog("turn888_left_iv___action",current_position);
                showWhiteBorder();
            }
        });
        //向右切换截图样式，最大为2
        turn_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turn_left_iv.setEnabled(true);
                // Steps up and stops at "2", the last style; showWhiteBorder then restyles the
                // tabs and recaptures.
                if(Integer.parseInt(current_position)<2){
                    current_position=String.valueOf(Integer.parseInt(current_position)+1);
                }
                RequestService.commonLog("turn888_right_iv___action",current_position);
                showWhiteBorder();
            }
        });
    }

    /**
     * The remaining contract callbacks have no work on this screen.
     */
    @Override
    public void findViewFragment(View view) {

    }

    @Override
    public void upDateData() {

    }

    @Override
    public void upDateUI() {

    }

    @Override
    public void backAdapter(RecyclerView.Adapter adapter) {

    }

    @Override
    public void backRequestData(BaseModel data) {

    }

    @Override
    public boolean onKeyDown(int keyCode,@NonNull KeyEvent event) {
        // Back closes the screen directly and consumes the event; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
