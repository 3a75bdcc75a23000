/*
 * Searches products by typed keyword or by a photo and shows paged results in a pull-to-refresh
 * list, with recent keywords kept in preferences and shown as a tappable history panel. Every
 * search path (editor search key, history tap, pull gestures, camera or album result) sets isImg
 * and page and then calls getGroupList, whose SEARCH_PRODUCT response in onSuccess replaces the
 * list on page 0 or appends on later pages. refreshView relies on the views that findView looks
 * up. imgPath is shared state: it is chosen before the camera or album opens, filled in
 * onActivityResult, and uploaded by getGroupList. Sharing a result stores the row's item in
 * group_item, and ReturnShare makes sure its images are in the image loader's disk cache before
 * realShare hands them to the chosen channel.
 */
package com.zalneren.kctm.ui.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.RequestService;
import com.zalneren.kctm.adapter.SearchResultAdapter;
import com.zalneren.kctm.finals.InterfaceFinals;
import com.zalneren.kctm.finals.OtherFinals;
import com.zalneren.kctm.net.BaseAsyncTask;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.obj.CartObj;
import com.zalneren.kctm.obj.ProductDetailObj;
import com.zalneren.kctm.obj.ShareObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.fragment.ShareFragment;
import com.zalneren.kctm.ui.login.LoginActivity;
import com.zalneren.kctm.util.BitmapUtil;
import com.zalneren.kctm.util.DeviceUtil;
import com.zalneren.kctm.util.DialogUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.util.ShareSuccessListener;
import com.zalneren.kctm.util.ShareUtil;
import com.zalneren.kctm.util.TextUtil;
import com.zalneren.kctm.widget.FlowLayout;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class GroupSearchActivity extends BaseInteractActivity implements
		OnClickListener, ShareFragment.ShareListener {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult: camera capture, album
	 * pick and crop.
	 */
	protected static final int INTENT_SELECT = 102;

	protected static final int INTENT_CUT = 104;

	protected static final int INTENT_TAKE = 101;

	private EditText et_key;

	private ImageView iv_camera;

	private TextView tv_cancel;

	private LinearLayout ll_record;

	private LinearLayout ll_record_list;

	private TextView tv_clear;

	private RelativeLayout rl_list;

	private LinearLayout ll_no_group;

	private PullToRefreshListView lv_group;

	private SearchResultAdapter adapter;

	private ArrayList<ProductDetailObj> mList;

	private ListViewItemPositionGetter getter;

	private SingleListViewItemActiveCalculator mCalculator;

	private int mScrollState;

	/**
	 * Sent as start_num. Value 0 marks a fresh search whose response replaces mList, and each
	 * pull-up adds one.
	 */
	private int page = 0;

	/**
	 * deleteFeeds and shareToSelf send it only while it is non-empty, and either success resets it
	 * to empty.
	 */
	private String feed_id = "";

	/**
	 * When true and imgPath is non-empty, getGroupList attaches the image file. Keyword searches
	 * set it back to false.
	 */
	private boolean isImg = false;

	private String imgPath;

	/**
	 * Formats cart totals to two decimals. Because of the "#" pattern, 0.5 prints as ".50" with no
	 * leading zero.
	 */
	private DecimalFormat format_2 = new DecimalFormat("#.00");

	/**
	 * Item whose share was started, taken from the share button's tag in onClick and read by
	 * ReturnShare, realShare and productState.
	 */
	private ProductDetailObj group_item;

	private int position;

	private Dialog cart_dialog;

	private ImageView iv_photo;

	private TextView tv_name;

	private TextView tv_price;

	/**
	 * Unit price parsed in addTo, or 0.0 when price_range is not a number. The quantity buttons
	 * multiply it by the count.
	 */
	private Double nowPrice;

	private LinearLayout ll_size;

	private FlowLayout fll_size;

	private TextView tv_num;

	private ImageView iv_sub;

	private ImageView iv_add;

	private String child_id;

	private TextView tv_add;

	/**
	 * Caches in memory and on disk. The disk cache is where ReturnShare looks for the files it
	 * shares, and RGB_565 uses two bytes per pixel.
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public GroupSearchActivity() {
		// Hands the layout to the base activity, which inflates it.
		super(R.layout.act_group_search);
	}

	@Override
	protected void getData() {
	}

	/**
	 * Switches from the history panel to the result list and posts one search: the editor text,
	 * page as start_num and a page size of 10. The keyword goes along even in photo mode. The
	 * second map carries files, and the reply arrives in onSuccess or onFail.
	 */
	private void getGroupList() {
		ll_record.setVisibility(View.GONE);
		rl_list.setVisibility(View.VISIBLE);

		// Builds the runtime type ArrayList<ProductDetailObj> so the task can parse the response
		// list.
		Type t = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class,
				ProductDetailObj.class);
		BaseAsyncTask<ProductDetailObj> task = new BaseAsyncTask<ProductDetailObj>(
				this, t, InterfaceFinals.SEARCH_PRODUCT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", et_key.getText().toString());
		params.put("start_num", page + "");
		params.put("numbers", "10");

		HashMap<String, String> params1 = new HashMap<String, String>();
		// Attaches the "file" entry only for a photo search with a chosen path, so keyword
		// searches upload nothing.
		if (isImg && !TextUtil.isEmpty(imgPath))
			params1.put("file", imgPath);

		task.execute(params, params1);
	}

	/**
	 * Does nothing while feed_id is empty. On success, the DELETE_WECHAT branch of onSuccess
	 * clears feed_id.
	 */
	public void deleteFeeds() {
		if (!TextUtils.isEmpty(feed_id)) {
			Type t = Object.class;
			BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
					InterfaceFinals.DELETE_WECHAT, true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("feeds_id", feed_id);
			task.execute(params);
		}
	}

	/**
	 * Same guard as deleteFeeds. On success, the SHARE_TO_SELF_SPACE branch clears feed_id.
	 */
	public void shareToSelf() {
		if (!TextUtils.isEmpty(feed_id)) {
			Type t = Object.class;
			BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
					InterfaceFinals.SHARE_TO_SELF_SPACE, true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("feeds_id", feed_id);
			task.execute(params);
		}
	}

	@Override
	protected void findView() {
		et_key = (EditText) findViewById(R.id.et_key);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		ll_record_list = (LinearLayout) findViewById(R.id.ll_record_list);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		rl_list = (RelativeLayout) findViewById(R.id.rl_list);
		ll_no_group = (LinearLayout) findViewById(R.id.ll_no_group);
		lv_group = (PullToRefreshListView) findViewById(R.id.lv_group);
	}

	@Override
	protected void refreshView() {
		// Creates mList and the adapter before any listener below can run, because the editor
		// listener clears mList and notifies the adapter.
		initList();

		toRecordPage();

		// Handles only the keyboard search action, and other editor actions fall through to the
		// default handling.
		et_key.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtil.isEmpty(et_key.getText().toString().trim())) {
						DeviceUtil.hideKeyboard(GroupSearchActivity.this,
								et_key);
						mList.clear();
						adapter.notifyDataSetChanged();
						// Stores history as a list in preferences. An exact, untrimmed match is
						// not added again, and a new keyword goes to the front. For example,
						// ["b","a"] plus "c" gives ["c","b","a"], while searching "a" leaves the
						// list as it is.
						List<String> list_key = (List<String>) PrefUtil
								.getPreferences(GroupSearchActivity.this,
										"key_search_key");
						if (list_key == null)
							list_key = new ArrayList<String>();
						boolean canAdd = true;
						for (int i = 0; i < list_key.size(); i++) {
							if (et_key.getText().toString()
									.equals(list_key.get(i))) {
								canAdd = false;
								break;
							}
						}
						if (canAdd)
							list_key.add(0, et_key.getText().toString());
						PrefUtil.setPreferences(GroupSearchActivity.this,
								"key_search_key", list_key);

						// A keyword search always leaves photo mode and restarts from page 0.
						isImg = false;
						page = 0;
						getGroupList();
					} else {
						// On blank input the panel shows a toast when history is already visible,
						// and otherwise goes back to the history panel.
						if (ll_record.getVisibility() == View.VISIBLE)
							showToast("请输入搜索内容");
						else
							toRecordPage();
					}
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
		tv_cancel.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
	}

	void initList() {
		group_item = new ProductDetailObj();
		mList = new ArrayList<ProductDetailObj>();
		adapter = new SearchResultAdapter(this, mList, getUserData());
		// The calculator works from the adapter and the list's item positions. It gets every
		// scroll event and an idle notice once scrolling stops.
		getter = new ListViewItemPositionGetter(lv_group.getRefreshableView());
		mCalculator = new SingleListViewItemActiveCalculator(adapter, getter);
		lv_group.setAdapter(adapter);
		lv_group.getRefreshableView().setOnScrollListener(
				new OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Saved so that onScroll can pass the current state to the calculator.
						mScrollState = scrollState;
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							// The idle notice is skipped when the list is empty.
							if (adapter.getCount() > 0) {
								mCalculator.onScrollStateIdle();
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						mCalculator.onScrolled(mScrollState);
					}
				});
		lv_group.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads the first page, and onSuccess clears the old rows when the
				// reply comes.
				page = 0;
				getGroupList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page, and the results are appended.
				page++;
				getGroupList();
			}
		});
		// Registers this activity with the adapter. onClick handles the iv_share id by reading the
		// row's ProductDetailObj from the view tag.
		adapter.setOnCustomListener(this);
	}

	/**
	 * Shows the history panel and rebuilds it from preferences with at most the first six
	 * keywords, which are the most recent ones. The clear button is hidden when there is no
	 * history.
	 */
	void toRecordPage() {
		ll_record.setVisibility(View.VISIBLE);
		rl_list.setVisibility(View.GONE);

		List<String> list_key = (List<String>) PrefUtil
				.getPreferences(this, "key_search_key");
		// Cleared first so that a rebuild does not duplicate entries.
		ll_record_list.removeAllViews();
		if (list_key != null && list_key.size() > 0) {
			tv_clear.setVisibility(View.VISIBLE);
			int size = list_key.size();
			if (size > 6)
				size = 6;
			for (int i = 0; i < size; i++) {
				final TextView tv = new TextView(this);
				tv.setText(list_key.get(i));
				tv.setTextColor(Color.parseColor("#999999"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelOffset(R.dimen.txt27));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The margin and padding are raw pixels. The text size comes from a dimension
				// resource.
				lp.topMargin = 50;
				tv.setPadding(20, 20, 20, 20);
				tv.setLayoutParams(lp);
				// Tapping an entry puts it in the editor and runs a keyword search from page 0.
				// The history order is not changed.
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DeviceUtil.hideKeyboard(GroupSearchActivity.this,
								et_key);
						mList.clear();
						adapter.notifyDataSetChanged();
						et_key.setText(tv.getText().toString());
						isImg = false;
						page = 0;
						getGroupList();
					}
				});
				ll_record_list.addView(tv);
			}
		} else {
			tv_clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Ends the pull-to-refresh spinner for every reply type.
		lv_group.onRefreshComplete();
		switch (res.getInfCode()) {
		case SEARCH_PRODUCT:
			ArrayList<ProductDetailObj> List = (ArrayList<ProductDetailObj>) res
					.getDatas();
			// Page 0 replaces the rows. This matters for pull-down, which does not clear mList
			// before the request.
			if (page == 0)
				mList.clear();
			if (List != null && !List.isEmpty()) {
				mList.addAll(List);
			} else {
				// An empty reply keeps the existing rows and picks the toast by whether it was the
				// first page or a later one.
				if (page == 0)
					showToast("暂无数据");
				else
					showToast("暂无更多数据");
			}
			adapter.notifyDataSetChanged();
			// Fresh results scroll the list back to the top.
			if (page == 0 && mList.size() > 0)
				lv_group.getRefreshableView().smoothScrollToPosition(0);
			// The empty view shows whenever mList ends up empty, including on later pages only if
			// nothing was loaded before.
			if (mList == null || mList.size() <= 0) {
				ll_no_group.setVisibility(View.VISIBLE);
			} else {
				ll_no_group.setVisibility(View.GONE);
			}
			break;
		case DELETE_WECHAT:
			showToast("删除成功");
			feed_id = "";
			break;
		case SHARE_TO_SELF_SPACE:
			feed_id = "";
			showToast("转发成功");
			break;
		case ADD_CART:
			// Closes the add-to-cart dialog when the server accepts the cart item.
			if (cart_dialog != null && cart_dialog.isShowing())
				cart_dialog.dismiss();
			showToast("添加成功，在购物车等亲～");
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// The spinner must also stop on failure, and the base class then handles the error.
		lv_group.onRefreshComplete();
		super.onFail(res);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_camera:
			showPictureDialog();
			break;
		case R.id.iv_share:
			// Users who are not logged in are sent to login, and group_item is left unchanged.
			if (getUserData() == null) {
				startActivity(LoginActivity.class);
				return;
			}
			group_item = (ProductDetailObj) v.getTag();
			showShareDialog("分享链接");
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_clear:
			// Removes the stored history and rebuilds the panel, which hides the clear button.
			PrefUtil.removePrefreferences(this, "key_search_key");
			toRecordPage();
			break;
		default:
			break;
		}
	}

	protected void showPictureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Item index 0 starts the camera and index 1 opens the album, matching the switch below.
		String[] mItems = { "拍照", "从手机相册选择" };
		builder.setItems(mItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					takePhoto();
					break;
				case 1:
					selectFromAlbum();
					break;
				}
			}
		}).create().show();
	}

	protected void takePhoto() {
		try {
			// Makes sure the image directory exists, so the camera has a place to write.
			File file = new File(OtherFinals.DIR_IMG);
			if (!file.exists()) {
				file.mkdirs();
			}

			imgPath = OtherFinals.DIR_IMG + UuidName(".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes to imgPath, and onActivityResult reads the photo
			// from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(imgPath)));
			startActivityForResult(intent, INTENT_TAKE);
		} catch (ActivityNotFoundException e) {
			showToast("拍照异常");
			return;
		}
	}

	protected void selectFromAlbum() {
		try {
			Intent intent;
			// Below API 19 a generic GET_CONTENT picker is used, and from 19 on a PICK on external
			// images.
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT,
						(Uri) null);
			} else {
				intent = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			intent.setType("image/*");
			// The path is picked now, and the album result is re-encoded into it in
			// onActivityResult.
			imgPath = OtherFinals.DIR_IMG + UuidName(".jpg");
			startActivityForResult(intent, INTENT_SELECT);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showToast("没有找到所选照片");
		}
	}

	/**
	 * Asks the system crop activity to crop inputUri into outUri, and the result comes back as
	 * INTENT_CUT.
	 */
	protected void startCrop(Uri inputUri, Uri outUri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(inputUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
			// If the crop cannot be started, no INTENT_CUT result arrives, so the uncropped photo
			// is searched instead.
			startActivityForResult(intent, INTENT_CUT);
		} catch (Exception e) {
			isImg = true;
			page = 0;
			getGroupList();
		}
	}

	/**
	 * Builds a name-based (MD5, version 3) UUID from the current millisecond time as text plus the
	 * suffix. Two calls in the same millisecond therefore give the same name.
	 */
	protected String UuidName(String suffix) {
		String time = String.valueOf(System.currentTimeMillis());
		return UUID.nameUUIDFromBytes(time.getBytes()).toString() + suffix;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case INTENT_TAKE:
			// A cancelled or failed capture starts no crop and no search.
			if (resultCode != RESULT_OK)
				return;
			// After a successful capture the photo is at imgPath, and it is cropped before
			// searching.
			Uri uri = Uri.fromFile(new File(imgPath));
			// Crop reads and writes the same file, so imgPath ends up holding the cropped image.
			startCrop(uri, uri);
			break;
		case INTENT_SELECT:
			// Returns without a search when no image Uri came back.
			if (data == null || data.getData() == null)
				return;
			try {
				// Decodes the whole picked image and writes it to imgPath, then searches by photo.
				// If reading fails, the error is only logged and no search runs.
				Bitmap bmp = MediaStore.Images.Media.getBitmap(
						getContentResolver(), data.getData());
				BitmapUtil.saveBitmap2file(bmp, imgPath);
				isImg = true;
				page = 0;
				getGroupList();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case INTENT_CUT:
			// Only a confirmed crop starts the photo search, and a cancelled crop searches
			// nothing.
			if (resultCode == RESULT_OK) {
				isImg = true;
				page = 0;
				getGroupList();
			}
			break;
		}
	}

	@Override
	public void ReturnShare(final View v) {
		String img_url = "";
		boolean canShare = true;
		final File[] files;
		final List<String> imgs = group_item.product_images_list;
		if (imgs.size() == 0) {
			files = new File[0];
		} else {
			img_url = imgs.get(0);
			files = new File[imgs.size()];
			for (int i = 0; i < imgs.size(); i++) {
				files[i] = new File(ImageLoader.getInstance().getDiskCache()
						.get(imgs.get(i)).toString());
				if (!files[i].exists()) {
					canShare = false;
					break;
				}
			}
		}

		if (canShare) {
			realShare(v, img_url, files);
		} else {
			final String s1 = img_url;
			final Dialog dialog = DialogUtil.getProgressDialog(this, "正在准备分享");
			dialog.show();
			// A one-element array is used so the anonymous listener can decrement a captured
			// counter. It starts at the image count.
			final int[] left = { imgs.size() };
			// share once every image load has finished, with the files that reached the disk cache
			ImageLoadingListener listener = new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					onDone();
				}

				@Override
				public void onLoadingFailed(String s, View view,
						FailReason failReason) {
					onDone();
				}

				@Override
				public void onLoadingCancelled(String s, View view) {
					onDone();
				}

				private void onDone() {
					// Each completed, failed or cancelled load counts down, and only the call that
					// reaches zero continues. With 3 images, that is the third callback.
					if (--left[0] > 0)
						return;
					dialog.dismiss();
					List<File> ready = new ArrayList<File>();
					// Collects only the files now present in the disk cache, so images that failed
					// are left out of the share.
					for (int i = 0; i < imgs.size(); i++) {
						File f = ImageLoader.getInstance().getDiskCache()
								.get(imgs.get(i));
						if (f != null && f.exists())
							ready.add(f);
					}
					realShare(v, s1, ready.toArray(new File[ready.size()]));
				}
			};
			// Requests every image, including ones already cached, so the number of callbacks
			// matches the counter.
			for (int i = 0; i < imgs.size(); i++) {
				ImageLoader.getInstance().loadImage(imgs.get(i), option,
						listener);
			}
		}
	}

	void realShare(View v, String img_url, File[] files) {
		// Picks the channel by the id of the clicked share view.
		switch (v.getId()) {
		case R.id.tv_copy:
			OtherFinals.isShare = true;
			ShareObj shareData2 = new ShareObj();
			shareData2.setContent(group_item.name);
			// The share image is the first product image with its "!p" suffix rewritten, or a
			// default server image when the list is empty.
			String img = "";
			if (group_item.product_images_list != null
					&& group_item.product_images_list.size() > 0) {
				// Everything from the last "!p" on is replaced with "!p2", e.g. "a.jpg!p1" becomes
				// "a.jpg!p2". A URL without "!p" is used as is.
				if (group_item.product_images_list.get(0).lastIndexOf("!p") != -1) {
					img = group_item.product_images_list.get(0).substring(0,
							group_item.product_images_list.get(0)
									.lastIndexOf("!p"));
					img += "!p2";
				} else
					img = group_item.product_images_list.get(0);
			} else {
				img = RequestService.HTTP_BASE
						+ "/static/mobile/images/shop_default.jpg";
			}
			// The link is set only when the product has images.
			if (group_item.product_images_list != null
					&& group_item.product_images_list.size() > 0)
				shareData2.setUrl(group_item.product_images_list.get(0));
			shareData2.setImageUrl(img);
			ShareUtil.shareWechat(this, shareData2, new ShareSuccessListener() {
				@Override
				public void ShareSuccess() {
				}
			});
			break;
		case R.id.tv_wchat:
			// Sends stat type "1" for this product before sharing through this channel, the Qzone
			// channel or the Sina channel.
			productState("1");
			ClipboardManager cm = (ClipboardManager) this
					.getSystemService(this.CLIPBOARD_SERVICE);
			// Puts the product text on the clipboard before sharing, then passes the cached files
			// and the image count.
			cm.setText(group_item.content);
			showToast("已成功复制到剪贴板");
			ShareUtil.ShareWchat(this, files, group_item.content, img_url,
					group_item.product_images_list.size());
			break;
		case R.id.tv_qzone:
			productState("1");
			ShareUtil.shareQzone(this, files, group_item.content,
					group_item.product_images_list.size());
			break;
		case R.id.tv_sina:
			productState("1");
			ShareObj shareData = new ShareObj();
			shareData.setContent(group_item.content);
			// Cuts from the first "!p" on, so "a.jpg!p1" becomes "a.jpg". The copy case works from
			// the last "!p" instead.
			if (!TextUtils.isEmpty(img_url)) {
				if (img_url.indexOf("!p") != -1)
					shareData.setImageUrl(img_url.substring(0,
							img_url.indexOf("!p")));
				else
					shareData.setImageUrl(img_url);
			}
			ShareUtil.shareSina(this, shareData);
			break;
		}
	}

	/**
	 * Posts the given URL to the share-statistics endpoint.
	 */
	private void H5ShareStat(String s) {
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.H5_SHARE_STAT);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", s);
		task.execute(params);
	}

	private void productState(String stat_type) {
		// Skips the stat when the product has no name. The id is sent as text.
		if (TextUtils.isEmpty(group_item.name))
			return;
		Type t = Object.class;
		BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(this, t,
				InterfaceFinals.PRODUCT_STATE);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("product_id", group_item.id + "");
		params.put("stat_type", stat_type);
		task.execute(params);
	}
	
	/**
	 * Builds the add-to-cart dialog on first use and keeps its views in fields for later calls.
	 * Every call refills those views for the given product and resets the quantity to 1.
	 */
	private void addTo(final ProductDetailObj group) {
		if (cart_dialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dia_add_to,
					null);
			LinearLayout ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
			ll_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cart_dialog != null && cart_dialog.isShowing())
						cart_dialog.dismiss();
				}
			});
			iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_price = (TextView) view.findViewById(R.id.tv_price);

			ll_size = (LinearLayout) view.findViewById(R.id.ll_size);
			fll_size = (FlowLayout) view.findViewById(R.id.fll_size);

			tv_num = (TextView) view.findViewById(R.id.tv_num);
			iv_sub = (ImageView) view.findViewById(R.id.iv_sub);
			iv_sub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quantity does not go below 1, and the total is the unit price times the
					// count. For example, 12.5 × 2 shows "￥25.00".
					int num = Integer.valueOf(tv_num.getText().toString());
					if (num > 1) {
						num--;
						double price = nowPrice * num;
						tv_num.setText(num + "");
						tv_price.setText("￥" + format_2.format(price));
					}
				}
			});
			iv_add = (ImageView) view.findViewById(R.id.iv_add);
			iv_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Raises the quantity with no upper limit and reprices it the same way.
					int num = Integer.valueOf(tv_num.getText().toString());
					num++;
					double price = nowPrice * num;
					tv_num.setText(num + "");
					tv_price.setText("￥" + format_2.format(price));
				}
			});

			tv_add = (TextView) view.findViewById(R.id.tv_add);
			cart_dialog = DialogUtil.getLargeDialog(this, view);
		}

		// The photo stays hidden until loading ends, whether it succeeds or fails. get(0) expects
		// at least one product image.
		iv_photo.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(
				group.product_images_list.get(0), iv_photo, option,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String s, View view) {
					}

					@Override
					public void onLoadingFailed(String s, View view,
							FailReason failReason) {
						iv_photo.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String s, View view,
							Bitmap bitmap) {
						iv_photo.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingCancelled(String s, View view) {
					}
				});
		tv_name.setText(group.name);
		try {
			nowPrice = Double.valueOf(group.price_range);
		} catch (Exception e) {
			nowPrice = 0.0;
		}
		// The first price shown is the raw price_range text, while later quantity changes show the
		// formatted total.
		tv_price.setText("￥" + group.price_range);
		tv_num.setText("1");
		child_id = "";
		fll_size.removeAllViews();
		if (!group.child_enable)
			ll_size.setVisibility(View.GONE);
		tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean select = false;
				// Adding requires one selected size whenever fll_size has any size views.
				for (int i = 0; i < fll_size.getChildCount(); i++) {
					View view = fll_size.getChildAt(i);
					if (view.isSelected()) {
						select = true;
						break;
					}
				}
				if (!select && fll_size.getChildCount() != 0) {
					showToast("请选择尺码");
					return;
				}
				// Sends the item as a one-element JSON list under "products". The reply is handled
				// in the ADD_CART branch of onSuccess.
				ArrayList<CartObj> cart_list = new ArrayList<CartObj>();
				CartObj obj = new CartObj();
				obj.setProduct_id(group.id + "");
				obj.setProduct_item_id(child_id);
				obj.setNum(tv_num.getText().toString() + "");
				cart_list.add(obj);
				Gson gson = new Gson();
				String products = gson.toJson(cart_list);
				Type t = UserObj.class;
				BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
						GroupSearchActivity.this, t, InterfaceFinals.ADD_CART);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("products", products);
				task.execute(params);
			}
		});
		cart_dialog.show();
	}
}
