/*
 * Shows an agreement page in a WebView and hands the user's choice back to the screen that started
 * it. findView relies on getData having already stored the flag_ctx and flag_name extras. flag_ctx
 * decides whether the agree/disagree menu or a plain back arrow appears, and flag_name picks which
 * bundled asset page loads. The agree and disagree buttons both finish with RESULT_OK, and they
 * differ only in the Common.isagreement extra. If an agreement response reaches onSuccess, its
 * HTML replaces the asset page.
 */
package com.zalneren.kctm.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.util.Common;
import com.yk.banma.obj.UserProtocolObj;

import java.util.HashMap;

public class ProtocolActivity extends BaseInteractActivity {

    private WebView wv_webview;
    /**
     * flag_ctx names the calling screen; user_protocol keeps the last HTML body received in
     * onSuccess.
     */
    private String flag_ctx,user_protocol;
    private View padding_top_ll;

    private View two_menu_rl;
    private ImageView iv_left;
    private TextView tv_title;
    String flag_name;


    private TextView agreement_tv,disagreement_tv;

    public ProtocolActivity() {
        super(R.layout.act_user_protocol);
    }

    @Override
    protected void getData() {
        // Either extra can be null if the caller omitted it; findView null-checks flag_name, and
        // compares flag_ctx constant-first so a null value simply counts as "not HomeActivity".
        flag_ctx = getIntent().getStringExtra("flag_ctx");
        flag_name = getIntent().getStringExtra("flag_name");
    }

    /**
     * Sends the agreement request with an empty parameter map; the trailing false is passed to
     * BaseAsyncTask as it stands, and the response arrives in onSuccess.
     */
    private void getUserProtocol(){
        BaseAsyncTask<UserProtocolObj> task = new BaseAsyncTask<>(ProtocolActivity.this,UserProtocolObj.class, InterfaceFinals.USER_PROCOTOL,false);
        HashMap<String,String> params = new HashMap<>();
        task.execute(params);
    }

    @Override
    protected void findView() {
        padding_top_ll = findViewById(R.id.padding_top_ll);
        // Top padding equal to the status bar height keeps the content below the status bar.
        padding_top_ll.setPadding(0,Common.getStatusBarHeight(this),0,0);

        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
        agreement_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Both buttons return RESULT_OK, so the caller must read this extra ("1" agree,
                // "0" disagree) to tell them apart.
                intent.putExtra(Common.isagreement,"1");
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        disagreement_tv = (TextView)findViewById(R.id.disagreement_tv);
        disagreement_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(Common.isagreement,"0");
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        two_menu_rl = findViewById(R.id.two_menu_rl);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if (flag_name != null) {
            tv_title.setText(flag_name);
        }
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(16);

        iv_left = (ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only a caller tagged "HomeActivity" gets the agree/disagree menu without a back arrow;
        // any other tag, e.g. "RegisterActivity", gets the reverse.
        if(!"HomeActivity".equals(flag_ctx)) {
            two_menu_rl.setVisibility(View.GONE);
            iv_left.setVisibility(View.VISIBLE);
        }else {
            two_menu_rl.setVisibility(View.VISIBLE);
            iv_left.setVisibility(View.GONE);
        }
        wv_webview = (WebView)findViewById(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(false);
        wv_webview.getSettings().setDefaultTextEncodingName("UTF -8");
        // Returning true after loading the URL here keeps followed links inside this WebView; load
        // errors surface as a toast of the error description.
        wv_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showToast(description);
            }
        });

        // A null flag_name leaves the WebView empty; "用户协议" loads protocol.html, and any other
        // name, such as "隐私政策", loads privacy.html.
        if (flag_name != null) {
            if("用户协议".equals(flag_name)){
                wv_webview.loadUrl("file:////android_asset/protocol.html");
            }else{
                wv_webview.loadUrl("file:////android_asset/privacy.html");
            }
        }

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {
        RequestService.commonLog("protocol_onSuccess",new Gson().toJson(res));
        UserProtocolObj obj = (UserProtocolObj)res.getDatas();
        user_protocol = obj.getUser_agreement();
        // Swaps the currently shown page for the server's agreement HTML, with no base URL for
        // relative links.
        wv_webview.loadDataWithBaseURL(null,user_protocol,"text/html","UTF -8",null);
    }
}
