/*
 * Plays one video across the full screen width. getData reads the video URL from the intent,
 * findView looks up the video and progress views, and refreshView plays either a local copy
 * recorded in preferences or the URL itself, then registers this activity for player callbacks.
 * onPrepared hides the progress bar and turns the sound on, onVideoSizeChanged scales the view's
 * height to the video's aspect ratio, and pausing stops playback while resuming starts it again.
 */
package com.zalneren.kctm.ui.group;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalneren.kctm.AppSession;
import com.zalneren.kctm.BaseInteractActivity;
import com.zalneren.kctm.R;
import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.util.PrefUtil;
import com.waynell.videolist.widget.TextureVideoView;

import java.util.Map;

public class GroupBigVideoActivity extends BaseInteractActivity implements TextureVideoView.MediaPlayerCallback {

    private TextureVideoView ttv_video;
    private String url;
    private ProgressBar pb_video;

    public GroupBigVideoActivity() {
        super(R.layout.act_group_big_video);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void getData() {
        // The URL must be set before refreshView, which uses it as the preferences key and as the
        // stream address.
        url = (String) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        ttv_video = (TextureVideoView) findViewById(R.id.ttv_video);
        pb_video = (ProgressBar) findViewById(R.id.pb_video);
    }

    @Override
    protected void refreshView() {

        // The stored map links a video URL to a local file path, so a video stored locally plays
        // from disk instead of over the network.
        Map<String, String> map = (Map<String, String>) PrefUtil.getPreferences(this, "key_video_path");
        if (map.containsKey(url)) {
            ttv_video.setVideoPath(map.get(url));
        } else {
            Uri uri = Uri.parse(url);
            ttv_video.setVideoURI(uri);
        }
        ttv_video.start();
        ttv_video.setMediaPlayerCallback(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        ttv_video.stop();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume that happens before the video view has been found.
        if (ttv_video != null) {
            ttv_video.start();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        pb_video.setVisibility(View.GONE);
        // Sound is turned on only once the player is ready.
        ttv_video.unMute();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        ViewGroup.LayoutParams videoParams = ttv_video.getLayoutParams();
        int videoWidth = AppSession.Wid;

        // -1 is MATCH_PARENT, so the view fills the available width.
        videoParams.width = -1;

        // The height keeps the video's aspect ratio at the width AppSession.Wid: a 640x360 video
        // at width 1080 gives 1080 / 640 * 360 = 607.
        videoParams.height = (int) (videoWidth*1.0/width * height);
        ttv_video.setLayoutParams(videoParams);
    }
}
