/*
 * Splash screen that shows a start ad and counts down to HomeActivity. getData stores the display
 * width, height and density in AppSession and preferences. findView makes the countdown label a
 * skip button and requests the HOME_AD data. When that data arrives, onSuccess sets the background
 * from the ad image or a default drawable, saves the ad, takes its seconds as the countdown and
 * calls start. start drives runnable once a second through timeHandler. Reaching zero, tapping the
 * label, or a failed request while isFirst is false each open HomeActivity, clear isOther and
 * finish the screen.
 */
package com.zalneren.kctm.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.zalneren.kctm.AppSession;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.StartAdObj;
import com.zalneren.kctm.obj.StartObj;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.PrefUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseInteractActivity {

	private static final String TAG = LoadingActivity.class.getSimpleName();

	private RelativeLayout bg_loading_img;
	private TextView loading_countdown;
	/**
	 * Static, so every instance shares this value and it persists for the process instead of
	 * resetting with each screen.
	 */
	static int djs = 5;// 倒计时5秒
	/**
	 * True while this screen may still navigate; start() checks it before scheduling the first
	 * tick.
	 */
	private boolean isOther = true;
	private boolean isFirst = false;
	private boolean is_active;
	private StartAdObj obj;

	public LoadingActivity() {
		super(R.layout.act_loading);

	}

	/** 开始 */
	public void start() {
		// The first tick runs after one second, so the label starts at djs minus one. Once the
		// screen has left for HomeActivity (isOther false), the countdown does not start.
		if (isOther) {
			timeHandler.postDelayed(runnable, 1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {

		public void handleMessage(Message msg) {// 更新状态时回调
			super.handleMessage(msg);
			if (msg.what == 0) {
				// msg.obj is the boxed number of remaining seconds sent by runnable; the label
				// shows it followed by a fixed suffix.
				loading_countdown.setText(msg.obj + "s跳转");
			}
		}
	};

	/** 倒计时 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace with djs = 5: ticks at 1 to 5 seconds show 4, 3, 2, 1 and 0, and the tick at
			// about 6 seconds finds 0 and takes the else branch.
			if (djs > 0) {
				djs--;
				Message ms = new Message();
				ms.obj = djs;
				ms.what = 0;
				timeHandler.sendMessage(ms);
				timeHandler.postDelayed(this, 1000);
			} else {
					// Passes the ad object on; clearing isOther and removing callbacks keep
					// anything from being scheduled again after finish.
					startActivity(HomeActivity.class,obj);
					isOther = false;
					finish();
				timeHandler.removeCallbacks(this);
			}
		}
	};

	private void getAd() {
		Type t = StartAdObj.class;
		BaseAsyncTask<StartAdObj> task = new BaseAsyncTask<StartAdObj>(this, t, InterfaceFinals.HOME_AD, false);
		HashMap<String, String> params = new HashMap<String, String>();
		task.execute(params);
	}
	
	private void getStart() {
		Type t = StartObj.class;
		BaseAsyncTask<StartObj> task = new BaseAsyncTask<StartObj>(this, t, InterfaceFinals.HOME_START, false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_type", "1");
		params.put("version_no", DeviceUtil.getVersion(this));
		task.execute(params);
	}

	/**
	 * 方法描述：获取数据
	 */
	@Override
	protected void getData() {
		// Stored before any view work so other screens can read the screen size from AppSession or
		// preferences.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppSession.Wid = dm.widthPixels;
		AppSession.Hei = dm.heightPixels;
		AppSession.Den = dm.density;
		PrefUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
	}

	/**
	 * 方法描述：查找各个控件
	 */
	@Override
	protected void findView() {
		loading_countdown = (TextView) findViewById(R.id.loading_countdown);
		loading_countdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Removing the pending tick matters here, otherwise the countdown would still
					// reach zero and open HomeActivity a second time.
					startActivity(HomeActivity.class,obj);
					isOther = false;
					timeHandler.removeCallbacks(runnable);
					finish();
			}
		});
		// Placeholder so a tap before the ad response still passes an object; onSuccess replaces
		// it with the response data, which may be null.
		obj = new StartAdObj();
		bg_loading_img = findViewById(R.id.bg_loading_img);

		getAd();
	}

	/**
	 * 方法描述：刷新界面
	 */
	@Override
	protected void refreshView() {
		// Seeds an empty map under key_video_path when none exists, so later reads of that key get
		// a map rather than null.
		if (PrefUtil.getPreferences(this, "key_video_path") == null) {
			Map<String, String> map = new HashMap<>();
			PrefUtil.setPreferences(this, "key_video_path", map);
		}
	}

	/**
	 * 是否第一次进入APP
	 */
	private boolean isFirst() {
		isFirst = PrefUtil.getBooleanPreferences(this, "isFirst", true);
		return isFirst;
	}

	@Override
	public void onBackPressed() {
		// 不响应返回
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case HOME_AD:
				obj = (StartAdObj) res.getDatas();
				RequestService.commonLog("HOME_AD", new Gson().toJson(obj));
				RequestOptions options=new RequestOptions();
				options.diskCacheStrategy(DiskCacheStrategy.ALL);
				// A non-empty image address is loaded as a bitmap and applied as the background
				// when it is ready; otherwise the bundled default is used immediately.
				if (obj!=null&&!"".equals(obj.getStart_ad_img())) {
					Glide.with(this).asBitmap().load(Common.httpsTohttpFirst(obj.getStart_ad_img())).into(
							new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
									Drawable drawable= Common.BitmapToDrawable(resource,LoadingActivity.this);
									bg_loading_img.setBackground(drawable);
								}
							});
				}else {
					bg_loading_img.setBackgroundResource(R.drawable.dck_load_bg);
				}
				// Saved even when the response data is null.
				PrefUtil.setPreferences(this, "key_start_data", obj);
				// start_ad_time must parse as whole seconds. It replaces the default of 5; without an
				// ad the default stays.
				if (obj != null) {
					djs = Integer.valueOf(obj.getStart_ad_time());
				}
				// Called after djs is set so the countdown uses the ad's duration.
				start();
				break;
			case HOME_START:
				is_active=((StartObj)res.getDatas()).getIs_active();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any queued tick so runnable cannot fire after the activity is destroyed.
		timeHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onFail(BaseModel res) {
		// isFirst is only set by isFirst(), so it stays false until that method runs; then a
		// failure goes straight to HomeActivity with no ad object.
		if (!isFirst){
			startActivity(HomeActivity.class);
			isOther = false;
			finish();}
	}
}
