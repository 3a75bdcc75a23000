/*
 * Plays one video whose URL arrives in the launching intent. refreshView plays a local copy when
 * the preference map under "key_video_path" has an entry for that URL; otherwise it streams the
 * URL. Playback stops in onPause and restarts in onResume. The player callbacks hide the progress
 * bar once the video is prepared and resize the view to the video's proportions.
 */
package com.zalneren.kctm;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalneren.kctm.obj.BaseModel;
import com.zalneren.kctm.util.Common;
import com.zalneren.kctm.util.PrefUtil;
import com.waynell.videolist.widget.TextureVideoView;

import java.util.Map;

public class GroupBigVideoActivity extends BaseInteractActivity implements TextureVideoView.MediaPlayerCallback{

    private TextureVideoView ttv_video;
    private ProgressBar pb_video;
    private String url;

    public GroupBigVideoActivity() {
        super(R.layout.act_group_big_video);
    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    protected void getData() {
        url = (String) getIntent().getSerializableExtra(Common.data);

    }

    @Override
    protected void findView() {
        ttv_video = findViewById(R.id.ttv_video);

        pb_video = findViewById(R.id.pb_video);
    }

    @Override
    protected void refreshView() {
        // The map must already exist in preferences; its keys are video URLs and its values are
        // local file paths.
        Map<String,String> map = (Map<String, String>) PrefUtil.getPreferences(this,"key_video_path");
        if(map.containsKey(url)){
            ttv_video.setVideoPath(map.get(url));
        }else{
            Uri videoUri = Uri.parse(url);//the video path or the video url
            ttv_video.setVideoURI(videoUri);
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
        if(ttv_video != null){
            ttv_video.start();
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once prepared, playback can render, so the spinner goes away and sound is switched on.
        pb_video.setVisibility(View.GONE);
        ttv_video.unMute();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        //根据视频本身的宽高重新计算出控件的宽高
        ViewGroup.LayoutParams lp = ttv_video.getLayoutParams();
        lp.width = -1;
        // The height keeps the video's aspect ratio against AppSession.Wid: a value of 1080 with a
        // 1920x1080 video gives 1080/1920*1080 = 607.5, truncated to 607.
        lp.height = (int) (AppSession.Wid * 1.0 / width * height);
        ttv_video.setLayoutParams(lp);
    }
}
