/*
 * Shows the video feeds of the currently selected contract in a list, and lets the user pick
 * another contract through ContractActivity. initView reads the stored contract id and calls
 * getVideoInfo. A response with rows replaces videoInfoList and posts GET_VIDEO_INFO to handler,
 * which binds a fresh ListMultiNormalAdapter and installs the scroll listener from setListener 500
 * ms later. The scroll listener compares visible row positions with the players registered in
 * CustomManager under the tag "ListMultiNormalAdapter", releasing those off screen and asking the
 * adapter to play the rest. Lifecycle callbacks pause, resume and clear all players through
 * CustomManager, and the back key first leaves full-screen playback if one is active.
 */
package com.ixnevex.jzb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.Explode;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ezviz.stream.JsonUtils;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.adapter.ListMultiNormalAdapter;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetVideoInfo;
import com.ixnevex.jzb.bean.response.VideoInfoData;
import com.ixnevex.jzb.bean.response.VideoInfoResponse;
import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.jzb.utils.AppConfig;
import com.ixnevex.ui.CustomManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class ListMultiVideoActivity extends BaseActivity {
    /**
     * Message code posted to handler once a non-empty response has been stored in videoInfoList.
     */
    public static final int GET_VIDEO_INFO = 0x2;
    private ListView videoList;
    /**
     * Created anew on each response and again in handler; onBackPressed and the scroll listener
     * always use the current instance.
     */
    private ListMultiNormalAdapter listMultiNormalAdapter;
    /*传递过来的数据*/
    private String user_id = "";
    /**
     * user_id and com_id come from the launching extras and are only forwarded to
     * ContractActivity.
     */
    private String com_id = "";
    /**
     * Shows the selected contract name, set from AppConfig at start and from the ContractActivity
     * result.
     */
    private TextView select_cont_tv;

    /**
     * Sent as the request limit with offset 0, so a single request asks for up to 9999 rows.
     */
    private static final int LIMITS = 9999;//一页多少条
    /**
     * firstVisible and visibleCount are written by onScroll and read by onScrollStateChanged,
     * which gets no visible range of its own.
     */
    private int visibleCount;
    private int firstVisible;
    /**
     * Reset to false on each response, so the next onScroll with visible rows starts playback of
     * all of them once and then sets it to true.
     */
    private boolean isFrstTime;

    /**
     * cont_id must be restored from AppConfig before getVideoInfo runs, because the request is
     * built from it.
     */
    public void initView() {
        videoList = (ListView) findViewById(R.id.video_list);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("视频监控");

        select_cont_tv = (TextView) findViewById(R.id.select_cont_tv);
        select_cont_tv.setText(AppConfig.getContName(context));
        LinearLayout selectContract = (LinearLayout) findViewById(R.id.select_contract);
        selectContract.setOnClickListener(clickListener);
        cont_id = AppConfig.getContId(context);

        getVideoInfo();
    }

    /**
     * Contract id sent with every video request; replaced by the ContractActivity result and
     * persisted through AppConfig.
     */
    private String cont_id;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.select_contract) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", user_id);
                bundle.putString("com_id", com_id);
                // The picked contract comes back through onActivityResult, where only request code
                // ACTIVITY_REQUEST_CODE_A is handled.
                openActivityForResult(ContractActivity.class, bundle);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) { // 判断请求码，是哪个请求返回的结果
                case ACTIVITY_REQUEST_CODE_A:
                    String cont_name = data.getStringExtra("cont_name");
                    cont_id = data.getStringExtra("cont_id");
                    if (cont_name != null) {
                        select_cont_tv.setText(cont_name);
                        AppConfig.setContName(cont_name, ListMultiVideoActivity.this);
                    }
                    if (cont_id != null) {
                        AppConfig.setContId(cont_id, ListMultiVideoActivity.this);
                        offset = 0;
                        getVideoInfo();
                    }
                    break;
            }
        }
    }

    /**
     * Rows of the last non-empty response; an empty response leaves them unchanged while the list
     * is hidden.
     */
    ArrayList<VideoInfoData> videoInfoList = new ArrayList<>();
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is set, so the explode enter and exit
        // transitions are configured ahead of super.onCreate and setContentView, on Lollipop and
        // later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);

        // Extras are optional; without them user_id and com_id stay empty strings.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            user_id = bd.getString("user_id");
            com_id = bd.getString("com_id");
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListMultiVideoActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        initView();
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_VIDEO_INFO:
                    listMultiNormalAdapter = new ListMultiNormalAdapter(ListMultiVideoActivity.this, ListMultiVideoActivity.this);
                    listMultiNormalAdapter.setList(videoInfoList);
                    videoList.setAdapter(listMultiNormalAdapter);
                    listMultiNormalAdapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setListener();
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds the request from offset, LIMITS and cont_id and appends its toString form to the
     * video info URL; the POST body is empty, so all parameters travel in the URL. A loading
     * dialog covers the request from onBefore to onAfter, and errors go to showError and the log.
     */
    private void getVideoInfo() {
        GetVideoInfo getVideoInfo = new GetVideoInfo();
        getVideoInfo.setOffset(offset);
        getVideoInfo.setLimit(LIMITS);
        getVideoInfo.setCont_id(cont_id);
        String url = Consts.getGetVideoInfoUrl() + getVideoInfo.toString();
        LogUtil.d("getVideoInfo", url);
        OkHttpUtils.postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        showLoading("加载中...", false);
                    }

                    @Override
                    public void onAfter(int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        e.printStackTrace();
                        showError(e);
                        LogUtil.d("getVideoInfo==", e.toString());
                    }

                    @Override
                    public void onResponse(String message, int i) {
                        LogUtil.d("OK_getVideoInfo", message);
                        listMultiNormalAdapter = new ListMultiNormalAdapter(context, ListMultiVideoActivity.this);
                        listMultiNormalAdapter.setList(videoInfoList);
                        videoList.setAdapter(listMultiNormalAdapter);
                        listMultiNormalAdapter.notifyDataSetChanged();

                        // With the listener gone, no scroll callback releases or starts players
                        // until handler installs it again through setListener.
                        videoList.setOnScrollListener(null);
                        isFrstTime = false;
                        VideoInfoResponse videoInfoResponse = JsonUtils.fromJson(message, VideoInfoResponse.class);
                        if (videoInfoResponse != null && videoInfoResponse.getData() != null && videoInfoResponse.getData().size() > 0) {
                            videoInfoList = videoInfoResponse.getData();
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                            videoList.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessage(GET_VIDEO_INFO);
                        } else {
                            videoList.setVisibility(View.GONE);
                            findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (listMultiNormalAdapter != null
                && CustomManager.backFromWindowFull(this, listMultiNormalAdapter.getFullKey())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomManager.onPauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CustomManager.onResumeAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomManager.clearAllVideo();
    }

    /**
     * Installs the list listeners. onScroll releases players whose position left the visible
     * range, and on the first pass after a load it asks the adapter to play every visible row.
     * onScrollStateChanged, once scrolling stops, asks the adapter to play each visible row that
     * has no player yet.
     */
    private void setListener() {
        videoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滑动停止后，播放视频
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        List<Integer> playPositionList = new ArrayList<>();
                        Map<String, CustomManager> customManagerKeys = CustomManager.instance();
                        Iterator<Map.Entry<String, CustomManager>> iterator;
                        for (int i = firstVisible; i < firstVisible + visibleCount; i++) {
                            boolean isPlay = false;
                            // A new iterator is taken for each row, because the inner loop may
                            // stop early and each row needs a full walk of the map.
                            iterator = customManagerKeys.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, CustomManager> customManagerEntry = iterator.next();
                                CustomManager customManager = customManagerEntry.getValue();
                                int k = customManager.getPlayPosition();
                                String playTag = customManager.getPlayTag();
                                // Only players tagged "ListMultiNormalAdapter" count, so players
                                // registered in CustomManager by other screens are ignored.
                                if (playTag.equals("ListMultiNormalAdapter") && i == k) {
                                    isPlay = true;
                                    break;
                                }
                            }
                            if (isPlay) {
                                LogUtil.d("视频滑动", "视频滑动---onScrollStateChanged" + "正在播放" + i);
                            } else {
                                playPositionList.add(i);
                                LogUtil.d("视频滑动", "视频滑动---onScrollStateChanged" + "需要播放" + i);
                            }
                        }
                        listMultiNormalAdapter.setPlayPosition(playPositionList);
                        listMultiNormalAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtil.d("视频滑动出错", "视频滑动出错---" + "onScrollStateChanged" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int vblItem, int totalCount) {
                //首次加载列表时 会自动播放可见项
                if (vblItem > 0 && !isFrstTime) {
                    List<Integer> playPositionList = new ArrayList<>();
                    for (int i = firstVisibleItem; i < firstVisibleItem + vblItem; i++) {
                        playPositionList.add(i);
                    }
                    if (playPositionList.size() > 0) {
                        listMultiNormalAdapter.setPlayPosition(playPositionList);
                        listMultiNormalAdapter.notifyDataSetChanged();
                        isFrstTime = true;
                    }
                }
                //滑动过程中，只显示可见项播放
                LogUtil.d("视频滑动", "视频滑动---onScroll：" + firstVisibleItem + "--" + vblItem + "--" + totalCount);
                try {
                    // Saved for onScrollStateChanged, which has no visible-range arguments of its
                    // own.
                    firstVisible = firstVisibleItem;
                    visibleCount = vblItem;
                    int lastVisibleItemPosition = firstVisibleItem + vblItem;
                    Map<String, CustomManager> customManagerKeys = CustomManager.instance();
                    Iterator<Map.Entry<String, CustomManager>> iterator = customManagerKeys.entrySet().iterator();
                    // Keys are collected during the walk and removed afterwards, so the map is not
                    // changed while its iterator is in use.
                    List<String> tempKeys = new ArrayList<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, CustomManager> customManagerEntry = iterator.next();
                        CustomManager customManager = customManagerEntry.getValue();
                        int k = customManager.getPlayPosition();
                        String playTag = customManager.getPlayTag();
                        if (playTag.equals("ListMultiNormalAdapter")) {
                            // The upper bound is one past the last visible row. For example, with
                            // first 2 and vblItem 3, rows 2..4 are visible and k 5 is released.
                            if ((k < firstVisibleItem || k >= lastVisibleItemPosition)) {
                                // Stops the players for this key; the key itself is dropped from
                                // the map after the loop.
                                CustomManager.releaseAllVideos(customManagerEntry.getKey());
                                tempKeys.add(customManagerEntry.getKey());
                            }
                        }
                    }
                    if (tempKeys.size() > 0) {
                        for (String key : tempKeys) {
                            customManagerKeys.remove(key);
                        }
                        // The adapter is refreshed only when at least one player was released.
                        listMultiNormalAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    LogUtil.d("视频滑动出错", "视频滑动出错---" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Returning false leaves long clicks unconsumed, and item clicks do nothing, so row views
        // handle their own touches.
        videoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
