package com.ixnevex.ui;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One player manager per player key (see MultiSampleVideo.getKey()). A manager is registered
 * when its player starts; callers remove keys from instance() themselves.
 */
public class CustomManager {
    private static final Map<String, CustomManager> managers = new LinkedHashMap<>();

    private String playTag = "";
    private int playPosition = -1;
    private MultiSampleVideo player;
    private MediaPlayer mediaPlayer;

    public static Map<String, CustomManager> instance() {
        return managers;
    }

    public static CustomManager getCustomManager(String key) {
        CustomManager manager = managers.get(key);
        if (manager == null) {
            manager = new CustomManager();
            managers.put(key, manager);
        }
        return manager;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    /** Gives a new MediaPlayer to the player that starts under this manager's key. */
    MediaPlayer play(MultiSampleVideo video) {
        if (player != video) {
            release();
        }
        player = video;
        playTag = video.getPlayTag();
        playPosition = video.getPlayPosition();
        mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }

    private boolean isLive() {
        return player != null && player.playsWith(mediaPlayer);
    }

    private void release() {
        if (isLive()) {
            player.release();
        }
        player = null;
        mediaPlayer = null;
    }

    public static void releaseAllVideos(String key) {
        CustomManager manager = managers.get(key);
        if (manager != null) {
            manager.release();
        }
    }

    public static void onPauseAll() {
        for (CustomManager manager : managers.values()) {
            if (manager.isLive()) {
                manager.player.onVideoPause();
            }
        }
    }

    public static void onResumeAll() {
        for (CustomManager manager : managers.values()) {
            if (manager.isLive()) {
                manager.player.onVideoResume();
            }
        }
    }

    public static void clearAllVideo() {
        for (CustomManager manager : managers.values()) {
            manager.release();
        }
        managers.clear();
    }

    /** Leaves the full screen of the player under key; false if it is not in full screen. */
    public static boolean backFromWindowFull(Context context, String key) {
        CustomManager manager = managers.get(key);
        return manager != null && manager.player != null && manager.player.quitWindowFullscreen();
    }
}
