/*
 * Keeps one process-wide presenter that fetches activity product pages over HTTP and manages the
 * customer-service chat session. getActivityProductList sends the request through RequestService,
 * cleans each parsed item's image URLs, wraps the list in an MVPModel and passes it to the context
 * when that is a ShopDetailActivity. xinjianHuiHua opens a chat: users without stored data go to
 * login, others are logged into the chat SDK if needed and then sent into intoChat. huanxinLogin
 * and huanxinRegist call each other, so a missing account is registered and then logged in.
 */
package com.zalneren.kctm.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.mvp.interfaces.IHX;
import com.zalneren.kctm.mvp.model.ActivityProductModel;
import com.zalneren.kctm.mvp.model.MVPModel;
import com.zalneren.kctm.mvp.view.ShopDetailActivity;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailPresenter extends BasePresenter{
    /**
     * Private constructor plus holder class: the single instance is created on the first
     * getInstance call, and the JVM's class initialisation makes that creation happen once.
     */
    private ProductDetailPresenter(){}
    public static final ProductDetailPresenter getInstance(){
        return LazyHolder.INSTANCE;
    }
    private static class LazyHolder{
        private static final ProductDetailPresenter INSTANCE = new ProductDetailPresenter();
    }
    /**
     * Shared by every call on the singleton: setCtx must run before any request or chat method,
     * and a later setCtx replaces the target for results still in flight.
     */
    Context ctx;
    public Context getCtx() {
        return ctx;
    }
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

/*****************************http请求************************************************/
    public void getActivityProductList(String activity_id,int start_num){
        // start_num is sent exactly as given and the page size is fixed at "10"; the cookie is
        // read from the current ctx at request time.
        HashMap<String,String> params = new HashMap<>();
        params.put("activity_id",activity_id);
        params.put("start_num",String.valueOf(start_num));
        params.put("numbers","10");
        String cookie = Common.getCookie(ctx);
        RequestService.getActivityProductList(cookie, params, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Retrofit gives a null body for an unsuccessful HTTP response, and such responses
                // are dropped here without reaching the view.
                Object in_obj = response.body();
                if(in_obj == null) return;
                Gson gson = new Gson();
                // The body arrives as a generic Object, so it is serialised back to JSON text and
                // parsed again as a tree to read is_succ and datas.
                String gson_str = gson.toJson(in_obj);
                RequestService.commonLog("getActivityProductList",gson_str);
                JsonParser parser = new JsonParser();  //创建JSON解析器

                JsonElement jsonElement = parser.parse(gson_str);
                JsonObject rootObject = jsonElement.getAsJsonObject();

                // Only is_succ equal to 1 produces a result; any other value returns without
                // calling the view.
                if(rootObject.get("is_succ").getAsInt()==1) {//返回成功
                    JsonArray json_arr = rootObject.get("datas").getAsJsonArray();
                    List<ActivityProductModel> shopProductDetailModel_list = Common.parseString2List(json_arr.toString(), ActivityProductModel.class);
                    for(ActivityProductModel item:shopProductDetailModel_list){
                        // Removes "!p3" from each image URL, e.g. "a.jpg!p3" becomes "a.jpg";
                        // lists that are null or empty are skipped, and the cleaned strings are
                        // copied back into the same list object.
                        if(item.getProduct_images_list()!=null&&item.getProduct_images_list().size()>0){
                            List<String> new_no_p = new ArrayList<>();
                            for(String s:item.getProduct_images_list()) {
                                new_no_p.add(s.replace("!p3",""));
                            }
                            item.getProduct_images_list().clear();
                            item.getProduct_images_list().addAll(new_no_p);
                        }
                    }
                    // Wraps the parsed list as model_data of an MVPModel; the raw ArrayList cast
                    // assumes Common.parseString2List returned an ArrayList.
                    BaseModel bm = new MVPModel<ActivityProductModel>();
                    ((MVPModel<ActivityProductModel>) bm).setModel_data((ArrayList)shopProductDetailModel_list);
                    RequestService.commonLog("getActivityProductList_after",new Gson().toJson(shopProductDetailModel_list));
                    // Results reach only a ShopDetailActivity context; with any other ctx the
                    // parsed page is discarded.
                    if(ctx instanceof ShopDetailActivity){ ((ShopDetailActivity) ctx).backRequestData(bm);}
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    /**
     * 环信相关
     * */
    public void huanxinRegist(final String user_id, final IHX iHX){//注册成功后自动登录
        // Registration runs on a new background thread, and this code does not switch back to the
        // main thread before calling iHX.
        new Thread(new  Runnable() {
            @Override
            public void run() {
                ChatClient.getInstance().register(user_id, "CHAT_PASSWORD_PLACEHOLDER", new com.hyphenate.helpdesk.callback.Callback() {
                    @Override
                    public void onSuccess() {
                        // Reports registration first and then logs in with the same id and
                        // listener, so iHX gets huanxinRegistSucc before huanxinLoginSucc.
                        iHX.huanxinRegistSucc();
                        huanxinLogin(user_id,iHX);
                    }

                    @Override
                    public void onError(int code, String error) {
                        RequestService.commonLog("huanxinRegist_onError","code:"+ code +"error:"+ error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        RequestService.commonLog("huanxinRegist_onError","status:"+ status);
                    }
                });
            }
        }).start();
    }

    public void huanxinLogin(final String user_id,final IHX iHX){
        // The same fixed password constant is used here and in huanxinRegist, so an account
        // registered there can log in here.
        ChatClient.getInstance().login(user_id, "CHAT_PASSWORD_PLACEHOLDER", new com.hyphenate.helpdesk.callback.Callback() {//回调
            @Override
            public void onSuccess() {
                iHX.huanxinLoginSucc();
            }
            @Override
            public void onProgress(int progress, String status) {
                RequestService.commonLog("huanxinLogin_onProgress","status"+status);
            }
            @Override
            public void onError(int code, String error) {
                RequestService.commonLog("huanxinLogin_onError","code:"+ code +"error:"+ error);
                // Error code 204 whose message contains "exist" once spaces are stripped is taken
                // as a missing account and leads to registration, which logs in again on success.
                if(code==204&&error.replaceAll(" ","").contains("exist")){//204 user not exist 那么注册一下
                    huanxinRegist(user_id,iHX);
                }
            }
        });
    }

    public void huanixinLoginOut(){
        ChatClient.getInstance().logout(true, new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                RequestService.commonLog("huanixinLoginOut_onSuccesst","onSuccess");
            }
            @Override
            public void onError(int code, String error) {
                RequestService.commonLog("huanixinLoginOut_onError",code+ "error:"+ error);
            }
            @Override
            public void onProgress(int progress, String status) {
                RequestService.commonLog("huanixinLoginOut_onProgress","status:"+status);
            }
        });
    }

    public void xinjianHuiHua(Context ctx,String type){
         // An empty id means no stored user data; otherwise the user id is turned into a string.
         final String user_id = Common.getUserData(ctx) == null ? "" : "" + Common.getUserData(ctx).getUser_id();
        if("".equals(user_id)){//未登录状态
            // Starts login from the ctx argument, not from the ctx field.
            Intent intent = new Intent(ctx, LoginActivity.class);
            ctx.startActivity(intent);
        }else{//已登录
            // When the SDK already holds a session, the chat opens at once without another login.
            if (ChatClient.getInstance().isLoggedInBefore()) {
                intoChat(type);
            } else {
                huanxinLogin(user_id, new IHX() {
                    @Override
                    public void huanxinLoginSucc() {
                        RequestService.commonLog("ProductDetailPresenter_huanxinLoginSucc","环信登录成功");
                        // intoChat launches through the ctx field set by setCtx, not the ctx
                        // argument of this method, so that field must also hold a usable context.
                        intoChat(type);
                    }
                    @Override
                    public void huanxinRegistSucc() {
                        RequestService.commonLog("ProductDetailPresenter_huanxinLoginSucc","环信注册成功");
                    }
                });
            }
        }
    }

    /**
     * 用户信息
     * */
    private JSONObject getInfo() {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject_weichat = new JSONObject();
        JSONObject jsonObject_visitor = new JSONObject();
        JSONObject jsonObject_msg = new JSONObject();
        try {
            String user_id = "" + Common.getUserData(ctx).getUser_id();
            String nickname = Common.getUserData(ctx).getNickname();
            String username = Common.getUserData(ctx).getUsername();
            if (nickname == null ||"".equals(nickname)) nickname = username;
            jsonObject_msg.put("type", "txt");
            jsonObject_msg.put("msg", " ");
            jsonObject_visitor.put("userNickname", nickname);
            jsonObject_weichat.put("visitor", jsonObject_visitor);
            jsonObject.put("ext", jsonObject_weichat);
            jsonObject.put("msg", jsonObject_msg);
            RequestService.commonLog("用户信息getInfo", jsonObject.toString());

            return jsonObject;
        } catch (JSONException e) { e.printStackTrace(); }
        return null;
    }

    /**
     * Uses the stored username when the nickname is null or empty; this needs
     * Common.getUserData(ctx) to be non-null.
     */
    private String getNickname() {
        String user_id = "" + Common.getUserData(ctx).getUser_id();
        String nickname = Common.getUserData(ctx).getNickname();
        String username = Common.getUserData(ctx).getUsername();
        if (nickname == null ||"".equals(nickname)) nickname = username;
       return nickname;
    }
    private static final  String NM_SHOUHOU = "AFTER_SALES_IM_NUMBER_PLACEHOLDER";
    private static final  String NM_SHOUQIAN = "PRE_SALES_IM_NUMBER_PLACEHOLDER";

    private void intoChat(String type) {//进入聊天
        // Only the after-sales and pre-sales type strings build and start a chat Intent, each with
        // its own service IM number, title and agent; any other value returns without starting
        // anything.
        if("售后客服".equals(type)){
            Intent intent = new IntentBuilder(ctx)
                    .setVisitorInfo(ContentFactory
                            .createVisitorInfo(null)
                            .nickName(getNickname()))
                    .setTitleName("售后客服")
                    .setShowUserNick(true)
                    .setServiceIMNumber(NM_SHOUHOU)
                    .setScheduleAgent(ContentFactory.createAgentIdentityInfo("aftersales@shop.example"))
                    .build();
            ctx.startActivity(intent);
        }else if("售前客服".equals(type)){
            Intent intent = new IntentBuilder(ctx)
                    .setVisitorInfo(ContentFactory
                            .createVisitorInfo(null)
                            .nickName(getNickname()))
                    .setTitleName("售前客服")
                    .setShowUserNick(true)
                    .setServiceIMNumber(NM_SHOUQIAN)
                    .setScheduleAgent(ContentFactory.createAgentIdentityInfo("presales@shop.example"))
                    .build();
            ctx.startActivity(intent);
        }else if("全渠道客服".equals(type)){

        }

    }

    /**
     * 监听
     * */
    public void addConnectionListener() {
        // Each call registers a new anonymous listener with ChatClient.
        ChatClient.getInstance().addConnectionListener(new ChatClient.ConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int errorCode) {
            }
        });
    }

    public void addMessageListener() {
        // Each call adds a new anonymous message listener to the chat manager.
        ChatClient.getInstance().getChat().addMessageListener(new ChatManager.MessageListener() {
            /**
             * A new message is received
             * @param messages The new messages
             */
            @Override
            public void onMessage(List<Message> messages) {
            }

            @Override
            public void onCmdMessage(List<Message> messages) {

            }

            @Override
            public void onMessageStatusUpdate() {
            }

            @Override
            public void onMessageSent() {

            }
        });
    }
}
