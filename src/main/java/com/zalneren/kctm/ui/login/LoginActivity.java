/*
 * Runs the login screen: it checks a phone number and password and posts them to the login
 * endpoint, or runs a WeChat sign-in chain that goes from authorization code to access token, then
 * to user info, then to the app's own WeChat login endpoint. Each request is a BaseAsyncTask built
 * with this activity. Responses are handled in onSuccess and onFail, which switch on the interface
 * code to choose the next step. The WeChat steps pass data to each other through the access_token,
 * openid, union_id and wx_info fields, so each step relies on the one before it having filled
 * them. A successful login stores the user, sets the push alias, signs in to the chat service,
 * broadcasts "user_state" and opens the home screen.
 */
package com.zalneren.kctm.ui.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.Constants;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.mvp.interfaces.IHX;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.obj.WxInfoObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.UrlUtils;
import com.zalneren.kctm.util.UserUtil;
import com.zalneren.kctm.widget.CommonTitle;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yk.banma.obj.UserProtocolObj;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

/**
 * Also acts as the chat SDK's EMCallBack. Its no-argument onSuccess, onError and onProgress are
 * separate from the BaseModel onSuccess and onFail that handle HTTP responses.
 */
public class LoginActivity extends BaseInteractActivity implements OnClickListener, EMCallBack {


    private EditText et_phone;
    private EditText et_pswd;

    private TextView tv_login;
    private TextView tv_login_yk;

    private TextView tv_register;
    private TextView tv_find_pswd;
    private ImageView iv_show_pswd;
    private ImageView iv_login_wchat;
    private LinearLayout ll_wxlogin;

    private ProgressDialog pDialog;
    private TextView tv_privacy;

    private ImageView iv_check;
    private View ll_check;
    private TextView tv_protocol;
    private View padding_top_ll;

    /**
     * checkToLogin fills these from the text fields before each mobile login. On success, password
     * is also copied into the stored user.
     */
    private String username = "";
    private String password = "";
    /**
     * The WX_ACCESS_TOKEN response fills this and the next two fields. getWxUserInfo and WxLogin
     * then read them, so they stay empty until the WeChat chain reaches that step.
     */
    private String access_token = "";
    private String openid = "";
    private String union_id = "";
    private String nick_name = "";
    private String head_img = "";

    /**
     * Login and WxLogin set this to "mobile" or "wx" just before sending. onSuccess then writes it
     * into the stored user.
     */
    private String login_type = "mobile";

    /**
     * Built in refreshView and dismissed only in the chat callbacks. pDialog is a separate dialog
     * that carries the WeChat progress view and is closed on HTTP failures.
     */
    protected ProgressDialog proDialog;
    /**
     * Time of the last back press that showed the press-again toast. It starts at zero, so the
     * first press always shows the toast.
     */
    private long exitTime = 0;
    /**
     * Minimum wait in milliseconds used by onSuccess(), reduced by the measured cost.
     */
    private int sleepTime = 2000;
    private String user_protocol;
    private TextView tv_msg;
    private TextView underStandingBanma;
    /**
     * Handles two actions registered in getData. "user_register" closes this screen and opens
     * home. "wx_login" carries the WeChat authorization code that starts the token exchange.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("user_register".equals(action)) {
                HideFinish();

            } else if ("wx_login".equals(action)) {
                String code = intent.getStringExtra("code");
                // tv_msg exists only after showDialog has inflated its view, so both references
                // are checked before use.
                if (pDialog != null) pDialog.show();
                if (tv_msg != null) tv_msg.setText("登录中...");
                getAccess_token(code);

            }
        }

    };
    /**
     * Created in the WX_ACCESS_TOKEN step and extended in the WX_INFO step. It is passed to
     * AddWxMsgActivity when the server returns a user without a mobile number.
     */
    private WxInfoObj wx_info;


    /**
     * Hands the layout resource to the base activity.
     */
    public LoginActivity() {
        super(R.layout.act_login);
    }

    @Override
    protected void getData() {
        getUserProtocol();
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_register");
        filter.addAction("wx_login");
        // From API 33 a runtime receiver takes an export flag. RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering these two actions.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcast, filter);
        }
    }

    /*
     * 登录
     */
    private void Login() {
        // Set before the task runs so that onSuccess records the right login type.
        login_type = "mobile";
        Class<UserObj> clazz = UserObj.class;
        BaseAsyncTask<UserObj> mTask;
        Type mType = clazz;
        mTask = new BaseAsyncTask<UserObj>(this, mType, InterfaceFinals.LOGIN);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        // The task takes an array of maps. Here there is one map of form fields and no URL map.
        mTask.execute(new HashMap[]{params});
    }

    /*
     * 第三方登录
     */
    private void WxLogin() {
        login_type = "wx";
        Class<UserObj> clazz = UserObj.class;
        BaseAsyncTask<UserObj> mTask;
        Type mType = clazz;
        // Unlike Login, this passes false as the fourth constructor argument, as the protocol and
        // WeChat requests also do.
        mTask = new BaseAsyncTask<UserObj>(this, mType, InterfaceFinals.WX_LOGIN, false);
        HashMap<String, String> params = new HashMap<String, String>();
        // Both ids come from the earlier access-token response.
        params.put("open_id", openid);
        params.put("union_id", union_id);
        mTask.execute(new HashMap[]{params});
    }

    /**
     * Fetches the user agreement with an empty parameter map. The USER_PROCOTOL case stores its
     * text in user_protocol.
     */
    private void getUserProtocol() {
        Class<UserProtocolObj> clazz = UserProtocolObj.class;
        BaseAsyncTask<UserProtocolObj> mTask;
        Type mType = clazz;
        mTask = new BaseAsyncTask<UserProtocolObj>(this, mType, InterfaceFinals.USER_PROCOTOL, false);
        HashMap<String, String> params = new HashMap<String, String>();
        mTask.execute(new HashMap[]{params});
    }

    /**
     * Exchanges the one-time code from the "wx_login" broadcast for an access token, openid and
     * unionid at the WeChat OAuth endpoint. The reply is handled under WX_ACCESS_TOKEN.
     */
    private void getAccess_token(String str) {
        Class<WxInfoObj> clazz = WxInfoObj.class;
        BaseAsyncTask<WxInfoObj> mTask;
        Type mType = clazz;
        mTask = new BaseAsyncTask<WxInfoObj>(this, mType, InterfaceFinals.WX_ACCESS_TOKEN, false);
        // first map carries the request url, second the query parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", "https://api.weixin.qq.com/sns/oauth2/access_token");
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("appid", Constants.APP_ID);
        params1.put("secret", Constants.API_KEY);
        params1.put("code", str);
        // authorization_code is the grant type for exchanging an OAuth code. The app id and secret
        // come from Constants.
        params1.put("grant_type", "authorization_code");
        mTask.execute(new HashMap[]{params, params1});
    }

    /**
     * Second WeChat step: it uses the token and openid stored by the WX_ACCESS_TOKEN case to fetch
     * the nickname and avatar, which are handled under WX_INFO.
     */
    private void getWxUserInfo() {
        Class<WxInfoObj> clazz = WxInfoObj.class;
        BaseAsyncTask<WxInfoObj> mTask;
        Type mType = clazz;
        mTask = new BaseAsyncTask<WxInfoObj>(this, mType, InterfaceFinals.WX_INFO, false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", "https://api.weixin.qq.com/sns/userinfo");
        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("access_token", access_token);
        params1.put("openid", openid);
        params1.put("lang", "zh-CN");
        mTask.execute(new HashMap[]{params, params1});
    }

    @Override
    protected void findView() {
        padding_top_ll = findViewById(R.id.padding_top_ll);
        // Pads the top by the status bar height so the content starts below it.
        padding_top_ll.setPadding(0, Common.getStatusBarHeight(this), 0, 0);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ProtocolActivity.class);
                // Both links open ProtocolActivity. flag_name chooses the document (privacy policy
                // here, user agreement below), and flag_ctx names the caller.
                i.putExtra("flag_ctx", "LoginActivity");
                i.putExtra("flag_name", "隐私政策");
                startActivity(i); // 启动该Activity
                Common.ovrr_animal(LoginActivity.this);
            }
        });
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ProtocolActivity.class);
                i.putExtra("flag_ctx", "LoginActivity");
                i.putExtra("flag_name", "用户协议");
                startActivity(i); // 启动该Activity
                Common.ovrr_animal(LoginActivity.this);
            }
        });
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_check = (View) findViewById(R.id.ll_check);
        ll_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the agreement box and logs the new state. The stored flag is the inverse
                // of the box: "0" when agreed, "1" when not.
                iv_check.setSelected(!iv_check.isSelected());
                RequestService.commonLog("登录页面是否同意协议", String.valueOf(iv_check.isSelected()));
                if (iv_check.isSelected()) {
                    setFlag(LoginActivity.this, "0");
                } else {
                    setFlag(LoginActivity.this, "1");
                }
            }
        });

        et_phone = (EditText) this.findViewById(R.id.et_phone);
        et_pswd = (EditText) this.findViewById(R.id.et_pswd);

        tv_login = (TextView) this.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

        tv_login_yk = (TextView) this.findViewById(R.id.tv_login_yk);
        tv_login_yk.setOnClickListener(this);

        tv_register = (TextView) this.findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        tv_find_pswd = (TextView) this.findViewById(R.id.tv_find_pswd);
        tv_find_pswd.setOnClickListener(this);

        iv_show_pswd = (ImageView) this.findViewById(R.id.iv_show_pswd);
        iv_show_pswd.setOnClickListener(this);

        iv_login_wchat = (ImageView) this.findViewById(R.id.iv_login_wchat);
        iv_login_wchat.setOnClickListener(this);

        ll_wxlogin = (LinearLayout) this.findViewById(R.id.ll_wxlogin);
        // Touches outside the dialog don't close it. showDialog later replaces its content with a
        // custom view.
        pDialog = new ProgressDialog(this, R.style.DialogStyles);
        pDialog.setCanceledOnTouchOutside(false);
        underStandingBanma = (TextView) findViewById(R.id.tv_understanding_banma);
        underStandingBanma.setOnClickListener(this);

    }

    /**
     * Writes the agreement flag under Common.isshow_agreement. Callers pass "0" for agreed and "1"
     * otherwise.
     */
    private void setFlag(Context ctx, String i) {
        Common.setPreferences(ctx, Common.isshow_agreement, i);
    }

    @Override
    protected void refreshView() {
        CommonTitle mCommonTitle = new CommonTitle(this);
        mCommonTitle.setTitle("登录");
        String color = PrefUtil.getStringPreferences(LoginActivity.this, "title_color");
        mCommonTitle.setTitleColor(color);
        mCommonTitle.setOnLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HideFinish();
            }
        });
        // The left arrow is hidden even though its listener is set above.
        mCommonTitle.getIv_left().setVisibility(View.INVISIBLE);

        String package_name = "com.zalneren.kctm";

        // Only the two listed package names change ll_wxlogin's visibility. For any other value it
        // keeps the visibility set in the layout.
        if ("com.yk.dkws".equals(package_name)) {
            ll_wxlogin.setVisibility(View.VISIBLE);
        } else if ("com.yk.cgt".equals(package_name)) {
            ll_wxlogin.setVisibility(View.INVISIBLE);
        }

        proDialog = new ProgressDialog(this, R.style.DialogStyles);
        proDialog.setMessage("正在登录...");
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);
        // ll_check has just been selected, so the branch below stores "0". The log line records
        // iv_check, the box that the login checks read.
        ll_check.setSelected(true);
        RequestService.commonLog("登录页面是否同意协议2", String.valueOf(iv_check.isSelected()));
        if (ll_check.isSelected()) {
            setFlag(LoginActivity.this, "0");
        } else {
            setFlag(LoginActivity.this, "1");
        }
    }

    @Override
    public void onSuccess(BaseModel res) {
        // One handler serves every HTTP reply, and the interface code tells which request
        // answered.
        switch (res.getInfCode()) {
            case LOGIN:
            case WX_LOGIN:
                UserObj user = (UserObj)res.getDatas();
                // A user without a mobile number is not logged in. pDialog closes and
                // AddWxMsgActivity opens with the WeChat info gathered so far.
                if(user.getMobile()==null) {
                    pDialog.dismiss();
                    startActivity(AddWxMsgActivity.class,wx_info);
                }
                else {
                    // The typed password and the login type are stored with the user before it is
                    // saved.
                    user.setPswd(password);
                    user.setLogin_type(login_type);
                    setUserData(user);
                    // Sets the push alias to the user id. The result callback does nothing.
                    JPushInterface.setAlias(this, user.getUser_id() + "", new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                        }
                    });
                    //登录环信
                    if (!"".equals(Common.getUserData(this).getUser_id() + "")) {
                        // Reads the user back from Common.getUserData, which setUserData has just
                        // saved, and signs in to the chat service with its id. Both callbacks only
                        // log.
                        productDetailPresenter.huanxinLogin(Common.getUserData(this).getUser_id() + "",
                                new IHX() {
                                    @Override
                                    public void huanxinLoginSucc() {
                                        RequestService.commonLog("LoginActivity_huanxinLoginSucc", "环信登录成功");
                                    }

                                    @Override
                                    public void huanxinRegistSucc() {
                                        RequestService.commonLog("LoginActivity_huanxinRegistSucc", "环信注册成功");
                                    }
                                });
                    }
                    //user_state
                    Intent intent = new Intent();
                    // "user_state" with data true tells listening screens that a user is now
                    // logged in. The same intent is also passed to setResult.
                    intent.setAction("user_state");
                    intent.putExtra("data", true);
                    UserUtil.saveUserInfo(this,user.getUsername(),user.getNickname(),user.getMobile(),user.getMember_name());
                    sendBroadcast(intent);
                    setResult(RESULT_OK,intent);
                    // onBackPressed finishes this activity before the home screen is started.
                    onBackPressed();
                    startActivity(HomeActivity.class);

                }
                break;
            case WX_ACCESS_TOKEN:
                // Starts a new wx_info for this WeChat attempt and keeps the token, openid and
                // unionid in fields for the next two requests.
                wx_info = new WxInfoObj();
                access_token = res.getAccess_token();
                openid = res.getOpenid();
                union_id = res.getUnionid();
                wx_info.setAccess_token(access_token);
                wx_info.setOpenid(openid);
                wx_info.setUnion_id(union_id);
                getWxUserInfo();
                break;

            case WX_INFO:
                // Moves on to the app's WeChat login only when a nickname came back. Otherwise the
                // chain stops here and shows no message.
                if (res.getNickname() != null) {
                    nick_name = res.getNickname();
                    head_img = res.getHeadimgurl();
                    wx_info.setNickname(nick_name);
                    wx_info.setHeadimgurl(head_img);
                    WxLogin();
                }
                break;
            case USER_PROCOTOL:
                UserProtocolObj obj = (UserProtocolObj) res.getDatas();
                // Keeps the agreement text in user_protocol.
                user_protocol = obj.getUser_agreement();
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess() {
        long tStart = System.currentTimeMillis();
        long tEnd = System.currentTimeMillis();
        long cost = tEnd - tStart;
        if (sleepTime - cost > 0) {
            try {
                Thread.sleep(sleepTime - cost);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        proDialog.dismiss();

        Intent intent = new Intent();
        intent.setAction("user_state");
        intent.putExtra("data", true);
        sendBroadcast(intent);
        setResult(RESULT_OK);
        HideFinish();
    }

    @Override
    public void onError(final int i, String s) {
        // A chat sign-in failure undoes the login: it clears the push alias with an empty string
        // and drops the stored user.
        JPushInterface.setAlias(LoginActivity.this, "", new TagAliasCallback() {

            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }
        });
        setUserData(null);
        proDialog.dismiss();
        //登录失败就清楚所有cookie
        HttpUtil.ClearCookie(this);
        // The toast is posted through runOnUiThread so it is shown on the UI thread whatever
        // thread calls this method.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoginActivity.this.showToast("登陆环信服务器失败!");
            }
        });

        Log.d("main", "登陆聊天服务器失败！" + s);
    }

    @Override
    public void onProgress(int i, String s) {

    }

    @Override
    public void onFail(BaseModel res) {
        // Closes pDialog first, whichever request failed.
        pDialog.dismiss();
        // Any exception thrown while reading the reply, such as a null error message being
        // trimmed, is caught here and only printed.
        try {
            switch (res.getInfCode()) {
                case LOGIN:
                case WX_LOGIN:
                    // An is_succ of "0" or "false" shows a modal alert with the server message.
                    // Any other value, or an empty one, shows a toast instead.
                    if (!TextUtils.isEmpty(res.getIs_succ()) && ("0".equals(res.getIs_succ()) || "false".equals(res.getIs_succ()))) {
                        DialogUtil.getAlertDialog(this, res.getError_msg(), "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                    } else {
                        showToast(res.getError_msg());
                    }
                    break;
                case WX_ACCESS_TOKEN:
                case WX_INFO:
                    // Shows a toast only when the message has non-blank text.
                    if (res != null && !"".equals(res.getError_msg().trim())) {
                        showToast(res.getError_msg());
                    }

                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_find_pswd://找回密码
                startActivity(FindPswdActivity.class);
                break;
            case R.id.tv_register://注册
                startActivity(RegisterActivity.class);
                break;
            case R.id.tv_login://登录
            // Both login buttons run the same checked mobile login.
            case R.id.tv_login_yk://登录
                if (checkToLogin()) {
                    Login();
                }
                break;
            case R.id.iv_show_pswd:
                // A selected icon means the password is visible. Each tap flips the icon and
                // switches the input type between hidden and visible password.
                if (iv_show_pswd.isSelected()) {
                    iv_show_pswd.setSelected(false);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    iv_show_pswd.setSelected(true);
                    et_pswd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_login_wchat:
                // The button is disabled while the checks run. It is enabled again here if the
                // agreement is not ticked, or later in showDialog.
                iv_login_wchat.setClickable(false);
                if (!iv_check.isSelected()) {
                    iv_login_wchat.setClickable(true);
                    showToast("请同意用户协议");
                    return;
                }
                if (!EmptyApplication.api.isWXAppInstalled()) {
                    Toast.makeText(this, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // showDialog puts up the progress view, then LoginWx hands off to the WeChat
                    // app. The result comes back through the "wx_login" broadcast.
                    showDialog();
                    LoginWx();
                }
                break;

            case R.id.tv_understanding_banma://了解板马被请跳转到了解板马详情
                // Opens the web page at UrlUtils.underStandBanmaUrl.
                startActivity(WebActivity.class, UrlUtils.underStandBanmaUrl);
                break;
            default:
                break;
        }

    }

    /**
     * Copies the fields into username and password, then runs its checks in this order: phone not
     * empty, exactly 11 characters, password not empty, at most 30 characters, agreement ticked.
     * The first check that fails shows its toast and returns false. For example, a 10-character
     * phone fails the second check even with a valid password. Only length is tested, not whether
     * the characters are digits.
     */
    private boolean checkToLogin() {
        username = et_phone.getText().toString();
        password = et_pswd.getText().toString();

        if (TextUtils.isEmpty(username)) {
            showToast("请输入手机号");
            return false;
        }
        if (username.length() != 11) {
            showToast("请输入11位手机号");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        }
        if (password.length() > 30) {
            showToast("请输入30位以内的密码");
            return false;
        }
        if (password.length() > 30) {
            showToast("请输入30位以内的密码");
            return false;
        }
        if (!iv_check.isSelected()) {
            showToast("请同意用户协议");
            return false;
        }

        return true;
    }

    /**
     * Inflates a custom view into pDialog and sets its container to a dim300 square. It keeps
     * tv_msg so the "wx_login" receiver can change the text to the logging-in message. show is
     * called before setContentView.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.view_download_img, null);
        LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.ll_view);
        tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText("正在打开微信...");
        ViewGroup.LayoutParams lp = ll_view.getLayoutParams();
        lp.width = (int) this.getResources().getDimension(R.dimen.dim300);
        lp.height = (int) this.getResources().getDimension(R.dimen.dim300);
        ll_view.setLayoutParams(lp);
        pDialog.show();
        pDialog.setContentView(view);
        iv_login_wchat.setClickable(true);
    }

    /**
     * Sends an OAuth request with scope snsapi_userinfo through the shared WeChat API object. This
     * scope is what lets the later userinfo call return the nickname and avatar.
     */
    private void LoginWx() {
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        EmptyApplication.api.sendReq(req);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the WeChat app resumes this screen and closes pDialog. If the
        // "wx_login" broadcast arrives, its handler shows the dialog again.
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_pswd);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Same as onBackPressed, but it also starts the home screen after finishing.
     */
    private void HideFinish() {
        DeviceUtil.hideKeyboard(this, et_phone);
        DeviceUtil.hideKeyboard(this, et_pswd);
        setResult(RESULT_OK);
        finish();
        startActivity(HomeActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in getData. Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(mBroadcast);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double press to exit. A press more than 2000 ms after exitTime shows the toast and
        // records the time. A press within 2000 ms broadcasts the finish-all action and ends the
        // process. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms each
        // show the toast.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showToast(getResources().getString(R.string.pressAgain));
                exitTime = System.currentTimeMillis();
            } else {
                Intent i = new Intent();
                i.setAction("com.yk.dkws.finshAllActivity");
                sendBroadcast(i);

                System.exit(0);
                finishAll();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
