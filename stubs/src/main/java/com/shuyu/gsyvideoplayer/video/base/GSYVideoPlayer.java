// Stand-in for GSYVideoPlayer: an inline android.widget.VideoView with thumb, title, back and fullscreen buttons.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.Map;

/**
 * Shows the thumb with a play button until tapped; a tap then plays or pauses. The fullscreen
 * copy is a second player laid over the activity's content, started where this one stood.
 */
public class GSYVideoPlayer extends FrameLayout {

    private final VideoView mVideoView;
    private final FrameLayout mThumbLayout;
    private final ImageView mStartButton;
    private final ImageView mBackButton;
    private final ImageView mFullscreenButton;
    private final TextView mTitleTextView;

    private String mUrl;
    private Map<String, String> mHeaders;
    private String mPlayTag = "";
    private int mPlayPosition = -1;
    private boolean mAutoFullWithSize;
    private boolean mReleaseWhenLossAudio = true;
    private boolean mShowFullAnimation;
    private boolean mIsTouchWiget = true;
    private OnClickListener mBackFromFullScreenListener;
    private GSYVideoPlayer mFullPlayer;
    private Activity mFullActivity;
    private boolean mHidStatusBar;
    private boolean mHidActionBar;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbLayout = new FrameLayout(context);
        addView(mThumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStartButton = new ImageView(context);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(mBackButton);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        top.addView(mTitleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        final OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    onVideoPause();
                } else {
                    startPlay(mVideoView.getCurrentPosition());
                }
            }
        };
        mStartButton.setOnClickListener(toggle);
        mThumbLayout.setOnClickListener(toggle);
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without touch widgets only the play button answers.
                if (mIsTouchWiget) {
                    toggle.onClick(v);
                }
            }
        });
        mVideoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                onVideoReset();
            }
        });
    }

    /**
     * Only remembers the video: nothing is opened before the first tap. Caching is not
     * supported, so cacheWithPlay and cachePath are not used.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mHeaders = mapHeadData;
        mTitleTextView.setText(title);
        onVideoReset();
        return true;
    }

    private void startPlay(int position) {
        if (mUrl == null) {
            return;
        }
        if (mThumbLayout.getVisibility() == VISIBLE) {
            mVideoView.setVideoURI(Uri.parse(mUrl), mHeaders);
            mThumbLayout.setVisibility(GONE);
        }
        mVideoView.seekTo(position);
        mVideoView.start();
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    public void onVideoPause() {
        mVideoView.pause();
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /** Stops playback and shows the thumb again. */
    public void onVideoReset() {
        mVideoView.stopPlayback();
        mThumbLayout.setVisibility(VISIBLE);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setThumbImageView(View view) {
        mThumbLayout.removeAllViews();
        mThumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * The tag is only stored here. GSYVideoPlayer uses the tag and position together to tell which
     * list row owns the shared player.
     */
    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    /**
     * This stub only stores the flag. GSYVideoPlayer uses it to pick the fullscreen orientation
     * from the video's width and height.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    /**
     * This stub only stores the flag and asks for no audio focus. GSYVideoPlayer checks it when
     * focus is lost, releasing playback if it is set and pausing otherwise.
     */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /**
     * This stub has no swipe gestures, so the flag only decides whether a tap on the video toggles
     * playback. In GSYVideoPlayer it switches the swipe controls for progress, volume and
     * brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setBackFromFullScreenListener(OnClickListener listener) {
        mBackFromFullScreenListener = listener;
    }

    /**
     * Lays a fullscreen copy over the activity's content and plays it from this player's
     * position; this player pauses meanwhile. statusBar hides the status bar, actionBar the
     * (framework) action bar.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (!(context instanceof Activity) || mFullPlayer != null) {
            return mFullPlayer;
        }
        Activity activity = (Activity) context;
        mFullActivity = activity;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int position = mVideoView.getCurrentPosition();
        onVideoPause();
        mHidStatusBar = statusBar;
        mHidActionBar = actionBar && activity.getActionBar() != null;
        if (mHidStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mHidActionBar) {
            activity.getActionBar().hide();
        }
        mFullPlayer = new GSYVideoPlayer(activity);
        mFullPlayer.setUpLazy(mUrl, false, null, mHeaders, mTitleTextView.getText().toString());
        mFullPlayer.mFullscreenButton.setVisibility(GONE);
        mFullPlayer.mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackFromFullScreenListener != null) {
                    mBackFromFullScreenListener.onClick(v);
                } else {
                    onBackFullscreen();
                }
            }
        });
        content.addView(mFullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (mShowFullAnimation) {
            mFullPlayer.setAlpha(0f);
            mFullPlayer.animate().alpha(1f).setDuration(300);
        }
        mFullPlayer.startPlay(position);
        return mFullPlayer;
    }

    /** Removes the fullscreen copy, if any, and gives back the status and action bars. */
    public void onBackFullscreen() {
        if (mFullPlayer == null) {
            return;
        }
        mFullPlayer.onVideoReset();
        ((ViewGroup) mFullPlayer.getParent()).removeView(mFullPlayer);
        mFullPlayer = null;
        if (mHidStatusBar) {
            mFullActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mHidActionBar) {
            mFullActivity.getActionBar().show();
        }
        mFullActivity = null;
    }
}
