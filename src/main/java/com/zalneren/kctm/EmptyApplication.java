package com.zalneren.kctm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalneren.kctm.finals.Constants;
import com.zalneren.kctm.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application named in the manifest. onCreate sets the instance first, because Constants and
 * OtherFinals read their values through getInstance() when they load.
 */
public class EmptyApplication extends Application {

    private static EmptyApplication instance;

    /** 微信登录、支付 **/
    public static IWXAPI api;

    /** 微信分享 **/
    public static IWXAPI shareApi;

    private static HttpProxyCacheServer proxy;

    private final ActivityStack activityManager = new ActivityStack();

    public static EmptyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        shareApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        shareApi.registerApp(Constants.APP_ID);

        // No size limit: UIL's unlimited disk cache names an image's file even before it is saved,
        // which the share screens rely on (getDiskCache().get(url).exists()).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        // The title bars read their colour from this preference.
        PrefUtil.setPreferences(this, "title_color", BuildConfig.title_color);
    }

    /**
     * One proxy for the whole app, made on first use. Video URLs go through its getProxyUrl.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    /**
     * The stack of open BaseActivity screens.
     */
    public ActivityStack getActivityManager() {
        return activityManager;
    }

    /**
     * Open screens, oldest first. BaseActivity pushes itself in onCreate and pops itself in
     * finish, so popActivity only removes and never finishes.
     */
    public static class ActivityStack {

        private final List<Activity> activities = new ArrayList<>();

        public void pushActivity(Activity activity) {
            activities.add(activity);
        }

        public void popActivity(Activity activity) {
            activities.remove(activity);
        }

        /**
         * Finishes every screen that is not of class cls.
         */
        public void popAllActivityExceptOne(Class<?> cls) {
            for (Activity activity : new ArrayList<>(activities)) {
                if (!activity.getClass().equals(cls)) {
                    activity.finish();
                    activities.remove(activity);
                }
            }
        }

        public void popAllActivity() {
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
            activities.clear();
        }
    }
}
