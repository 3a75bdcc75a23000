package com.zalneren.kctm.widget.video.model;

import android.media.MediaPlayer;

import com.waynell.videolist.widget.TextureVideoView;

/**
 * A list row that plays a video: it gives its video view and is told how loading and playback
 * go.
 */
public interface VideoLoadMvpView {

    TextureVideoView getVideoView();

    void videoBeginning();

    void videoStopped();

    void videoPrepared(MediaPlayer player);

    /**
     * videoPath is the local file of the downloaded video.
     */
    void videoResourceReady(String videoPath);

    void videoSize(int width, int height);
}
