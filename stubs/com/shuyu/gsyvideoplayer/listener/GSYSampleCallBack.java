/*
 * Replacement of the video player library's empty callback: every method does nothing.
 */
package com.shuyu.gsyvideoplayer.listener;

/**
 * Each callback does nothing, so subclasses override just the events they need.
 */
public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }
}
