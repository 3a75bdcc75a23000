package com.zalneren.kctm.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.ToPayObj;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.order.PayActivity;
import com.zalneren.kctm.ui.product.ProductDetailActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.widget.CommonTitle;

/**
 * In-app browser for the mall's H5 pages. The page URL arrives as the String extra "data". Links
 * to the login page, product details and payments open the native screens instead. A link to the
 * mall home page ends this screen with RESULT_OK and "home" = "1", which HomeActivity turns into
 * a switch to the home tab.
 */
public class WebActivity extends BaseActivity {

    private static final int LOGIN = 1;
    /** Host of the mall's own pages (orders, gifts ...), which show the signed-in user too. */
    private static final String MALL_HOST = "shop.example";

    private WebView wv_webview;
    private CommonTitle title;
    private String url;

    public WebActivity() {
        super(R.layout.act_web);
    }

    @Override
    protected void getData() {
        url = getIntent().getStringExtra("data");
    }

    @Override
    protected void findView() {
        // BaseActivity makes the status bar transparent for this screen, so the content starts
        // below it.
        findViewById(R.id.padding_top_ll).setPadding(0, Common.getStatusBarHeight(this), 0, 0);
        title = new CommonTitle(this);
        // The back arrow walks back through the page history before it closes the screen.
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        wv_webview = (WebView) findViewById(R.id.wv_webview);
        WebSettings settings = wv_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        wv_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setTitle(pageTitle);
            }
        });
        wv_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return openNative(link);
            }
        });
    }

    @Override
    protected void refreshView() {
        // A null or empty URL leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            setCookie();
            wv_webview.loadUrl(url);
        }
    }

    /**
     * Returns true when the link was handled by a native screen, false to load it in the page.
     */
    private boolean openNative(String link) {
        if ((RequestService.HTTP_BASE + "/m/").equals(link)) {
            Intent intent = new Intent();
            intent.putExtra("home", "1");
            setResult(RESULT_OK, intent);
            finish();
        } else if (link.contains("/m/login/")) {
            startActivityForResult(LoginActivity.class, null, LOGIN);
        } else if (link.contains("/detail/")) {
            // The product id is the last path segment: ".../detail/123/" gives "123".
            String[] parts = link.split("/");
            startActivity(ProductDetailActivity.class, parts[parts.length - 1]);
        } else if (link.contains("/wechatpay/") || link.contains("/alipay/")) {
            // The order number is the last path segment; payment "1" is WeChat, "2" Alipay.
            String[] parts = link.split("/");
            ToPayObj toPay = new ToPayObj();
            toPay.setBatch_no(parts[parts.length - 1]);
            toPay.setPayment(link.contains("/wechatpay/") ? "1" : "2");
            startActivity(PayActivity.class, toPay);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Hands the app's session to the pages, on the app's host and on the page's own when that is
     * the mall's host, so they show the signed-in user. Other hosts get no session.
     */
    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        boolean mallPage = MALL_HOST.equals(Uri.parse(url).getHost());
        for (String site : mallPage ? new String[]{RequestService.HTTP_BASE, url} : new String[]{RequestService.HTTP_BASE}) {
            cookieManager.setCookie(site, "sessionid=" + HttpUtil.getSESSIONID(this));
            cookieManager.setCookie(site, "csrftoken=" + HttpUtil.getTOKEN(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a sign-in the page is loaded again with the new session.
        if (requestCode == LOGIN && resultCode == RESULT_OK) {
            setCookie();
            wv_webview.reload();
        }
    }

    @Override
    public void onBackPressed() {
        if (wv_webview.canGoBack()) {
            wv_webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        wv_webview.destroy();
        super.onDestroy();
    }
}
