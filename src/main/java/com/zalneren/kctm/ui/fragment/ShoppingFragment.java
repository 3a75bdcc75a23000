/*
 * Shows the app's mobile shop pages in a WebView, with a title bar and a side drawer that holds a
 * HomeBrandFragment; refreshView loads the shopping-cart path under RequestService.HTTP_BASE.
 * Links tapped inside the page pass through shouldOverrideUrlLoading, which checks URL patterns in
 * a fixed order and sends login, product, shop, category-search, home and payment links to native
 * screens instead of loading them. Session and CSRF values from HttpUtil are copied into WebView
 * cookies before each refreshView load and after any activity result, so the page uses the app's
 * login. A "pay_result" receiver registered in getData reloads the page after a successful payment
 * and is unregistered in onDestroy.
 */
package com.zalneren.kctm.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.interface_custom.ICallBackGoBack;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.SearchObj;
import com.zalneren.kctm.obj.ToPayObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.storage.HomeBrandFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.order.PayActivity;
import com.zalneren.kctm.ui.product.ProductDetailActivity;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.Common;

/**
 * Description:商城fragment
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class ShoppingFragment extends BaseInteractFragment {

    private WebView mWebView;
    private ImageView iv_left;
    private LinearLayout ll_title;
    private TextView tv_title, get_h5_url_tv;
    private ImageView mTitleMenuBtn;
    private HomeBrandFragment mMenuFragment;
    private DrawerLayout drawerLayout;
    private String override_urlloading = "";
    // Assigned only by refreshView, to the cart address; the copy button puts this value on the
    // clipboard, so it is null until refreshView has run.
    private String url;
    private FrameLayout frame_ll;
    CustomLoadingCircle customLoadingCircle;
    // Set by the host through the setter; the back button calls it when the page title is "个人中心",
    // so it must be set before that can happen.
    private ICallBackGoBack iCallBackGoBack;
    private ImageView iv_state;
    private RelativeLayout rl_web;


    public ICallBackGoBack getiCallBackGoBack() {
        return iCallBackGoBack;
    }

    public void setiCallBackGoBack(ICallBackGoBack iCallBackGoBack) {
        this.iCallBackGoBack = iCallBackGoBack;
    }

    public ShoppingFragment() {
        super(R.layout.frag_shopping);
    }

    // Arguments are read back with getArguments(); the "title" value decides whether login links
    // are intercepted in shouldOverrideUrlLoading.
    public static ShoppingFragment newInstance(String title, String url) {
        ShoppingFragment f = new ShoppingFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void getData() {
        // Registers on the host activity for "pay_result"; onDestroy unregisters it, and the catch
        // there absorbs the exception Android throws when the receiver is not registered.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("pay_result");
        mActivity.registerReceiver(mBroadcast, myIntentFilter);
    }

    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The "data" extra carries the result: only the exact string "OK" counts as success
            // and reloads the page to show the paid order; any other value, including a missing
            // extra (null), shows the failure toast.
            if ("pay_result".equals(action)) {
                String orderNum = intent.getStringExtra("data");
                if ("OK".equals(orderNum)) {
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                } else {
                    Toast.makeText(mActivity, "支付失败或取消", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    // The check lets every interception branch and every page callback call this without touching
    // a dialog that is not showing.
    private void closeCircle(){
        if (customLoadingCircle != null && customLoadingCircle.isShowing()){
            customLoadingCircle.LoadingClose();
        }
    }

    @Override
    protected void findView(View v) {
        // Moves the content down by the status-bar height; the cast needs frame_ll's parent to be
        // a DrawerLayout, or a ClassCastException is thrown.
        frame_ll = (FrameLayout)v.findViewById(R.id.frame_ll);
        DrawerLayout.LayoutParams params =  (DrawerLayout.LayoutParams)frame_ll.getLayoutParams();
        params.setMargins(0, Common.getStatusBarHeight(mActivity),0,0);
        frame_ll.setLayoutParams(params);
        // The cancel callback is empty, so dismissing the dialog has no further effect.
        customLoadingCircle = new CustomLoadingCircle(mActivity, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        get_h5_url_tv = (TextView) v.findViewById(R.id.get_h5_url_tv);
        // The copy button starts hidden; when shown, a tap copies the url field, not the page
        // currently displayed.
        get_h5_url_tv.setVisibility(View.GONE);
        get_h5_url_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager titleCm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                titleCm.setText(url);
                Toast.makeText(mActivity, "已成功复制到剪贴板", Toast.LENGTH_LONG).show();
            }
        });
        ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        iv_left = (ImageView) v.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the WebView has history; on a page titled exactly "个人中心" it asks
                // the host to show the mine screen instead of going back.
                if (mWebView != null && mWebView.canGoBack()) {
                    if ("个人中心".equals(mWebView.getTitle())) {
                        iCallBackGoBack.showMineFragment();
                    } else {
                        mWebView.goBack();
                    }
                }
            }
        });
        mTitleMenuBtn = (ImageView) v.findViewById(R.id.home_title_menu_btn);
        //使用FragmentManager相关操作
        FragmentManager fm = getChildFragmentManager();
        // Reuses a drawer fragment the child FragmentManager already holds, as after recreation,
        // and adds a new one only when none is found, so the menu is not added twice.
        mMenuFragment = (HomeBrandFragment) fm.findFragmentById(R.id.id_shop_container_menu);
        if (mMenuFragment == null) {
            mMenuFragment = new HomeBrandFragment();
            fm.beginTransaction().add(R.id.id_shop_container_menu,
                    mMenuFragment).show(mMenuFragment).commit();
        }
        drawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);
        mTitleMenuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        iv_state = (ImageView) v.findViewById(R.id.iv_state);
        rl_web = (RelativeLayout) v.findViewById(R.id.rl_web);
        mWebView = (WebView) v.findViewById(R.id.wv_webview);
        // Settings are applied before the client is set and before any page is loaded.
        initWebViewSettings();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                override_urlloading = url1;
                RequestService.commonLog("shouldOverrideUrlLoading__", view.getTitle());
                RequestService.commonLog("shouldOverrideUrlLoading__url", url1);
                // The spinner is shown for every link; each branch that returns true closes it
                // itself, because no page load follows to reach onPageFinished.
                if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                    customLoadingCircle.ShowDialog("请稍后...");
                }
                // Patterns are substring tests tried top to bottom, and the first match wins.
                // Login links are not intercepted on the "分类" page; otherwise a logged-in user
                // triggers an "auto_login" broadcast, and a user with no data opens LoginActivity
                // with request code 2, whose result refreshes cookies in onActivityResult.
                if (url1.indexOf("/m/login/") != -1 && !"分类".equals(getArguments().getString("title"))) {
                    if (getUserData() != null) {
                        Intent intent = new Intent();
                        intent.setAction("auto_login");
                        if (mActivity != null){
                            mActivity.sendBroadcast(intent);
                        }
                    } else {
                        startActivityForResult(LoginActivity.class, null, 2);
                    }
                    closeCircle();
                    return true;
                }
                if (url1.indexOf("/detail/") != -1) {
                    // The product id is the last path segment: ".../detail/123" gives "123".
                    // String.split drops trailing empty strings, so ".../detail/123/" also gives
                    // "123".
                    String[] urlgs = url1.split("/");
                    if (urlgs.length > 0) {
                        startActivity(ProductDetailActivity.class, urlgs[urlgs.length - 1]);
                    }
                    closeCircle();
                    return true;
                }
                if (url1.indexOf("/m/shop/") != -1) {
                    startActivity(WebActivity.class, url1);
                    closeCircle();
                    return true;
                }
                // The category id is the text after the last "=":
                // "search_product/?global_category_id=42" gives "42"; the search starts with an
                // empty name and type "product".
                if (url1.indexOf("search_product/?global_category_id=") != -1) {
                    String[] urlgs = url1.split("=");
                    if (urlgs.length > 0) {
                        SearchObj searchObj = new SearchObj();
                        searchObj.setSearch_type("product");
                        searchObj.setSearch_name("");
                        searchObj.setGlobal_category_id(urlgs[urlgs.length - 1]);
                        startActivity(SearchActivity.class, searchObj);
                    }
                    closeCircle();
                    return true;
                }
                // Only an exact match on the base plus "/m/" counts; the host must be a
                // HomeActivity or the cast fails.
                if ((RequestService.HTTP_BASE + "/m/").equals(url1)) {
                    ((HomeActivity) mActivity).refreshView();
                    closeCircle();
                    return true;
                }
                // The order number is the last path segment, sent with payment code "1"; this
                // branch also clears OtherFinals.isShare before opening PayActivity.
                if (url1.indexOf("/wechatpay/") != -1) {
                    String[] urlgs = url1.split("/");
                    OtherFinals.isShare = false;
                    if (urlgs.length > 0) {
                        String xOrderId = urlgs[urlgs.length - 1];
                        showToast("微信支付:订单号=" + xOrderId);
                        ToPayObj toPay = new ToPayObj();
                        toPay.setBatch_no(xOrderId);
                        toPay.setPayment("1");
                        startActivity(PayActivity.class, toPay);
                    }
                    closeCircle();
                    return true;
                }
                // Same as the branch above, but with payment code "2".
                if (url1.indexOf("/alipay/") != -1) {
                    String[] urlgs = url1.split("/");
                    if (urlgs.length > 0) {
                        String xOrderId = urlgs[urlgs.length - 1];
                        ToPayObj toPay = new ToPayObj();
                        toPay.setBatch_no(xOrderId);
                        toPay.setPayment("2");
                        startActivity(PayActivity.class, toPay);
                    }
                    closeCircle();
                    return true;
                }
                // Any other URL falls through to the default, which returns false, so the WebView
                // loads it itself.
                return super.shouldOverrideUrlLoading(view, url1);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Connectivity is checked at every page start, so the error image replaces the web
                // area whenever the device is offline.
                if (HttpUtil.checkConnection(mActivity)){
                    rl_web.setVisibility(View.VISIBLE);
                    iv_state.setVisibility(View.GONE);
                }else {
                    rl_web.setVisibility(View.GONE);
                    iv_state.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeCircle();
                // The back arrow and the menu button swap places depending on whether the page has
                // history.
                if (view.canGoBack()) {
                    iv_left.setVisibility(View.VISIBLE);
                    mTitleMenuBtn.setVisibility(View.GONE);
                } else {
                    iv_left.setVisibility(View.GONE);
                    mTitleMenuBtn.setVisibility(View.VISIBLE);
                }

                tv_title.setText(view.getTitle());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error only closes the spinner; the visible content is left as the WebView
                // renders it.
                closeCircle();
            }
        });

    }


    public void closeDrower() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void refreshView() {
        // Cookies are written before loadUrl so that the cart request carries the session.
        url = RequestService.HTTP_BASE + "/m/shop_cart/";
        if (!TextUtils.isEmpty(url)) {
            setCookie();
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        }
    }
    // Hides the page and destroys the WebView; the field still refers to the destroyed instance
    // afterwards.
    public void Hide(){
        if (mWebView != null){
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
    }

    private void initWebViewSettings() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21; compatibility mode lets HTTPS pages load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // With LOAD_NO_CACHE, pages are fetched from the network each time, even though app cache
        // and DOM storage are turned on.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void setCookie() {
        // webview设置cookis
        if (mActivity != null) {
            // CookieSyncManager is created before use; session cookies are cleared, then sessionid
            // and csrftoken are set for HTTP_BASE and sync flushes them.
            CookieSyncManager.createInstance(mActivity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();// 移除
            cookieManager.setCookie(RequestService.HTTP_BASE, "sessionid=" + HttpUtil.getSESSIONID(mActivity));
            cookieManager.setCookie(RequestService.HTTP_BASE, "csrftoken=" + HttpUtil.getTOKEN(mActivity));
            CookieSyncManager.getInstance().sync();
        }
    }


    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every activity result, including the login started with request code 2; it does
        // not reload the page.
        setCookie();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // pauseTimers and resumeTimers act on all WebViews in the process, not just this one.
            mWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        try {
            if (mActivity != null && mBroadcast != null) {
                mActivity.unregisterReceiver(mBroadcast);
            }
        } catch (Exception e){

        }
        super.onDestroy();
    }
}
