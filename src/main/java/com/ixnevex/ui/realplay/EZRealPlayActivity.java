/*
 * Live camera screen. onCreate reads the channel, token, key and contract from the Intent extras,
 * builds the views and a CameraPlayer, and onResume starts playback unless the user has stopped
 * it. The play button switches between startRealPlay and stopRealPlay, and the player listener
 * turns a failure into a tip that shows the error code. isPlaying and clickStop carry that state
 * across pauses. The capture button either opens SendSecurityActivity with the camera details or,
 * when the screen was started for a result, requests a snapshot and finishes with its picture URL.
 */
package com.ixnevex.ui.realplay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ezviz.stream.JsonUtils;
import com.videogo.openapi.CameraPlayer;
import com.videogo.util.LogUtil;
import com.ixnevex.jzb.R;
import com.ixnevex.jzb.SendSecurityActivity;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.GetVideoPic;
import com.ixnevex.jzb.bean.response.VideoPicResponse;
import com.ixnevex.jzb.constant.Consts;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 摄像头直播页：播放 DeviceSerial/ChannelNo 指定的通道；抓拍按钮打开发送安全隐患页，或（needResult）
 * 抓拍后把图片地址返回给调用方。
 */
public class EZRealPlayActivity extends BaseActivity implements View.OnClickListener {
    private CameraPlayer mPlayer;
    private SurfaceView mRealPlaySv;
    private RelativeLayout mRealPlayLoadingRl;
    private TextView mRealPlayTipTv;
    private View mRealPlayLoading;
    private ImageButton mRealPlayBtn;
    private AlertDialog.Builder mAlert;
    /**
     * All six values are read once in onCreate; a missing extra stays null and is passed on
     * unchanged.
     */
    private String ChannelName, DeviceSerial, ChannelNo, AccessToken, appKey, cont_id;
    /**
     * True from openForResult: the capture button then returns the snapshot URL instead of
     * opening SendSecurityActivity.
     */
    private boolean needResult;
    /**
     * True while starting or playing; a failure or a stop makes it false.
     */
    private boolean isPlaying;
    /**
     * Set when the user stops the live view, so onResume does not start it again.
     */
    private boolean clickStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_realplay_page);
        // 保持屏幕常亮状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // One builder serves every error alert, so each alert sets the title, message and button
        // again over the previous ones.
        mAlert = new AlertDialog.Builder(this);
        Intent intent = getIntent();
        ChannelName = intent.getStringExtra("ChannelName");
        DeviceSerial = intent.getStringExtra("DeviceSerial");
        ChannelNo = intent.getStringExtra("ChannelNo");
        AccessToken = intent.getStringExtra("AccessToken");
        appKey = intent.getStringExtra("appKey");
        cont_id = intent.getStringExtra("cont_id");
        // Defaults to false, so a plain start gets the SendSecurityActivity flow.
        needResult = intent.getBooleanExtra("needResult", false);
        initView();
        // The player has to exist before onResume, which always follows onCreate and is the first
        // call to startRealPlay.
        mPlayer = new CameraPlayer(appKey, AccessToken);
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title);
        // Without a ChannelName, the title keeps the text from the layout.
        if (ChannelName != null) {
            title.setText(ChannelName);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        View btnCatch = findViewById(R.id.btn_catch);
        btnCatch.setVisibility(View.VISIBLE);
        btnCatch.setOnClickListener(this);
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayLoading = findViewById(R.id.realplay_loading);
        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        mRealPlayBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This covers both the first start after onCreate and the return from another screen.
        // After a user stop, the view stays stopped until the play button is pressed.
        if (!clickStop) {
            startRealPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The live view never runs behind another screen; onResume starts it again.
        mPlayer.stop();
    }

    @Override
    public void onBackPressed() {
        // finish comes first, so the left_in/right_out animation applies to this exit.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.realplay_play_btn) {
            // isPlaying is already true while loading, before any frame arrives, so a press during
            // loading stops the attempt.
            if (isPlaying) {
                // clickStop keeps onResume from restarting the view after a user stop; pressing
                // play clears it again.
                clickStop = true;
                stopRealPlay();
            } else {
                clickStop = false;
                startRealPlay();
            }
        } else if (id == R.id.btn_catch) {
            if (needResult) {
                getVideoPic();
            } else {
                // Only the token, channel, device and contract are handed to the hazard report
                // screen; ChannelName and appKey are not passed.
                Bundle bundle = new Bundle();
                bundle.putString("AccessToken", AccessToken);
                bundle.putString("ChannelNo", ChannelNo);
                bundle.putString("DeviceSerial", DeviceSerial);
                bundle.putString("cont_id", cont_id);
                openActivity(SendSecurityActivity.class, bundle);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    private void startRealPlay() {
        // The flag and the stop icon are set before play is called, so the button matches the
        // state even before the listener answers. The spinner shows and any earlier failure tip
        // hides.
        isPlaying = true;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayLoading.setVisibility(View.VISIBLE);
        mPlayer.play(DeviceSerial, ChannelNo, mRealPlaySv, mPlayListener);
    }

    /**
     * clickStop is left as the caller set it; only that flag decides whether onResume restarts
     * playback.
     */
    private void stopRealPlay() {
        isPlaying = false;
        mPlayer.stop();
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        mRealPlayLoadingRl.setVisibility(View.GONE);
    }

    /**
     * onPlaying only hides the loading layer; onFailed resets the state so that the next press of
     * the play button starts again.
     */
    private CameraPlayer.Listener mPlayListener = new CameraPlayer.Listener() {
        @Override
        public void onPlaying() {
            mRealPlayLoadingRl.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(int errorCode) {
            // Clearing isPlaying makes the next press a start. An errorCode of 5, for example,
            // leaves the play icon and the tip "视频播放失败(5)".
            isPlaying = false;
            mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
            // The loading layer stays visible but shows the tip in place of the spinner.
            mRealPlayLoadingRl.setVisibility(View.VISIBLE);
            mRealPlayLoading.setVisibility(View.GONE);
            mRealPlayTipTv.setVisibility(View.VISIBLE);
            mRealPlayTipTv.setText("视频播放失败(" + errorCode + ")");
        }
    };

    /**
     * 抓拍（Ftype "0"，同 SendSecurityActivity 的第一次请求），成功后带 {"picUrl": ...} 返回
     */
    private void getVideoPic() {
        GetVideoPic getVideoPic = new GetVideoPic();
        getVideoPic.setAccessToken(AccessToken);
        getVideoPic.setChannelNo(ChannelNo);
        getVideoPic.setDeviceSerial(DeviceSerial);
        getVideoPic.setFtype("0");
        getVideoPic.setToWho("");
        getVideoPic.setPicUrl("");
        getVideoPic.setRemark("");
        getVideoPic.setDeID("");
        // The whole request goes in the query string appended to the snapshot URL; the POST body
        // below is empty.
        String url = Consts.getVideoYSYUrl() + getVideoPic.toString();
        LogUtil.d("getVideoPic==", url);
        // The request is a POST with an empty JSON body and a 10-second connect timeout; onBefore
        // and onAfter show and dismiss the loading dialog around it.
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content("")
                .build()
                .connTimeOut(10000)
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
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        showError(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("OK_getVideoPic", response);
                        VideoPicResponse videoPicResponse = JsonUtils.fromJson(response, VideoPicResponse.class);
                        // Only rCode "0" counts as success. Any other code, a missing one
                        // included, shows rMsg in an alert and keeps the screen open.
                        if ("0".equals(videoPicResponse.getrCode())) {
                            JSONObject ret = new JSONObject();
                            try {
                                // If getData is null, put removes the key and the result becomes
                                // {}. A failing put is only logged.
                                ret.put("picUrl", videoPicResponse.getData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent data = new Intent();
                            // The result travels as a JSON string under "result", such as
                            // {"picUrl":"..."}, together with RESULT_OK for the caller's
                            // onActivityResult.
                            data.putExtra("result", ret.toString());
                            setResult(RESULT_OK, data);
                            finish();
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        } else {
                            mAlert.setTitle("温馨提示");
                            mAlert.setMessage(videoPicResponse.getrMsg());
                            mAlert.setCancelable(false);
                            // The OK button only closes the alert; the user stays on the live view
                            // and can capture again.
                            mAlert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            mAlert.show();
                        }
                    }
                });
    }
}
