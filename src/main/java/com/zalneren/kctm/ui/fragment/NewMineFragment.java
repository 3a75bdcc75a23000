/*
 * Drives the personal-center screen: on every resume it fetches the user-center JSON with the
 * stored session cookie, fills the revenue, invitation, sales and balance views from the parsed
 * model, and records whether the user is logged in. Most buttons then either send a logged-out
 * user to LoginActivity or open WebActivity with a URL taken from that model. A separate WeChat
 * binding chain runs through shared fields: an auth request goes out, a local "wx_login" broadcast
 * brings back a code, and the code is exchanged for a token, then for the profile, and finally
 * posted to the backend. All network calls here share one NoHttp queue, which is stopped on
 * destroy.
 */
package com.zalneren.kctm.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneren.kctm.BaseInteractFragment;
import com.zalneren.kctm.EmptyApplication;
import com.zalneren.kctm.R;
import com.zalneren.kctm.finals.Constants;
import com.zalneren.kctm.net.HttpUtil;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.NewMineModel;
import com.zalneren.kctm.obj.WxInfoObj;
import com.zalneren.kctm.ui.WebActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.ui.mine.MyInviteActivity;
import com.zalneren.kctm.ui.setting.SettingActivity;
import com.zalneren.kctm.util.JsonUtil;
import com.zalneren.kctm.util.UserUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMineFragment extends BaseInteractFragment {

	private static final String TAG = "NewMineFragment";
	/**
	 * True only after the latest user-center reply had is_succ 1, and false after -2; any other
	 * code leaves it unchanged. Guarded clicks check it before touching mMineModel, so the model
	 * is non-null whenever this is true.
	 */
	private boolean mLoginState;

	private CircleImageView mProfileImg;  //用户头像
	private TextView mUserName;
	private TextView mUserLevel;
	private TextView mTodayEstimateRevenues;		//今日预估收益	
	private TextView mMonthEstimateRevenues;		//月预估收益
	private ImageView mSharedShop;		//分享自己小店
	private ImageView mInvisitOwener;  	//邀请二维码
	private TextView mInvisitAll;  		//邀请全部
	private TextView mTodayInvisitNum;	//今日邀请人数
	private TextView mTodayInvistMoney;	//实时邀请金额
	private TextView mMonthInvistNum;	//本月邀请
	private TextView mMonthInvisitMoney;	//本月邀请金额
	private TextView mAllInvisitNum;	//邀请总人数	
	private TextView mAllInvisitMoney;  //总邀请金额
	
	private TextView mMoreResult;		//查看更多数据
	private TextView mTodayResult;		//当天销售额
	private TextView mMonthResult;		//本月销售额
	private TextView mLastMonthSales;	//上月销售额
	private TextView mTodayPerResult;	//当天销售业绩
	private TextView mMonthPerResult;	//本月销售业绩
	private TextView mLastMonthResult;	//上月销售业绩
	private TextView mAvailableMoney;	//可用余额
	private TextView mLockedMoney;		//锁定金额
	private TextView mAllSales;			//总销售额
	private TextView mAllOrder;			//全部订单
	private View mUnpayOrder;			//待付款
	private View mUnsendOrder;			//待发货
	private View mUnreceiveOrder;		//待收货
	private View mCancelOrder;			//已取消
	
	private TextView mAfterAll;			//全部售后订单
	private View mAfterStock;			//卖家备货中售后
	private View mAfterCancel;			//买家取消售后
	private View mAfterRefunding;		//退款中
	private View mAfterRefunded;		//已退款
	
	private View mIndividualBtn;		//个人出入账
	private View mReconcBtn;			//对账详情
	private View mWalletBtn;			//我的钱包
	private View mAboutBtn;				//关于版码
	private ImageView mSettingBtn;		//设置按钮
	
	private IWXAPI mApi;
	
	/**
	 * Filled by the token step (the network reply or onSuccess) and read by getWxUserInfo; openid
	 * and unionid are also read by bindWechat, so all three must be set before either of those
	 * requests is built.
	 */
	private String access_token;
	private String openid;
	private String unionid;
	
	/**
	 * Single request queue for every call in this fragment; created once, kept when the view is
	 * rebuilt, and stopped in onDestroy.
	 */
	private RequestQueue mQueue;

	private ProgressDialog mProgress;

	private ImageView mMineWechat;
	private ImageView mBindWechat;

	/**
	 * Parsed user-center data, assigned only for is_succ 1; it supplies every WebActivity URL and
	 * every mini-program share field.
	 */
	private NewMineModel mMineModel;
	
	public NewMineFragment() {
		super(R.layout.fragment_new_mine);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The null check keeps one queue across view recreation, while the progress dialog is
		// rebuilt each time for the current activity.
		if (mQueue == null) {
			mQueue = NoHttp.newRequestQueue();
		}
		mProgress = new ProgressDialog(getActivity());
		mProgress.setMessage("请稍后...");
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wx_login");
		// From Android 13 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app, which is where the login code arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mBroadcast, intentFilter);
		}
		
		// The third argument asks the SDK to check the app signature; registering with the app id
		// lets the SDK talk to the WeChat client.
		mApi = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID, 
				true);
		mApi.registerApp(Constants.APP_ID);
        return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void getData() {}

	@Override
	protected void findView(View rootView) {
		mProfileImg = (CircleImageView) rootView.findViewById(R.id.profile_image);
		mUserName = (TextView) rootView.findViewById(R.id.profile_user_nickname);
		
		mUserLevel = (TextView) rootView.findViewById(R.id.profile_user_level);
		mTodayEstimateRevenues = (TextView) rootView.findViewById(R.id.profile_forecast_income_day);
		mMonthEstimateRevenues = (TextView) rootView.findViewById(R.id.profile_forecast_income_month);
		
		mSharedShop = (ImageView) rootView.findViewById(R.id.profile_btn_share_shop);
		mInvisitOwener = (ImageView) rootView.findViewById(R.id.profile_btn_invisit_btn);
		mInvisitAll = (TextView) rootView.findViewById(R.id.profile_invisit_all);
		mTodayInvisitNum = (TextView) rootView.findViewById(R.id.profile_today_invisit_num);
		mTodayInvistMoney = (TextView) rootView.findViewById(R.id.profile_today_invisit_money);
		mMonthInvistNum = (TextView) rootView.findViewById(R.id.profile_month_invisit_num);
		mMonthInvisitMoney = (TextView) rootView.findViewById(R.id.profile_month_invisit_money);
		mAllInvisitNum = (TextView) rootView.findViewById(R.id.profile_all_invisit_num);
		mAllInvisitMoney = (TextView) rootView.findViewById(R.id.profile_all_invisit_money);
		
		mMoreResult = (TextView) rootView.findViewById(R.id.profile_more_result);
		mTodayResult = (TextView) rootView.findViewById(R.id.profile_today_result);
		mMonthResult = (TextView) rootView.findViewById(R.id.profile_month_result);
		mLastMonthSales = (TextView) rootView.findViewById(R.id.profile_last_month_result);
		mTodayPerResult = (TextView) rootView.findViewById(R.id.profile_today_perresult);
		mMonthPerResult = (TextView) rootView.findViewById(R.id.profile_month_perresult);
		mLastMonthResult = (TextView) rootView.findViewById(R.id.profile_last_month_income);
		mAvailableMoney = (TextView) rootView.findViewById(R.id.profile_available_money);
		mLockedMoney = (TextView) rootView.findViewById(R.id.profile_locked_money);
		mAllSales = (TextView) rootView.findViewById(R.id.profile_all_sales);
		mAllOrder = (TextView) rootView.findViewById(R.id.profile_all_order);
		mUnpayOrder = rootView.findViewById(R.id.profile_order_unpay);
		mUnsendOrder = rootView.findViewById(R.id.profile_order_unsend);
		mUnreceiveOrder = rootView.findViewById(R.id.profile_order_unreceive);
		mCancelOrder = rootView.findViewById(R.id.profile_order_cancel);
		mAfterAll = (TextView) rootView.findViewById(R.id.profile_after_all);
		mAfterStock = rootView.findViewById(R.id.profile_after_stock);
		mAfterCancel = rootView.findViewById(R.id.profile_after_cancel);
		mAfterRefunding = rootView.findViewById(R.id.profile_after_refunding);
		mAfterRefunded = rootView.findViewById(R.id.profile_after_refunded);
		mIndividualBtn = rootView.findViewById(R.id.profile_individual_order);
		mReconcBtn = rootView.findViewById(R.id.profile_reconciliation_order);
		mWalletBtn = rootView.findViewById(R.id.profile_wallet_order);
		mAboutBtn = rootView.findViewById(R.id.profile_about_order);
		mMineWechat = (ImageView) rootView.findViewById(R.id.new_mine_wechat);
		
		// Both fields resolve the same view id, so the visibility set on mMineWechat in onResume
		// also decides whether this bind button shows.
		mBindWechat = (ImageView) rootView.findViewById(R.id.new_mine_wechat);
		mSettingBtn = (ImageView) rootView.findViewById(R.id.new_mine_setting);
		mSettingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Settings open without the login check used by the other buttons.
				startActivity(SettingActivity.class, null);
			}
		});

		// Each order, after-sale and account button below follows one pattern: a logged-out user
		// goes to LoginActivity and returns early, otherwise WebActivity opens the matching model
		// URL. The early return matters because mMineModel stays null until a successful
		// user-center load.
		mAllOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAllOrdersUrl());
			}
		});
		mUnpayOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getPayOrdersUrl());
			}
		});
		mUnsendOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getShipOrdersUrl());
			}
		});
		mUnreceiveOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getShipedOrderesUrl());
			}
		});
		mCancelOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getCancelOrdersUrl());
			}
		});
		mAfterAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAfterAllOrdersUrl());
			}
		});
		mAfterStock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAfterSellerOrdersUrl());
			}
		});
		mAfterCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAfterBuyerOrdersUrl());
			}
		});
		mAfterRefunding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAfterRefundOrdersUrl());
			}
		});
		mAfterRefunded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAfterAlreadyRefundOrdersUrl());
			}
		});
		mIndividualBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getFlowhisUrl());
			}
		});
		mReconcBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getInvitationOrdersUrl());
			}
		});
		mWalletBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getBalanceUrl());
			}
		});
		mAboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getAboutBanmaUrl());
			}
		});
		
		//绑定微信
		mBindWechat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts WeChat authorization through the application-wide API; the result is not
				// handled here but comes back later as the wx_login broadcast carrying the code.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				EmptyApplication.api.sendReq(req);
			}
		});
		
		//分享小店
		mSharedShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				// The logo loads asynchronously and the message is built only in
				// onLoadingComplete; if loading fails, the simple listener does nothing and no
				// share is sent.
				String logo = mMineModel.getMiniWechatLogo();
				ImageLoader.getInstance().loadImage(logo, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						
						WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
						miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
						miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
						miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
						miniProgramObj.path = mMineModel.getMiniWechatPath();            //小程序页面路径；
						WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
						msg.title = mMineModel.getMiniWechatTitle();                    // 小程序消息title
						msg.description = mMineModel.getMiniWechatContent();               // 小程序消息desc

						//压缩封面图片
						if(loadedImage!=null){
							// Passing true recycles loadedImage after compression, so it must not
							// be drawn or reused after this call.
							byte[] byteArray = bmpToByteArray(loadedImage,true);
							msg.thumbData = byteArray; //小程序消息封面图片
						}

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The transaction id is this prefix plus the current time in milliseconds,
						// so each share request gets a distinct id.
						req.transaction = buildTransaction("https://shop.example/m/about_banma/");
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

						// A fresh API instance is created here, without the signature flag used
						// for mApi.
						IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID);
						api.sendReq(req);
					}
				});
			}
		});
		
		//邀请有赏
		mInvisitOwener.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		//邀请有了详情
		mInvisitAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the invite list without the login check used by the other buttons.
				startActivity(MyInviteActivity.class);
			}
		});
		
		//查看更多业绩
		mMoreResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!mLoginState) {
					startActivity(LoginActivity.class, null);
					return;
				}
				startActivity(WebActivity.class, mMineModel.getPerformanceUrl());
			}
		});
	}
	
	/**
	 * First step of the binding chain: exchanges the one-time code from the broadcast for an
	 * access token at the WeChat OAuth endpoint, stores token, openid and unionid in fields, then
	 * calls getWxUserInfo.
	 */
	private void getAccess_token(String code) {
		Request<JSONObject> req = NoHttp.createJsonObjectRequest("https://api.weixin.qq.com/sns/oauth2/access_token");
	    req.add("appid", Constants.APP_ID); 
		req.add("secret", Constants.API_KEY);
		req.add("code", code);
		req.add("grant_type", "authorization_code");
		
		mQueue.add(0, req, new OnResponseListener<JSONObject>() {
			
			@Override
			public void onStart(int what) {
				
			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				JSONObject result = response.get();
				Log.d("NewMineFragment", "Wx access_token received");
				// getString throws when a key is absent; for example, a reply with access_token
				// and openid but no unionid assigns the first two, then jumps to the catch, so
				// getWxUserInfo never runs.
				try {
					access_token = result.getString("access_token");
					openid = result.getString("openid");
					unionid = result.getString("unionid");
					
					getWxUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so a failed exchange ends the chain without any message to the
			// user.
			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				
			}

			@Override
			public void onFinish(int what) {
				
			}
		});
	}
	
	/**
	 * Second step: reads the WeChat profile with the token and openid set by the previous step,
	 * then passes nickname and avatar URL to bindWechat.
	 */
	private void getWxUserInfo() {
		Request<JSONObject> req = NoHttp.createJsonObjectRequest("https://api.weixin.qq.com/sns/userinfo");
	    req.add("access_token", access_token); 
		req.add("openid", openid);
		req.add("lang", "zh-CN");
		
		mQueue.add(0, req, new OnResponseListener<JSONObject>() {
			
			@Override
			public void onStart(int what) {
				
			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				JSONObject result = response.get();
				Log.d("NewMineFragment", "wx profile = " + result.toString());
				try {
					// A missing nickname or headimgurl throws before bindWechat is called, so
					// nothing is posted.
					bindWechat(result.getString("nickname"), result.getString("headimgurl"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				
			}

			@Override
			public void onFinish(int what) {
				
			}
		});
	}
	
	/**
	 * Appends the current time in milliseconds to the type, or uses the time alone when type is
	 * null; for type "a" at time 12345 the result is "a12345".
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	/**
	 * Encodes the bitmap as JPEG at quality 5 out of 100, which keeps the cover thumbnail small,
	 * then recycles the source bitmap if asked.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Compression must finish before recycle, since a recycled bitmap can no longer be read.
		bmp.compress(Bitmap.CompressFormat.JPEG, 5, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Receives the wx_login broadcast sent after WeChat authorization and starts the token
	 * exchange with its code extra; other actions are ignored.
	 */
	private BroadcastReceiver mBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("wx_login".equals(action)) {
				String code = intent.getStringExtra("code");
				getAccess_token(code);
			}
		}
	};

	/**
	 * Final step: posts openid, unionid and the WeChat profile to the backend together with the
	 * session cookie, so the backend can match the request to the current session.
	 */
	private void bindWechat(String nickname, String head_img) {
		Request<JSONObject> req = NoHttp.createJsonObjectRequest("https://shop.example/api/wechat_bind_user/", RequestMethod.POST);
		req.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");
		req.add("open_id", openid);
	    req.add("union_id", unionid);
		req.add("nickname", nickname);
		req.add("head_img", head_img);

		mQueue.add(0, req, new OnResponseListener<JSONObject>() {

			@Override
			public void onStart(int what) {

			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				JSONObject result = response.get();
				Log.d("NewMineFragment", "wx bind result = " + result.toString());
				try {
					// error_msg is shown without checking any success flag, and a reply lacking it
					// shows nothing.
					showToast(result.getString("error_msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {

			}

			@Override
			public void onFinish(int what) {

			}
		});
	}
	
	/**
	 * Reloads the user center on every resume, so coming back from login, settings or a web page
	 * refreshes the figures and the login state.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Request<JSONObject> req = NoHttp.createJsonObjectRequest("https://shop.example/api/user_center/");

		req.setHeader("Cookie", "sessionid=" + HttpUtil.getSESSIONID(getActivity()) + ";HTTP_USER_AGENT=Android");

		mQueue.add(0, req, new OnResponseListener<JSONObject>() {

			@Override
			public void onStart(int what) {
				// Shows the blocking dialog unless it is already visible.
				if(!mProgress.isShowing()) {
					mProgress.show();
				}
			}

			@Override
			public void onSucceed(int what, Response<JSONObject> response) {
				final JSONObject result = response.get();

				// A reply without is_succ changes no view and no state; only the log and the
				// dialog hiding below run.
				if(result.has("is_succ")) {
					//判断返回结果
					try {
						switch (result.getInt("is_succ")) {
							// The code treats -2 as logged out: the level is hidden, the name
							// becomes a login prompt and the guard flag is cleared.
							case -2:
								mUserLevel.setVisibility(View.GONE);
								mUserName.setText("点击登录");
								mLoginState = false;
								break;

							case 1:
								// Only this code parses the model; name and level come from
								// locally stored user data, not from the reply.
								mMineModel = JsonUtil.parseNewMine(result);
								mUserLevel.setVisibility(View.VISIBLE);
								mUserName.setText(UserUtil.getUsername(getActivity()));
								mUserLevel.setText(UserUtil.getLevel(getActivity()));
								mTodayEstimateRevenues.setText(mMineModel.getTodayEstimateRevenues());
								mMonthEstimateRevenues.setText(mMineModel.getMonthEstimateRevenues());
								mTodayInvisitNum.setText(mMineModel.getTodayInvitePeopleNum());
								mTodayInvistMoney.setText(mMineModel.getTodayInviteMoney());
								mMonthInvistNum.setText(mMineModel.getMonthInvitePeopleNum());
								mMonthInvisitMoney.setText(mMineModel.getMonthInviteMoney());
								mAllInvisitNum.setText(mMineModel.getAllInvitePeopleNum());
								mAllInvisitMoney.setText(mMineModel.getAllInviteMoney());

								mTodayResult.setText(mMineModel.getTodaySales());
								mMonthResult.setText(mMineModel.getMonthSales());
								mLastMonthSales.setText(mMineModel.getLastMonthSales());
								// The performance rows reuse the same estimate-revenue values
								// shown at the top.
								mTodayPerResult.setText(mMineModel.getTodayEstimateRevenues());
								mMonthPerResult.setText(mMineModel.getMonthEstimateRevenues());
								mLastMonthResult.setText(mMineModel.getLastMonthMoney());
								mAvailableMoney.setText(mMineModel.getAvailableAmount());
								mLockedMoney.setText(mMineModel.getLockedAmount());
								mAllSales.setText(mMineModel.getAllSales());

								// This also decides whether the bind button shows, because
								// mBindWechat is the same view.
								mMineWechat.setVisibility((mMineModel.isShowBindWechat() ? View.VISIBLE : View.GONE));
								// Set after mMineModel is assigned, so guarded clicks never see
								// true together with a null model.
								mLoginState = true;
								break;
						}

                        // Replaced on each reply; it re-reads is_succ from the captured result at
                        // click time, so only a -2 reply makes the name open LoginActivity, and
                        // any other code makes the click do nothing.
                        mUserName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    switch (result.getInt("is_succ")) {
                                        case -2:
                                            startActivity(LoginActivity.class, null);

                                            break;

                                        default:
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				Log.d(TAG, "new mine result = " + result.toString());

				if(mProgress.isShowing()) {
					// hide keeps the dialog object for the next resume instead of dismissing it.
					mProgress.hide();
				}
			}

			@Override
			public void onFailed(int what, Response<JSONObject> response) {
				// On failure the views and the login flag keep their previous values.
				if(mProgress.isShowing()) {
					mProgress.hide();
				}
			}

			@Override
			public void onFinish(int what) {

			}
		});
	}

	@Override
	public void refreshView() {
		
	}

	@Override
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case WX_ACCESS_TOKEN:
			WxInfoObj wx_info = new WxInfoObj();
			access_token = res.getAccess_token();
			openid = res.getOpenid();
			String union_id = res.getUnionid();
			wx_info.setAccess_token(access_token);
			wx_info.setOpenid(openid);
			wx_info.setUnion_id(union_id);

			getWxUserInfo();
			break;

		case WX_INFO:
			// The avatar is saved only together with a non-null nickname, although the avatar
			// value itself may be null.
			if(res.getNickname() != null) {
				UserUtil.saveNickname(getActivity(), res.getNickname());
				UserUtil.saveUserIcon(getActivity(), res.getHeadimgurl());
			}
			Log.e(TAG, "wx userinfo:" + res.getNickname() + "-" + res.getHeadimgurl());
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue is stopped before the receiver is unregistered.
		if (mQueue != null) {
			mQueue.stop();
		}

		Intent intent = new Intent();
		intent.setAction("wx_login");
		intent.putExtra("path", "com.yk.banma.ui");
		// mBroadcast is unregistered only when the package manager reports a receiver for a
		// wx_login intent; the path extra plays no part in that lookup, since extras do not affect
		// intent resolution.
		List<ResolveInfo> resolveInfos = getActivity().getPackageManager().queryBroadcastReceivers(intent, 0);
		if(null != resolveInfos && !resolveInfos.isEmpty()){
			getActivity().unregisterReceiver(mBroadcast);
		}
	}
}
