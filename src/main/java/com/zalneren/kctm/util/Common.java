package com.zalneren.kctm.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.xander.panel.XanderPanel;
import com.zalneren.kctm.AppSession;
import com.zalneren.kctm.CountDownImage;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.IcallBackC;
import com.zalneren.kctm.IcallbackStart;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.NewProductAdapter;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.interface_custom.IDownLoadCallBack;
import com.zalneren.kctm.interface_custom.ISweetAlert;
import com.zalneren.kctm.interface_custom.InterfaceBackManyPic;
import com.zalneren.kctm.mvp.interfaces.IShare;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.mvp.view.adapters.ImageAdapter;
import com.zalneren.kctm.mvp.view.adapters.TypeOfProductAdapter;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.HomePageDataObj;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.fragment.storage.TodayNewFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * Shared helpers of the screens: toasts, dialogs, share panels, WeChat sharing, user and cookie
 * storage, and the caches the home and shop lists keep between binds.
 */
public class Common {

    /** Intent extra key of BaseActivity.startActivity. */
    public static final String data = "data";

    /** Preference key: "1" while the agreement dialog must still be shown, "0" once agreed. */
    public static final String isshow_agreement = "isshow_agreement";

    /** Extra key of ProtocolActivity's answer: "1" agreed, "0" refused. */
    public static final String isagreement = "isagreement";

    /** Keys of the one-entry maps that hold a product's chosen size. */
    public static final String product_item = "product_item";
    public static final String StorageProductItem = "StorageProductItem";

    /** Page size sent as "numbers" by the material lists. */
    public static final String detail_page = "10";

    /** Copy buffer of the download writers. */
    public static final int sBufferSize = 8192;

    public static final int REQUEST_CODE_SCAN = 111;

    /** Folder under the external storage root that shared images are saved into. */
    private static final String IMAGE_DIR = "示例商城图片";

    private static final String KEY_SEARCH_HISTORY = "search_history";

    private static final String WX_PACKAGE = "com.tencent.mm";

    /** Home tabs, filled from the homepage answer. */
    public static final ArrayList<HomePageDataObj> homePageDataObj_list = new ArrayList<>();

    /** Home tab pages by tab index. */
    public static final HashMap<String, TodayNewFragment> fragment_hm = new HashMap<>();

    /** Nested product adapters of the home list, keyed by position plus tab code. */
    public static final HashMap<String, NewProductAdapter> hm_newproductadapter = new HashMap<>();

    /** Image adapters of the shop list, keyed by position. */
    public static final HashMap<String, ImageAdapter> hm_imgAdapter = new HashMap<>();

    /** Size adapters of the shop list, keyed by position. */
    public static final HashMap<String, TypeOfProductAdapter> hm_type_of_productAdapter = new HashMap<>();

    /** Shop products whose default size was already chosen. */
    public static final ArrayList<String> product_id_list = new ArrayList<>();

    /** Chosen size per shop product. */
    public static final HashMap<String, ActivityProductModel.Product_item_list> current_select_product_item = new HashMap<>();

    // ------------------------------------------------------------------ toasts and screen

    /**
     * duration Toast.LENGTH_LONG (1) shows a long toast, any other value a short one; center puts
     * it in the middle of the screen. Safe to call from any thread; empty text shows nothing.
     */
    public static void showNormalToast(final Context ctx, final String msg, final int duration, final boolean center) {
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (!isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNormalToast(ctx, msg, duration, center);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(ctx.getApplicationContext(), msg,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The slide used when a screen is opened.
     */
    public static void ovrr_animal(Activity activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Lets the layout draw under a transparent status bar; screens pad their top by
     * getStatusBarHeight.
     */
    public static void setStatebar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Height of the system status bar in pixels, 0 if the system does not say. Read from the system resources, so
     * ctx may be null (ConnectCenterFragment's homeActivity under CommonQuestActivity).
     */
    public static int getStatusBarHeight(Context ctx) {
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Stores the screen width, height and density in AppSession.
     */
    public static void getScreenWH(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        AppSession.Wid = dm.widthPixels;
        AppSession.Hei = dm.heightPixels;
        AppSession.Den = dm.density;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Share buttons are for signed-in users only: view is shown when a user is stored and hidden
     * (GONE) otherwise.
     */
    public static void hiddeOrShow(Context ctx, View view) {
        view.setVisibility(getUserData(ctx) != null ? View.VISIBLE : View.GONE);
    }

    public static Drawable BitmapToDrawable(Bitmap bitmap, Context ctx) {
        return new BitmapDrawable(ctx.getResources(), bitmap);
    }

    // ------------------------------------------------------------------ preferences

    public static UserObj getUserData(Context ctx) {
        return (UserObj) PrefUtil.getPreferences(ctx, "user");
    }

    public static void setUserData(Context ctx, UserObj user) {
        PrefUtil.setPreferences(ctx, "user", user);
    }

    public static void setPreferences(Context ctx, String key, String value) {
        PrefUtil.setPreferences(ctx, key, value);
    }

    /**
     * "" when nothing is stored under key.
     */
    public static String getPreferences(Context ctx, String key) {
        return PrefUtil.getStringPreferences(ctx, key);
    }

    /**
     * The saved search history, a JSON array of keywords, or null when none was saved.
     */
    public static String getHistoryPre(Context ctx) {
        String history = PrefUtil.getStringPreferences(ctx, KEY_SEARCH_HISTORY);
        return TextUtils.isEmpty(history) ? null : history;
    }

    public static void setHistoryPre(Context ctx, String history) {
        PrefUtil.setPreferences(ctx, KEY_SEARCH_HISTORY, history);
    }

    // ------------------------------------------------------------------ cookies

    /**
     * Cookie header of the app's requests: "sessionid=...;csrftoken=...;HTTP_USER_AGENT=Android",
     * csrftoken only when one is stored.
     */
    public static String getCookie(Context ctx) {
        StringBuilder sb = new StringBuilder("sessionid=").append(HttpUtil.getSESSIONID(ctx));
        String token = HttpUtil.getTOKEN(ctx);
        if (!TextUtils.isEmpty(token)) {
            sb.append(";csrftoken=").append(token);
        }
        return sb.append(";HTTP_USER_AGENT=Android").toString();
    }

    /**
     * After a successful phone or WeChat login: keeps the session of the answer's Set-Cookie
     * headers. sessionid and csrftoken overwrite the "session_id" and "token" preferences, with
     * no moment in which they read as empty; the whole list goes to "cookielist". Headers without
     * a sessionid leave the stored session alone.
     */
    public static void MobileAndWxLoginCommon(Context ctx, Headers headers) {
        HttpUrl url = HttpUrl.parse(RequestService.HTTP_BASE);
        if (url == null || headers == null) {
            return;
        }
        List<Cookie> cookies = Cookie.parseAll(url, headers);
        String session = null;
        String token = "";
        for (Cookie cookie : cookies) {
            if ("sessionid".equalsIgnoreCase(cookie.name())) {
                session = cookie.value();
            } else if ("csrftoken".equalsIgnoreCase(cookie.name())) {
                token = cookie.value();
            }
        }
        if (session == null) {
            return;
        }
        PrefUtil.setPreferences(ctx, "session_id", session);
        PrefUtil.setPreferences(ctx, "token", token);
        setCookieListPreferences(ctx, "cookielist", cookies);
    }

    /**
     * Stores cookies one per line as "domain<TAB>Set-Cookie text".
     */
    public static void setCookieListPreferences(Context ctx, String key, List<Cookie> cookies) {
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies) {
            sb.append(cookie.domain()).append('\t').append(cookie.toString()).append('\n');
        }
        PrefUtil.setPreferences(ctx, key, sb.toString());
    }

    /**
     * The cookies saved by setCookieListPreferences, or null when none are stored. Expired
     * cookies are left out.
     */
    public static List<Cookie> getCookieListPreferences(Context ctx, String key) {
        String stored = PrefUtil.getStringPreferences(ctx, key);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        List<Cookie> cookies = new ArrayList<>();
        for (String line : stored.split("\n")) {
            int tab = line.indexOf('\t');
            if (tab <= 0) {
                continue;
            }
            HttpUrl url = HttpUrl.parse("https://" + line.substring(0, tab) + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, line.substring(tab + 1));
            if (cookie != null && cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    // ------------------------------------------------------------------ text and time

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch seconds as a string, e.g. "2019-12-04 00:00:00" gives
     * "1575388800" in China time.
     */
    public static String dateToStamp(String time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return String.valueOf(sdf.parse(time).getTime() / 1000);
    }

    /**
     * Now as "yyyy年M月d日 HH:mm:ss", e.g. "2019年12月4日 15:30:00", so a "12月4日" label can be
     * found in it.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy年M月d日 HH:mm:ss", Locale.CHINA).format(new java.util.Date());
    }

    /**
     * Parses a JSON array into a list of cls. Text that is not an array gives an empty list.
     */
    public static <T> List<T> parseString2List(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        JsonElement element = json == null ? null : new JsonParser().parse(json);
        if (element == null || !element.isJsonArray()) {
            return list;
        }
        Gson gson = new Gson();
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(gson.fromJson(item, cls));
        }
        return list;
    }

    /**
     * Every "https://" in url becomes "http://"; null stays null.
     */
    public static String httpsTohttp(String url) {
        return url == null ? null : url.replace("https://", "http://");
    }

    /**
     * Only a leading "https://" becomes "http://".
     */
    public static String httpsTohttpFirst(String url) {
        return url == null ? null : url.replaceFirst("^https://", "http://");
    }

    /**
     * Blocking reachability check of url (3 s timeouts): 1 when it answers below 400, otherwise
     * 0. Call it off the main thread.
     */
    public static int useable(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            return conn.getResponseCode() < 400 ? 1 : 0;
        } catch (IOException e) {
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * Two-button dialog: title, content, cancel and confirm texts. Each button closes the dialog
     * and then calls its callback.
     */
    public static void showAlert(Context ctx, String cancel, String confirm, String content, String title,
                                 final ISweetAlert iSweetAlert) {
        withButtons(new AlertDialog.Builder(ctx).setTitle(title).setMessage(content), cancel, confirm, iSweetAlert).show();
    }

    /**
     * Adds the cancel and confirm buttons of showAlert and showAlertCustom: each closes the dialog and
     * then calls its callback.
     */
    private static AlertDialog.Builder withButtons(AlertDialog.Builder builder, String cancel, String confirm,
                                                   final ISweetAlert iSweetAlert) {
        return builder
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iSweetAlert.cancleClick();
                    }
                })
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        iSweetAlert.confirmClick();
                    }
                });
    }

    /**
     * Like showAlert, but the body is the given layout, placed at gravity. The layout's
     * R.id.title_cus, R.id.content_first and R.id.content_second, where present, get title,
     * content1 and content2.
     */
    public static void showAlertCustom(Context ctx, int layoutId, int gravity, String title, String content1,
                                       String content2, String cancel, String confirm, final ISweetAlert iSweetAlert) {
        View view = LayoutInflater.from(ctx).inflate(layoutId, null);
        setText(view, R.id.title_cus, title);
        setText(view, R.id.content_first, content1);
        setText(view, R.id.content_second, content2);
        AlertDialog dialog = withButtons(new AlertDialog.Builder(ctx).setView(view), cancel, confirm, iSweetAlert).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        dialog.show();
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    // ------------------------------------------------------------------ share panels

    /**
     * Holds a bottom panel and the view inside it.
     */
    public static class ViewClass {

        private final View bottomMenu;

        private final XanderPanel xanderPanel;

        ViewClass(View bottomMenu, XanderPanel xanderPanel) {
            this.bottomMenu = bottomMenu;
            this.xanderPanel = xanderPanel;
        }

        public View getBottomMenu() {
            return bottomMenu;
        }

        public XanderPanel getXanderPanel() {
            return xanderPanel;
        }
    }

    private static XanderPanel bottomPanel(Context ctx, View view) {
        return new XanderPanel.Builder(ctx).setView(view).setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true).setCancelable(true).create();
    }

    /**
     * The forward panel of the shop list: R.layout.zhaunfa_wx_wccircle in a bottom panel. The
     * layout's own forward button drives the sharing (see ZhuanFaFunction), so iShare is not
     * called from here.
     */
    public static ViewClass initShareBottom(Context ctx, IShare iShare) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.zhaunfa_wx_wccircle, null);
        return new ViewClass(view, bottomPanel(ctx, view));
    }

    /**
     * Bottom panel with "微信好友", "朋友圈" and "取消". A choice closes the panel and then calls
     * iShare. The caller shows it.
     */
    public static XanderPanel initShareMenuNoEditInput(Context ctx, IShare iShare) {
        return buildSharePanel(ctx, null, iShare);
    }

    /**
     * Share panel for one product at newSharePrice. shareType 0 sends the four-picture collage,
     * 1 the one-picture card (CreateBitmapUtil), to a chat or to the moments.
     */
    public static XanderPanel initShareMenuNoEditInput(final Context ctx, final StorageProductDetailObj obj,
                                                       String newSharePrice, final int shareType) {
        final float price = StrParseUtil.parseFloat(newSharePrice);
        return buildSharePanel(ctx, null, new IShare() {
            @Override
            public void shareTowxFriend() {
                if (shareType == 0) {
                    CreateBitmapUtil.shareNewFourBitmapByProductActive(ctx, obj, price, CreateBitmapUtil.SHARE_TO_WEIXIN);
                } else {
                    CreateBitmapUtil.shareNewOneBitmap(ctx, obj, price, CreateBitmapUtil.SHARE_TO_WEIXIN);
                }
            }

            @Override
            public void shareToCircleFriend() {
                if (shareType == 0) {
                    CreateBitmapUtil.shareNewFourBitmapByProductActive(ctx, obj, price, CreateBitmapUtil.SHARE_TO_WEIXIN_FRIEND);
                } else {
                    CreateBitmapUtil.shareNewOneBitmapFriend(ctx, obj, price, CreateBitmapUtil.SHARE_TO_WEIXIN_FRIEND);
                }
            }
        });
    }

    /**
     * Panel shown once several images are saved: "微信好友" calls back.wx_friend, "朋友圈"
     * back.wx_friend_circle. shareType only tells the caller's flow apart; both types show the
     * same panel.
     */
    public static XanderPanel initShareMenuNoEditInputManyPic(Context ctx, int shareType, final InterfaceBackManyPic back) {
        return buildSharePanel(ctx, null, new IShare() {
            @Override
            public void shareTowxFriend() {
                back.wx_friend();
            }

            @Override
            public void shareToCircleFriend() {
                back.wx_friend_circle();
            }
        });
    }

    /**
     * Panel sharing the web page url, titled shopName with content as its description.
     */
    public static XanderPanel initShareMenu(final Context ctx, final String url, final String shopName, final String content) {
        return buildSharePanel(ctx, null, new IShare() {
            @Override
            public void shareTowxFriend() {
                shareWebPage(ctx, url, shopName, content, null, SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void shareToCircleFriend() {
                shareWebPage(ctx, url, shopName, content, null, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }

    /**
     * Shows a panel whose text box holds content. Sharing copies the edited text to the
     * clipboard and shares the page shareUrl titled shopName, with the logo as thumbnail once it
     * has loaded (without one if it fails).
     */
    public static void initShareMenuEditInput(final Context ctx, final String logo, final String shopName,
                                              String content, final String shareUrl) {
        final EditText input = new EditText(ctx);
        input.setText(content);
        input.setMinLines(3);
        input.setGravity(Gravity.TOP);
        buildSharePanel(ctx, input, new IShare() {
            @Override
            public void shareTowxFriend() {
                share(SendMessageToWX.Req.WXSceneSession);
            }

            @Override
            public void shareToCircleFriend() {
                share(SendMessageToWX.Req.WXSceneTimeline);
            }

            private void share(final int scene) {
                final String text = input.getText().toString();
                ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("share", text));
                ImageLoader.getInstance().loadImage(logo, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        shareWebPage(ctx, shareUrl, shopName, text, loadedImage, scene);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        shareWebPage(ctx, shareUrl, shopName, text, null, scene);
                    }
                });
            }
        }).show();
    }

    /**
     * White bottom panel: the optional input on top, then "微信好友" and "朋友圈" side by side,
     * then "取消". A choice closes the panel before calling iShare.
     */
    private static XanderPanel buildSharePanel(Context ctx, View input, final IShare iShare) {
        int pad = DeviceUtil.dip2px(ctx, 15);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        if (input != null) {
            root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView friend = panelItem(ctx, "微信好友");
        TextView circle = panelItem(ctx, "朋友圈");
        row.addView(friend, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(circle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
        TextView cancel = panelItem(ctx, "取消");
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final XanderPanel panel = bottomPanel(ctx, root);
        friend.setOnClickListener(v -> {
            panel.dismiss();
            iShare.shareTowxFriend();
        });
        circle.setOnClickListener(v -> {
            panel.dismiss();
            iShare.shareToCircleFriend();
        });
        cancel.setOnClickListener(v -> panel.dismiss());
        return panel;
    }

    private static TextView panelItem(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#535353"));
        int pad = DeviceUtil.dip2px(ctx, 12);
        tv.setPadding(0, pad, 0, pad);
        return tv;
    }

    // ------------------------------------------------------------------ WeChat

    /**
     * Opens WeChat; shows a toast when it is not installed.
     */
    public static void showWX(Context ctx) {
        if (!EmptyApplication.shareApi.openWXApp()) {
            showNormalToast(ctx, "未安装微信", Toast.LENGTH_SHORT, false);
        }
    }

    /**
     * Sends the saved images to WeChat's chat share screen.
     */
    public static void shareMultImgs(Context ctx, ArrayList<Uri> imageUris) {
        OtherFinals.isShare = true;
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WX_PACKAGE, "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showNormalToast(ctx, "请先安装微信应用", Toast.LENGTH_SHORT, false);
        }
    }

    /**
     * Shares bitmap to a WeChat chat through the SDK.
     */
    public static void shareSingleImgSdk(Context ctx, Bitmap bitmap) {
        shareImage(ctx, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares bitmap to the WeChat moments through the SDK.
     */
    public static void shareSingleImgSdkFriendCircle(Context ctx, Bitmap bitmap) {
        shareImage(ctx, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareImage(Context ctx, Bitmap bitmap, int scene) {
        if (bitmap == null) {
            return;
        }
        if (!EmptyApplication.shareApi.isWXAppInstalled()) {
            showNormalToast(ctx, "未安装微信", Toast.LENGTH_SHORT, false);
            return;
        }
        OtherFinals.isShare = true;
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumbBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        EmptyApplication.shareApi.sendReq(req);
    }

    private static void shareWebPage(Context ctx, String url, String title, String description, Bitmap thumb, int scene) {
        if (!EmptyApplication.shareApi.isWXAppInstalled()) {
            showNormalToast(ctx, "未安装微信", Toast.LENGTH_SHORT, false);
            return;
        }
        OtherFinals.isShare = true;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.thumbData = thumbBytes(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        EmptyApplication.shareApi.sendReq(req);
    }

    /**
     * A 150 px wide JPEG of bitmap, well under WeChat's 32 KB thumbnail limit.
     */
    private static byte[] thumbBytes(Bitmap bitmap) {
        int height = Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, Math.min(height, 300), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ saving images

    private static File newImageFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
    }

    /**
     * Saves bitmap as a JPEG in the album folder, adds its Uri to imageUris and asks the media
     * scanner to index it. A failed write adds nothing.
     */
    public static void writeResponseBodyToDisk(Context ctx, Bitmap bitmap, ArrayList<Uri> imageUris) {
        File file = newImageFile();
        if (BitmapUtil.saveBitmap2file(bitmap, file.getPath())) {
            addSaved(ctx, file, imageUris);
        }
    }

    /**
     * Same as the Bitmap form, for a downloaded image stream, which is read to its end and closed.
     */
    public static void writeResponseBodyToDisk(Context ctx, InputStream is, ArrayList<Uri> imageUris) {
        File file = newImageFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[sBufferSize];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            addSaved(ctx, file, imageUris);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void addSaved(Context ctx, File file, ArrayList<Uri> imageUris) {
        // The list may be filled from several download threads.
        synchronized (imageUris) {
            imageUris.add(Uri.fromFile(file));
        }
        MediaScannerConnection.scanFile(ctx, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }

    /**
     * Downloads every url on countDownImage's threads into the album, adding the files to
     * imageUris. When all are done, handler's thread closes the loading circle and calls
     * callBack.downLoadComplete. A failed image still counts as done.
     */
    public static void downloadImages(List<String> urls, final CustomLoadingCircle customLoadingCircle,
                                      CountDownImage countDownImage, final Context ctx,
                                      final ArrayList<Uri> imageUris, final Handler handler,
                                      final IDownLoadCallBack callBack) {
        if (customLoadingCircle != null && !customLoadingCircle.isShowing()) {
            customLoadingCircle.ShowDialog("图片下载中...");
        }
        if (countDownImage.getSubThreadList() != null) {
            countDownImage.getSubThreadList().clear();
        }
        for (int i = 0; i < urls.size(); i++) {
            countDownImage.createSubThread(String.valueOf(i), urls.get(i), new IcallBackC() {
                @Override
                public void backInpuStream(InputStream inputStream) {
                    // Only the form with the sub thread is used, since it must count down.
                }

                @Override
                public void backInpuStream(InputStream inputStream, CountDownImage.SubThread st) {
                    if (inputStream != null) {
                        writeResponseBodyToDisk(ctx, inputStream, imageUris);
                    }
                    st.setStatus(0);
                    st.getThreadsSignal().countDown();
                }

                @Override
                public void closeLoadCircle() {
                    // The circle is closed once, after the whole batch (see start below).
                }

                @Override
                public void hiddeTop() {
                    // No top bar belongs to this download.
                }
            });
        }
        try {
            countDownImage.start(new IcallbackStart() {
                @Override
                public void closeLoadCircle() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (customLoadingCircle != null && customLoadingCircle.isShowing()) {
                                customLoadingCircle.LoadingResultEnd("下载完成");
                            }
                            callBack.downLoadComplete();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads each URL into UIL's caches and runs done once every load has finished, failed or been
     * cancelled, so a share that waits for its pictures starts when they are there.
     */
    public static void loadImages(List<String> urls, DisplayImageOptions options, final Runnable done) {
        final int[] pending = {urls.size()};
        SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
            private void one() {
                if (--pending[0] == 0) {
                    done.run();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                one();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                one();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                one();
            }
        };
        for (String url : urls) {
            ImageLoader.getInstance().loadImage(url, options, listener);
        }
    }

    /**
     * Batch forward without the render service: each product's first four images are placed in
     * R.layout.layout_view_four_pintu with its share price and saved to the album.
     * count_calculate receives each finished product's id; after the last one a toast says the
     * images are saved. A product whose image fails to load is saved without that image.
     */
    public static void doImag(final Activity activity, final List<StorageProductDetailObj> products,
                              final ArrayList<String> count_calculate) {
        final ArrayList<Uri> saved = new ArrayList<>();
        for (final StorageProductDetailObj obj : products) {
            final List<String> urls = new ArrayList<>();
            if (obj.product_images_list != null) {
                urls.addAll(obj.product_images_list.subList(0, Math.min(4, obj.product_images_list.size())));
            }
            final Bitmap[] bitmaps = new Bitmap[urls.size()];
            if (urls.isEmpty()) {
                saveCollage(activity, obj, bitmaps, saved, count_calculate, products.size());
                continue;
            }
            final int[] done = {0};
            for (int i = 0; i < urls.size(); i++) {
                final int index = i;
                ImageLoader.getInstance().loadImage(urls.get(i), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmaps[index] = loadedImage;
                        next();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        next();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        next();
                    }

                    private void next() {
                        done[0]++;
                        if (done[0] == urls.size()) {
                            saveCollage(activity, obj, bitmaps, saved, count_calculate, products.size());
                        }
                    }
                });
            }
        }
    }

    private static void saveCollage(Activity activity, StorageProductDetailObj obj, Bitmap[] bitmaps,
                                    ArrayList<Uri> saved, ArrayList<String> count_calculate, int total) {
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_view_four_pintu, null, false);
        setText(v, R.id.tv_product_name, obj.shop_name);
        setText(v, R.id.tv_price, "特价   ¥ " + obj.share_price);
        setText(v, R.id.tv_content, obj.share_content);
        View original = v.findViewById(R.id.origial_price);
        if (original instanceof TextView) {
            ((TextView) original).setText(obj.getRetail_price());
            ((TextView) original).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        int[] ids = {R.id.iv_one_pic, R.id.iv_two_pic, R.id.iv_three_pic, R.id.iv_four_pic};
        for (int i = 0; i < bitmaps.length; i++) {
            View iv = v.findViewById(ids[i]);
            if (iv instanceof ImageView && bitmaps[i] != null) {
                ((ImageView) iv).setImageBitmap(bitmaps[i]);
            }
        }
        writeResponseBodyToDisk(activity, CreateBitmapUtil.createBitmap(activity, v), saved);
        count_calculate.add(obj.id);
        if (count_calculate.size() == total) {
            showNormalToast(activity, "图片已保存至" + IMAGE_DIR + "相册", Toast.LENGTH_LONG, false);
        }
    }
}
