/*
 * Runs the home screen of a bottom tab bar. Each tab click clears every tab's selection and hides
 * every created fragment in one transaction, then shows or lazily adds its own fragment in
 * fl_content. The home, message, media and profile fragments are created once and reused, while
 * the cart fragment is rebuilt on each visit from the cart URL in the home data. At start it
 * registers a broadcast receiver for login and feed events and requests a version check, and both
 * login and version replies arrive in onSuccess. Each resume shows the agreement dialog while the
 * stored flag is "1", the agreement, scanner and profile screens report back through
 * onActivityResult, and a second back press within 1500 ms ends the process.
 */
package com.zalneren.kctm.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.CustomCaptureActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.interface_custom.ICallBackGoBack;
import com.zalneren.kctm.interface_custom.ItoMineFragment;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.HomeDataObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.obj.VersionMsgObj;
import com.zalneren.kctm.ui.fragment.ConnectCenterFragment;
import com.zalneren.kctm.ui.fragment.ProductShowFragment;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.fragment.ShoppingFragment;
import com.zalneren.kctm.ui.fragment.VideoImg.VideoImgFragment;
import com.zalneren.kctm.ui.fragment.storage.MineFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.ProtocolActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.widget.CustomAlertDialog;
import com.zalneren.kctm.widget.MsgAlertDialog;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.lang.reflect.Type;
import java.util.HashMap;

public class HomeActivity extends BaseInteractActivity implements View.OnClickListener, ShareFragment.ShareListener {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private LinearLayout home_ll, msg_ll, mine_ll, cart_ll, img_video_img_ll;
    private ImageView mine_img, cart_img, img_video_img, msg_img, home_img;
    private TextView tv_mine, tv_group, img_video, tv_shopping, tv_message;
    /**
     * Time in ms of the last back press that showed the toast. It starts at 0, so the first press
     * always falls outside the 1500 ms window.
     */
    private long exitTime = 0;
    //各个界面
    private MineFragment mineFra;//我的
    private ProductShowFragment groupFra;//商城
    private VideoImgFragment videoImgFra;//视频图集
    private ConnectCenterFragment messageServiceFragment;//联打中心
    private ShoppingFragment shoppingFra;//购物车
    /**
     * Holds the fragment last shown by a tab handler. onResume reads it so it refreshes user data
     * only when the profile tab is on screen.
     */
    private Fragment currentFragment = null;
    private RelativeLayout rl_tip;
    private ImageView iv_ad;
    private long ad_times;
    private CustomAlertDialog customAlertDialog;
    private TextView tv_pass;
    private boolean isFirst = true;
    /**
     * Stays true until adDismiss first runs, so that method's body runs once.
     */
    private boolean isAnim = true;
    private Timer time;
    private TextView tv_num;
    private ImageView iv_num;
    /**
     * Becomes true once a cart fragment has been added. The cart tab then removes the previous
     * cart fragment before adding a new one.
     */
    private boolean isShopCart = false;

    // 通过ImageLoader加载图片
    private DisplayImageOptions options;

    /**
     * Given to each new cart fragment so it can switch the screen to the profile tab. The switch
     * resets the tab state, hides all fragments and shows the profile fragment in one committed
     * transaction.
     */
    ICallBackGoBack iCallBackGoBack = new ICallBackGoBack() {
        @Override
        public void showMineFragment() {
            setAllSelected();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            HideAllFragmen(ft);
            mine(ft);

            ft.commit();
        }
    };

    public HomeActivity() {
        super(R.layout.act_home);
    }

    private MsgAlertDialog msgAlertDialog;

    /**
     * Shown after the user refuses the agreement. It is a non-cancelable notice with only an
     * acknowledge button, and that button closes it and reopens the agreement dialog, so refusing
     * loops back until the user agrees. The dialog object is built once and reused.
     */
    private void showXW(){
        String msg = "请同意用户协议与隐私政策";
        if (msgAlertDialog == null) {
            msgAlertDialog = new MsgAlertDialog(this);
        }
        msgAlertDialog.setTitle("温馨提示").setMsg(msg).setOnly_iknown("知道了").setknowOnClick(()->{
            msgAlertDialog.cancel();
            showProtocolDialog();
        }).setBackCanceled(false).setButtonKnowVisiable(true).setButtonLeftVisiable(false).setButtonRightVisiable(false).setMsgCanceledOnTouchOutside(false).showAlertView();

    }

    /**
     * Builds the agreement dialog once and reuses it. Touch outside and back cannot close it, so
     * the user must pick one of its actions. Both document links open ProtocolActivity with
     * request code 333 and a flag_name saying which document to show. Refusing stores "1" and
     * shows the notice, and agreeing stores "0" so onResume stops showing the dialog.
     */
    private void showProtocolDialog() {
        if (customAlertDialog == null) {
            customAlertDialog = new CustomAlertDialog(this);
        }
        customAlertDialog.setCanceledOnTouchOutside(false);
        customAlertDialog.setCancelable(false);

        String message1c = "尊敬的用户:";
        String message_zw = "    欢迎来到示例街，正品购物分销平台，品牌一折起";
        String message2c = "<<隐私政策>>";
        String message3c = "<<用户协议>>";
        customAlertDialog.setTitleC("温馨提示").
                setCancelTxt("不同意").
                setConfirmTxt("同意").
                setMessage1C(message1c).setMessageZw(message_zw).
                setMessage2C(message2c).
                setMessage2COnClick(new CustomAlertDialog.ICallBackOnClick() {
                    @Override
                    public void onclickAd() {
                        // The dialog is closed before the document opens, so the 333 result
                        // handler can reopen it when the document screen reports a refusal.
                        HomeActivity.this.customAlertDialog.cancel();
                        Intent intent = new Intent(HomeActivity.this, ProtocolActivity.class);
                        intent.putExtra("flag_ctx", "HomeActivity");
                        intent.putExtra("flag_name", "隐私政策");

                        startActivityForResult(intent, 333);
                    }
                }).setMessage3C(message3c).setMessage3COnClick(new CustomAlertDialog.ICallBackOnClick() {
            @Override
            public void onclickAd() {
                HomeActivity.this.customAlertDialog.cancel();
                Intent intent = new Intent(HomeActivity.this, ProtocolActivity.class);
                intent.putExtra("flag_ctx", "HomeActivity");
                intent.putExtra("flag_name", "用户协议");
                startActivityForResult(intent, 333);
            }
        });
        customAlertDialog.setCancleOnClick(new CustomAlertDialog.ICallBackCancleAd() {
            @Override
            public void cancleAd() {
                // Keeps the flag at "1", so every later onResume shows the dialog again until the
                // user agrees.
                Common.setPreferences(HomeActivity.this, Common.isshow_agreement, "1");
                HomeActivity.this.customAlertDialog.cancel();
                showXW();
            }
        }).setConfirmOnClick(new CustomAlertDialog.ICallBackConfirmAd() {
            @Override
            public void confirmAd() {
                Common.setPreferences(HomeActivity.this, Common.isshow_agreement, "0");
                HomeActivity.this.customAlertDialog.cancel();
            }
        }).showAd();
    }

    /**
     * Handles the four actions registered in getData. auto_login repeats the login that matches
     * the stored login type. delete_feed removes the feed named by the feed_id extra from the home
     * fragment, and refresh_feed reloads it. Both feed actions do nothing until the home fragment
     * exists.
     */
    private BroadcastReceiver mBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("auto_login".equals(action)) {
                // With no stored user there is nothing to log in with, so the broadcast is
                // ignored.
                if (getUserData() != null) {
                    if ("mobile".equals(getUserData().getLogin_type())) {
                        Login();
                    } else {
                        WxLogin();
                    }
                }
            } else if ("user_state".equals(intent.getAction())) {
                MineFragment fragment = mineFra;
            } else if ("delete_feed".equals(intent.getAction())) {
                if (groupFra != null) {
                    String feed_id = intent.getStringExtra("feed_id");
                    groupFra.removeWitchFeed(feed_id);
                }
            } else if ("refresh_feed".equals(intent.getAction())) {
                if (groupFra != null) {
                    groupFra.refreshWitchView();
                }
            }
        }
    };

    @Override
    protected void getData() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("auto_login");//通知登录状态的广播
        intentFilter.addAction("user_state");//更改认证状态
        intentFilter.addAction("delete_feed");//删除商品的广播
        intentFilter.addAction("refresh_feed");//更新商品的广播

        registerReceiver(mBroadcast, intentFilter);
        versionMsg();
    }

    /**
     * Sends app_type 1 and the installed version name to the version endpoint. The reply is parsed
     * as a VersionMsgObj and routed to onSuccess.
     */
    private void versionMsg() {

        Type t = VersionMsgObj.class;
        BaseAsyncTask<VersionMsgObj> task = new BaseAsyncTask(this, t, InterfaceFinals.VERSION, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_type", "1");
        params.put("version_no", DeviceUtil.getVersion(this));

        task.execute(params, params);
    }

    /**
     * Logs in again with the stored open_id and union_id. This reads getUserData without a check,
     * which is why every caller tests it for null first.
     */
    private void WxLogin() {
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask(this, t, InterfaceFinals.WX_LOGIN, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", getUserData().getOpen_id());
        params.put("union_id", getUserData().getUnion_id());
        task.execute(params);
    }

    /**
     * Logs in again with the stored mobile and password. The reply reaches onSuccess under LOGIN.
     */
    private void Login() {
        Type t = UserObj.class;
        BaseAsyncTask<UserObj> task = new BaseAsyncTask(this, t, InterfaceFinals.LOGIN, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", getUserData().getMobile());
        params.put("password", getUserData().getPswd());
        task.execute(params);
    }

    @Override
    protected void findView() {
        home_ll = findViewById(R.id.home_ll);
        msg_ll = findViewById(R.id.msg_ll);
        img_video_img_ll = findViewById(R.id.img_video_img_ll);
        cart_ll = findViewById(R.id.cart_ll);
        mine_ll = findViewById(R.id.mine_ll);

        mine_img = findViewById(R.id.mine_img);
        cart_img = findViewById(R.id.cart_img);
        img_video_img = findViewById(R.id.img_video_img);
        msg_img = findViewById(R.id.msg_img);
        home_img = findViewById(R.id.home_img);

        home_ll.setOnClickListener(this);
        msg_ll.setOnClickListener(this);
        img_video_img_ll.setOnClickListener(this);
        cart_ll.setOnClickListener(this);
        mine_ll.setOnClickListener(this);
        rl_tip = findViewById(R.id.rl_tip);
        tv_num = findViewById(R.id.tv_num);
        iv_num = findViewById(R.id.iv_num);
        tv_mine = findViewById(R.id.tv_mine);
        tv_group = findViewById(R.id.tv_group);
        img_video = findViewById(R.id.img_video);
        tv_shopping = findViewById(R.id.tv_shopping);
        tv_message = findViewById(R.id.tv_message);

        tv_pass = findViewById(R.id.tv_pass);
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDismiss();
            }
        });

        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.loading_1)
                .showImageOnFail(R.drawable.loading_1)
                .showImageOnLoading(R.drawable.loading_1)
                .build();

    }

    //用户协议与隐私政策
    private void isShowAgreement() {

        // Only a stored value of exactly "1" shows the dialog. "0", which agreeing writes, and any
        // other value leave it hidden.
        String isshow_agreement = Common.getPreferences(HomeActivity.this, Common.isshow_agreement);
        boolean ifShow = "1".equals(isshow_agreement);
        if (ifShow) {
            showProtocolDialog();
        }

    }

    @Override
    public void refreshView() {
        if (getUserData() != null) {
            if ("mobile".equals(getUserData().getLogin_type())) {
                Login();
            } else {
                WxLogin();
            }
        }
        onClick(home_ll);
    }

    @Override
    public void onClick(View v) {
        //这两个需要登录
        if ((R.id.cart_ll == v.getId() || R.id.tv_type == v.getId()) && null == getUserData()) {
            // Returns before any tab state changes, so a guest who taps the cart stays on the
            // current tab while the login screen opens.
            startActivity(LoginActivity.class);
            return;
        }

        // Every tab path starts from a clean state: no label selected, and every created fragment
        // hidden with its icon reset. Each case then only selects and shows its own tab within
        // this same transaction.
        setAllSelected();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        HideAllFragmen(ft);
        switch (v.getId()) {
            case R.id.home_ll:
                tv_group.setSelected(true);
                home_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_select2x));
                // The home fragment is added once. Later visits show it again and reload its page
                // through requestHomePage.
                if (null == groupFra) {
                    groupFra = new ProductShowFragment(this);
                    ft.add(R.id.fl_content, groupFra);
                } else {
                    ft.show(groupFra);
                    groupFra.requestHomePage();
                }
                currentFragment = groupFra;
                break;
            case R.id.msg_ll:
                messageServiceChecked(ft, true);
                break;
            case R.id.img_video_img_ll:
                videoImg(ft);
                break;
            case R.id.cart_ll:
                tv_shopping.setSelected(true);
                cart_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_select));

                // The old cart fragment is removed in its own committed transaction, separate from
                // ft, so each visit starts a fresh page for the current cart URL.
                if (isShopCart) {
                    fm.beginTransaction().remove(shoppingFra).commit();
                }

                // Without home data or a non-empty cart URL, the fragment opens on
                // RequestService.HTTP_BASE with nothing appended.
                String url_shopping = "";
                HomeDataObj obj_shopping = getHomeData();
                if (obj_shopping != null && !TextUtils.isEmpty(obj_shopping.getshop_cart_url())) {
                    url_shopping = obj_shopping.getshop_cart_url();
                }
                shoppingFra = new ShoppingFragment();
                shoppingFra = ShoppingFragment.newInstance("购物车", RequestService.HTTP_BASE + url_shopping);
                shoppingFra.setiCallBackGoBack(iCallBackGoBack);
                ft.add(R.id.fl_content, shoppingFra);

                isShopCart = true;

                currentFragment = shoppingFra;
                break;
            case R.id.mine_ll:
                mine(ft);
                break;
        }
        // Any exception from the commit is caught and dropped inside the click handler. State loss
        // is allowed so the switch can still run after the activity has saved its state.
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    /**
     * Selects the profile tab. On first use it creates the profile fragment with a scan callback
     * that opens the capture screen for result Common.REQUEST_CODE_SCAN. Later visits show the
     * fragment and reload user data. The caller commits ft.
     */
    private void mine(FragmentTransaction ft) {
        tv_mine.setSelected(true);
        mine_img.setImageDrawable(getResources().getDrawable(R.drawable.mine_icon_2x_select));
        if (null == mineFra) {
            mineFra = new MineFragment(this);
            mineFra.setItoMineFragment(new ItoMineFragment() {
                @Override
                public void scanning() {
                    //去扫码
                    Intent intent = new Intent(HomeActivity.this, CustomCaptureActivity.class);
                    //扫码界面的配置：提示音、震动、条形码识别、扫描框颜色
                    ZxingConfig config = new ZxingConfig();
                    config.setPlayBeep(true);
                    config.setShake(true);
                    config.setDecodeBarCode(true);
                    config.setReactColor(R.color.color_red);
                    config.setScanLineColor(R.color.color_red);
                    // Scans inside the framed area instead of the full screen.
                    config.setFullScreenScan(false);

                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, Common.REQUEST_CODE_SCAN);
                }
            });
            ft.add(R.id.fl_content, mineFra);
        } else {
            ft.show(mineFra);
            mineFra.requestUserData();
        }
        currentFragment = mineFra;
    }

    /**
     * Public so other code can open the message tab. With self false it resets the selection and
     * hides the fragments itself; onClick passes true because it has already done both. Unlike the
     * other tab helpers, it commits ft itself.
     */
    public void messageServiceChecked(FragmentTransaction ft, boolean self) {
        if (!self) {
            setAllSelected();
            HideAllFragmen(ft);
        }
        tv_message.setSelected(true);
        msg_img.setImageDrawable(getResources().getDrawable(R.drawable.msg_select_2x));
        if (null == messageServiceFragment) {
            messageServiceFragment = new ConnectCenterFragment(this);
            ft.add(R.id.fl_content, messageServiceFragment);
        } else {
            ft.show(messageServiceFragment);
            messageServiceFragment.requestHelperData();
        }
        ft.commitAllowingStateLoss();
        currentFragment = messageServiceFragment;
    }

    /**
     * Media tab. The fragment is added once and only shown again on later visits, with no reload,
     * unlike the home, message and profile tabs.
     */
    private void videoImg(FragmentTransaction ft) {
        img_video.setSelected(true);
        img_video_img.setImageDrawable(getResources().getDrawable(R.drawable.img_video_select));
        if (null == videoImgFra) {
            videoImgFra = new VideoImgFragment(this);
            ft.add(R.id.fl_content, videoImgFra);
        } else {
            ft.show(videoImgFra);
        }
        currentFragment = videoImgFra;
    }


    //清除所有的选中的fragment
    private void HideAllFragmen(FragmentTransaction ft) {
        // Only fragments already created are touched, so the icons of tabs never opened keep their
        // layout default.
        if (null != mineFra) {
            ft.hide(mineFra);
            mine_img.setImageDrawable(getResources().getDrawable(R.drawable.mine_icon_2x_noselect));
        }
        if (null != shoppingFra) {
            ft.hide(shoppingFra);
            cart_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_noselect));
        }
        if (null != videoImgFra) {
            ft.hide(videoImgFra);
            img_video_img.setImageDrawable(getResources().getDrawable(R.drawable.img_video_noselect));
        }
        if (null != groupFra) {
            ft.hide(groupFra);
            home_img.setImageDrawable(getResources().getDrawable(R.drawable.icon_home_noselect2x));
        }
        if (null != messageServiceFragment) {
            ft.hide(messageServiceFragment);
            msg_img.setImageDrawable(getResources().getDrawable(R.drawable.msg_noselect_2x));
        }
    }

    //设置全部未选中
    private void setAllSelected() {
        tv_mine.setSelected(false);
        tv_group.setSelected(false);
        img_video.setSelected(false);
        tv_shopping.setSelected(false);
        tv_message.setSelected(false);
    }

    @Override
    public void onSuccess(BaseModel res) {
        switch (res.getInfCode()) {
            case LOGIN:

            case WX_LOGIN:
                UserObj user = (UserObj) res.getDatas();
                // The password and login type are copied from the stored user onto the reply
                // before it is saved, so a later auto_login broadcast can still choose and repeat
                // the right login.
                user.setPswd(getUserData().getPswd());
                user.setLogin_type(getUserData().getLogin_type());
                setUserData(user);

                if (mineFra != null) {
                    mineFra.isVisible();
                }
                break;

            case VERSION:
                VersionMsgObj obj = (VersionMsgObj) res.getDatas();

                // Only a reply flagged with an update opens the dialog. Confirming opens the
                // download address through ACTION_VIEW; cancel just closes the dialog.
                if (obj.isHas_update()) {
                    Log.e("test", "update");
                    new AlertDialog.Builder(this).setMessage("检查到新版本,是否确认更新?").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            String updateUrl = obj.getDownload_url();
                            Uri content_url;
                            if ("http".equals(updateUrl.substring(0, 4))) {
                                content_url = Uri.parse(updateUrl);
                                intent.setData(content_url);
                            } else {
                                content_url = Uri.parse("http://" + updateUrl);
                                intent.setData(content_url);
                            }
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).create().show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                if (mineFra != null) {
                    if (data != null && data.getStringExtra("home") != null && "1".equals(data.getStringExtra("home"))) {
                        onClick(home_ll);
                    } else {
                        mineFra.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 2:
                if (shoppingFra != null) {
                    shoppingFra.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
        //处理扫描结果
        if (requestCode == Common.REQUEST_CODE_SCAN && data != null) {
            // The scanned text is URL-encoded and passed as the code query parameter of the scan
            // page that WebActivity opens.
            String content = data.getStringExtra("codedContent");
            RequestService.commonLog("commonLog_扫描结果为", content);
            startActivity(WebActivity.class, "https://app.shop.example/api/bar_code_scan/?code=" + Uri.encode(content));
        }
        //处理确认结果
        if (requestCode == 333) {
            String value_from_protocol = data.getStringExtra(Common.isagreement);
            // ProtocolActivity returns "0" under Common.isagreement for a refusal: the flag goes
            // back to "1" and the dialog reopens. Any other value counts as agreement and stores
            // "0".
            if ("0".equals(value_from_protocol)) {
                Common.setPreferences(HomeActivity.this, Common.isshow_agreement, "1");
                showProtocolDialog();
            } else {
                Common.setPreferences(HomeActivity.this, Common.isshow_agreement, "0");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //提示用户协议
        isShowAgreement();
        if (currentFragment instanceof MineFragment) {
            if (mineFra != null) {
                mineFra.requestUserData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (mineFra != null) {
            mineFra.onDestroy();
        }

        //取消广播注册
        unregisterReceiver(mBroadcast);
        //退出进程
        System.exit(0);
        super.onDestroy();
    }

    /**
     * 捕捉返回键，两次按下间隔不超过1500毫秒时退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis() - exitTime;
            RequestService.commonLog("onKeyDown_homeactivity", time + "");
            // With exitTime at 0, the first press always shows the toast. A second press 800 ms
            // later gives 800, which is not above 1500, so the app exits. A press 2000 ms later
            // shows the toast again and restarts the window.
            if (time > 1500) {
                Common.showNormalToast(this, getResources().getString(R.string.pressAgain), 1, false);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void adDismiss() {
        // The flag makes the body run once, whether it is reached from the skip text or from the
        // timer finishing.
        if (isAnim) {
            AnimationUtils.loadAnimation(HomeActivity.this, R.anim.ad_dismiss);

            isAnim = false;
        }
    }

    //从商品详情页面跳进来的
    @Override
    public void ReturnShare(View view) {
        //调用商品的分享
        if (groupFra != null) {
            groupFra.returnWitchShare(view);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Opens the cart tab with no login check. Unlike the cart click, it tells the old fragment to
     * Hide and removes it inside the same transaction before adding the fresh one, and the whole
     * switch commits at once.
     */
    public void toCart() {
        setAllSelected();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        HideAllFragmen(ft);

        tv_shopping.setSelected(true);
        String url_shopping = "";
        HomeDataObj obj_shopping = getHomeData();
        if (obj_shopping != null && !TextUtils.isEmpty(obj_shopping.getshop_cart_url())) {
            url_shopping = obj_shopping.getshop_cart_url();
        }

        if (shoppingFra != null) {
            shoppingFra.Hide();
            ft.remove(shoppingFra);
            shoppingFra = null;
        }
        shoppingFra = new ShoppingFragment();
        shoppingFra = ShoppingFragment.newInstance("购物车", RequestService.HTTP_BASE + url_shopping);
        shoppingFra.setiCallBackGoBack(iCallBackGoBack);
        ft.add(R.id.fl_content, shoppingFra);
        isShopCart = true;
        currentFragment = shoppingFra;
        ft.commitAllowingStateLoss();
    }

    /**
     * Countdown for the skip label; it calls adDismiss when it runs out.
     */
    class Timer extends CountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            adDismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left minus one, and the arithmetic happens before the text is
            // appended. For example, 4900 ms gives 4900 / 1000 = 4, minus 1, so the label reads
            // 3s.
            tv_pass.setText(millisUntilFinished / 1000 - 1 + "s 跳过");
        }
    }

}
