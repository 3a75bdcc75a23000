/*
 * Plays a single URL and releases the player when the screen closes. refreshView needs the views
 * found in findView and the url read in getData, so both must have run first.
 */
package com.zalneren.kctm.ui.product;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.zalneren.kctm.BaseActivity;
import com.zalneren.kctm.R;

/**
 * Plays the video whose URL arrives as the String extra "data", with the system playback
 * controls. The spinner shows until the video is ready.
 */
public class VideoPreviewActivity extends BaseActivity {

    private VideoView vv_video;
    private ProgressBar pb_video;
    private String url;

    public VideoPreviewActivity() {
        super(R.layout.act_video_preview);
    }

    @Override
    protected void getData() {
        url = getIntent().getStringExtra("data");
    }

    @Override
    protected void findView() {
        vv_video = (VideoView) findViewById(R.id.vv_video);
        pb_video = (ProgressBar) findViewById(R.id.pb_video);
    }

    @Override
    protected void refreshView() {
        // A missing or empty extra stops here: the spinner is hidden, and no listener or URI is
        // ever set on the player.
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址为空");
            pb_video.setVisibility(View.GONE);
            return;
        }
        vv_video.setMediaController(new MediaController(this));
        // Both listeners are attached before setVideoURI, so they are in place when preparation
        // begins.
        vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pb_video.setVisibility(View.GONE);
                // Playback starts only once the player reports it is prepared, which is also when
                // the spinner goes away.
                vv_video.start();
            }
        });
        vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true keeps VideoView from showing its own error dialog.
                pb_video.setVisibility(View.GONE);
                showToast("视频播放失败");
                return true;
            }
        });
        // Network or format problems show up later through the error listener, not as an exception
        // from this call.
        vv_video.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing on in the background.
        vv_video.pause();
    }

    @Override
    protected void onDestroy() {
        // Stopping playback before the activity is torn down releases the player.
        vv_video.stopPlayback();
        super.onDestroy();
    }
}
