/*
 * Replacement of the video player library's callback interface (only what this project calls).
 * objects are (title, player).
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onQuitFullscreen(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onClickSeekbar(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);
}
