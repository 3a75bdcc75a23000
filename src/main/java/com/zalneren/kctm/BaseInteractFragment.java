/*
 * Base fragment that inflates a layout id given by subclasses, binds views with ButterKnife, and
 * then drives subclasses through getData, findView and refreshView once the host activity exists.
 * It keeps the host as mActivity, which the navigation, preference and toast helpers use, and it
 * stores user and home data in preferences under fixed keys. Its share flow builds a bottom panel
 * where the user picks a share type and enters an added price. The group type downloads each
 * product image to external storage and collects the saved Uris in imageUris. Only when every
 * image is accounted for does it open a menu that hands them to the com.tencent.mm app.
 */
package com.zalneren.kctm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalneren.kctm.interface_custom.ISweetAlert;
import com.zalneren.kctm.interface_custom.InterfaceBackManyPic;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.HomeDataObj;
import com.zalneren.kctm.obj.SecondModel;
import com.zalneren.kctm.obj.StorageProductDetailObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.plugs.loadimg.loadcircle.CustomLoadingCircle;
import com.zalneren.kctm.ui.fragment.SecondsActivity;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;
import com.xander.panel.XanderPanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply getData, findView, refreshView and onSuccess; onFail has a default that
 * only reacts to one result code.
 */
public abstract class BaseInteractFragment extends Fragment {
	protected BaseActivity mActivity;
	/**
	 * Layout resource inflated in onCreateView; the no-argument constructor leaves it 0, so a
	 * subclass using that constructor has to assign it before onCreateView runs.
	 */
	protected int mLayoutId = 0;

	/**
	 * Share targets chosen in the bottom panel and stored in shareType: ONE and TWO share one item
	 * with the computed price, and THREE downloads all product images first.
	 */
	public static final int SHARE_TYPE_ONE = 0;
	public static final int SHARE_TYPE_TWO = 1;
	public static final int SHARE_TYPE_THREE = 2;
	public static final int SHARE_TYPE_FOUR = 3;

	/**
	 * Request code passed with the multi-image share intent in shareWechat.
	 */
	public static final int WX_QUEST = 7;
	public int shareType = 0;
	protected Toast mToast;
	/**
	 * Created by initBottomMenu but not shown there; callers show it, and the forward button
	 * cancels it when it is showing.
	 */
	public XanderPanel mBottomMenu;
	/**
	 * Set to true when the group share type starts downloading images.
	 */
	public boolean isShareWechat;


	/**
	 * Optional progress dialog; downloadImages shows and closes it only when it is non-null.
	 */
	public CustomLoadingCircle customLoadingCircle;


	public BaseInteractFragment() {
		super();
	}

	public BaseInteractFragment(int layoutId) {
		mLayoutId = layoutId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// For a SecondsActivity host mActivity stays null, so the helpers that use it have no host
		// activity there.
		if (!(activity instanceof SecondsActivity)) {
			mActivity = (BaseActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If inflating, binding or secondFindView throws a NullPointerException, no view is
		// returned, and getView() in onActivityCreated is then null as well.
		try {
			View contentView = inflater.inflate(mLayoutId, null);
			// Binding must follow inflation; onDestroyView unbinds so the fields do not keep views
			// of a destroyed hierarchy.
			ButterKnife.bind(this, contentView);
			secondFindView(contentView);


			return contentView;
		} catch (NullPointerException npe) {
			return null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order is fixed: subclasses load their input in getData, findView then looks up views
		// of the inflated layout, and refreshView runs last with both ready.
		getData();
		findView(getView());
		refreshView();
	}

	/**
	 * Hook run inside onCreateView right after binding, before the activity is created; empty by
	 * default.
	 */
	protected void secondFindView(View view){

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	protected abstract void getData();

	protected abstract void findView(View view);

	public abstract void refreshView();

	public abstract void onSuccess(BaseModel res);

	/**
	 * Acts only on an is_succ of "-2", and only when a user is stored in preferences, by starting
	 * the login screen with a transition. A null result or any other code is ignored.
	 */
	public void onFail(BaseModel res) {
		if(res == null) {
			return;
		}
		if ("-2".equals(res.getIs_succ())) {
			if (getUserData() != null) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				startActivity(intent);
				Common.ovrr_animal(mActivity);
			}
		}
	}


	public void showToast(String message) {
		if (TextUtils.isEmpty(message))
			return;
		// A single Toast is reused, so a new message replaces the text of one still on screen
		// instead of queuing another.
		if (mToast == null)
			mToast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
		mToast.setText(message);
		mToast.show();
	}


	protected void startActivity(Class<?> clz) {
		startActivity(clz, null);
	}



	/**
	 * Starts through the host activity, so the result reaches the activity's onActivityResult
	 * rather than this fragment's. A non-null data argument must be Serializable, or the cast
	 * throws ClassCastException.
	 */
	public void startActivityForResult(Class<?> clz, Object data, int id) {
		Intent intent = new Intent(mActivity, clz);
		if (data != null) {
			intent.putExtra("data", (Serializable)data);
		}
		mActivity.startActivityForResult(intent, id);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}


	public void startActivity(Class<?> clz, Object data) {
		// Does nothing when the fragment is not added, so no launch is attempted without a host.
		if (!isAdded()) {
			return;
		}
		Intent intent = new Intent(mActivity, clz);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (data != null) {
			intent.putExtra("data", (Serializable)data);
		}
		mActivity.startActivity(intent);
		mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * User and home data round-trip through PrefUtil under the keys "user" and "homedata"; the
	 * getters cast whatever is stored there.
	 */
	protected UserObj getUserData() {
		return (UserObj) PrefUtil.getPreferences(mActivity, "user");
	}

	protected void setUserData(UserObj userObj) {
		PrefUtil.setPreferences(mActivity, "user", userObj);
	}


	public HomeDataObj getHomeData(){
		return((HomeDataObj) PrefUtil.getPreferences(mActivity, "homedata"));
	}
	public void setHomeData(HomeDataObj HomeDataObj){
		PrefUtil.setPreferences(mActivity, "homedata",HomeDataObj);
	}


	public void setSecondData(List<SecondModel> list){

	}


	/**
	 * Builds the share panel for one product and stores it in mBottomMenu. Each tap on a target
	 * updates shareType and moves the check icon, and the forward button turns shareType and the
	 * typed price into a share.
	 */
	public void initBottomMenu(final StorageProductDetailObj product_detail) {
		View view_menu = LayoutInflater.from(getActivity()).inflate(R.layout.share_bottom_menu, null);

		final TextView tv_weixin_frand; // 微信好友
		final TextView tv_weixin_qun1; // 微信群
		final TextView tv_weixin_qun2; // 微信群
		final TextView tv_xiao_cheng_xu; // 微信小程序
		final EditText batch_add_price;
		Button btn_zhuanfa; //转发框

		tv_weixin_frand = (TextView) view_menu.findViewById(R.id.tv_weixin_frand);
		tv_weixin_qun1 = (TextView) view_menu.findViewById(R.id.tv_weixin_qun1);
		tv_weixin_qun2 = (TextView) view_menu.findViewById(R.id.tv_weixin_qun2);
		tv_xiao_cheng_xu = (TextView) view_menu.findViewById(R.id.tv_xiao_cheng_xu);
		batch_add_price = (EditText) view_menu.findViewById(R.id.batch_add_price);
		btn_zhuanfa  = (Button)view_menu.findViewById(R.id.btn_zhuanfa);


		View.OnClickListener mClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {

					// The first three targets reset all three labels to gray and then redden the
					// chosen one; the check drawable stays only on the chosen label.
					case R.id.tv_weixin_frand:

						shareType = SHARE_TYPE_ONE;
						tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
						tv_weixin_frand.setTextColor(getResources().getColor(R.color.color_red));
						tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_share_select,0);
						tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

						break;
					case R.id.tv_weixin_qun1:


						shareType = SHARE_TYPE_TWO;
						tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun1.setTextColor(getResources().getColor(R.color.color_red));
						tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_share_select,0);
						tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

						break;
					case R.id.tv_weixin_qun2:
						shareType = SHARE_TYPE_THREE;
						tv_weixin_frand.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun1.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun2.setTextColor(Color.parseColor("#535353"));
						tv_weixin_qun2.setTextColor(getResources().getColor(R.color.color_red));
						tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_share_select,0);
						tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

						break;
					// This target only moves the check icon; the label colors keep their last
					// state.
					case R.id.tv_xiao_cheng_xu:

						shareType = SHARE_TYPE_FOUR;
						tv_weixin_frand.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_weixin_qun1.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_weixin_qun2.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
						tv_xiao_cheng_xu.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_share_select,0);

						break;

					case R.id.btn_zhuanfa:
						if(mBottomMenu != null && mBottomMenu.isShowing()){
							mBottomMenu.cancel();
						}

						// Empty input counts as 0, so the base share price is used unchanged.
						String edit_price = batch_add_price.getText().toString().trim();

						if(edit_price.equals("")){
							edit_price ="0";
						}



						RequestService.commonLog("commonLog_shareForward:",new Gson().toJson(product_detail));
						RequestService.commonLog("commonLog_shareForward_shareType:",String.valueOf(shareType));


						     String txt_new_share = "编辑价格:"+edit_price+"初始分销价:"+product_detail.share_price+"代购价:"+product_detail.daigou_price;

						     RequestService.commonLog("commonLog_txt_new_share:",txt_new_share);

						     //编辑价格+审核的分销价格
						     BigDecimal bigDecimal_new_share_price;
						     try {
						         // BigDecimal keeps the decimal sum exact: an input of "5" with
						         // share_price "100.50" gives "105.50". Non-numeric input shows a
						         // toast, and break ends the click with no share.
						         bigDecimal_new_share_price = new BigDecimal(edit_price).add(new BigDecimal(product_detail.share_price));
						     } catch (NumberFormatException e) {
						         showToast("请输入正确的价格");
						         break;
						     }

						     //编辑的分销款式的最终价格
						     String new_share_price = bigDecimal_new_share_price.toString();


							RequestService.commonLog("commonLog_new_share_price:",new_share_price);


						// ONE and TWO open a single-share menu with the new price. THREE resets
						// imageUris and downloads every product image, and the menu opens later
						// from the download callbacks. Other types stop here.
						if(shareType == SHARE_TYPE_ONE || shareType == SHARE_TYPE_TWO) {
							Common.initShareMenuNoEditInput(getActivity(), product_detail,new_share_price ,shareType).show();
						}else if (shareType == SHARE_TYPE_THREE){
							RequestService.commonLog("commonLog_SHARE_TYPE:","SHARE_TYPE_THREE");
							  isShareWechat = true;
							  imageUris.clear();
							  mImageSize = product_detail.getProduct_images_list().size();
							  downloadImages(product_detail.getProduct_images_list());
						}



						break;
					default:
						break;
				}
			}
		};

		tv_weixin_frand.setOnClickListener(mClickListener);
		tv_weixin_qun1.setOnClickListener(mClickListener);
		tv_weixin_qun2.setOnClickListener(mClickListener);
		tv_xiao_cheng_xu.setOnClickListener(mClickListener);
		btn_zhuanfa.setOnClickListener(mClickListener);

		mBottomMenu = new XanderPanel.Builder(getActivity()).setView(view_menu).setGravity(Gravity.BOTTOM)
				.setCanceledOnTouchOutside(true).setCancelable(true).create();
	}



	/**
	 * Uris of the images saved by downloadImages, in save order; the multi-image share sends this
	 * whole list.
	 */
	public ArrayList<Uri> imageUris = new ArrayList<Uri>();

	/**
	 * Number of images still expected: it starts at the list size and drops by one for each failed
	 * load or failed file open.
	 */
	public int mImageSize = 0;

	/**
	 * Loads each URL asynchronously through ImageLoader. The callbacks save each bitmap, and the
	 * callback that brings imageUris.size() up to mImageSize opens the share menu. Example: with
	 * three URLs and one failed load, mImageSize becomes 2, so the second saved image triggers the
	 * menu.
	 */
	public void downloadImages(List<String> product_images_list){

		mImageSize = product_images_list.size();

		if(customLoadingCircle != null) {
			if(!customLoadingCircle.isShowing()) {
				customLoadingCircle.ShowDialog("请稍后");
			}
		}


		for(int i=0;i<product_images_list.size();i++) {

			product_images_list.get(i).split("/");
			ImageLoader.getInstance().loadImage(product_images_list.get(i), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {
					showToast("图片下载失败");
					mImageSize--;
					// Passing a null bitmap reuses the completion check, so a failure can still
					// finish the batch.
					onLoadingComplete(s, view, null);
				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {

					// 保存图片
					if (bitmap != null) {
					File files = new File(Environment.getExternalStorageDirectory(), "示例商城图片");
					if (!files.exists()) {
						files.mkdirs();
					}
					// The name joins the current time in milliseconds with the number of Uris
					// saved so far, so the third saved image ends in "_2.jpeg".
					String png_name = System.currentTimeMillis() + "_" + imageUris.size() + ".jpeg";

					File file = new File(files.getPath() + "/" + png_name);
					try {
						FileOutputStream fos = new FileOutputStream(file);
						// Writes the bitmap as JPEG at quality 80.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						// The Uri is added only when the FileOutputStream opens. A failed load or
						// open adds nothing and lowers mImageSize instead.
						imageUris.add(Uri.fromFile(file));

						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						showToast("图片保存失败");
						mImageSize--;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {

						// Runs after every save attempt so the media store can index the new file.
						new SingleMediaScanner(getContext(), "image/jpeg", file.getAbsolutePath(), new SingleMediaScanner.ScanListener() {
							@Override
							public void onScanFinish() {

							}
						});

					}
					}




					// Only the callback that finishes the last image opens the share menu. With an
					// empty list no callback runs and nothing is shown.
					if(imageUris.size() == mImageSize) {

						if(customLoadingCircle != null) {
							if (customLoadingCircle.isShowing()) {
								customLoadingCircle.LoadingClose();
							}
						}
						// When the app is not installed, a toast is shown and no menu opens; the
						// saved files stay on storage.
						if (!EmptyApplication.api.isWXAppInstalled()) {
							showToast("未安装微信");
							return;
						}

						Common.initShareMenuNoEditInputManyPic(getActivity(), shareType,new InterfaceBackManyPic() {
							@Override
							public void wx_friend() {

								shareWechat();
							}

							@Override
							public void wx_friend_circle() {

								String content1 = "文字已自动复制";
								String content2 = "图片已下载至手机";





								Common.showAlertCustom(getActivity(), R.layout.layout_custom_alert,Gravity.CENTER,"去朋友圈分享",content1,content2,
										"取消", "打开朋友圈", new ISweetAlert() {
											@Override
											public void cancleClick() {

											}

											@Override
											public void confirmClick() {
												// pullWechat creates a Handler on the calling
												// thread, so a callback arriving on another thread
												// is moved to the UI thread first.
												if(Common.isMainThread()){
													pullWechat();
												}else{
													getActivity().runOnUiThread(new Runnable(){
														@Override
														public void run() {
															pullWechat();
														}

													});
												}
											}
										});



							}
						}).show();

					}

				}

				@Override
				public void onLoadingCancelled(String s, View view) {
				}
			});
		}



	}


	/**
	 * Sends every Uri in imageUris in one ACTION_SEND_MULTIPLE intent addressed to a fixed
	 * activity of the com.tencent.mm package, with WX_QUEST as the request code.
	 */
	public void shareWechat(){
		Intent mulIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		mulIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

		mulIntent.setType("image/*");
		mulIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		startActivityForResult(mulIntent, WX_QUEST);


	}


	/**
	 * Posts, 1000 ms later on the calling thread's looper, a launch of the com.tencent.mm launcher
	 * activity; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
	 */
	public void  pullWechat(){

		//表示一秒之后执行
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				getActivity().startActivity(intent);

			}
		}, 1000);

	}






}
