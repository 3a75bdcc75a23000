/*
 * Shared constants for page sizes, action and flag strings, storage paths and Alipay settings.
 * Static fields initialize top to bottom on first use of the class, so the resource lookups need
 * EmptyApplication.getInstance() set by then. Each path builds on the one above it: DIR_CACHE is
 * PATH_SD plus cache/, and DIR_VIDEO is DIR_CACHE plus video/. ACTION_FINISH is the action
 * PushMessageReceive broadcasts and FinishBroadcast matches.
 */
package com.zalneren.kctm.finals;

import android.os.Environment;

import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;

public class OtherFinals {

    /**
     * Page sizes are Strings, so any numeric use needs parsing; the default is 10 items per page.
     */
    public static  final  String  PAGE_SIZE="10";  //每页默认数据

    /**
     * Larger page size of 200, kept in the same String form.
     */
    public static  final  String  FULL_PAGE_SIZE="200";

    //微信登录
    public static final String WX_LOGIN = "wx_login";

    public static final String AUTO_LOGIN = "auto_login";

    /**
     * The one mutable field here; because it is static, its value is shared across the process and
     * resets to false when the process restarts.
     */
    public static boolean isShare = false;

    // 分享地址
    public static final String SAHRE_URL = "http://www.baidu.com";
    /**
     * 接口请求地add 一级地址
     */
    public final static String URL_HEAD_NEXT = "/api/";
    /**
     * 首页刷新商品
     */
    public static  final  String REFRESH_FEED="refresh_feed";
    /**
     * 首页删除商品
     */
    public static  final  String DELETE_FEED="delete_feed";
    /**
     *文件根目录
     */
    public static final String PATH_SD = Environment
            .getExternalStorageDirectory().getPath()
            + EmptyApplication.getInstance().getResources()
            .getString(R.string.app_file);
    /**
     * sd卡上应用根目录
     */
    public static final String DIR_IMG = PATH_SD
            + EmptyApplication.getInstance().getResources()
            .getString(R.string.app_name) + "/";

    /**
     * sd卡上应用缓存目录
     */
    public static final String DIR_CACHE = PATH_SD + "cache/";


    /**
     * sd卡上应用视频目录
     */
    public static final String DIR_VIDEO = DIR_CACHE + "video/";
    // 支付宝 请求地址
    public static final String REQUEST_ADDRESS = EmptyApplication.getInstance().getResources().getString(R.string.alipay_requst_address);
    // 支付宝 合作身份者ID
    public static final String PARTNER = EmptyApplication.getInstance().getResources().getString(R.string.alipay_pid);
    // 支付宝 收款支付宝账号
    public static final String SELLER = EmptyApplication.getInstance().getResources().getString(R.string.alipay_seller);
    // 关闭所有activity的广播action
    public static final String ACTION_FINISH = "com.yk.dkws.finshAllActivity";
    // 支付宝私钥
    public static final String RSA_PRIVATE = EmptyApplication.getInstance().getResources().getString(R.string.alipay_rsa_private);
    // 支付宝公钥
    public static final String RSA_PUBLIC = "";
    //微信分享成功标记
    public static final String	WX_SHARE_SUCCESS="wx_share_success";

    //支付结果标记
    public static final String PAY_RESULT="pay_result";

    //注册成功之后前往详情页
    public static final String USER_REGISTER="user_register";
    //用户登录状态
    public static final String USER_STATE="user_state";
}
