/*
 * Membership center. It shows the user's avatar, name and remaining member or trial days, then
 * asks the server for two purchasable packages and two info links. A buy button stores that
 * package's fee type and opens a bottom dialog to pick a payment method. The method is stored in
 * paytype, a payment batch number is requested, and PayActivity is opened with it. An "auto_login"
 * broadcast, such as the one EditUserActivity sends after saving, makes the screen log in again
 * and refresh the day count.
 */
package com.zalneren.kctm.ui.person;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.ToPayObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.order.PayActivity;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.StrParseUtil;
import com.zalneren.kctm.widget.CommonTitle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员中心
 */
public class VipActivity extends BaseInteractActivity implements View.OnClickListener {

	protected ImageView ivHead;

	protected TextView tvName;

	protected TextView tvDay;

	protected TextView tvTime1;
	protected TextView tvTitle1;
	protected TextView tvRecommend1;
	protected TextView tvBuy1;

	protected TextView tvTime2;
	protected TextView tvTitle2;
	protected TextView tvRecommend2;
	protected TextView tvBuy2;
	protected TextView tvVipRights;
	protected TextView tvVipHow;

	private Dialog dialog;
	/**
	 * Fee type of the package being bought, copied from type1 or type2 when a buy button is
	 * tapped.
	 */
	private String type;

	private DisplayImageOptions options;
	/**
	 * Third element of each package row; stays empty until GET_MEMBERSHIP_SUITE returns exactly
	 * two packages.
	 */
	private String type1 = "";
	private String type2 = "";
	/**
	 * Link targets for the rights and how-to texts; a tap does nothing while they are empty.
	 */
	private String url1 = "";
	private String url2 = "";
	private LinearLayout ll;
	/**
	 * "2" for Alipay and "1" for WeChat, set in onClick just before getNo.
	 */
	private String paytype = "";

	public VipActivity() {
		super(R.layout.act_vip);
	}

	protected void findView() {

		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvDay = (TextView) findViewById(R.id.tv_day);
		tvTime1 = (TextView) findViewById(R.id.tv_time1);
		tvTitle1 = (TextView) findViewById(R.id.tv_title1);
		tvRecommend1 = (TextView) findViewById(R.id.tv_recommend1);
		tvBuy1 = (TextView) findViewById(R.id.tv_buy1);
		tvTime2 = (TextView) findViewById(R.id.tv_time2);
		tvTitle2 = (TextView) findViewById(R.id.tv_title2);
		tvRecommend2 = (TextView) findViewById(R.id.tv_recommend2);
		tvBuy2 = (TextView) findViewById(R.id.tv_buy2);
		tvVipRights = (TextView) findViewById(R.id.tv_vip_rights);
		tvVipHow = (TextView) findViewById(R.id.tv_vip_how);
		// Container for the two packages, made visible only when exactly two arrive.
		ll = (LinearLayout) findViewById(R.id.ll);

		// The activity is the single click listener here and for the payment rows in the dialog.
		tvBuy1.setOnClickListener(this);
		tvBuy2.setOnClickListener(this);
		tvVipRights.setOnClickListener(this);
		tvVipHow.setOnClickListener(this);
	}

	protected void refreshView() {
		CommonTitle title = new CommonTitle(this);
		title.setTitle("会员中心");
		String color = PrefUtil.getStringPreferences(this, "title_color");
		title.setTitleColor(color);
		DisplayImageOptions.Builder dl = new DisplayImageOptions.Builder();
		dl.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		dl.showImageForEmptyUri(R.drawable.ic_user_default)
				.showImageOnFail(
						R.drawable.ic_user_default)
				.showImageOnLoading(R.drawable.ic_user_default)
				.displayer(new RoundedBitmapDisplayer(1000));// 设置成圆角图片
		options = dl.build();
		UserObj user = getUserData();
		ImageLoader.getInstance().displayImage(user.getHead_img(), ivHead, options);
		if (TextUtils.isEmpty(user.getNickname())) {
			tvName.setText(user.getMobile());
		} else {
			tvName.setText(user.getNickname());
		}
		// Member days take priority. For example, member "0" with trial "5" shows "试用期：5天", and
		// both at zero show the expired text.
		if (StrParseUtil.parseInt(user.getMember_expire_time()) == 0) {
			if (StrParseUtil.parseInt(user.getTrial_expire_time()) == 0) {
				tvDay.setText("试用期：已到期");
			} else {
				tvDay.setText("试用期：" + StrParseUtil.parseInt(user.getTrial_expire_time()) + "天");
			}
		} else {
			tvDay.setText("会员：" + StrParseUtil.parseInt(user.getMember_expire_time()) + "天");
		}
		// The package request runs on every refreshView call.
		getVIPInfo();
	}

	protected void getData() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("auto_login");
		// Registered here and unregistered in onDestroy.
		registerReceiver(mBroadcast, intentFilter);
	}

	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("auto_login".equals(action)) {
				if (getUserData() != null) {
					// A "mobile" login repeats the password login; any other login type uses the
					// stored WeChat open_id and union_id.
					if ("mobile".equals(getUserData().getLogin_type())) {
						Login();
					} else {
						WxLogin();
					}
				}
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcast);
	}
	
	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
			case GET_MEMBERSHIP_SUITE:
				// Each package row is read as [name, price, fee type]; a row ["年", "98", t]
				// becomes "98元 年会员". Each link row is [title, url].
				ArrayList<ArrayList<String>> list_link = res.getMembership_related_link();
				ArrayList<ArrayList<String>> list_pack = res.getProduct_pack();
				// Exactly two packages are required; otherwise the views and type fields stay
				// unchanged.
				if (list_pack != null && list_pack.size() == 2) {
					ll.setVisibility(View.VISIBLE);
					tvTitle1.setText(list_pack.get(0).get(1) + "元 " + list_pack.get(0).get(0) + "会员");
					type1 = list_pack.get(0).get(2);
					tvTitle2.setText(list_pack.get(1).get(1) + "元 " + list_pack.get(1).get(0) + "会员");
					type2 = list_pack.get(1).get(2);
				}
				if (list_link != null && list_link.size() == 2) {
					tvVipRights.setVisibility(View.VISIBLE);
					tvVipHow.setVisibility(View.VISIBLE);
					tvVipRights.setText(list_link.get(0).get(0));
					url1 = list_link.get(0).get(1);
					tvVipHow.setText(list_link.get(1).get(0));
					url2 = list_link.get(1).get(1);
				}
				break;
			case FETCH_PAYMENT_NO:
				// Both a chosen pay method and a batch number are needed before PayActivity opens.
				if (TextUtils.isEmpty(paytype)||TextUtils.isEmpty(res.getBatch_no()))return;
				ToPayObj obj = new ToPayObj();
				obj.setBatch_no(res.getBatch_no());
				obj.setPayment(paytype);
				startActivity(PayActivity.class, obj);
				break;
			case LOGIN:
			case WX_LOGIN:
				// The server's user replaces the stored one, carrying over the locally kept
				// password and login type.
				UserObj user = (UserObj) res.getDatas();
				user.setPswd(getUserData().getPswd());
				user.setLogin_type(getUserData().getLogin_type());
				setUserData(user);
				// Same day-count rules as in refreshView, applied to the refreshed user.
				if (StrParseUtil.parseInt(user.getMember_expire_time()) == 0) {
					if (StrParseUtil.parseInt(user.getTrial_expire_time()) == 0) {
						tvDay.setText("试用期：已到期");
					} else {
						tvDay.setText("试用期：" + StrParseUtil.parseInt(user.getTrial_expire_time()) + "天");
					}
				} else {
					tvDay.setText("会员：" + StrParseUtil.parseInt(user.getMember_expire_time()) + "天");

				}
				break;
		}
	}

	public void getVIPInfo() {
		BaseAsyncTask<Object> task = new BaseAsyncTask<>(
				VipActivity.this, Object.class, InterfaceFinals.GET_MEMBERSHIP_SUITE, true);
		HashMap<String, String> params = new HashMap<>();
		task.execute(params);
	}


	private void WxLogin() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(
				VipActivity.this, UserObj.class, InterfaceFinals.WX_LOGIN, false);
		HashMap<String, String> params = new HashMap<>();
		params.put("open_id", getUserData().getOpen_id());
		params.put("union_id", getUserData().getUnion_id());
		task.execute(params);
	}


	private void Login() {
		BaseAsyncTask<UserObj> task = new BaseAsyncTask<UserObj>(
				VipActivity.this, UserObj.class, InterfaceFinals.LOGIN, false);
		HashMap<String, String> params = new HashMap<>();
		params.put("username", getUserData().getMobile());
		params.put("password", getUserData().getPswd());
		task.execute(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_buy1:
				// The type is set before the dialog, because getNo reads it after a payment row is
				// tapped.
				type = type1;
				showDialog();
				break;
			case R.id.tv_buy2:
				type = type2;
				showDialog();
				break;
			case R.id.ll_alipay:
				// The request starts before the dialog closes; paytype must already be set so the
				// FETCH_PAYMENT_NO result can use it.
				paytype = "2";
				getNo();
				dismissDialog();
				break;
			case R.id.ll_wechat:
				paytype = "1";
				getNo();
				dismissDialog();
				break;
			case R.id.tv_vip_rights:
				if (TextUtils.isEmpty(url1))return;
				startActivity(WebActivity.class,url1);
				break;
			case R.id.tv_vip_how:
				if (TextUtils.isEmpty(url2))return;
				startActivity(WebActivity.class,url2);
				break;
		}
	}

	private void getNo() {
		// No request is made while no package type has been loaded.
		if (TextUtils.isEmpty(type))return;
		BaseAsyncTask<Object> task = new BaseAsyncTask<>(
				VipActivity.this, Object.class, InterfaceFinals.FETCH_PAYMENT_NO, true);
		HashMap<String, String> params = new HashMap<>();
		params.put("fee_type", type);
		task.execute(params);
	}

	private void showDialog() {
		// The dialog is built once on first use and then reused.
		if (null == dialog) {
			View v = getLayoutInflater().inflate(R.layout.dia_pay, null);
			LinearLayout llAlipay = (LinearLayout) v.findViewById(R.id.ll_alipay);
			LinearLayout llwechat = (LinearLayout) v.findViewById(R.id.ll_wechat);
			llAlipay.setOnClickListener(this);
			llwechat.setOnClickListener(this);
			dialog = DialogUtil.getBottomDialog(this, v, Gravity.BOTTOM, true);
		}
		// Closes a dialog that is already showing, so the following show() never stacks it.
		dismissDialog();
		dialog.show();
	}

	private void dismissDialog() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
