/*
 * Static helpers that send HTTP requests to the app's server and keep its login session. A session
 * id and a csrftoken value live in static fields that are copied to preferences. getSESSIONID and
 * getTOKEN fall back to preferences when a field is empty, setCookies and setCookiesHttp fill both
 * from response cookies, and ClearCookie empties both. httpGet and postFile send the session id as
 * a Cookie header, while httpPost uses a per-host cookie jar that falls back to the stored cookie
 * list. Results reach the caller through InterfaceHttp; httpPostHttp and postFile block the
 * calling thread.
 */
package com.zalneren.kctm.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalneren.kctm.InterfaceHttp;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    /**
     * Cookies that httpPost's cookie jar has received, keyed by host name and shared by every
     * call; they are kept only in memory, so a new process starts with the "cookielist" preference
     * instead.
     */
    private static ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();
    private static final boolean DEBUG = false;//是否打印log
    /**
     * Empty means no id is loaded yet, and getSESSIONID then reads the "session_id" preference.
     */
    private static String SESSIONID="";//记录cookie
    /**
     * Same rule as SESSIONID, backed by the "token" preference.
     */
    private static String TOKEN="";
    private static void Log(String txt){
    }
    /**
     * In milliseconds; only httpPostHttp applies it, as both connect and socket timeout, and the
     * okhttp clients here keep the library defaults.
     */
    private static final int timeout = 30000;//超时时间

    /**
     * 检查网络是否可用
     *
     * @param ctx
     * @return
     */
    public static boolean checkConnection(Context ctx) {
        // 以下代码检查网络是否可用
        ConnectivityManager conneManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        NetworkInfo mNetworkInfo = conneManager.getActiveNetworkInfo();
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }
    /**
     * get请求 通过get请求链接
     */
    public static void httpGet(final Context ctx, String httpUrl, HashMap<String, String> data, final InterfaceHttp interfaceHttp){
        // The query string is appended as is, so httpUrl must not already carry a '?'; for example
        // {"page":"2"} gives httpUrl + "?page=2".
        String s = httpUrl + getParamsByMap(data);
        //创建一个OkHttpClient对象
        final OkHttpClient okHttpClient = new OkHttpClient();
        // The header is built even when no session exists, in which case it carries an empty
        // sessionid.
        String cookie = "sessionid=" + getSESSIONID(ctx) + ";HTTP_USER_AGENT=Android";
        final Request request = new Request.Builder()
                .url(s)
                .header("Cookie", cookie)
                .get()
                .build();
        final Call call = okHttpClient.newCall(request);
        // enqueue returns at once and runs the callback on an okhttp worker thread, so
        // interfaceHttp.get must switch threads itself before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can be read only once.
                final String result = response.body().string();
                // response.request() is the last request sent, so after a redirect this is the
                // final URL rather than httpUrl.
                String url_str = response.request().url().toString();
                RequestService.commonLog("response_url",url_str );
                RequestService.commonLog(response.request().url().toString(), result);
                interfaceHttp.get(result,url_str);
            }
        });
    }
    /**
     * 获取sessionid，内存中没有时从本地读取
     * @param ctx
     * @return
     */
    public static String getSESSIONID(Context ctx){
        // Only an empty field causes a preference read, and the value read is not stored back, so
        // each call reads preferences again until setCookies fills the field.
        if (TextUtils.isEmpty(SESSIONID)){
            return PrefUtil.getStringPreferences(
                    ctx, "session_id");
        }else{
            return SESSIONID;
        }
    }
    public static String getTOKEN(Context ctx){
        if (TextUtils.isEmpty(TOKEN)){
            return PrefUtil.getStringPreferences(
                    ctx, "token");
        }else{
            return TOKEN;
        }
    }
    /**
     * 清除保存的sessionid和token
     * @param ctx
     */
    public static void ClearCookie(Context ctx){
        // Only the session id and token are reset; cookieStore and the "cookielist" preference
        // keep their entries.
        SESSIONID="";
        TOKEN="";
        PrefUtil.setPreferences(ctx,
                "session_id", "");
        PrefUtil.setPreferences(ctx,
                "token", "");
    }

    /**
     * okhttp3
     * post请求数据 map 封装的请求参数会拼接
     */
    private static RequestBody getRequestBody(HashMap<String, String> data){
        // httpPost checks for null before calling this, so post() never receives a null body from
        // it.
        if(data == null){
            return null;
        }
        FormBody.Builder request_builder=new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = data.entrySet();
        for (Map.Entry<String, String> item : entries) {
            // Null values are skipped rather than sent empty, for example {"a":"1","b":null} gives
            // the body a=1.
            if(item.getValue() != null){
                request_builder.add(item.getKey(),item.getValue());
            }
        }
        RequestBody requestBody =request_builder.build();
        return requestBody;
    }
    /**
     * 老版本httpclient发送post请求
     * @param httpUrl 路径
     * @param data 数据
     */
    @Deprecated
    public static void httpPostHttp(final Context ctx, String httpUrl, HashMap<String, String> data,
                                    final InterfaceHttp interfaceHttp) throws IOException {
        // Runs synchronously and calls interfaceHttp.post on the calling thread, so callers must
        // run it off the main thread.
        RequestService.commonLog("请求链接",httpUrl);
        //创建HttpClient对象
        HttpClient httpclient = new DefaultHttpClient();
        //设置超时时间
        HttpParams params = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(params,timeout);
        HttpConnectionParams.setSoTimeout(params,timeout);
        //创建一个post请求
        HttpPost httpPost = new HttpPost(httpUrl);
        // getPostParams drops null values and never returns null, so the entity is always built.
        httpPost.setEntity(new UrlEncodedFormEntity(getPostParams(data),"UTF-8"));
        //设置请求头信息（流）
        if (!TextUtils.isEmpty(getSESSIONID(ctx))){
            httpPost.setHeader("Cookie", "sessionid=" + getSESSIONID(ctx)+";HTTP_USER_AGENT=Android");
        }
        if (!TextUtils.isEmpty(getTOKEN(ctx))) {
        }
        HttpResponse response = httpclient.execute(httpPost);
        // After execute the client's cookie store holds any cookies this response set, which
        // refresh SESSIONID and TOKEN; the cast holds because the client was created as a
        // DefaultHttpClient.
        setCookiesHttp(ctx,((DefaultHttpClient) httpclient).getCookieStore().getCookies());
        HttpEntity entity2 = response.getEntity();
        String result =  EntityUtils.toString(response.getEntity());
        entity2.consumeContent();
        // Each call builds its own client, so shutting its connection manager down here affects no
        // other request.
        httpclient.getConnectionManager().shutdown();

        interfaceHttp.post(result);
    }
    /**
     * @param cookie
     * @param httpUrl 路径
     * @param data 参数
     * @param interfaceHttp 回调
     * 参数存在null情况 则不传递
     */

    public static void httpPostRetrfit(final Context ctx, String cookie,final String httpUrl, HashMap<String, String> data,
                                       final InterfaceHttp interfaceHttp) throws IOException {
        RequestService.postCommon(cookie,httpUrl, data, new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(retrofit2.Call<Object> call, retrofit2.Response<Object> response) {
                RequestService.commonLog("httpPostRetrfit_url",httpUrl);
                //处理结果
                if(response.body()!=null){
                    // The body was read as a plain Object, so Gson holds numbers as doubles and
                    // writes them back with a fraction, for example is_succ 1 becomes 1.0; that is
                    // why "1.0" is accepted below.
                    String result =new Gson().toJson(response.body());
                    RequestService.commonLog("httpPostRetrfit", result);
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonElement element = parser.parse(result);  //创建JsonElement对象
                    // Requires the body to be a JSON object with an is_succ member; otherwise this
                    // line throws before the callback runs.
                    String is_succ = element.getAsJsonObject().get("is_succ").getAsString();
                    if("1".equals(is_succ) || "1.0".equals(is_succ)){
                        Common.MobileAndWxLoginCommon(ctx,response.headers());                    }
                    interfaceHttp.post(result);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Object> call, Throwable t) {
            }
        });
    }

    /**
     * okhttp3 请求数据
     * post请求数据 map 封装的请求参数会拼接
     */
    @Deprecated
    public static void httpPost(final Context ctx, String httpUrl, HashMap<String, String> data, final InterfaceHttp interfaceHttp) throws IOException {

        // An okhttp POST needs a non-null body, so a null map sends an empty form instead.
        RequestBody body = data != null ? getRequestBody(data) : new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .post(body)
                .build();

        //创建OkHttpClient对象。
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newBuilder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Replaces the host's whole list with this response's cookies, so a cookie
                        // that a later response does not repeat drops out of memory; setCookies
                        // also persists the list.
                        cookieStore.put(url.host(), cookies);
                        //保存cookie
                        setCookies(ctx,cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Lookup order is memory by host, then the "cookielist" preference
                        // whatever its host, then an empty list, because okhttp needs a non-null
                        // list.
                        List<Cookie> cookies = cookieStore.get(url.host());
                        if(cookies == null){
                            List<Cookie> cookie_list =Common.getCookieListPreferences(ctx,"cookielist");
                            cookies = cookie_list;
                        }
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .build()
                .newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // A failed call is only logged and interfaceHttp is never called.
                RequestService.commonLog("cookie_post_onFailure", "onFailure");
             }
            @Override
            public void onResponse(okhttp3.Call call, final Response response) {
                try {
                    RequestService.commonLog("onResponse_url", response.request().url().toString());
                    final String result = response.body().string();

                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonElement element = parser.parse(result);  //创建JsonElement对象
                    String is_succ = element.getAsJsonObject().get("is_succ").getAsString();   //得到is_succ结果值
                    if("1".equals(is_succ) || "1.0".equals(is_succ)){
                        // On a successful WeChat login response the Set-Cookie headers are parsed
                        // once more against a fixed login URL and saved, on top of what the cookie
                        // jar stored.
                        if (response.request().url().toString().contains("api/wechat_login/")){
                            List<Cookie> cookie_list = Cookie.parseAll(HttpUrl.parse("https://shop.example/api/wechat_login/"), response.headers());
                            setCookies(ctx, cookie_list);
                        }
                    }
                    if (response.request().url().toString().contains("add_to_cart")) {
                        RequestService.commonLog("add_to_cart_onResponse", result);
                    }
                    // The result is delivered whether or not is_succ was 1.
                    interfaceHttp.post(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * okhttp3 保存cookie中的sessionid和csrftoken
     */
    private static void setCookies(Context ctx, List<Cookie> cookies) {
        // Names match without regard to case, and when a name repeats, the last cookie in the list
        // wins.
        for (int i = 0; i < cookies.size(); i++) {
            if ("sessionid".equalsIgnoreCase(cookies.get(i).name())) {
                SESSIONID = cookies.get(i).value();
                PrefUtil.setPreferences(ctx,
                        "session_id", SESSIONID);
            }
            if ("csrftoken".equalsIgnoreCase(cookies.get(i).name())) {
                TOKEN = cookies.get(i).value();
                PrefUtil.setPreferences(ctx,
                        "token", TOKEN);
            }
        }
        // The whole list replaces the previous "cookielist" value, which loadForRequest falls back
        // to.
        Common.setCookieListPreferences(ctx,"cookielist",cookies);
    }
    /**
     * 老版本httpclient 保存cookie中的sessionid和csrftoken
     * @param ctx
     * @param cookies
     */
    public static void setCookiesHttp(Context ctx, List<org.apache.http.cookie.Cookie> cookies) {
        // Unlike setCookies this does not write "cookielist", so httpPost's fallback never sees
        // cookies from httpPostHttp.
        for (int i = 0; i < cookies.size(); i++) {
            if ("sessionid".equalsIgnoreCase(cookies.get(i)
                    .getName())) {
                SESSIONID = cookies.get(i).getValue() ;
                PrefUtil.setPreferences(ctx,
                        "session_id", SESSIONID);
            }
            if ("csrftoken".equalsIgnoreCase(cookies.get(i)
                    .getName())) {
                TOKEN = cookies.get(i).getValue();
                PrefUtil.setPreferences(ctx,
                        "token", TOKEN);
            }
        }
    }
    /**
     * Synchronous multipart/form-data POST of the form fields and the files (part name to local
     * path). Returns the response body, or null when the request fails.
     */
    public static String postFile(Context ctx,String url, HashMap<String, String> params, HashMap<String, String> fileParams) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                if (item.getValue() != null) {
                    builder.addFormDataPart(item.getKey(), item.getValue());
                }
            }
        }
        if (fileParams != null) {
            for (Map.Entry<String, String> item : fileParams.entrySet()) {
                // Each value is a local path whose file name becomes the part's file name; a
                // missing file fails when execute writes the body, which ends in the null return
                // below.
                File file = new File(item.getValue());
                builder.addFormDataPart(item.getKey(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        Request request = new Request.Builder().url(url)
                .header("Cookie", "sessionid=" + getSESSIONID(ctx) + ";HTTP_USER_AGENT=Android")
                .post(builder.build()).build();
        try {
            // Blocks the calling thread, and the body is returned whatever the HTTP status is.
            Response response = new OkHttpClient().newCall(request).execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
	}
    /**
     * 把map的参数遍历 最后返回一个字符串
     *
     * @param map
     * @return 拼接后的参数字符串，无参数时返回空串
     */
    private static String getParamsByMap(HashMap<String, String> map) {
        // With nothing to add, httpGet uses httpUrl unchanged.
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuffer params = new StringBuffer();
        params.append("?");
        for (String key : map.keySet()) {
            if(map.keySet() == null){
                continue;
            }else{
                try {
                    // Empty or null values are skipped; only values are URL-encoded as UTF-8, keys
                    // go in as given.
                    if(!TextUtils.isEmpty(map.get(key))){
                        params.append(key);
                        params.append("=");
                        String ken = URLEncoder.encode(map.get(key), "UTF-8");
                        params.append(ken);
                        params.append("&");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        // Drops the trailing '&', for example {"q":"a b"} gives "?q=a+b&" and then "?q=a+b"; if
        // every value was empty only "?" is left and this returns "".
        return params.substring(0, params.length() - 1);
    }

    /**
     * 遍历post的参数 返回list集合
     *
     * @param data
     * @return
     */
    private static ArrayList<NameValuePair> getPostParams(HashMap<String, String> data) {
        // Returns an empty list, never null, when data is null.
        ArrayList<NameValuePair> params = new ArrayList<>();
        if(data == null){
            return params;
        }
        Set<Map.Entry<String, String>> entries = data.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            if(item.getValue() != null){
                params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
            }
        }
        return params;
    }
}
