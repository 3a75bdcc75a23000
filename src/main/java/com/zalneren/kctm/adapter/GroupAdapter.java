/*
 * Feed adapter for GroupObj posts. Each row shows the owner's head, nickname, time and content, a
 * promotion tag and a buy button, then either a video frame or images laid out by count. Taps on
 * the name, content, head and buttons all go to the shared listener with the row position, while
 * image taps open PicPreviewActivity. As an ItemsProvider it hands its ViewHolders, as ListItems,
 * to a video visibility tracker. Holders play a local copy of the video whose path is kept in a
 * preferences map under "key_video_path", keyed by the video URL.
 */
package com.zalneren.kctm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.GroupObj;
import com.zalneren.kctm.obj.PicShowObj;
import com.zalneren.kctm.obj.UserObj;
import com.zalneren.kctm.ui.group.GroupBigVideoActivity;
import com.zalneren.kctm.ui.product.PicPreviewActivity;
import com.zalneren.kctm.util.DateUtil;
import com.zalneren.kctm.util.PrefUtil;
import com.zalneren.kctm.widget.MyGridView;
import com.zalneren.kctm.widget.video.model.VideoLoadMvpView;
import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupAdapter extends BaseListAdapter<GroupObj> implements
		ItemsProvider {

	/**
	 * Reassigned for every multi-image row, so it only refers to the grid adapter created last.
	 */
	private GroupChildAdapter adapter;

	/**
	 * Maps a position to the holder last bound to it. Holders are recycled, so several positions
	 * can point to the same holder, and old entries are never removed.
	 */
	private Map<Integer, ListItem> listItem = new HashMap<>();

	/**
	 * Offset subtracted from the tracker's position in getListItem before looking up the holder
	 * map.
	 */
	private int headnum = 0;

	private Context mContext;

	protected DisplayImageOptions options_pic;

	public GroupAdapter(Context context, ArrayList<GroupObj> list, int headnum) {
		super(context, list, R.drawable.ic_user_default, 1000);
		this.mContext = context;

		// Separate display options for post images, with ic_default_img for loading, empty and
		// failed URIs. RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
		DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
		build.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.showImageForEmptyUri(R.drawable.ic_default_img)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_default_img)
				.showImageOnLoading(R.drawable.ic_default_img);
		options_pic = build.build();

		this.headnum = headnum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lv_item_group, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			// Rebinding a position overwrites its map entry with the holder currently showing it.
			listItem.put(position, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			listItem.put(position, viewHolder);
		}
		GroupObj list = mList.get(position);
		ImageLoader.getInstance().displayImage(list.getOwner_head_img(),
				viewHolder.iv_pic, options);
		viewHolder.tv_store.setText(list.getNick_name());
		UserObj userObj = (UserObj) PrefUtil.getPreferences(mContext,
				"user");
		// A recycled holder keeps the previous row's visibility, so these controls are hidden
		// before this post's flags apply; delete and share-to-self stay hidden in every case.
		viewHolder.mToBuy.setVisibility(View.GONE);
		viewHolder.iv_delete.setVisibility(View.GONE);
		viewHolder.iv_share_to_self.setVisibility(View.GONE);
		if (list.isIs_product())
			viewHolder.mToBuy.setVisibility(View.VISIBLE);
		viewHolder.tv_time.setText(DateUtil.getTimerule(list.getCreate_time()));
		viewHolder.tv_content.setText(list.getContent());
		if (list.is_popularise()) {
			viewHolder.tv_push.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_push.setVisibility(View.GONE);
		}
		final ArrayList<String> imgs_thumb = list.getImgs_thumb();
		final ArrayList<String> imgs = list.getImgs();
		// The layout is chosen by the count of full-size images, but thumbnails are read from
		// imgs_thumb, so that list needs at least as many entries as the layout reads.
		final int img_size = imgs.size();
		// All three image containers start hidden; the branch below shows at most one.
		viewHolder.iv_big_img.setVisibility(View.GONE);
		viewHolder.tl_img_4.setVisibility(View.GONE);
		viewHolder.gv_pics.setVisibility(View.GONE);
		// Every forwarded click passes the tapped view and the row position, so the receiver tells
		// actions apart by view id; nothing happens while no listener is set.
		viewHolder.tv_store.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		viewHolder.tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		viewHolder.iv_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		viewHolder.mToShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		viewHolder.iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		viewHolder.mToBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		viewHolder.iv_share_to_self.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onCustomerListener(v, position);
			}
		});
		// Non-video rows still call reset so a recycled holder stops any video it was playing.
		if ("video".equals(list.getContent_type())) {
			viewHolder.fl_video.setVisibility(View.VISIBLE);
			viewHolder.bind(position, mList.get(position));
		} else {
			viewHolder.fl_video.setVisibility(View.GONE);
			viewHolder.reset();
			// One image uses the large view and four use the 2x2 table. Every other count,
			// including 0, 2 and 3, goes to the grid, and 0 gives the grid an empty adapter.
			switch (img_size) {
				case 1:
					viewHolder.iv_big_img.setVisibility(View.VISIBLE);
					setImg(viewHolder.iv_big_img, imgs_thumb.get(0));
					setOnclick(viewHolder.iv_big_img, 0, imgs);
					break;
				case 4:
					viewHolder.tl_img_4.setVisibility(View.VISIBLE);
					setImg(viewHolder.iv_img1, imgs_thumb.get(0));
					setOnclick(viewHolder.iv_img1, 0, imgs);
					setImg(viewHolder.iv_img2, imgs_thumb.get(1));
					setOnclick(viewHolder.iv_img2, 1, imgs);
					setImg(viewHolder.iv_img3, imgs_thumb.get(2));
					setOnclick(viewHolder.iv_img3, 2, imgs);
					setImg(viewHolder.iv_img4, imgs_thumb.get(3));
					setOnclick(viewHolder.iv_img4, 3, imgs);
					break;
				default:
					viewHolder.gv_pics.setVisibility(View.VISIBLE);
					adapter = new GroupChildAdapter(mContext, imgs_thumb);
					viewHolder.gv_pics.setAdapter(adapter);
					viewHolder.gv_pics
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
														View view, int position, long id) {
									// Here position is the tapped grid cell, which shadows the row
									// position, so the preview opens at that image among the
									// full-size URLs.
									PicShowObj obj = new PicShowObj();
									obj.setIndex(position);
									obj.setPathlist(imgs);
									PicPreview(obj);
								}
							});
					break;
			}
		}
		return convertView;
	}

	/**
	 * Row holder that also acts as the tracker's ListItem, receives video loading callbacks, and
	 * listens to the cover fade animation.
	 */
	private class ViewHolder implements ListItem, VideoLoadMvpView,
			ViewPropertyAnimatorListener {
		private static final String TAG = "ListItem";
		private static final int STATE_IDLE = 0;
		private static final int STATE_ACTIVED = 1;
		private static final int STATE_DEACTIVED = 2;
		private final boolean SHOW_LOGS = false;
		/**
		 * IDLE after reset, ACTIVED after setActive, DEACTIVED after deactivate; a path that
		 * arrives later only starts playback while ACTIVED.
		 */
		private int videoState = STATE_IDLE;
		/**
		 * Video URL of the bound post, used as the key when a local path is saved.
		 */
		private String url;
		/**
		 * Set once a local file is known; setActive only plays when this is non-null.
		 */
		private String videoLocalPath;
		TextView tv_store;
		TextView tv_time;
		TextView tv_content;
		TextView tv_push;
		ImageView iv_pic;
		Button mToBuy;
		ImageView iv_delete;
		ImageView iv_share_to_self;
		Button mToShare;
		ImageView iv_big_img;
		ImageView iv_img1;
		ImageView iv_img2;
		ImageView iv_img3;
		ImageView iv_img4;
		TableLayout tl_img_4;
		FrameLayout fl_video;
		MyGridView gv_pics;
		TextureVideoView videoView;
		ImageView videoCover;
		CircularProgressBar progressBar;
		RelativeLayout rl_video_play;
		int position = 0;


		public ViewHolder(View view) {
			tv_store = (TextView) view.findViewById(R.id.tv_store);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_push = (TextView) view.findViewById(R.id.tv_push);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			mToBuy = (Button) view.findViewById(R.id.iv_addto);
			iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			iv_share_to_self = (ImageView) view
					.findViewById(R.id.iv_share_to_self);
			mToShare = (Button) view.findViewById(R.id.iv_share);
			iv_big_img = (ImageView) view.findViewById(R.id.iv_big_img);
			iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
			iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
			iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
			iv_img4 = (ImageView) view.findViewById(R.id.iv_img4);

			tl_img_4 = (TableLayout) view.findViewById(R.id.tl_img_4);
			fl_video = (FrameLayout) view.findViewById(R.id.fl_video);
			gv_pics = (MyGridView) view.findViewById(R.id.gv_pics);
			videoView = (TextureVideoView) view.findViewById(R.id.video_view);
			videoCover = (ImageView) view.findViewById(R.id.video_cover);
			progressBar = (CircularProgressBar) view
					.findViewById(R.id.video_progress);
			rl_video_play = (RelativeLayout) view
					.findViewById(R.id.rl_video_play);

		}

		/**
		 * Loads the cover with Glide and a gray placeholder. If the post is flagged as downloaded,
		 * it hides the play overlay and feeds any stored local path to videoResourceReady;
		 * otherwise it shows the overlay.
		 */
		public void bind(final int position, GroupObj section) {
			reset();
			this.position = position;

			url = mList.get(position).getVideo_url();
			//加载图片
			RequestOptions ro = new RequestOptions();
			ro.placeholder(new ColorDrawable(0xFFDCDCDC));
			ro.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			// RESOURCE caching stores the decoded, transformed cover on disk rather than the
			// source data.
			Glide.with(mContext).load(mList.get(position).getImg_url()).apply(ro).into(videoCover);
			if (mList.get(position).isHasDownload()) {
				rl_video_play.setVisibility(View.GONE);
				//判断本地视频是否存在 存在就直接使用
				Map<String, String> map = (Map<String, String>) PrefUtil.getPreferences(mContext, "key_video_path");
				// The stored map must exist, because containsKey is called on it directly.
				if (map.containsKey(mList.get(position).getVideo_url())) {
					videoResourceReady(map.get(mList.get(position).getVideo_url()));
				}

			} else {
				rl_video_play.setVisibility(View.VISIBLE);
				// Tapping the overlay only hides it and flags the post, so a later bind of this
				// row takes the cached-path branch.
				rl_video_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rl_video_play.setVisibility(View.GONE);
						mList.get(position).setHasDownload(true);
						RequestOptions ro2 = new RequestOptions();
					}
				});
			}
			// The cast requires the adapter's context to be a BaseActivity; the full-screen player
			// receives the video URL.
			fl_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).startActivity(GroupBigVideoActivity.class, mList.get(position).getVideo_url());
				}
			});

		}

		/**
		 * Stops playback, forgets the local path and restores the cover, so a recycled holder
		 * starts blank.
		 */
		private void reset() {
			videoState = STATE_IDLE;
			videoView.stop();
			videoLocalPath = null;
			videoStopped();
		}


		@Override
		public void setActive(View newActiveView, int newActiveViewPosition) {
			videoState = STATE_ACTIVED;
			if (videoLocalPath != null) {
				rl_video_play.setVisibility(View.GONE);
				videoView.setVideoPath(videoLocalPath);
				videoView.start();
			}
		}



		@Override
		public void deactivate(View currentView, int position) {
			videoState = STATE_DEACTIVED;
			videoView.stop();
			videoStopped();
		}

		@Override
		public TextureVideoView getVideoView() {
			return videoView;
		}

		private void cancelAlphaAnimate(View v) {
			ViewCompat.animate(v).cancel();
		}

		private void startAlphaAnimate(View v) {
			// Fades the view to transparent; onAnimationEnd then sets it to GONE.
			ViewCompat.animate(v).setListener(this).alpha(0);
		}


		@Override
		public void videoBeginning() {
			videoView.setAlpha(1);
			cancelAlphaAnimate(videoCover);
			startAlphaAnimate(videoCover);
		}

		@Override
		public void videoStopped() {
			// Cancelling first stops a pending fade from hiding the cover again after it is
			// restored here.
			cancelAlphaAnimate(videoCover);
			videoView.setAlpha(0);
			videoCover.setAlpha(1f);
			videoCover.setVisibility(View.VISIBLE);
		}




		@Override
		public void videoPrepared(final MediaPlayer player) {
		}

		@Override
		public void videoResourceReady(String videoPath) {
			//保存路径
			saveVideoPath(url, videoPath);

			rl_video_play.setVisibility(View.GONE);
			videoLocalPath = videoPath;

			if (videoLocalPath != null) {
				videoView.setVideoPath(videoPath);
				if (videoState == STATE_ACTIVED) {
					videoView.start();
				}
			}
		}

		@Override
		public void videoSize(int width, int height) {
			final ViewGroup.LayoutParams videoViewLayoutParams = videoView
					.getLayoutParams();
			videoViewLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			// Height scales the dim497 dimension by height/width; with dim497 at 900 px and a
			// 1280x720 video, 900/1280*720 = 506.25, truncated to 506. This expects a positive
			// width.
			videoViewLayoutParams.height = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.dim497) * 1.0 / width * (double) height);
			videoView.setLayoutParams(videoViewLayoutParams);
		}


		@Override
		public void onAnimationStart(View view) {

		}

		@Override
		public void onAnimationEnd(View view) {
			// Hides the cover once its fade to zero alpha finishes, leaving the video visible.
			view.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(View view) {

		}
	}

	@Override
	public ListItem getListItem(int position){
		if(position!=0){
			return listItem.get(position-headnum);
		}else {

			return null;
		}
	}

	@Override
	public int listItemSize() {
		// Counts posts only, without adding headnum.
		return mList.size();
	}

	private void saveVideoPath(String url, String path) {
		// Reads the whole map, adds or replaces the URL entry, then writes the map back; the
		// stored map must already exist.
		Map<String, String> map = (Map<String, String>) PrefUtil.getPreferences(mContext, "key_video_path");
		map.put(url, path);
		PrefUtil.setPreferences(mContext, "key_video_path", map);
	}


	/**
	 * Captures the image index and the full-size list so the preview opens on the tapped image.
	 */
	private void setOnclick(ImageView v, final int position,
							final ArrayList<String> imgs) {
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PicShowObj obj = new PicShowObj();
				obj.setIndex(position);
				obj.setPathlist(imgs);
				PicPreview(obj);
			}
		});
	}

	/**
	 * The extra is added only for a non-null obj. The zoom transition needs the context to be a
	 * BaseActivity.
	 */
	private void PicPreview(PicShowObj obj) {
		Intent intent = new Intent(mContext, PicPreviewActivity.class);
		if (obj != null) {
			intent.putExtra("data", obj);
		}
		mContext.startActivity(intent);
		((BaseActivity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
	}

	private void setImg(ImageView v, final String img_url) {

		// Uses the post-image options rather than the head-image options.
		ImageLoader.getInstance().displayImage(img_url, v, options_pic);

	}

}
