/*
 * Exposes native actions to a web page's script, each public jsmethod_ method being called with a
 * module context that carries its arguments. Some calls only store settings: request URLs go into
 * Consts, and contract and company ids go into AppConfig. Others open video activities.
 * openVideoList builds one reusable ListView of video rows, places it in the current window and,
 * after a short delay, attaches a scroll listener. That listener picks which visible rows should
 * play, releases players for rows that have scrolled away, and tells the stored script callback
 * when the list reaches its last row.
 */
package com.ixnevex.jzb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ezviz.stream.JsonUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.adapter.ListMultiNormalAdapter;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.jzb.bean.response.VideoInfoResponse;
import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.CustomManager;
import com.ixnevex.ui.realplay.EZRealPlayActivity;
import com.ixnevex.ui.util.StateBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APIJzbYs extends UZModule {
    /**
     * Shared by setOnScrollEndListener and openForResult, so whichever ran last owns it;
     * onActivityResult clears it after delivering one result, and onClean clears it too.
     */
    private UZModuleContext mJsCallback;
    private ArrayList<VideoInfoData> videoInfoList;
    private ListView myListView;
    private ListMultiNormalAdapter listMultiNormalAdapter;
    /**
     * Request code that onActivityResult checks, so results from other activities are ignored.
     */
    private static final int ACTIVITY_REQUEST_CODE_A = 100;
    /**
     * Written by onScroll and read by onScrollStateChanged when scrolling stops, so the idle check
     * uses the rows shown by the last scroll event.
     */
    private int firstVisible;
    private int visibleCount;
    /**
     * Stays false until the first onScroll with visible rows marks them all for playback;
     * setDataVideoList resets it so each newly loaded list gets that first pass again.
     */
    private boolean isFrstTime;

    public APIJzbYs(UZWebView webView) {
        super(webView);
        videoInfoList = new ArrayList<>();
    }

    /**
     * Each URL is replaced only when its key is present and non-empty, so a call that leaves a key
     * out keeps the URL set before.
     */
    public void jsmethod_setUrlInfo(UZModuleContext moduleContext) {
        if (!TextUtils.isEmpty(moduleContext.optString("GET_VIDEO_MONITOR_DATE")))
            Consts.setGetVideoInfoUrl(moduleContext.optString("GET_VIDEO_MONITOR_DATE"));
        if (!TextUtils.isEmpty(moduleContext.optString("GET_VIDEO_TAKEPHOTO_URL")))
            Consts.setVideoYSYUrl(moduleContext.optString("GET_VIDEO_TAKEPHOTO_URL"));

        if (!TextUtils.isEmpty(moduleContext.optString("GET_ALL_PROJ_CONT_URL")))
            Consts.setGetContListByUserId_jgUrl(moduleContext.optString("GET_ALL_PROJ_CONT_URL"));
        if (!TextUtils.isEmpty(moduleContext.optString("GET_PROJ_CONT_LIST_URL")))
            Consts.setGetUserProContractUrl(moduleContext.optString("GET_PROJ_CONT_LIST_URL"));
        if (!TextUtils.isEmpty(moduleContext.optString("GET_ATTEND_PERSON_LIST_URL")))
            Consts.setGetPersonListUrl(moduleContext.optString("GET_ATTEND_PERSON_LIST_URL"));
    }

    //进入监控列表
    public void jsmethod_openVideoMonitor(UZModuleContext moduleContext) {
        Intent intent = new Intent(context(), ListMultiVideoActivity.class);
        // The id and name from the call are stored only when either stored value is empty, so a
        // contract chosen earlier wins over the one passed here.
        if (TextUtils.isEmpty(AppConfig.getContId(context())) || TextUtils.isEmpty(AppConfig.getContName(context()))) {
            AppConfig.setContId(moduleContext.optString("cont_id"), context());
            AppConfig.setContName(moduleContext.optString("cont_name"), context());
        }
        // The company id is cleared on every open, whatever was stored before.
        AppConfig.setComId("", context());
        Consts.setIsJg(moduleContext.optBoolean("IS_JG"));
        intent.putExtra("user_id", moduleContext.optString("user_id"));
        intent.putExtra("com_id", moduleContext.optString("com_id"));
        startActivity(intent);
        activity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    //视频列表响应列表
    public void jsmethod_openVideoList(UZModuleContext moduleContext) {
        int x = moduleContext.optInt("x");
        int y = moduleContext.optInt("y");
        int w = moduleContext.optInt("w");
        int h = moduleContext.optInt("h");
        // A zero or missing size means full size, so w 0 with h 400 gives a list as wide as its
        // parent and 400 high, placed at margins x and y.
        if (w == 0) w = ViewGroup.LayoutParams.MATCH_PARENT;
        if (h == 0) h = ViewGroup.LayoutParams.MATCH_PARENT;
        AppConfig.setContId(moduleContext.optString("cont_id"), context());
        AppConfig.setComId(moduleContext.optString("com_id_jg"), context());

        String response = moduleContext.optString("response");
        // A response without a data list, or one that does not parse, gives an empty list.
        VideoInfoResponse videoInfoResponse = JsonUtils.fromJson(response, VideoInfoResponse.class);
        videoInfoList = videoInfoResponse != null && videoInfoResponse.getData() != null ? videoInfoResponse.getData() : new ArrayList<VideoInfoData>();

        // The list view is created once and reused, so later calls only insert it again with new
        // layout parameters and reload its rows.
        if (myListView == null) {
            myListView = new ListView(context());
            myListView.setVerticalScrollBarEnabled(false);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                w, h);
        rlp.leftMargin = x;
        rlp.topMargin = y;
        insertViewToCurWindow(myListView,
                rlp);
        // Runs after the insert so that the delayed parent check in setDataVideoList finds the
        // list in the window.
        setDataVideoList();
    }

    //汇总管理列表中的二级列表、，进入视频
    public void jsmethod_addVideoInfoList(final UZModuleContext moduleContext) {
        String response = moduleContext.optString("response");
        VideoInfoResponse videoInfoResponse = JsonUtils.fromJson(response, VideoInfoResponse.class);
        ArrayList<VideoInfoData>  list = videoInfoResponse != null && videoInfoResponse.getData() != null ? videoInfoResponse.getData() : new ArrayList<VideoInfoData>();
        // Appends to the adapter made by setDataVideoList, so openVideoList must have run first.
        listMultiNormalAdapter.addList(list);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The parent check skips the listener when removeListView has taken the list out
                // of the window within the delay.
                if (myListView != null && myListView.getParent() != null) setListener();
            }
        }, 500);
    }

    private void setDataVideoList() {
        listMultiNormalAdapter = new ListMultiNormalAdapter(context(), activity());
        listMultiNormalAdapter.setList(videoInfoList);
        myListView.setAdapter(listMultiNormalAdapter);
        listMultiNormalAdapter.notifyDataSetChanged();

        // The old listener is removed and the first-pass flag cleared before the rows are
        // replaced, so no scroll event works on stale rows.
        myListView.setOnScrollListener(null);
        isFrstTime = false;
        listMultiNormalAdapter = new ListMultiNormalAdapter(context(), activity());
        listMultiNormalAdapter.setList(videoInfoList);
        myListView.setAdapter(listMultiNormalAdapter);
        listMultiNormalAdapter.notifyDataSetChanged();
        // The listener is attached after a 500 ms delay rather than at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (myListView != null && myListView.getParent() != null) setListener();
            }
        }, 500);
    }

    private void setListener() {
        myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All work here happens only when scrolling stops; fling and touch-scroll states
                // are ignored.
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        //判断是否已经滚到最底部
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && mJsCallback != null) {
                            JSONObject ret = new JSONObject();
                            ret.put("isToBottom", true);
                            mJsCallback.success(ret, true);
                        }

                        // For each visible row, looks for a player tagged for this adapter whose
                        // position is that row; rows without one are collected for playback. With
                        // firstVisible 3, visibleCount 2 and one player at 4, playPosition becomes
                        // [3].
                        List<Integer> playPosition = new ArrayList<>();
                        boolean isPlay = false;
                        if (CustomManager.instance().size() >= 0) {
                            Map<String, CustomManager> map = CustomManager.instance();
                            for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
                                for (Map.Entry<String, CustomManager> customManagerEntry : map.entrySet()) {
                                    CustomManager customManager = customManagerEntry.getValue();
                                    int position = customManager.getPlayPosition();
                                    String tag = customManager.getPlayTag();
                                    if (tag.equals("ListMultiNormalAdapter") && i == position) {
                                        isPlay = true;
                                        break;
                                    }
                                }
                                if (isPlay) {
                                    LogUtil.d("视频滑动", "视频滑动---onScrollStateChanged" + "正在播放" + i);
                                } else {
                                    playPosition.add(i);
                                    LogUtil.d("视频滑动", "视频滑动---onScrollStateChanged" + "需要播放" + i);
                                }
                                // Cleared before the next row so that one playing row does not
                                // mark the rows after it as playing.
                                isPlay = false;
                            }
                            // The adapter receives the rows that still need a player, then
                            // redraws.
                            listMultiNormalAdapter.setPlayPosition(playPosition);
                            listMultiNormalAdapter.notifyDataSetChanged();
                        } else {
                            LogUtil.d("视频滑动", "视频滑动---onScrollStateChanged" + scrollState);
                        }
                    } catch (Exception e) {
                        LogUtil.d("视频滑动出错", "视频滑动出错---onScrollStateChanged" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only the first scroll event that shows rows, such as the one after the adapter
                // is set, marks every visible row for playback; later events skip this.
                if (visibleItemCount > 0 && !isFrstTime) {
                    List<Integer> playPosition = new ArrayList<>();
                    for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
                        playPosition.add(i);
                    }
                    if (playPosition.size() > 0) {
                        listMultiNormalAdapter.setPlayPosition(playPosition);
                        listMultiNormalAdapter.notifyDataSetChanged();
                        isFrstTime = true;
                    }
                }

                LogUtil.d("视频滑动", "视频滑动---onScroll：" + firstVisibleItem + "--" + visibleItemCount + "--" + totalItemCount);
                try {
                    // Saved for the idle handler, which has no row range of its own.
                    firstVisible = firstVisibleItem;
                    visibleCount = visibleItemCount;
                    // This is one past the last visible row. For example, first 2 and count 3 give
                    // 5, so managers at positions 2 to 4 are kept.
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if (CustomManager.instance().size() >= 0) {
                        Map<String, CustomManager> map = CustomManager.instance();
                        List<String> removeKey = new ArrayList<>();
                        // Keys are gathered first and removed after the loop so that the map is
                        // not changed while its entry set is being iterated.
                        for (Map.Entry<String, CustomManager> customManagerEntry : map.entrySet()) {
                            CustomManager customManager = customManagerEntry.getValue();
                            int position = customManager.getPlayPosition();
                            String tag = customManager.getPlayTag();
                            // Only players tagged for this adapter are released; players with
                            // other tags are left alone.
                            if (tag.equals("ListMultiNormalAdapter")) {
                                if (position < firstVisibleItem || position >= lastVisibleItem) {
                                    // The player is released before its key leaves the map, so no
                                    // running video is left without an entry.
                                    CustomManager.releaseAllVideos(customManagerEntry.getKey());
                                    removeKey.add(customManagerEntry.getKey());
                                }
                            }
                        }
                        if (removeKey.size() > 0) {
                            for (String key : removeKey) {
                                map.remove(key);
                            }
                            // The adapter redraws only when at least one player was released.
                            listMultiNormalAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d("视频滑动出错", "视频滑动出错---" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public void jsmethod_onPause(UZModuleContext moduleContext) {
        CustomManager.onPauseAll();
    }

    public void jsmethod_onResume(UZModuleContext moduleContext) {
        CustomManager.onResumeAll();
    }

    //移除所有的视频列表
    public void jsmethod_removeListView(UZModuleContext moduleContext) {
        // Does nothing when no list was ever shown.
        if (myListView != null) {
            CustomManager.clearAllVideo();
            // An empty adapter is set before the list leaves the window, and the listener is
            // removed, so no row or scroll event refers to the old data.
            videoInfoList = new ArrayList<>();
            listMultiNormalAdapter = new ListMultiNormalAdapter(context(), activity());
            listMultiNormalAdapter.setList(videoInfoList);
            myListView.setAdapter(listMultiNormalAdapter);
            listMultiNormalAdapter.notifyDataSetChanged();
            myListView.setOnScrollListener(null);
            removeViewFromCurWindow(myListView);
        }
    }

    //设置视频列表滚动到底部监听
    public void jsmethod_setOnScrollEndListener(UZModuleContext moduleContext) {
        // Replaces any callback stored by openForResult, whose result would then go to this
        // callback instead.
        mJsCallback = moduleContext;
    }

    public void jsmethod_setContToNull(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        // Company id is cleared together with the contract id and name.
        AppConfig.setContId("", context());
        AppConfig.setContName("", context());
        AppConfig.setComId("", context());
        boolean status = false;
        // Reports true when the stored contract id and name read back empty after clearing.
        if (TextUtils.isEmpty(AppConfig.getContId(context())) && TextUtils.isEmpty(AppConfig.getContName(context()))) {
            status = true;
        }
        try {
            ret.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /***
     * 打开设备的视频播放页面
     */
    public void jsmethod_open(UZModuleContext moduleContext) {
        String id = moduleContext.optString("Id");
        String url = moduleContext.optString("url");

        // With no url, a comma-separated Id with at least three fields gives its third field as
        // the url; for example "a,b,c" gives "c", while "a,b" gives none.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(id) && id.contains(",") && (id.split(",").length > 2)) {
            url = id.split(",")[2];
        }

        Intent intent = null;
        // An http url containing that substring opens the url player with the url; any other
        // value, empty included, opens the device player, and both get the same device extras.
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.contains("lechange")) {
            intent = new Intent(context(), VideoPlayActivity.class);
            intent.putExtra("url", url);
        } else {
            intent = new Intent(context(), EZRealPlayActivity.class);
        }

        intent.putExtra("DeviceSerial", moduleContext.optString("DeviceSerial"));
        intent.putExtra("ChannelNo", moduleContext.optString("ChannelNo"));
        intent.putExtra("ChannelName", moduleContext.optString("ChannelName"));
        intent.putExtra("AccessToken", moduleContext.optString("AccessToken"));
        intent.putExtra("appKey", moduleContext.optString("appKey"));
        intent.putExtra("cont_id", moduleContext.optString("cont_id"));
        startActivity(intent);
        activity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void jsmethod_openForResult(UZModuleContext moduleContext) {
        // Overwrites any scroll-end callback, so the bottom-of-list event will go to this caller
        // until it is set again.
        mJsCallback = moduleContext;
        Intent intent = new Intent(context(), EZRealPlayActivity.class);

        intent.putExtra("DeviceSerial", moduleContext.optString("DeviceSerial"));
        intent.putExtra("ChannelNo", moduleContext.optString("ChannelNo"));
        intent.putExtra("ChannelName", moduleContext.optString("ChannelName"));
        intent.putExtra("AccessToken", moduleContext.optString("AccessToken"));
        intent.putExtra("appKey", moduleContext.optString("appKey"));
        intent.putExtra("cont_id", moduleContext.optString("cont_id"));
        // Flag that asks the player to send back a result; it is read in onActivityResult under
        // request code ACTIVITY_REQUEST_CODE_A.
        intent.putExtra("needResult", true);

        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
        activity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void jsmethod_getStatusBarHeight(UZModuleContext moduleContext) {
        int statusBarHeight = StateBarUtil.getStatusBarHeight(moduleContext.getContext());
        JSONObject ret = new JSONObject();
        try {
            ret.put("statusHeight", statusBarHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, true);
    }

    /**
     * Synchronous form of jsmethod_getStatusBarHeight: the height is the return value, with no
     * callback.
     */
    public ModuleResult jsmethod_getStatusBarHeight_sync(UZModuleContext context) {
        int statusBarHeight = StateBarUtil.getStatusBarHeight(context.getContext());
        return new ModuleResult(statusBarHeight);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs both RESULT_OK and the matching request code; the "result" extra must be JSON
        // text, and when parsing fails the callback stays stored.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTIVITY_REQUEST_CODE_A) {
            String result = data.getStringExtra("result");
            if (result != null && mJsCallback != null) {
                try {
                    JSONObject ret = new JSONObject(result);
                    mJsCallback.success(ret, true);
                    // Cleared after one delivery, so a later result with no new call to
                    // openForResult is dropped.
                    mJsCallback = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onClean() {
        if (mJsCallback != null) {
            mJsCallback = null;
        }
        if (myListView != null) {
            myListView = null;
        }
    }
}
