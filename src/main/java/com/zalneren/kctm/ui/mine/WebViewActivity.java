/*
 * Shows a URL passed in the intent inside a WebView, with a back button that closes the activity.
 * The title comes from the intent extra when present. Otherwise the page's own title fills it in
 * once the page reports one.
 */
package com.zalneren.kctm.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalneren.kctm.R;
import com.zalneren.kctm.util.TextUtil;

public class WebViewActivity extends Activity {

     /**
      * Intent extra keys that callers use to pass the page address and an optional title.
      */
     public static final String EXTRA_URL = "webView_url";
     public static final String EXTRA_TITLE = "webView_title";
    @Bind(R.id.wv_webview) WebView mWebView;
    @Bind(R.id.iv_back) ImageView mBackView;
    @Bind(R.id.tv_title) TextView mTitleView;


    private View.OnClickListener onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);

        setContentView(R.layout.activity_web_view);
        // Binding must follow setContentView so the IDs resolve in the inflated layout; the bound
        // fields are null until then.
        ButterKnife.bind(this);
        if(!TextUtil.isEmpty(title)) {
            mTitleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        }

        mBackView.setOnClickListener(onClickListener);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Scripts run, but they may not open new windows on their own.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This only fills an empty title, so a title from the intent is never replaced,
                // and the first non-empty page title stays for later pages too.
                if(TextUtils.isEmpty(mTitleView.getText()) && !TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                }
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient(){});
        mWebView.loadUrl(url);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the view fields that were set in onCreate.
        ButterKnife.unbind(this);
    }
}
