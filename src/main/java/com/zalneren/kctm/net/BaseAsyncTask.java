/*
 * Runs one HTTP request per task, chosen by a request code, and hands the parsed BaseModel to the
 * owning fragment or activity through onSuccess or onFail. onPreExecute may show a loading circle.
 * doInBackground checks connectivity and then switches on InfCode to pick a path and a method:
 * GET, form POST or file POST. parseJson wraps the stored element type in BaseModel so Gson can
 * fill it. GET and POST results arrive through InterfaceHttp callbacks that call toSurface, which
 * closes the dialog and routes the model on the main thread; those methods return null, so
 * onPostExecute stops at its null check and only the offline model and the synchronous image
 * upload reach its own routing. The context must be an Activity, and a BaseInteractActivity
 * wherever no fragment is set, because both routes cast it.
 */
package com.zalneren.kctm.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.InterfaceHttp;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.mvp.view.BatchForwardActivity;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CallBackFace;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.util.Common;

import java.lang.reflect.Type;
import java.util.HashMap;

/*******************
 *
 * @类描述： BaseAsyncTask异步请求
 */

public class BaseAsyncTask<T> extends AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {

    /**
     * Must be an Activity, because onPreExecute and toSurface cast it, and a BaseInteractActivity
     * whenever no fragment is set, because callbacks cast it. It cannot be null at construction,
     * since the constructor reads its resources.
     */
    protected Context mContext;//Activity的Context
    /**
     * When non-null, callbacks go here rather than to the activity. A failure whose is_succ is
     * "-2" reaches only this fragment and gets no callback at all if none is set.
     */
    protected BaseInteractFragment mFragment;//Fragment
    /**
     * Drives every choice in the task: the endpoint and method in doInBackground, whether and how
     * the dialog shows, and the special cases in result routing. It is also stamped into each
     * parsed model.
     */
    protected InterfaceFinals InfCode;// 请求码
    protected String msg; //加载框显示内容
    /**
     * Holds the element type only until the first parseJson call, which replaces this field with
     * BaseModel of that type; a second call on the same task would wrap the already-wrapped type
     * again.
     */
    protected Type mType;// 返回数据对应的Bean类型
    /**
     * False skips the loading circle entirely; onPreExecute checks this before creating anything.
     */
    protected boolean mIsShow = true;//判断是否显示自定义加载框，true为显示，false为不显示
    /**
     * Set by parseJson when parsing throws and never cleared in this class; onPostExecute and the
     * success branch of toSurface read it and report err_data through onFail.
     */
    protected boolean isException = false;

    /**
     * Shows the loading circle by default.
     */
    public BaseAsyncTask(Context context, Type type, InterfaceFinals code) {
        this(context, type, code, true);
    }

    public BaseAsyncTask(Context context, Type type, InterfaceFinals code, boolean isShow) {
        this.mContext = context;
        this.InfCode = code;
        this.mType = type;
        this.mIsShow = isShow;
        // The default dialog text comes from a string resource, so a null context throws here,
        // before the later null checks on mContext can apply.
        msg = mContext.getResources().getString(R.string.net_request);
    }

    public void setFragment(BaseInteractFragment fragment) {
        // Read only when results are routed, not at start, so it takes effect for any result
        // delivered after this call.
        this.mFragment = fragment;
    }

    /**
     * 设置自定义加载框内容
     *
     * @param msg
     */
    public void setDialogMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Created lazily by onPreExecute and closed either by closeDialog or by the main-thread post
     * in toSurface. It stays null when mIsShow is false or the activity is finishing, which is why
     * every close path checks for null.
     */
    CustomLoadingCircle customLoadingCircle;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Logged before the show checks, so the request is logged even when no dialog appears.
        RequestService.commonLog("commonLog_onPreExecute", InfCode.toString());

        // The null check has to come before the Activity cast on the next step.
        if (mContext == null || !mIsShow)
            return;
        // A finishing Activity gets no dialog, and the circle object stays null.
        if (((Activity) mContext).isFinishing())
            return;

        if (null == customLoadingCircle) {
            // The cancel callback is empty, so dismissing the circle takes no action on this task.
            customLoadingCircle = new CustomLoadingCircle(mContext, new CallBackFace() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }

        // Codes are compared by their toString text. These five codes get no visible dialog,
        // although the circle object above has already been created for them.
        if (InfCode.toString().equals(InterfaceFinals.GET_ACTIVITY.toString()) ||
                InfCode.toString().equals(InterfaceFinals.HOME_NOTIFY.toString()) ||
                InfCode.toString().equals(InterfaceFinals.ACTIVITY_BRAND_LIST_HERALD.toString()) ||
                InfCode.toString().equals(InterfaceFinals.ACTIVITY_BRAND_LIST_LIVE.toString()) ||
                InfCode.toString().equals(InterfaceFinals.TXTSEARCH.toString())) {

            //这些请求不显示加载框
        } else {
            // Passed to the dialog as a string flag. It is "1" by default and "0" for the two list
            // codes below, which the existing comment marks as leaving the surroundings clickable.
            String iscancleclickout = "1";
            //周围可点击
            if (InfCode.toString().equals(InterfaceFinals.ACTIVITY_PRODUCT_LIST.toString()) ||
                    InfCode.toString().equals(InterfaceFinals.MATERIAL_LIST.toString())) {
                iscancleclickout = "0";
            }

            // Shows the dialog when it is not showing. If it is showing right afterwards, the next
            // check is also true, and the same text and flag are set again.
            if (null != customLoadingCircle && !customLoadingCircle.isShowing())
                customLoadingCircle.ShowDialog("请稍后...", iscancleclickout);

            // Only updates text and flag on a dialog that is already showing.
            if (null != customLoadingCircle && customLoadingCircle.isShowing())
                customLoadingCircle.UpdateContent("请稍后...", iscancleclickout);
        }
    }

    /**
     * 匹配相应的的请求码处理业务
     */
    @Override
    protected BaseModel<T> doInBackground(final HashMap<String, String>... requestParamsMap) {
        // Stays null for any code not listed in the switch, and getData and postData also return
        // null, so the only non-null returns are the offline model and the postBitmap result.
        BaseModel<T> resModel = null;

        //进行网络判断
        if (!HttpUtil.checkConnection(mContext)) {
            //网络未连接
            resModel = new BaseModel<T>();
            resModel.setError_msg(getStringById(R.string.err_net));
            resModel.setInfCode(InfCode);
            return resModel;
        }

        String url;
        // Each case fixes the path and the method. getData and postBitmap prefix
        // RequestService.HTTP_BASE, while postData hands the path as given to
        // HttpUtil.httpPostRetrfit. Callers must pass as many maps as the case indexes, or the
        // varargs access throws ArrayIndexOutOfBoundsException.
        switch (InfCode) {
            case HOME_PAGE_NEW:
                // 首页IUrl
                url = "/api/homepage/";
                // HOME_PAGE_NEW, HOMEDATA, BANNER and HOME_PAGE_DATA all GET this same path; only
                // the code differs, and that code affects routing and the value stored in the
                // model.
                resModel = getData(url, requestParamsMap[0]);
                break;
            case HOMEDATA:
                // 首页IUrl
                url = "/api/homepage/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case PRODUCTTYPE:
                //产品分类列表IUrl
                url = requestParamsMap[0].get("url");
                resModel = getData(url, requestParamsMap[0]);
                break;
            case PRODUCTDETAIL:
                // 商品详情IUrl
                url = requestParamsMap[0].get("url");
                resModel = getData(url, requestParamsMap[1]);
                break;
            case TXTSEARCH:
                //搜索IUrl
                url = "/api/search_product/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case IMGSEARCH:
                //以图搜索
                url = "/api/search_product_by_image/";
                // Image searches send the first map as fields and the second as the image map to
                // HttpUtil.postFile. This is the only synchronous route, and its parsed model is
                // what doInBackground returns.
                resModel = postBitmap(url, requestParamsMap[0], requestParamsMap[1]);
                break;
            case SEARCH_FEEDS_BY_IMAGE:
                // 以图搜索帖子
                url = "/api/search_feeds_by_image/";
                resModel = postBitmap(url, requestParamsMap[0], requestParamsMap[1]);
                break;
            case LOGIN:
                // 登录IUrl
                url = "/api/login/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case REGISTER:
                //注册IUrl
                url = "/api/register/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case GET_CODE_NO_NUM:
                //获取验证码
                url = "/api/get_mobile_code/1/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case GET_CODE_HAS_NUM:
                //获取验证码
                url = "/api/get_mobile_code/2/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FIND_PSWD:
                //找回密码IUrl
                url = "/api/retrieve_password/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case USER_PROCOTOL:
                // 用户协议IUrl
                url = "/api/get_user_agreement/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case SEARCH_STORE:
                // 搜索门店或者品牌
                url = "/api/search_shop/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case REQUEST:
                //意见反馈IUrl
                url = "/api/user_feedback/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case WX_LOGIN:
                // 微信登录IUrl
                url = "/api/wechat_login/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case WX_ACCESS_TOKEN:
                //获取微信登录的access_token
                url = requestParamsMap[0].get("url");
                resModel = getData(url, requestParamsMap[1]);
                break;
            case WX_INFO:
                //获取登录的微信用户信息
                url = requestParamsMap[0].get("url");
                resModel = getData(url, requestParamsMap[1]);
                break;
            case WX_REGISTER:
                //微信注册IUrl
                url = "/api/wechat_register/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case WX_BIND:
                //微信绑定用户
                url = "/api/wechat_bind_user/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case USER_INFO:
                url = "/api/get_user_center_info/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case MINE_LIST_MEMBER:
                //获取用户信息
                url = "/api/get_user_center";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case VERSION:
                //版本更新
                url = "/api/get_version/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case ADD_CART:
                url = "/api/add_to_cart/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FAV_ON:
                // 收藏
                url = "/api/fav_product_shop/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FAV_OFF:
                // 取消收藏
                url = "/api/remove_fav_product_shop/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case WX_PAY:
                // 微信付款
                url = "/api/get_pay_info/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case PRODUCT_STATE:
                // 商品状态统计
                url = "/api/product_stat/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case SEND_SIGN:
                // 提交签名
                url = "/api/get_sign/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case LOGIN_OUT:
                // 退出登录
                url = "/api/logout/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case HOME_AD:
                //获取加载页面图片
                url = "/api/get_start_ad/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case HOME_START:
                //获取版本信息
                url = "/api/get_version/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case TYPE:
                //获取分类
                url = "/api/get_categories/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GROUP:
                //获取新闻列表
                url = "/api/get_news/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GET_WECHAT_FEEDS:
                //获取微信feed列表
                url = "/api/get_wechat_feeds/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GET_LABEL:
                // 获取标签值
                url = "/api/get_label/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case HUANXIN_MESSAGE:
                // 提交环信消息
                url = "/api/daka_huanxin_message/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FILTER_LIST:
                // 过滤条件列表
                url = "/api/get_product_conditions/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case H5_SHARE_STAT:
                // H5分享
                url = "/api/h5_share_stat/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case GET_USER_FAVORITE_SHOP:
                // 获取用户收藏的门店列表
                url = "/api/get_user_favorite_shop/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case UPDATE_AVATAR_INFO:
                // 上传头像信息
                url = "/api/update_avatar_info/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case CANCEL_FOLLOW:
                // 取消关注
                url = "/api/cancel_follow/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FOLLOW:
                // 关注
                url = "/api/follow/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case GET_MEMBERSHIP_SUITE:
                // 搭配
                url = "/api/get_membership_suite/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case DELETE_WECHAT:
                // 删除朋友圈九图帖子
                url = "/api/delete_wechat_nine_img/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case GET_WECHAT_SINGLE_HOME:
                // 朋友圈单品帖子
                url = "/api/get_wechat_single_home/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case SHARE_TO_SELF_SPACE:
                // 转发到个人空间
                url = "/api/share_to_self_space/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case UPDATE_AVATAR_SPACE_IMG:
                // 上传替换头像的值
                url = "/api/update_avatar_space_img/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case UPDATE_WECHAT_NINE_IMG:
                // 发布多张图片的帖子
                url = "/api/publish_wechat_nine_img/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FETCH_PAYMENT_NO:
                // 获取支付单号
                url = "/api/fetch_payment_no/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case ABOUTUS:
                // 关于我们
                url = "/api/about_us/";
                resModel = postData(url, requestParamsMap[0]);
                break;

            case BANNER:
                //获取首页banner
                url = "/api/homepage/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case MY_INVITE_CODE:
                //获取邀请码列表
                url = "/api/get_invitation_code_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GET_INVITE_USER:
                //获取邀请的用户
                url = "/api/get_invitation_user/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case UNBIND_WEIXIN:
                //解绑微信
                url = "/api/delete_wechatuser/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case HOME_PAGE_DATA:
                //获取分类首页的内容
                url = "/api/homepage/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GET_ACTIVITY:
                //获取活动
                url = "/api/get_activity";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case ACTIVITIE_DETAIL:
                //获取活动详情
                url = "/api/activitie_detail";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case SEARCH_PRODUCT:
                url = "/api/search_product";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case MY_GIFT_DATA:
                url = "/api/gift_product_list";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GET_SHOP_LIST:
                //门店列表
                url = "/api/shop_list";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case GET_SHOP_LIST_DETAIL:
                //门店商品列表
                url = "/api/get_shop_product_list";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case GET_FORWARD_SET:
                //获取转发设置列表
                url = "/api/forward_set_list";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case SAVE_FORWARD_SET:
                //添加转发设置
                url = "/api/add_forward_set/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case GET_ANNOUNCE_LIST:
                url = "/api/app_article_list/";
                resModel = postData(url, requestParamsMap[0]);
                break;
            case FORWARD_MINI_WECHAT:
                //转发至小程序
                url = "/api/forward_mini_wechat/";
                resModel = postData(url, requestParamsMap[0]);
                break;

            case ACTIVITY_PRODUCT_LIST:
                //获取商品list
                url = "/api/activity_product_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case ACTIVITY_PRODUCT_HEADER:
                // 获取活动详情label等信息
                url = "/api/activity_detail/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case ACTIVITY_BRAND_LIST_LIVE:
                //获取 品牌直播的品牌 list
                url = "/api/activity_shop_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case ACTIVITY_BRAND_LIST_HERALD:
                //获取 官宣活动的品牌 list
                url = "/api/activity_shop_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case PRODUCT_CATEGORY_LIST:
                //获取 商品的分类
                url = "/api/global_category_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case USER_CENTER_DATA:
                // 获取用户中心的数据
                url = "/api/user_center/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case HELPER_LIST:
                //获取帮助中心的数据,问答板块
                url = "/api/help_answer_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case HOME_NOTIFY:
                //首页提示的信息
                url = "/api/get_notify/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case SECOND_TIMES:
                // 秒杀轮次获取接口
                url = "/api/miao_sha_times/";
                resModel = getData(url, requestParamsMap[0]);
                break;
            case SECOND_LIST:
                // 秒杀列表接口
                url = "/api/miaosha_product_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;

            case MATERIAL_LIST:
                // 获取素材列表
                url = "/api/shop_evaluate_list/";
                resModel = getData(url, requestParamsMap[0]);
                break;

        }
        // For most codes this is null by now, so onPostExecute returns at once and the model
        // reaches the UI through toSurface instead.
        return resModel;
    }


    /**
     * get 请求
     */
    protected BaseModel<T> getData(String iurl, HashMap<String, String> requestParamsMap) {
        // Any exception thrown while starting the request is swallowed, so a failure here produces
        // no callback and no error model.
        try {
            // A URL containing weixin.qq.com is used as it is; any other URL is treated as a path
            // under RequestService.HTTP_BASE.
            if (iurl.indexOf("weixin.qq.com") != -1) {
                // 微信接口使用完整地址
                HttpUtil.httpGet(mContext, iurl, requestParamsMap, new InterfaceHttp() {

                    @Override
                    public void get(String result, String url) {
                        // For GET only the get callback is used; the post callback is left empty.
                        toSurface(parseJson(result));
                    }

                    @Override
                    public void post(String result) {

                    }
                });
            } else {
                HttpUtil.httpGet(mContext, RequestService.HTTP_BASE + iurl, requestParamsMap, new InterfaceHttp() {
                    @Override
                    public void get(String result, String url) {

                        RequestService.commonLog(RequestService.HTTP_BASE + "————" + "InfCode:" + InfCode + ":", result);
                        toSurface(parseJson(result));
                    }

                    @Override
                    public void post(String result) {

                    }
                });
            }
        } catch (Exception e) {

        }
        // Always null, because the result is delivered only through the callback and toSurface.
        return null;
    }


    /**
     * POST请求
     */
    protected BaseModel<T> postData(String iUrl, HashMap<String, String> requestParamsMap) {

        // The stored cookie is read once per call and handed to the POST helper together with the
        // path.
        String cookie = Common.getCookie(mContext);

        try {
            //返回结果
            HttpUtil.httpPostRetrfit(mContext, cookie, iUrl, requestParamsMap, new InterfaceHttp() {

                @Override
                public void get(String result, String url) {

                }

                @Override
                public void post(String result) {
                    // POST results arrive only through the post callback; get is left empty.
                    toSurface(parseJson(result));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            getStringById(R.string.err_io);
        }

        // Always null, like getData; routing happens in toSurface.
        return null;
    }

    /**
     * 以下为图片的请求
     *
     * @param iUrl
     * @param requestParamsMap
     * @return
     */
    protected BaseModel<T> postBitmap(String iUrl, HashMap<String, String> requestParamsMap, HashMap<String, String> imageMap) {
        String result = null;
        try {
            // Blocks until the upload returns text. HTTP_BASE is prefixed here, unlike in
            // postData.
            result = HttpUtil.postFile(mContext, RequestService.HTTP_BASE + iUrl, requestParamsMap, imageMap);
        } catch (Exception e) {
            e.printStackTrace();
            // Unless this resource text contains "{", parseJson stores it as the error message
            // instead of parsing it.
            result = getStringById(R.string.err_io);
        }
        // Parsed on the background thread and returned to onPostExecute rather than passed to
        // toSurface.
        return parseJson(result);
    }

    /**
     * 解析JSON
     *
     * @return
     */
    private BaseModel<T> parseJson(String result) {
        // Fallback instance, kept when the text is empty, when it is not JSON, or when Gson
        // throws.
        BaseModel<T> resModel = new BaseModel<T>();
        //解析json
        mType = $Gson$Types.newParameterizedTypeWithOwner(null, BaseModel.class, mType);
        try {
            //返回结果为空直接返回网络错误
            if (TextUtils.isEmpty(result)) {
                resModel.setError_msg(getStringById(R.string.err_net));
            } else {
                // Any text containing "{" is treated as JSON. Other non-empty text becomes the
                // error message unchanged.
                if (result.contains("{")) {
                    Gson mGson = new Gson();
                    // Replaces the fallback. If Gson throws, the fallback stays and the catch
                    // below marks the task.
                    resModel = mGson.fromJson(result, mType);
                } else {
                    resModel.setError_msg(result);
                }
            }
            // The code is stamped after parsing because the Gson result replaces the model that
            // would otherwise carry it.
            resModel.setInfCode(InfCode);
        } catch (Exception e) {
            // 此处类型需要注意，比较可能会报空指针异常
            resModel.setInfCode(InfCode);

            // Recorded on the task rather than the model; routing later reads it to report
            // err_data.
            isException = true;
            e.printStackTrace();
        }
        return resModel;
    }


    /**
     * 请求回调
     */
    @Override
    protected void onPostExecute(BaseModel<T> result) {

        // Null is the normal case for GET and POST codes, whose results go through toSurface; only
        // offline and image-upload models continue.
        if (result == null) {
            return;
        }
        // Closes the dialog for the models that reach this point; toSurface closes it for the
        // others.
        closeDialog();
        if (isException) {
            result.setError_msg(getStringById(R.string.err_data));
            //回调
            if (null != mFragment) {
                mFragment.onFail(result);
            } else {
                ((BaseInteractActivity) mContext).onFail(result);
            }
        } else {
            // Success accepts only the exact strings "1" and "true"; "1.0" takes the failure side
            // here, unlike in toSurface.
            if ("1".equals(result.getIs_succ()) || "true".equals(result.getIs_succ())) {
                //回调
                if (null != mFragment) {
                    mFragment.onSuccess(result);
                } else {
                    ((BaseInteractActivity) mContext).onSuccess(result);
                }
            } else {
                //非异常情况
                if (result.getInfCode() == InterfaceFinals.WX_ACCESS_TOKEN || result.getInfCode() == InterfaceFinals.WX_INFO) {
                    if (null != mFragment) {
                        mFragment.onSuccess(result);
                    } else {
                        ((BaseInteractActivity) mContext).onSuccess(result);
                    }
                } else {
                    //回调
                    if (null != mFragment) {
                        mFragment.onFail(result);
                    } else {
                        ((BaseInteractActivity) mContext).onFail(result);
                    }
                }
            }
        }
        super.onPostExecute(result);
    }


    /**
     * Called from the HTTP callbacks, which may run off the main thread, so every UI action here
     * is moved to the main thread by a Handler post or runOnUiThread. The log line reads the model
     * and its code before any null check, so both must be non-null on entry.
     */
    private void toSurface(final BaseModel baseModel) {

        RequestService.commonLog("commonLog_toSurface_" + baseModel.getInfCode().toString(), new Gson().toJson(baseModel));

        // Without a context, no dialog is closed, no toast is shown and no callback runs.
        if (null == mContext)
            return;

        //主线程销毁
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than run directly. runOnUiThread below runs at once when already
                // on the main thread, so its callback may run before this close does.
                if (null != customLoadingCircle && customLoadingCircle.isShowing())
                    customLoadingCircle.LoadingClose();
            }
        });

        if (null != baseModel) {
            // WeChat's own answers carry no is_succ.
            final boolean weChat = baseModel.getInfCode() == InterfaceFinals.WX_ACCESS_TOKEN
                    || baseModel.getInfCode() == InterfaceFinals.WX_INFO;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // This runs separately from the status check below. WX_ACCESS_TOKEN and
                    // WX_INFO always get onSuccess here whatever is_succ holds, and skip the
                    // status check. GET_CODE_NO_NUM with "-1.0" always goes to the activity, even
                    // when a fragment is set.
                    if (weChat) {
                        // The WeChat success callback goes to the fragment when one is set,
                        // otherwise to the activity.
                        if (null != mFragment) {
                            mFragment.onSuccess(baseModel);
                        } else {
                            ((BaseInteractActivity) mContext).onSuccess(baseModel);
                        }
                    } else if (baseModel.getInfCode() == InterfaceFinals.GET_CODE_NO_NUM && "-1.0".equals(baseModel.getIs_succ())) {
                        ((BaseInteractActivity) mContext).onFail(baseModel);
                    } else {
                        // Any other code leaves this first runnable without action.
                        return;
                    }

                }
            });
            // WeChat's answers were answered above.
            if (weChat) {
                return;
            }
            // A null is_succ, or one whose numeric value truncates to anything but 1, counts as
            // failure. For example, "-1.0" gives -1 and fails, while "1.0" gives 1 and "true"
            // take the success branch. Any other value must parse as a number here.
            if (null == baseModel.getIs_succ() || (!"true".equals(baseModel.getIs_succ())
                    && Double.valueOf(baseModel.getIs_succ()).intValue() != 1)) {

                //主线程销毁
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows a toast only for a non-blank message; a message made of spaces
                        // shows nothing.
                        if (baseModel != null && baseModel.getError_msg() != null && !"".equals(baseModel.getError_msg().trim()))
                            Common.showNormalToast(mContext, baseModel.getError_msg(), 2, false);

                        // GET_CODE_NO_NUM gets no callback here. Its "-1.0" failure was already
                        // sent to the activity by the first runnable, and any other failing value
                        // only shows the toast.
                        if (baseModel.getInfCode() == InterfaceFinals.GET_CODE_NO_NUM) {
                            //验证码回调特殊处理
                        } else {
                            // A "-2" failure goes only to a fragment; with no fragment set, the
                            // activity gets only the toast.
                            if ("-2".equals(baseModel.getIs_succ())) {
                                if (null != mFragment) {
                                    mFragment.onFail(baseModel);
                                }
                            } else {
                                // Every other failing value goes to the fragment if set, otherwise
                                // to the activity.
                                if (null != mFragment) {
                                    mFragment.onFail(baseModel);
                                } else {
                                    ((BaseInteractActivity) mContext).onFail(baseModel);
                                }
                            }
                        }

                    }
                });
            } else {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A second close is harmless if the posted close already ran, since
                        // closeDialog checks isShowing first.
                        closeDialog();

                        // A model that passed the numeric check can still be reported as a failure
                        // here if parsing set the flag.
                        if (isException) {
                            baseModel.setError_msg(getStringById(R.string.err_data));
                            //回调
                            if (null != mFragment) {
                                mFragment.onFail(baseModel);
                            } else {
                                ((BaseInteractActivity) mContext).onFail(baseModel);
                            }
                        } else {
                            // This test is narrower than the numeric one: "1.5" truncates to 1 and
                            // enters this branch but matches none of these strings, so no callback
                            // runs.
                            if ("1".equals(baseModel.getIs_succ())
                                    || "1.0".equals(baseModel.getIs_succ())
                                    || "true".equals(baseModel.getIs_succ())) {
                                //回调
                                if (null != mFragment) {
                                    mFragment.onSuccess(baseModel);
                                } else {
                                    // BatchForwardActivity and SearchActivity are cast to their
                                    // own types, so the call binds to their own onSuccess
                                    // declarations; any other context is cast to
                                    // BaseInteractActivity.
                                    if (mContext instanceof BatchForwardActivity) {
                                        ((BatchForwardActivity) mContext).onSuccess(baseModel);
                                    } else if (mContext instanceof SearchActivity) {
                                        ((SearchActivity) mContext).onSuccess(baseModel);
                                    } else {
                                        ((BaseInteractActivity) mContext).onSuccess(baseModel);
                                    }
                                }
                            }
                        }

                    }
                });

            }

        }


    }

    /**
     * 关闭加载框，如果有异常则处理异常
     */
    private void closeDialog() {
        // Exceptions thrown while closing are caught and printed, so result routing continues
        // after a failed close.
        try {
            if (null != customLoadingCircle && customLoadingCircle.isShowing())
                customLoadingCircle.LoadingClose();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据资源文件id获取字符串
     *
     * @param id 字符串id
     * @return 字符串
     */
    private String getStringById(int id) {
        // Reads from mContext, so like the constructor it needs a non-null context.
        return mContext.getResources().getString(id);
    }
}
