/*
 * Base for the app's screens. Each subclass passes its layout id to the constructor, and onCreate
 * sets window features, the content view, view binding, image options and a finish-broadcast
 * receiver before calling the getData, findView and refreshView hooks in that order. Every created
 * activity is pushed onto the application's activity manager and popped again in finish. The
 * receiver registered in onCreate is unregistered in onDestroy. Helpers store and load user, home
 * and browsing-history data through PrefUtil under fixed keys, show a reused toast, start
 * activities with slide transitions and show the share dialog.
 */
package com.zalneren.kctm;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalneren.kctm.filter.FinishBroadcast;
import com.zalneren.kctm.mvp.presenter.ProductDetailPresenter;
import com.zalneren.kctm.mvp.view.BatchForwardActivity;
import com.zalneren.kctm.obj.HomeDataObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.HomeActivity;
import com.zalneren.kctm.ui.LoadingActivity;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.login.FindPswdActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.login.ProtocolActivity;
import com.zalneren.kctm.ui.login.RegisterActivity;
import com.zalneren.kctm.ui.search.SearchActivity;
import com.zalneren.kctm.ui.setting.SettingActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

	/** --- LayoutID --- **/
	protected int mLayoutResID = -1;

	/** --- 默认图片ID --- **/
	protected int mDefaultImageId = R.drawable.ic_launcher;

	/** --- ImageLoader --- **/
	protected ImageLoader mImageLoader;

	/** --- ImageLoader ImageOptions --- **/
	public DisplayImageOptions mImageOptions;

	/** --- ToastUtil --- **/
	protected Toast mToast;

	private boolean NoTitle = false;// 是否去除title栏

	/**
	 * A value above 0 makes onCreate build image options with rounded corners of that many pixels.
	 * Subclasses must set it before super.onCreate runs.
	 */
	protected int mLoadImageRadius = -1;

	public ProductDetailPresenter productDetailPresenter;

	/**
	 * Layout id passed to setContentView in onCreate; it is set only through the constructors.
	 */
	protected int mLayoutId = 0;

	public BaseActivity(int id) {
		super();
		this.mLayoutId = id;
	}

	public BaseActivity(int id, boolean NoTitle) {
		super();
		this.mLayoutId = id;
		this.NoTitle = NoTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, which is why this
		// call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only these listed screens get Common.setStatebar; other subclasses skip it.
		if (this instanceof BatchForwardActivity || this instanceof SearchActivity
				|| this instanceof FindPswdActivity || this instanceof WebActivity
				|| this instanceof HomeActivity || this instanceof SettingActivity
				|| this instanceof LoginActivity || this instanceof RegisterActivity
				 || this instanceof ProtocolActivity) {
			Common.setStatebar(BaseActivity.this);
		}
		if (this instanceof LoadingActivity) {
			try {
				// The feature was already requested above. The repeat request and the fullscreen
				// flags are wrapped so that any exception they throw is ignored and creation
				// continues.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} catch (Exception e) {
			}
		}
		this.setContentView(mLayoutId);

		// Each time a screen is created, it hands itself to the presenter returned by getInstance
		// as that presenter's context.
		productDetailPresenter = ProductDetailPresenter.getInstance();
		productDetailPresenter.setCtx(this);

		Common.getScreenWH(this);

		/** --- 判断SD卡读写权限 --- **/
		AndPermission.with(this)
				.permission(Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.onGranted(permissions -> {

				}).onDenied(permissions -> {

				}).start();

		// Binding runs after setContentView, so the views it looks up already exist.
		ButterKnife.bind(this);

		/** --- EmptyApplication Data Set --- **/
		EmptyApplication.getInstance().getActivityManager().pushActivity(this);

		/** --- Broadcast Init --- **/
		registerBoradcastReceiver(100);

		/** --- ImageLoader init --- **/
		/** --- ImageLoader ImageOptions --- **/
		if (mLoadImageRadius > 0) {
			// With mLoadImageRadius 8, images are drawn with corners rounded by 8 pixels. Both
			// branches show mDefaultImageId while loading, for empty URIs and on failure, and
			// cache in memory and on disk as RGB_565.
			mImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(mDefaultImageId).resetViewBeforeLoading(true)
					.showImageForEmptyUri(mDefaultImageId).showImageOnFail(mDefaultImageId)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(mLoadImageRadius))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		} else {
			mImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(mDefaultImageId).resetViewBeforeLoading(true)
					.showImageForEmptyUri(mDefaultImageId).showImageOnFail(mDefaultImageId)
					.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		/** --- ImageLoader Cache Init --- **/
		mImageLoader = ImageLoader.getInstance();

		/** --- Load Data --- **/
		getData();

		/** --- Init View --- **/
		findView();

		/** --- refresh View --- **/
		refreshView();
	}

	/**
	 * 获取用户数据
	 * 
	 * @return 用户数据
	 */
	public UserObj getUserData() {
		UserObj user = null;
		user = (UserObj) PrefUtil.getPreferences(this, "user");
		return user;
	}

	public boolean initisback() {
		return isBackground(this);
	}

	/**
	 * Finds the process whose name matches this package and returns true only when its importance
	 * is exactly IMPORTANCE_BACKGROUND. If no process matches, it returns false.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	public void setUserData(UserObj user) {
		PrefUtil.setPreferences(this, "user", user);
	}

	/**
	 * 获取首页数据
	 * 
	 * @return 首页数据
	 */
	public HomeDataObj getHomeData() {
		// Reads key homedata, the same key that setHomeData writes.
		HomeDataObj user = null;
		user = (HomeDataObj) PrefUtil.getPreferences(this, "homedata");
		return user;
	}

	/**
	 * 存储首页数据
	 * 
	 * @param user
	 *            首页数据
	 */
	public void setHomeData(HomeDataObj user) {
		PrefUtil.setPreferences(this, "homedata", user);
	}

	/**
	 * 获取当前浏览产品历史
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<String> getHistoryProduct() {
		// A stored list that is null or empty is replaced by a new ArrayList, so callers get a
		// non-null list to add to and pass back to setHistoryProduct.
		ArrayList<String> his = (ArrayList<String>) PrefUtil.getPreferences(this,
				"history_product");
		if (his == null || his.isEmpty()) {
			his = new ArrayList<String>();
		}
		return his;
	}

	/**
	 * 存储浏览产品历史
	 * 
	 * @param list
	 */
	protected void setHistoryProduct(ArrayList<String> list) {
		PrefUtil.setPreferences(this, "history_product", list);
	}

	/**
	 * 获取当前浏览公司历史
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<String> getHistoryStore() {
		// Same rule as getHistoryProduct, under key history_store.
		ArrayList<String> his = (ArrayList<String>) PrefUtil.getPreferences(this,
				"history_store");
		if (his == null || his.isEmpty()) {
			his = new ArrayList<String>();
		}
		return his;
	}

	/**
	 * 存储浏览公司历史
	 * 
	 * @param list
	 */
	protected void setHistoryStore(ArrayList<String> list) {
		PrefUtil.setPreferences(this, "history_store", list);
	}

	/**
	 * 获取XML String信息
	 * 
	 * @param id
	 * @return 返回相应ID所带的String
	 */
	public String getResString(int id) {
		return this.getResources().getString(id);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param str
	 */
	public void showToast(String str) {
		// Null or empty strings show nothing.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		// One Toast is created lazily and reused, so each new message replaces the text of the
		// toast already shown.
		if (mToast == null) {
			mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		}
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * 显示提示信息
	 */
	protected void showToast(int id) {
		showToast(getResString(id));
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Object obj) {
		Intent intent = new Intent(this, cls);
		// REORDER_TO_FRONT brings an existing instance of cls to the front instead of starting a
		// new one on the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (obj != null) {
			// obj must be Serializable, or this cast throws ClassCastException; it is stored under
			// the key Common.data.
			intent.putExtra(Common.data, (java.io.Serializable) obj);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void startActivityForResult(Class<?> cls, Object obj, int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (obj != null) {
			// Here the extra is stored under the literal key data.
			intent.putExtra("data", (java.io.Serializable) obj);
		}
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
		/** --- EmptyApplication Data Set --- **/
		EmptyApplication.getInstance().getActivityManager().popActivity(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * getData runs before findView, so loaded data cannot rely on views looked up in findView.
	 */
	protected abstract void findView();

	protected abstract void refreshView();

	protected abstract void getData();

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		// Unregisters the receiver that onCreate registered through registerBoradcastReceiver.
		unregisterReceiver(broadcast);
		super.onDestroy();
	}

	public void finishAllExt(Class<?> clsExt) {
		EmptyApplication.getInstance().getActivityManager().popAllActivityExceptOne(clsExt);
	}

	public void finishAll() {
		EmptyApplication.getInstance().getActivityManager().popAllActivity();
	}

	/** 用于判断当关闭应用时候的所有Activity的关闭事件广播器 **/
	protected FinishBroadcast broadcast;

	protected void registerBoradcastReceiver(int Priority) {
		// 实例化广播接收器
		broadcast = new FinishBroadcast();
		// 设置接优先级
		IntentFilter filter = new IntentFilter();
		// onCreate passes 100; for ordered broadcasts, receivers with higher priority are called
		// earlier.
		filter.setPriority(Priority);
		// 为BroadcastReceiver指定action，使之用于接收同action的广播
		filter.addAction("com.yk.dkws.finshAllActivity");
		// 注册
		registerReceiver(broadcast, filter);
	}

	/**
	 * 显示分享对话框
	 */
	public void showShareDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any fragment already tagged dialog is removed in the same transaction, so only one share
		// dialog is shown. Adding to the back stack lets Back undo the transaction.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ShareFragment dialog = new ShareFragment();
		dialog = ShareFragment.newInstance();
		dialog.show(ft, "dialog");
	}

	public void showShareDialog(String company_declaration) {
		// Same steps as showShareDialog(), but the fragment is built with company_declaration.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ShareFragment dialog = new ShareFragment();
		dialog = ShareFragment.newInstance(company_declaration);
		dialog.show(ft, "dialog");
	}

}
