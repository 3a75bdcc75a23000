/*
 * Shows one product's detail screen and handles the actions on it. getData reads the product id
 * from the launching intent and requests the detail; onSuccess hands the parsed object to setMsg,
 * which fills every view. For product types 2, 3 and 4, setMsg compares a reference clock with the
 * start and end times and drives a MyCountDownTimer through the phases unStart, start and end,
 * which are kept in the state field. Clicks send favourite requests, ask the user to log in, open
 * the buy, web or video screens, or start a background thread that saves each gallery image and
 * reports its progress to the handler. onActivityResult reloads the detail after a login and bumps
 * the ask counter after the ask page returns with RESULT_OK.
 */
package com.zalneren.kctm.ui.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.AppSession;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.adapter.OnCustomListener;
import com.zalneren.kctm.adapter.PicAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ChildProductsObj;
import com.zalneren.kctm.obj.MobileProductDetailObj;
import com.zalneren.kctm.obj.PicShowObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.DateUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.StrParseUtil;
import com.zalneren.kctm.widget.MyGridView;
import com.zalneren.kctm.widget.ParallaxScrollView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every clickable view registered in findView sends its clicks to onClick here. The ShareListener
 * callback ReturnShare has an empty body.
 */
public class ProductDetailActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.ShareListener {
    private ParallaxScrollView sv;
    private RelativeLayout rl_title, rl_play;
    private LinearLayout ll_detail, ll_store_collect, ll_store, ll_store_info;
    private TextView tv_title, tv_name, tv_content, tv_type_name1, tv_type1, tv_type_name2, tv_type2, tv_baoyou, tv_yushou, tv_limit_num;
    private TextView tv_store, tv_store_collect, tv_level, tv_address;
    private TextView tv_share, tv_buy, tv_collect, tv_ask, tv_help;
    private TextView tv_sales, tv_add, tv_download;
    private TextView tv_msg;
    private ImageView iv_left;
    private ImageView iv_pic;
    private ImageView iv_state;
    private ImageView iv_store_pic;
    private ImageView iv_money, iv_person, iv_exchange, iv_vedio;
    private LinearLayout ll_type;
    private MyGridView gv_pic;


    //团购进度条布局
    private RelativeLayout rl_state;
    private RelativeLayout rl_price;
    //原始的价格
    private LinearLayout ll_old_price;
    //一般商品状态布局
    private LinearLayout ll_group, ll_price, ll_promotion;
    //促销进度条数量
    private TextView tv_promotion_num, tv_promotion_total_num;
    //团购 状态
    private TextView tv_state;
    private TextView tv_group_price, tv_group_old_price;
    private TextView tv_create_group_num, tv_day, tv_time1, tv_time2, tv_time3, tv_time4, tv_group_num;
    //一般商品价格
    private TextView tv_product_price, tv_old_price;
    //图片显示
    private PicAdapter adapter;
    //删除线1
    private ImageView im_cut, im_cut_2;


    private CustomLoadingCircle customLoadingCircle;

    /**
     * Holds the id string taken from the intent extra "data". It is used in the detail request
     * path, in the statistics request and as the target of product favourites.
     */
    private String product_id = "";
    private String shop_id = "";
    /**
     * Set by onClick just before FavOn or FavOff, so that onSuccess can tell which view to update
     * when the reply arrives: "1" means the shop and "2" means the product.
     */
    private String target_type = "";//收藏标记1为店铺 2为商品
    private WebView wv_html;
    /**
     * Holds one of "unStart", "start" or "end" once a timed product is shown, and stays empty for
     * a plain product. MyCountDownTimer.onFinish reads it to choose the next phase.
     */
    private String state = "";


    /**
     * Holds the last object passed to setMsg from a successful detail reply, which may be null.
     */
    private MobileProductDetailObj obj;

    private DisplayImageOptions options;
    private DisplayImageOptions options_store;
    private String product_url;
    private String help_url;
    private String vedio_url;
    /**
     * These counters are parsed from the detail reply and then changed locally after the user
     * acts, without fetching the detail again.
     */
    private int download_num;
    private int share_num;
    private int collect_num;
    private int answer_num;
    private int sales_num;
    /**
     * These two what-codes tell the handler's two branches apart: GETPIC_OK means all images are
     * saved, and DOING means one image has started.
     */
    private int GETPIC_OK = 291;
    /**
     * 下载状态
     */
    private int DOING = 0;
    //记录下到第几张
    private int num = 0;
    /**
     * Becomes true after the first download click. Later clicks only reopen the loading dialog or
     * show a toast.
     */
    private boolean startDown = false;
    private boolean isFinish = false;
    /**
     * Guards the download loop. The thread sets it after one full pass, and onDestroy sets it too.
     */
    private boolean stopThread = false;
    //下载图片路径列表
    private ArrayList<String> mList;
    private String product_img;
    private String product_content;
    //图片列表
    private ArrayList<String> files;

    private AlertDialog.Builder builder;
    private MobileProductDetailObj detail;
    /**
     * Milliseconds left in the current phase. It is computed as the target time minus daka_time
     * and is updated on every tick.
     */
    private long rest_time = 0;
    /**
     * The tick interval in milliseconds. A 10 ms tick matches the two-digit hundredths field shown
     * by showCountTime.
     */
    private long counttime = 10;
    /**
     * The reference "now" in milliseconds, taken from the server time in the reply or, failing
     * that, from the phone clock.
     */
    private long daka_time = 0;//服务器时间
    /**
     * start_time and end_time keep the phase bounds as strings so that the timer can move from
     * unStart to start without the detail object.
     */
    private String start_time = "";
    private String end_time = "";
    /**
     * The label of the buy button, chosen per product type in setMsg. It is also set as the title
     * of the object passed to the buy screen.
     */
    private String buy_title = "";
    private String url;


    /**
     * Passes the layout resource to the base activity, which inflates it.
     */
    public ProductDetailActivity() {
        super(R.layout.act_product_detail_2);
    }

    @Override
    protected void getData() {
        product_id = getIntent().getStringExtra("data");
        getProductDetail();
    }

    /**
     * 商品详情接口
     */
    private void getProductDetail() {
        // The interface code InterfaceFinals.PRODUCTDETAIL comes back through res.getInfCode() in
        // onSuccess and onFail, which is how the reply is routed to setMsg.
        BaseAsyncTask<MobileProductDetailObj> task = new BaseAsyncTask<MobileProductDetailObj>(this, MobileProductDetailObj.class, InterfaceFinals.PRODUCTDETAIL);
        HashMap<String, String> params = new HashMap<String, String>();
        // The request path is built from the product id: an id of 42 gives
        // "/api/get_product_detail/42/". The second map is sent empty.
        params.put("url", "/api/get_product_detail/" + product_id + "/");
        HashMap<String, String> params1 = new HashMap<String, String>();
        task.execute(params, params1);
    }

    @Override
    public void ReturnShare(View v) {

    }

    /**
     * 商品状态统计接口
     *
     * @param stat_type
     */
    private void productState(String stat_type) {
        // Reports a statistic for this product. onClick sends stat_type "2" for a download and
        // onActivityResult sends "3" after the ask page; onSuccess takes no action for this reply.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.PRODUCT_STATE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", product_id);
        params.put("stat_type", stat_type);
        task.execute(params);
    }

    /**
     * 我的关注
     *
     * @param target_id
     */
    private void FavOn(String target_id) {
        // The caller must set target_type first, because it is read here and again in onSuccess to
        // pick the view to update.
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.FAV_ON);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_type", target_type);
        params.put("target_id", target_id);
        task.execute(params);
    }


    /**
     * Same request as FavOn but with the FAV_OFF code. onSuccess then decrements the product count
     * or clears the shop flag.
     */
    private void FavOff(String target_id) {
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, Object.class, InterfaceFinals.FAV_OFF);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_type", target_type);
        params.put("target_id", target_id);
        task.execute(params);
    }


    @Override
    protected void findView() {
        // Binds all views, registers this activity as the click listener for the buttons, and
        // creates the helpers that are reused for the life of the screen.
        sv = (ParallaxScrollView) findViewById(R.id.sv);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        rl_play.setOnClickListener(this);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        ll_store_collect = (LinearLayout) findViewById(R.id.ll_store_collect);
        ll_store_collect.setOnClickListener(this);
        ll_store = (LinearLayout) findViewById(R.id.ll_store);
        ll_store.setOnClickListener(this);
        ll_store_info = (LinearLayout) findViewById(R.id.ll_store_info);
        ll_store_info.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_type_name1 = (TextView) findViewById(R.id.tv_type_name1);
        tv_type1 = (TextView) findViewById(R.id.tv_type1);
        tv_type_name2 = (TextView) findViewById(R.id.tv_type_name2);
        tv_type2 = (TextView) findViewById(R.id.tv_type2);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_store_collect = (TextView) findViewById(R.id.tv_store_collect);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setOnClickListener(this);
        tv_ask = (TextView) findViewById(R.id.tv_ask);
        tv_ask.setOnClickListener(this);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);
        tv_sales = (TextView) findViewById(R.id.tv_sales);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_download.setOnClickListener(this);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        iv_store_pic = (ImageView) findViewById(R.id.iv_store_pic);
        iv_money = (ImageView) findViewById(R.id.iv_money);
        iv_person = (ImageView) findViewById(R.id.iv_person);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        iv_vedio = (ImageView) findViewById(R.id.iv_vedio);
        rl_state = (RelativeLayout) findViewById(R.id.rl_state);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        ll_old_price = (LinearLayout) findViewById(R.id.ll_old_price);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_promotion = (LinearLayout) findViewById(R.id.ll_promotion);
        tv_promotion_num = (TextView) findViewById(R.id.tv_promotion_num);
        tv_promotion_total_num = (TextView) findViewById(R.id.tv_promotion_total_num);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_group_price = (TextView) findViewById(R.id.tv_group_price);
        tv_group_old_price = (TextView) findViewById(R.id.tv_group_old_price);
        tv_create_group_num = (TextView) findViewById(R.id.tv_create_group_num);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        tv_time4 = (TextView) findViewById(R.id.tv_time4);
        tv_group_num = (TextView) findViewById(R.id.tv_group_num);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_baoyou = (TextView) findViewById(R.id.tv_baoyou);
        tv_yushou = (TextView) findViewById(R.id.tv_yushou);
        tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
        im_cut = (ImageView) findViewById(R.id.im_cut);
        im_cut_2 = (ImageView) findViewById(R.id.im_cut_2);

        // The parallax scroll view is given the header image and the title bar. refreshView starts
        // that title bar fully transparent.
        sv.setParallaxImageView(iv_pic);
        sv.setRl(rl_title);
        gv_pic = (MyGridView) findViewById(R.id.gv_pic);
        // mList is created once here and handed to the adapter. setMsg only clears and refills it
        // and then calls notifyDataSetChanged.
        mList = new ArrayList<String>();
        adapter = new PicAdapter(this, mList);
        gv_pic.setAdapter(adapter);

        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                // The preview screen receives the tapped position together with the whole URL
                // list, so it can page through every image.
                PicShowObj obj = new PicShowObj();
                obj.setIndex(position);
                obj.setPathlist(mList);
                Intent intent = new Intent(ProductDetailActivity.this, PicPreviewActivity.class);
                intent.putExtra("data", obj);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, 0);
            }

            @Override
            public void onCustomerListener(View v, int position, int index) {

            }
        });

        // The file list, the dialog builder and the loading dialog are created once and reused by
        // every download.
        files = new ArrayList<String>();
        builder = new AlertDialog.Builder(this);
        customLoadingCircle = new CustomLoadingCircle(this, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        //加载网页显示
        wv_html = (WebView) findViewById(R.id.wv_html);
        // The description page is shown with JavaScript disabled and without zoom. The wide
        // viewport and overview mode scale the content to the view's width.
        wv_html.getSettings().setJavaScriptEnabled(false);
        wv_html.getSettings().setBuiltInZoomControls(false);//隐藏缩放按钮
        wv_html.getSettings().setDefaultTextEncodingName("utf-8");//设置默认为utf-8
        wv_html.getSettings().setSupportZoom(false);
        wv_html.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        wv_html.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        wv_html.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                // Returning true after loading the URL in the same view keeps link clicks inside
                // this WebView.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // A page load error is shown to the user as a toast of the error description.
                showToast(description);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The scroll bounds factor of 1.5 is applied when the window gains focus, by which
            // time the views have been laid out.
            sv.setViewsBounds(1.5);
        }

    }

    @Override
    protected void refreshView() {
        // The title bar colour is read from preferences and passed to Color.parseColor, which
        // expects a colour string such as "#RRGGBB".
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        rl_title.setBackgroundColor(Color.parseColor(title_color));
        tv_title.setTextColor(Color.parseColor("#000000"));
        tv_title.setText("商品详情");
        // The title bar starts fully transparent, and its title text is fixed to black.
        rl_title.setAlpha(0);
        ViewGroup.LayoutParams lp = iv_pic.getLayoutParams();
        // The header image height is set to AppSession.Wid.
        lp.height = AppSession.Wid;

        iv_pic.setLayoutParams(lp);

        // One builder produces both option sets. Each build() copies the builder's settings at
        // that moment, so the second chain only swaps the placeholder image used for the store
        // logo.
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        options = build.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_defalut_product_detail).showImageOnFail(R.drawable.ic_defalut_product_detail)
                .showImageOnLoading(R.drawable.ic_defalut_product_detail).build();
        options_store = build.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_default_img).showImageOnFail(R.drawable.ic_default_img)
                .showImageOnLoading(R.drawable.ic_default_img).build();
        // With no network connection, the detail area is hidden and the network error image is
        // shown.
        if (!HttpUtil.checkConnection(this)) {
            iv_state.setVisibility(View.VISIBLE);
            ll_detail.setVisibility(View.GONE);
            iv_state.setImageResource(R.drawable.bg_neterror);
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // Replies are routed by the interface code they were created with. Any other code, such as
        // the statistics reply, falls to the default branch.
        switch (res.getInfCode()) {
            case PRODUCTDETAIL:
                // setMsg handles a null payload by showing the no-product image.
                obj = (MobileProductDetailObj) res.getDatas();
                setMsg(obj);
                break;

            case FAV_ON:
                showToast("收藏成功");
                // target_type still holds the value set by the click that sent this request, so it
                // decides between the shop view and the product view.
                if ("1".equals(target_type)) {
                    ll_store_collect.setSelected(true);
                    tv_store_collect.setText("已收藏店铺");
                } else {
                    tv_collect.setSelected(true);
                    // The shown favourite count is adjusted locally. For example, 5 becomes
                    // "收藏(6)" after a successful favourite.
                    collect_num++;
                    tv_collect.setText("收藏(" + collect_num + ")");
                }
                break;
            case FAV_OFF:
                showToast("取消收藏成功");
                if ("1".equals(target_type)) {
                    ll_store_collect.setSelected(false);
                    tv_store_collect.setText("收藏店铺");
                } else {
                    tv_collect.setSelected(false);
                    collect_num--;
                    tv_collect.setText("收藏(" + collect_num + ")");
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onFail(BaseModel res) {
        // The base class handles the failure first. For the detail request only, the image chosen
        // depends on connectivity: the network error image when offline, otherwise the no-product
        // image.
        super.onFail(res);
        try {
            switch (res.getInfCode()) {
                case PRODUCTDETAIL:
                    if (!HttpUtil.checkConnection(this)) {
                        iv_state.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                        iv_state.setImageResource(R.drawable.bg_neterror);
                    } else {
                        iv_state.setVisibility(View.VISIBLE);
                        ll_detail.setVisibility(View.GONE);
                        iv_state.setImageResource(R.drawable.ic_noproduct);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 比较两个时间时间
     */
    public int compareDates(String time1, String time2) {
        if (time1 == null || TextUtils.isEmpty(time1)) {
            return -1;
        }
        Date dt1 = DateUtil.strToDate(time1, "yyyy-MM-dd HH:mm:ss");
        Date dt2 = DateUtil.strToDate(time2, "yyyy-MM-dd HH:mm:ss");
        if (dt2 != null) {
            if (dt1.after(dt2)) {
                return 1;
            } else if (dt1.before(dt2)) {
                return -1;
            } else {
                return 0;
            }
        } else {
            return -1;
        }

    }

    /**
     * 结束
     */
    public void end() {
        // Cancels any running timer, shows the "已结束" label with a zero countdown, and disables
        // both purchase buttons. The text colour #2dffffff is a mostly transparent white.
        state = "end";
        if (mc != null) {
            mc.cancel();
        }
        rl_state.setVisibility(View.VISIBLE);
        tv_state.setText("已结束");
        // A time of 0 displays "剩余0天" and 00 in every field.
        showCountTime(0);
        tv_add.setClickable(false);
        tv_buy.setClickable(false);
        tv_add.setTextColor(Color.parseColor("#2dffffff"));
        tv_buy.setTextColor(Color.parseColor("#2dffffff"));
    }

    //未开始
    public void unStart(String time) {
        // Shows the "未开始" state, disables purchasing, and counts down to the start time.
        state = "unStart";
        rl_state.setVisibility(View.VISIBLE);
        tv_state.setText("未开始");
        tv_add.setClickable(false);
        tv_buy.setClickable(false);
        tv_add.setTextColor(Color.parseColor("#2dffffff"));
        tv_buy.setTextColor(Color.parseColor("#2dffffff"));
        // The remaining time is the start time minus daka_time. A start that is 60000 ms after
        // daka_time gives a 60-second countdown.
        rest_time = DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss").getTime() - daka_time;
        initTask();
    }

    /**
     * 初始化任务
     */
    private void initTask() {
        // Creates a new timer for rest_time that ticks every counttime milliseconds and starts it.
        // The reference is kept in mc so that end and onDestroy can cancel it.
        mc = new MyCountDownTimer(rest_time, counttime);
        mc.start();
    }

    /**
     * 显示时分秒
     */
    private void showCountTime(long time) {

        // The time is split into units using integer division. For 90061010 ms: 25 whole hours
        // give day 1 and hour 1; the remainder of 61010 gives 1 minute; 1010 gives 1 second; and
        // 10 ms gives 1 hundredth.
        int day = (int) ((time / (1000 * 60 * 60)) / 24);
        int hour = (int) ((time / (1000 * 60 * 60)) % 24);
        int min = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) ((time % (1000 * 60)) / (1000));
        // mini_sec is hundredths of a second, in the range 0 to 99.
        int mini_sec = (int) ((time % (1000)) / (10));

        tv_day.setText("剩余" + day + "天");
        tv_time1.setText(String.format("%02d", hour));
        tv_time2.setText(String.format("%02d", min));
        tv_time3.setText(String.format("%02d", sec));
        tv_time4.setText(String.format("%02d", mini_sec));

    }

    //显示倒计时  开始了
    public void start(String time) {
        // Hides the state label, enables both purchase buttons, and counts down from daka_time to
        // the given end time.
        state = "start";
        rl_state.setVisibility(View.GONE);
        tv_add.setClickable(true);
        tv_buy.setClickable(true);
        tv_add.setTextColor(Color.parseColor("#ffffff"));
        tv_buy.setTextColor(Color.parseColor("#ffffff"));


        rest_time = DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss").getTime() - daka_time;
        initTask();
    }

    /**
     * 商品详情布局信息
     *
     * @param obj
     */
    private void setMsg(MobileProductDetailObj obj) {
        // A null detail shows the no-product image and skips everything else, so the fields below
        // keep their earlier values.
        if (obj == null) {
            iv_state.setVisibility(View.VISIBLE);
            ll_detail.setVisibility(View.GONE);
            iv_state.setImageResource(R.drawable.ic_noproduct);
            return;
        } else {
            iv_state.setVisibility(View.GONE);
            ll_detail.setVisibility(View.VISIBLE);
        }
        product_url = obj.getProduct_url();
        help_url = obj.getCustomer_service_url();
        vedio_url = obj.getVideo_url();
        if (TextUtils.isEmpty(vedio_url)) {
            rl_play.setVisibility(View.GONE);
        } else {
            rl_play.setVisibility(View.VISIBLE);
        }
        // The counts arrive as strings and are parsed as floats, then truncated: "12.0" gives 12.
        download_num = (int) StrParseUtil.parseFloat(obj.getDownload_time());
        share_num = (int) StrParseUtil.parseFloat(obj.getShare_time());
        collect_num = (int) StrParseUtil.parseFloat(obj.getFav_time());
        answer_num = (int) StrParseUtil.parseFloat(obj.getAnswer_times());
        sales_num = (int) StrParseUtil.parseFloat(obj.getSales());

        tv_download.setText("下载(" + download_num + ")");
        tv_share.setText("分享(" + share_num + ")");
        tv_collect.setText("收藏(" + collect_num + ")");
        tv_ask.setText("问评(" + answer_num + ")");
        tv_sales.setText("销量" + sales_num + "件");
        // getUserData returning null is treated as logged out. In that case the favourite flags in
        // the reply are ignored and both favourite states are cleared.
        if (getUserData() != null) {
            if (obj.getIs_fav()) {
                tv_collect.setSelected(true);
            } else {
                tv_collect.setSelected(false);
            }
            if (obj.isShop_is_fav()) {
                ll_store_collect.setSelected(true);
                tv_store_collect.setText("已收藏店铺");
            } else {
                ll_store_collect.setSelected(false);
                tv_store_collect.setText("收藏店铺");
            }
        } else {
            tv_collect.setSelected(false);
            ll_store_collect.setSelected(false);
            tv_store_collect.setText("收藏店铺");

        }
        // A product that is not salable hides both the add-to-cart and the buy buttons.
        if (obj.is_salable()) {
            tv_add.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
        } else {
            tv_add.setVisibility(View.GONE);
            tv_buy.setVisibility(View.GONE);
        }

        shop_id = obj.getShop_id();
        product_img = obj.getCover_img();
        //加载网页内容
        String web_content = obj.getDescription();
        if (!TextUtils.isEmpty(web_content)) {
            wv_html.setVisibility(View.VISIBLE);
            // The description HTML is loaded as a string with a fixed base URL, as UTF-8 text, and
            // with no history URL.
            wv_html.loadDataWithBaseURL("http://www.baidu.com", web_content, "text/html", "utf-8", null);
        } else {
            wv_html.setVisibility(View.GONE);
        }
        // The server time is used only when it is exactly 19 characters long, which is the length
        // of yyyy-MM-dd HH:mm:ss. Otherwise the phone clock is used, and the detail's field is
        // overwritten with the formatted phone time so that later comparisons always have a value.
        if (obj.getDaka_current_time() == null || TextUtils.isEmpty(obj.getDaka_current_time()) || obj.getDaka_current_time().length() != 19) {
            Log.i("daka_time", "手机时间");
            daka_time = System.currentTimeMillis();
            obj.setDaka_current_time(DateUtil.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            Log.i("daka_time", "服务器时间" + obj.getDaka_current_time());
            daka_time = DateUtil.strToDate(obj.getDaka_current_time(), "yyyy-MM-dd HH:mm:ss").getTime();
        }


        ArrayList<String> lab = obj.getShop_labels();
        // This is the default label text. The label loop below may replace it.
        tv_level.setText("金牌认证");

        // Purchasing is enabled here before the type switch, because unStart and end may disable
        // it again for timed products.
        tv_add.setClickable(true);
        tv_buy.setClickable(true);
        tv_add.setTextColor(Color.parseColor("#ffffff"));
        tv_buy.setTextColor(Color.parseColor("#ffffff"));

        // The labels are applied in order, so a later label overrides an earlier one. For example,
        // ["3", "1"] ends by showing the real-name badge and text.
        for (int i = 0; i < lab.size(); i++) {
            switch ((int) StrParseUtil.parseFloat(lab.get(i))) {
                case 1://实名认证

                    iv_person.setImageResource(R.drawable.ic_store_know);
                    tv_level.setText("实名认证");


                    break;
                case 2://银牌认证

                    iv_person.setImageResource(R.drawable.ic_store_silver);
                    tv_level.setText("银牌认证");


                    break;
                case 3://金牌认证

                    iv_person.setImageResource(R.drawable.ic_store_gold);
                    tv_level.setText("金牌认证");


                    break;
                case 4://担保交易

                    iv_money.setImageResource(R.drawable.ic_3);
                    break;
                case 5://商品交换

                    iv_exchange.setImageResource(R.drawable.ic_1);

                    break;
                default:
                    break;
            }
        }

        // With no labels, all three badge icons are hidden.
        if (lab.isEmpty() || lab == null) {
            iv_person.setVisibility(View.GONE);
            iv_money.setVisibility(View.GONE);
            iv_exchange.setVisibility(View.GONE);
        } else {
            // Labels are counted in three groups: 1 to 3 for the person badge and its text, 4 for
            // the money icon, and 5 for the exchange icon. A group with a count of zero is hidden.
            int num1 = 0;
            int num2 = 0;
            int num3 = 0;
            for (int i = 0; i < lab.size(); i++) {
                if ("1".equals(lab.get(i)) || "2".equals(lab.get(i)) || "3".equals(lab.get(i))) {
                    num1++;
                }
                if ("4".equals(lab.get(i))) {
                    num2++;
                }
                if ("5".equals(lab.get(i))) {
                    num3++;
                }
            }
            if (num1 > 0) {
                iv_person.setVisibility(View.VISIBLE);
                tv_level.setVisibility(View.VISIBLE);
            } else {
                iv_person.setVisibility(View.GONE);
                tv_level.setVisibility(View.GONE);
            }
            if (num2 > 0) {
                iv_money.setVisibility(View.VISIBLE);
            } else {
                iv_money.setVisibility(View.GONE);
            }
            if (num3 > 0) {
                iv_exchange.setVisibility(View.VISIBLE);
            } else {
                iv_exchange.setVisibility(View.GONE);
            }

        }


        //根据类型加载
        switch (StrParseUtil.parseInt(obj.getType())) {
            default://普通商品
                rl_state.setVisibility(View.GONE);
                ll_group.setVisibility(View.GONE);
                ll_price.setVisibility(View.VISIBLE);
                // The price range is shown without its "￥" sign.
                tv_product_price.setText(obj.getPrice_range().replace("￥", ""));
                // An original price of 0 hides the old price row. Otherwise, the strike-through
                // image is sized to the old price text, which measure(0, 0) measures with no size
                // limits.
                if (obj.getOriginal_price() == 0) {
                    ll_old_price.setVisibility(View.GONE);
                } else {
                    tv_old_price.setText("￥" + obj.getOriginal_price() + "元");
                    ll_old_price.setVisibility(View.VISIBLE);
                    im_cut_2.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = im_cut_2.getLayoutParams();
                    tv_old_price.measure(0, 0);
                    lp.width = tv_old_price.getMeasuredWidth();
                    im_cut_2.setLayoutParams(lp);
                }
                buy_title = "立即购买";

                break;
            case 2://抢购

                // Flash sale. Missing or malformed start and end times are replaced with the
                // reference time before the phase is chosen.
                rl_state.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);

                if (obj.getInstant_startup_time() == null || TextUtils.isEmpty(obj.getInstant_startup_time()) || obj.getInstant_startup_time().length() != 19) {
                    start_time = obj.getDaka_current_time();
                    obj.setInstant_startup_time(obj.getDaka_current_time());
                } else {
                    start_time = obj.getInstant_startup_time();
                }
                if (obj.getInstant_remain_time() == null || TextUtils.isEmpty(obj.getInstant_remain_time()) || obj.getInstant_remain_time().length() != 19) {
                    end_time = obj.getDaka_current_time();
                    obj.setInstant_remain_time(obj.getDaka_current_time());
                } else {
                    end_time = obj.getInstant_remain_time();
                }


                // If the reference time is before the start time, the product has not started; if
                // it is before the end time, it is running; otherwise it has ended. A reference
                // time equal to the start time counts as started.
                if (-1 == compareDates(obj.getDaka_current_time(), obj.getInstant_startup_time())) {//还没开始
                    unStart(obj.getInstant_startup_time());
                } else {//已经开始
                    if (-1 == compareDates(obj.getDaka_current_time(), obj.getInstant_remain_time())) {
                        start(obj.getInstant_remain_time());
                    } else {
                        end();

                    }
                }
                // A sold-out flash sale is shown as ended even while inside its time window.
                if (obj.getInstant_sale_qty() >= obj.getInstant_total_qty()) {
                    end();
                }

                // The group price and old price appear only when an original price exists. When it
                // is 0, the whole price block is hidden.
                if (obj.getOriginal_price() == 0) {
                    rl_price.setVisibility(View.GONE);

                } else {
                    rl_price.setVisibility(View.VISIBLE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", ""));
                    tv_group_old_price.setText("￥" + obj.getOriginal_price() + "元");
                    im_cut.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = im_cut.getLayoutParams();
                    tv_group_old_price.measure(0, 0);
                    lp.width = tv_group_old_price.getMeasuredWidth();
                    im_cut.setLayoutParams(lp);
                }
                // The flash sale hides both group counters and the promotion progress.
                tv_create_group_num.setVisibility(View.GONE);
                ll_promotion.setVisibility(View.GONE);
                tv_group_num.setVisibility(View.GONE);

                buy_title = "马上抢";
                break;
            case 3://团购

                // Group buy. Times and phase are resolved the same way as for the flash sale, but
                // there is no sold-out check.
                rl_state.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);

                if (obj.getGroup_startup_time() == null || TextUtils.isEmpty(obj.getGroup_startup_time()) || obj.getGroup_startup_time().length() != 19) {
                    start_time = obj.getDaka_current_time();
                    obj.setGroup_startup_time(obj.getDaka_current_time());
                } else {
                    start_time = obj.getGroup_startup_time();
                }
                if (obj.getGroup_remain_time() == null || TextUtils.isEmpty(obj.getGroup_remain_time()) || obj.getGroup_remain_time().length() != 19) {
                    end_time = obj.getDaka_current_time();
                    obj.setGroup_remain_time( obj.getDaka_current_time());
                } else {
                    end_time = obj.getGroup_remain_time();
                }


                if (-1 == compareDates(obj.getDaka_current_time(), obj.getGroup_startup_time())) {//还没开始
                    unStart(obj.getGroup_startup_time());
                } else {//已经开始
                    if (-1 == compareDates(obj.getDaka_current_time(), obj.getGroup_remain_time())) {
                        start(obj.getGroup_remain_time());
                    } else {
                        end();

                    }
                }

                if (obj.getOriginal_price() == 0) {
                    rl_price.setVisibility(View.GONE);
                } else {
                    rl_price.setVisibility(View.VISIBLE);
                    tv_group_price.setText(obj.getPrice_range().replace("￥", ""));
                    tv_group_old_price.setText("￥" + obj.getOriginal_price() + "元");
                    im_cut.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = im_cut.getLayoutParams();
                    tv_group_old_price.measure(0, 0);
                    lp.width = tv_group_old_price.getMeasuredWidth();
                    im_cut.setLayoutParams(lp);
                }
                ll_promotion.setVisibility(View.GONE);
                tv_create_group_num.setVisibility(View.VISIBLE);
                tv_group_num.setVisibility(View.VISIBLE);
                // Shows the minimum group size and the number of people who have joined, such as
                // "3人成团" and "已有2人参团".
                tv_create_group_num.setText(obj.getGroup_mini_qty() + "人成团");
                tv_group_num.setText("已有" + obj.getGroup_join_qty() + "人参团");
                buy_title = "参团";


                break;
            case 4://促销

                // Promotion. Times and phase are resolved the same way, and the sale also ends
                // when the sold quantity reaches the total.
                rl_state.setVisibility(View.VISIBLE);
                ll_group.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);

                if (obj.getPromotion_startup_time() == null || TextUtils.isEmpty(obj.getPromotion_startup_time()) || obj.getPromotion_startup_time().length() != 19) {
                    start_time = obj.getDaka_current_time();
                    obj.setPromotion_startup_time(obj.getDaka_current_time());
                } else {
                    start_time = obj.getPromotion_startup_time();
                }
                if (obj.getPromotion_remain_time() == null || TextUtils.isEmpty(obj.getPromotion_remain_time()) || obj.getPromotion_remain_time().length() != 19) {
                    end_time = obj.getDaka_current_time();
                    obj.setPromotion_remain_time( obj.getDaka_current_time());
                } else {
                    end_time = obj.getPromotion_remain_time();
                }


                if (-1 == compareDates(obj.getDaka_current_time(), obj.getPromotion_startup_time())) {//还没开始
                    unStart(obj.getPromotion_startup_time());
                } else {//已经开始
                    if (-1 == compareDates(obj.getDaka_current_time(), obj.getPromotion_remain_time())) {
                        start(obj.getPromotion_remain_time());
                    } else {
                        end();

                    }
                }
                if (obj.getPromotion_sale_qty() >= obj.getPromotion_total_qty()) {
                    end();
                }

                // For promotions the sale price is always shown; only the old price depends on an
                // original price being set.
                tv_group_price.setText(obj.getPrice_range().replace("￥", ""));
                if (obj.getOriginal_price() == 0) {
                    rl_price.setVisibility(View.GONE);
                } else {
                    rl_price.setVisibility(View.VISIBLE);
                    tv_group_old_price.setText("￥" + obj.getOriginal_price() + "元");
                    im_cut.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = im_cut.getLayoutParams();
                    tv_group_old_price.measure(0, 0);
                    lp.width = tv_group_old_price.getMeasuredWidth();
                    im_cut.setLayoutParams(lp);
                }
                tv_create_group_num.setVisibility(View.GONE);
                tv_group_num.setVisibility(View.GONE);
                ll_promotion.setVisibility(View.VISIBLE);

                // The sold and total quantities display as, for example, "已售7" followed by
                // "/共20件".
                tv_promotion_num.setText("已售" + obj.getPromotion_sale_qty());
                tv_promotion_total_num.setText("/共" + obj.getPromotion_total_qty() + "件");
                buy_title = "立即购买";
                break;
        }
        // detail is the same object as the payload, now holding any filled-in times. The buy and
        // store clicks read it.
        detail=obj;
        Log.i("dakatime","开始时间"+start_time);
        Log.i("dakatime","结束时间"+end_time);

        if (obj.getFree_shipping()) {
            tv_baoyou.setVisibility(View.VISIBLE);
        } else {
            tv_baoyou.setVisibility(View.GONE);
        }
        if (obj.getPresell()) {
            tv_yushou.setVisibility(View.VISIBLE);
        } else {
            tv_yushou.setVisibility(View.GONE);
        }


        tv_buy.setText(buy_title);


        // A positive minimum order shows, for example, "2件起订". Zero or less hides the label.
        if (obj.getOrder_qty_mini() > 0) {
            tv_limit_num.setText(obj.getOrder_qty_mini() + "件起订");
        } else {
            tv_limit_num.setVisibility(View.GONE);
        }


        // The cover image and the video thumbnail use the product options; the store logo uses
        // options_store.
        ImageLoader.getInstance().displayImage(product_img, iv_pic, options);

        ImageLoader.getInstance().displayImage(obj.getVideo_img(), iv_vedio, options);


        product_content = obj.getContent();
        tv_content.setText("商品描述：" + product_content);
        tv_name.setText(obj.getProduct_name());
        ImageLoader.getInstance().displayImage(obj.getShop_logo(), iv_store_pic, options_store);
        tv_store.setText(obj.getShop_name());
        tv_address.setText(obj.getShop_province() + " " + obj.getShop_city());

        // Variants are summarised as the distinct colour values and distinct size values in order
        // of first appearance, each joined with newlines. For example, colours red, blue, red
        // become "red\nblue".
        if (obj.getChildProducts() == null || obj.getChildProducts().isEmpty()) {
            ll_type.setVisibility(View.GONE);

        } else {

            ll_type.setVisibility(View.VISIBLE);
            tv_type_name1.setText(obj.getColor_exp());
            tv_type_name2.setText(obj.getSize_exp());
            ArrayList<ChildProductsObj> list = obj.getChildProducts();
            ArrayList<String> temp1 = new ArrayList<String>();
            ArrayList<String> temp2 = new ArrayList<String>();
            ArrayList<String> list_typeone = new ArrayList<String>();
            ArrayList<String> list_typetwo = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                // Each variant's buy quantity is reset to 0 before the detail is handed to the buy
                // screen.
                list.get(i).setBuy_num(0);
                temp1.add(list.get(i).getColor_val());//颜色
                temp2.add(list.get(i).getSize_val());//尺寸
            }
            //去重
            for (int i = 0; i < temp1.size(); i++) {
                // Each value is kept only if no earlier entry equals it, which removes duplicates
                // while keeping the order.
                int num = 0;
                if (i > 0) {
                    for (int j = 0; j < i; j++) {
                        if (temp1.get(i).equals(temp1.get(j))) {
                            num++;
                        }
                    }
                    if (num == 0) {
                        list_typeone.add(temp1.get(i));
                    }
                } else {
                    list_typeone.add(temp1.get(i));
                }
            }
            for (int i = 0; i < temp2.size(); i++) {
                int num = 0;
                if (i > 0) {
                    for (int j = 0; j < i; j++) {
                        if (temp2.get(i).equals(temp2.get(j))) {
                            num++;
                        }
                    }
                    if (num == 0) {
                        list_typetwo.add(temp2.get(i));
                    }
                } else {
                    list_typetwo.add(temp2.get(i));
                }
            }
            String msg = "";
            for (int i = 0; i < list_typeone.size(); i++) {

                msg += list_typeone.get(i);

                if (i != list_typeone.size() - 1) {
                    msg += "\n";
                }
            }

            tv_type1.setText(msg);
            msg = "";
            for (int i = 0; i < list_typetwo.size(); i++) {

                msg += list_typetwo.get(i);

                if (i != list_typetwo.size() - 1) {
                    msg += "\n";
                }
            }
            tv_type2.setText(msg);


        }
        //图片显示信息
        mList.clear();
        for (int i = 0; i < obj.getWechat_images().size(); i++) {
            String img_url = obj.getWechat_images().get(i);
            if (img_url.indexOf("!p") != -1) {
                mList.add(img_url.substring(0, img_url.indexOf("!p")));
            } else {
                mList.add(img_url);
            }
        }
        adapter.notifyDataSetChanged();
        // An empty gallery hides the grid.
        if (mList.isEmpty()) {
            gv_pic.setVisibility(View.GONE);
        } else {
            gv_pic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // The title bar colour is reapplied on every resume, so a changed preference takes effect
        // when returning to this screen.
        String title_color = PrefUtil.getStringPreferences(this, "title_color");
        rl_title.setBackgroundColor(Color.parseColor(title_color));

        super.onResume();
    }

    //定时器 专门倒数计时用
    private MyCountDownTimer mc;

    /**
     * Drives the sale phases. onTick refreshes rest_time and the display, and onFinish moves
     * unStart to start or start to end.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            // 总计时长  和  计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if ("unStart".equals(state)) {//未开始,下一个阶段是开始
                // When the start countdown finishes, the reference time is moved to the start
                // time, so the next countdown measures start to end. A start of 10:00:00 and an
                // end of 10:30:00 give a 30-minute countdown.
                daka_time = DateUtil.strToDate(start_time, "yyyy-MM-dd HH:mm:ss").getTime();
                ProductDetailActivity.this.start(end_time);
            } else if ("start".equals(state)) {//进行中，进入结束阶段
                // When the running phase finishes, the sale is ended and purchasing is disabled.
                end();

            }
            //计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // rest_time follows the timer so the remaining milliseconds are available between
            // ticks.
            rest_time = millisUntilFinished;
            //计时过程显示
            showCountTime(millisUntilFinished);
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. Share, favourite and buy actions require a logged-in user.
        switch (v.getId()) {
            case R.id.iv_left:
                showWarning();
                break;
            case R.id.tv_share://分享
                // A logged-out user is sent to login; otherwise the share click is only logged.
                if (getUserData() == null) {
                    startActivity(LoginActivity.class);
                    return;
                }
                Log.d("ProductDetial","to share");
                break;
            case R.id.tv_buy:

                buy(buy_title);

                break;
            case R.id.tv_collect://商品收藏
                if (getUserData() == null) {
                    // Login is started with request code 1, so onActivityResult reloads the detail
                    // and its favourite flags after a successful login.
                    startActivityForResult(LoginActivity.class,null,1);
                    return;
                }
                // The product's current selected state decides whether this click removes or adds
                // the favourite.
                target_type = "2";
                if (tv_collect.isSelected()) {
                    FavOff(product_id);
                } else {
                    FavOn(product_id);
                }
                break;
            case R.id.tv_ask://问评
                // Request code 2 makes a RESULT_OK return send the ask statistic and increment the
                // ask count.
                startActivityForResult(WebActivity.class,help_url,2);

                break;
            case R.id.tv_add:

                buy("加入购物车");

                break;
            case R.id.tv_download:
                // Nothing is done when the gallery has no images.
                if (mList == null || mList.isEmpty()) {
                    showToast("无可下载图片");
                    return;
                }
                // The first click reports the download statistic, increments the shown count,
                // opens the loading dialog and starts the thread. startDown is set afterwards, so
                // later clicks take the else branch.
                if (!startDown) {
                    productState("2");
                    download_num++;
                    tv_download.setText("下载(" + download_num + ")");

                    if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                        customLoadingCircle.ShowDialog("请稍后...");
                    }
                    startDown();

                    startDown = true;// 记录启动一次下载
                } else { //已经下载过一次
                    // If fewer files have been saved than there are images, the thread is still
                    // working, so the dialog is only reopened. Otherwise the toast says the images
                    // are already downloaded.
                    if (files.size() < mList.size()) {//并没有下载完成一次，只是用户点击左上角关闭进度条
                        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                            customLoadingCircle.ShowDialog("请稍后...");
                        }
                    } else {
                        showToast("已下载");

                    }
                }
                break;

            case R.id.ll_store_collect:
                if (getUserData() == null) {
                    startActivityForResult(LoginActivity.class,null,1);
                    return;
                }
                // Shop favourites use type "1" and shop_id. The selected state of the shop row
                // decides whether to add or remove.
                target_type = "1";
                if (ll_store_collect.isSelected()) {
                    FavOff(shop_id);

                } else {
                    FavOn(shop_id);
                }
                break;
            case R.id.ll_store:
            case R.id.ll_store_info:

                // detail is assigned only in setMsg, so this needs a successful detail reply to
                // have arrived first.
                startActivity(WebActivity.class, detail.getShop_url());

                break;
            case R.id.rl_play:
                // The video URL from the last detail is passed to the preview screen, and the row
                // is visible only when that URL is non-empty.
                Intent intent = new Intent(this, VideoPreviewActivity.class);
                intent.putExtra("data", vedio_url);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_in, 0);
                break;
            default:
                break;
        }
    }

    /**
     * A logged-out user is sent to login with request code 1. Otherwise the chosen label is stored
     * as the detail's title, and the whole detail is passed to the buy screen.
     */
    private void buy(String title) {
        if (getUserData() == null) {
            startActivityForResult(LoginActivity.class,null,1);
            return;
        }
        detail.setTitle(title);
        startActivity(ProductBuyActivity.class, detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (1 == requestCode) {//登录后
            getProductDetail();
        } else if (2 == requestCode) {//问评
            productState("3");
            answer_num++;
            tv_ask.setText("问评(" + answer_num + ")");
        }

    }

    private void startDown() {

        // The download runs on a plain thread. The while loop runs at most once, because
        // stopThread is set after the first full pass and is checked only before a pass begins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopThread) {
                    for (int i = 0; i < mList.size(); i++) {
                        // num is incremented and DOING is posted before each image, so the handler
                        // on the main thread can show its number.
                        num++;
                        ProductDetailActivity.this.handler.sendEmptyMessage(DOING);
                        //逐个下载
                        String url = mList.get(i);
                        if (url.lastIndexOf("!p") != -1) {
                            url = url.substring(0, url.lastIndexOf("!p"));
                        }
                        // loadImageSync blocks this background thread until the bitmap has been
                        // loaded.
                        Bitmap bm = ImageLoader.getInstance().loadImageSync(url);
                        // Each bitmap is written under a generated name, the name is added to
                        // files, and a media scanner broadcast is sent so that other apps can find
                        // the file.
                        String filename = UuidName();
                        BitmapUtil.saveBitmap2file(bm, OtherFinals.DIR_IMG + filename);
                        ProductDetailActivity.this.files.add(filename);
                        File myCaptureFile = new File(OtherFinals.DIR_IMG + filename);

                        Intent intent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(myCaptureFile);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }
                    stopThread = true;
                }
                // After the pass, GETPIC_OK tells the main thread to show the completion dialog.
                ProductDetailActivity.this.handler.sendEmptyMessage(GETPIC_OK);
            }
        }).start();
    }

    //生成随机名字
    protected String UuidName() {
        // The name is a UUID derived from the current time in milliseconds, with ".jpg" appended.
        String time = String.valueOf(System.currentTimeMillis());
        return UUID.nameUUIDFromBytes(time.getBytes()).toString() + ".jpg";
    }

    /**
     * Creates the image directory if it is missing, writes the bitmap as JPEG at quality 80, then
     * broadcasts a media scan for the new file.
     */
    private void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(OtherFinals.DIR_IMG);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(OtherFinals.DIR_IMG + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(myCaptureFile);
        intent.setData(uri);
        sendBroadcast(intent);


    }

    /**
     * Created on the main thread, so its messages run there and may touch views. The download
     * thread talks to the screen only through it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On completion, the handler shows the dialog, closes the loading circle and sets
            // isFinish.
            if (msg.what == GETPIC_OK) {
                builder.setMessage("下载完成");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // A screen already left shows no dialog.
                if (!isFinishing()) {
                    builder.show();
                }
                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                    customLoadingCircle.LoadingClose();
                }
                isFinish = true;
            } else if (msg.what == DOING) {
                // tv_msg is checked for null before use, because findView does not bind it.
                if (tv_msg != null) {
                    tv_msg.setText("正在下载第" + num + "张图片...");
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The system back button and the title bar back arrow both go through showWarning.
        showWarning();
    }

    //关闭页面
    private void showWarning() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the download loop from starting another pass and cancels the timer, so that
        // onFinish cannot update views after the screen is destroyed.
        stopThread = true;
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }
}
