/*
 * Sends asynchronous HTTP requests to the endpoints declared in DataRequest. Each static method
 * builds a fresh Retrofit instance, creates a DataRequest proxy from it, calls one endpoint and
 * enqueues the call, so results arrive only through the caller's Callback. JSON endpoints use the
 * Gson converter and resolve against HTTP_BASE, while the two download methods take a full URL and
 * return the raw body. postCommon and the downloads deliver callbacks on the shared
 * CALLBACK_EXECUTOR pool; the rest use Retrofit's default callback executor.
 */
package com.zalneren.kctm;

import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.UserObj;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class RequestService {
  public static final boolean isOutlog = false;
  public static final String debug_url = "https://dev.example";
  public static final String release_url = "https://app.example";

  /**
   * Every wrapper except the downloads reads this when it builds its Retrofit instance, so
   * reassigning it redirects all later requests. Retrofit rejects a base URL whose path does not
   * end in '/', but a bare host such as release_url is accepted.
   */
  public static String HTTP_BASE = release_url;
  private static int LOG_MAXLENGTH = 1000;
  /**
   * Cached pool shared by postCommon, downLoad and downLoadImage: it starts threads on demand and
   * reuses idle ones, so concurrent downloads each get their own callback thread.
   */
  private static final ExecutorService CALLBACK_EXECUTOR = Executors.newCachedThreadPool();
  
  
  public static void commonLog(String title, String msg){
  }
  
  public interface DataRequest {
    
    
    /**
     * POST "." targets the base URL itself, so postCommon chooses the endpoint by what it appends
     * to HTTP_BASE; each map entry becomes one form-encoded field.
     */
    @FormUrlEncoded
    @POST(".")
    Call<Object> postCommon(@Header("Cookie") String cookie,
                            @FieldMap Map<String, String> params);
    
    @Streaming
    @GET
    Call<ResponseBody> downLoad(@Url String name);
  
    @Streaming
    @GET
    Call<ResponseBody> downLoadImage(@Url String name);

    /**
     * Each QueryMap entry is appended as a query parameter, e.g. {"page": "2"} gives
     * api/search_shop/?page=2.
     */
    @GET("api/search_shop/")
    Call<Object> getSearchShop(@Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @GET("api/activity_detail/")
    Call<Object> getActivityDetail(@Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @GET("api/activity_product_list/")
    Call<Object> getActivityProductList(@Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @GET("api/shop_evaluate_list/")
    Call<Object> getShopEvaluateList(@Header("Cookie") String cookie, @QueryMap Map<String, String> params);

    @GET("api/about_us/")
    Call<Object> getAboutUs(@Header("Cookie") String cookie);

    /**
     * feed_type is URL-encoded into the last path segment, e.g. "hot" gives api/feeds_news/hot; a
     * '/' inside the value is encoded rather than adding a segment.
     */
    @GET("api/feeds_news/{feed_type}")
    Call<Object> getFeedsNews(@Header("Cookie") String cookie, @Path("feed_type") String feed_type);

   @FormUrlEncoded
   @POST("api/feeds_news_ask_qa/")
   Call<Object> feedsNewsAskQa(@Header("Cookie") String cookie, @Field("feed_id") String feed_id, @Field("remark_content") String remark_content);

    @FormUrlEncoded
    @POST("api/add_to_cart/")
    Call<Object> addShopCart(@Header("Cookie") String cookie, @Field("products") String products);


    /**
     * The parameters named type and longitude are posted as the username and password fields, and
     * Gson parses the reply into BaseModel<UserObj>.
     */
    @FormUrlEncoded
    @POST("api/login/")
    Call<BaseModel<UserObj>> LoginRequest(@Field("username") String type,  @Field("password") String longitude);
  }
  
  public static void postCommon(String key, String url, HashMap<String, String> maps, Callback<Object> modelCallBack){
    // Callbacks run on a shared background thread pool, not the main thread, so UI updates in them
    // must be posted back.
    Retrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(HTTP_BASE + url)
                                    .addConverterFactory(GsonConverterFactory.create())
                                    .callbackExecutor(CALLBACK_EXECUTOR)
                                    .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.postCommon(key,maps);
    modelcall.enqueue(modelCallBack);
  }
  public static void downLoad(String url, Callback<ResponseBody> responseBodyCallback){

    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(url+"/")
            .callbackExecutor(CALLBACK_EXECUTOR)
            .build();

    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<ResponseBody> modelcall = dataRequest.downLoad(url);
    modelcall.enqueue(responseBodyCallback);

  }

  public static void downLoadImage(String url, Callback<ResponseBody> responseBodyCallback){
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(url+"/")
            .callbackExecutor(CALLBACK_EXECUTOR)
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);
    Call<ResponseBody> modelcall = dataRequest.downLoadImage(url);
    modelcall.enqueue(responseBodyCallback);

  }

  /**
   * No callbackExecutor is set here, so the callback runs on Retrofit's default executor, which on
   * Android is the main thread; each call also creates a new OkHttpClient.
   */
  public static void LoginRequest(String username, String password, Callback<BaseModel<UserObj>> modelCallBack){
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE )
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<BaseModel<UserObj>> modelcall = dataRequest.LoginRequest(username,password);
    modelcall.enqueue(modelCallBack);
  }

  /**
   * products travels as one form field, so any list must already be serialized into that string.
   */
  public static void addShopCart(String cookie,String products,  Callback<Object> modelCallBack){
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE )
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.addShopCart(cookie,products);
    modelcall.enqueue(modelCallBack);
  }

  public static void feedsNewsAskQa(String cookie,String feed_id, String remark_content ,  Callback<Object> modelCallBack){
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE )
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.feedsNewsAskQa(cookie,feed_id,remark_content);
    modelcall.enqueue(modelCallBack);
  }

  public static void getFeedsNews(String cookie,String feed_type, Callback<Object> modelCallBack){
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.getFeedsNews(cookie,feed_type);
    modelcall.enqueue(modelCallBack);
  }

  public static void getAboutUs(String cookie, Callback<Object> modelCallBack) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.getAboutUs(cookie);
    modelcall.enqueue(modelCallBack);
  }

  public static void getSearchShop(String cookie, HashMap<String, String> maps, Callback<Object> modelCallBack) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.getSearchShop(cookie, maps);
    modelcall.enqueue(modelCallBack);
  }

  public static void getActivityDetail(String cookie, HashMap<String, String> maps, Callback<Object> modelCallBack) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.getActivityDetail(cookie, maps);
    modelcall.enqueue(modelCallBack);
  }

  public static void getActivityProductList(String cookie, HashMap<String, String> maps, Callback<Object> modelCallBack) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.getActivityProductList(cookie, maps);
    modelcall.enqueue(modelCallBack);
  }

  public static void getShopEvaluateList(String cookie, HashMap<String, String> maps, Callback<Object> modelCallBack) {
    Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(HTTP_BASE)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient())
            .build();
    DataRequest dataRequest = retrofit.create(DataRequest.class);

    Call<Object> modelcall = dataRequest.getShopEvaluateList(cookie, maps);
    modelcall.enqueue(modelCallBack);
  }
}
