package com.ixnevex.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The list's player view. Each row plays through its own CustomManager, found by getKey(), so
 * several rows play at once.
 */
public class MultiSampleVideo extends StandardGSYVideoPlayer {

    public MultiSampleVideo(Context context) {
        super(context);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One key per list row: play tag and play position, read on each call because rows are
     * recycled.
     */
    public String getKey() {
        return getPlayTag() + getPlayPosition();
    }

    public void loadCoverImage(String url, int resId) {
        coverView.setImageResource(resId);
    }

    @Override
    protected MediaPlayer createMediaPlayer() {
        return CustomManager.getCustomManager(getKey()).play(this);
    }

    /** Whether this view still plays through the given MediaPlayer. */
    boolean playsWith(MediaPlayer mp) {
        return mp != null && mp == mediaPlayer;
    }
}
