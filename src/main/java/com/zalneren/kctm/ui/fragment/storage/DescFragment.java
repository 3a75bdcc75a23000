/*
 * Shows a fixed web page in a WebView, with a loading dialog open while the page loads. findView
 * installs a WebViewClient that opens the dialog when a page starts and closes it when the page
 * finishes, then starts the load. onDestroy destroys the WebView and clears the field, so later
 * loadDesc calls do nothing.
 */
package com.zalneren.kctm.ui.fragment.storage;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;

public class DescFragment extends BaseInteractFragment {
    private CustomLoadingCircle customLoadingCircle;
    WebView webView;

    public DescFragment() {
        super(R.layout.fragment_desc);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView(View v) {
        // The cancel callback is empty, so cancelling the dialog only dismisses it and leaves the
        // page loading.
        customLoadingCircle = new CustomLoadingCircle(mActivity, new CallBackFace() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        webView = (WebView) v.findViewById(R.id.web_view);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The isShowing check keeps a second page start, such as a redirect, from opening
                // the dialog again.
                if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
                    customLoadingCircle.ShowDialog("加载中...");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog only if it is open, so repeated finish callbacks are harmless.
                if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                    customLoadingCircle.LoadingClose();
                }
            }
        });
        // Loading starts only after the client is set, so the first page start already triggers
        // the dialog.
        loadDesc();

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared after destroy so the null check in loadDesc skips a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Loads the fixed page into the WebView; it does nothing before findView or after onDestroy.
     */
    public void loadDesc() {
        if (webView != null) {
            webView.loadUrl("https://app.storage.example/m/about_storage/", null);
        }
    }


}
