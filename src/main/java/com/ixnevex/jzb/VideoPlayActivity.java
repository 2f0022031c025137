/*
 * Plays a network video stream, whose address comes from the launching intent, in a VideoView, and
 * steers the camera with pan, tilt and zoom commands sent as signed JSON POST requests. Two flags
 * hold the playback state: isVideoViewPause means nothing is playing, and clickVideoPause means
 * the next toggle must reload the URL. VideoViewListener sets them on preparation and on error,
 * and the lifecycle and rotation code reads them. A rotation goes through onConfigurationChanged
 * to the layout sizing and to updateOperatorUI, which switches between portrait controls and a
 * full-screen landscape mode whose overlay timer hides after three seconds. One Handler shows the
 * network speed text and also blinks the direction arrow.
 */
package com.ixnevex.jzb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ezviz.stream.JsonUtils;
import com.videogo.ui.common.ScreenOrientationHelper;
import com.videogo.util.LogUtil;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;
import com.videogo.widget.loading.LoadingTextView;
import com.ixnevex.jzb.base.BaseActivity;
import com.ixnevex.jzb.bean.request.ControlPTZ;
import com.ixnevex.jzb.bean.request.LCSystem;
import com.ixnevex.jzb.bean.request.PTZParams;
import com.ixnevex.jzb.constant.Consts;
import com.ixnevex.ui.util.Md5Util;
import com.ixnevex.ui.util.NetWorkSpeedUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 专门播放网络视频的vieoview播放类
 */
@SuppressLint("ClickableViewAccessibility")
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for the direction-arrow blink; arg1 carries the step count that
     * handleHidePtzDirection advances.
     */
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    private ScreenOrientationHelper mScreenOrientationHelper;
    private TitleBar mLandscapeTitleBar = null;
    private VideoView videoView = null;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 直播播放模块
     */
    private LinearLayout mRealPlayControlRl = null;
    private RelativeLayout title_bar;
    private RelativeLayout mRealPlayLoadingRl;
    private TextView mRealPlayTipTv;
    private ImageView mRealPlayPlayIv;
    private LinearLayout mRealPlayPlayPrivacyLy;
    private LoadingTextView mRealPlayPlayLoading;
    private ImageButton mRealPlayBtn = null;
    private TextView mRealPlayFlowTv = null;
    /* 操作项view */
    private LinearLayout mPtzControlLy = null;
    private ImageView mRealPlayPtzDirectionIv = null;

    /**
     * 直播全屏
     */
    private CheckTextButton mFullscreenFullButton;
    /**
     * 直播播放地址
     */
    private String url;
    private String ChannelName;
    //云台控制使用的数据
    private String DeviceSerial;
    private String AccessToken;
    private String ChannelNo;
    /**
     * 存放缩放级别，默认为0，最大为1
     */
    private double zoomLevel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent, every extra stays null, including the playback URL.
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            ChannelName = intent.getStringExtra("ChannelName");
            DeviceSerial = intent.getStringExtra("DeviceSerial");
            ChannelNo = intent.getStringExtra("ChannelNo");
            AccessToken = intent.getStringExtra("AccessToken");
        }
        // initView must run first: updateOperatorUI uses the views, the timer targets and
        // mScreenOrientationHelper that initView creates.
        initView();
        updateOperatorUI();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        setContentView(R.layout.video_play);
        // 保持屏幕常亮状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initTitleBar();
        initLoadingUI();
        initPtzView();

        // One listener object receives completion, error and preparation events, so the play and
        // pause flags are changed in one place.
        videoView = (VideoView) findViewById(R.id.videoView);
        VideoViewListener videoViewListener = new VideoViewListener();
        videoView.setOnCompletionListener(videoViewListener);
        videoView.setOnErrorListener(videoViewListener);
        videoView.setOnPreparedListener(videoViewListener);

        mRealPlayControlRl = (LinearLayout) findViewById(R.id.realplay_control_rl);
        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        mRealPlayBtn.setOnClickListener(this);
        findViewById(R.id.realplay_sound_btn).setVisibility(View.INVISIBLE);
        mRealPlayFlowTv = (TextView) findViewById(R.id.realplay_flow_tv);
        mRealPlayFlowTv.setText("0k/s");
        /* 网速统计工具，结果通过handler显示 */
        netWorkSpeedUtils = new NetWorkSpeedUtils(context, handler);

        CheckTextButton mFullscreenButton = (CheckTextButton) findViewById(R.id.fullscreen_button);
        mFullscreenFullButton = (CheckTextButton) findViewById(R.id.fullscreen_full_button);
        mScreenOrientationHelper = new ScreenOrientationHelper(this, mFullscreenButton, mFullscreenFullButton);
        // start() is called before the stream is prepared; VideoView begins playback once
        // preparation ends, and then onPrepared runs.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        // The button shows the stop icon during loading, so a tap at this point stops the load.
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In portrait, touches are ignored. In landscape, each tap toggles the full-screen
                // button and the title bar. Showing the bar restarts the 3-second auto-hide timer,
                // and hiding it cancels the timer. Returning false leaves the event to the
                // VideoView.
                if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mFullscreenFullButton.getVisibility() == View.VISIBLE) {
                        mFullscreenFullButton.setVisibility(View.GONE);
                    } else {
                        mFullscreenFullButton.setVisibility(View.VISIBLE);
                    }
                    if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                        mLandscapeTitleBar.setVisibility(View.GONE);
                        timer.cancel();
                    } else {
                        mLandscapeTitleBar.setVisibility(View.VISIBLE);
                        timer.start();
                    }
                }
                return false;
            }
        });
    }

    private void setRealPlayFailUI(String errorStr) {
        // updateOrientation runs before isVideoViewPause is set below, so it sees the state from
        // before the failure. An error during playback leaves sensor rotation on.
        updateOrientation();
        setLoadingFail(errorStr);
        // Setting clickVideoPause makes the next play tap reload the URL from scratch, because
        // onError has already called stopPlayback.
        clickVideoPause = true;
        isVideoViewPause = true;
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mFullscreenFullButton.setVisibility(View.GONE);
        } else {
            mFullscreenFullButton.setVisibility(View.GONE);
        }

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
        } else {
            mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        TextView title = (TextView) findViewById(R.id.title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with a slide-out animation, whatever the orientation.
                VideoPlayActivity.this.finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

        mLandscapeTitleBar = (TitleBar) findViewById(R.id.title_bar_landscape);
        mLandscapeTitleBar.setStyle(Color.rgb(255, 255, 255),
                getResources().getDrawable(R.color.dark_bg_70p), getResources()
                        .getDrawable(R.drawable.common_title_back_selector));
        // A null channel name leaves both titles at their layout defaults.
        if (ChannelName != null) {
            title.setText(ChannelName);
            mLandscapeTitleBar.setTitle(ChannelName);
        }
    }

    private void initLoadingUI() {
        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
        mRealPlayPlayLoading = (LoadingTextView) findViewById(R.id.realplay_loading);
        mRealPlayPlayPrivacyLy = (LinearLayout) findViewById(R.id.realplay_privacy_ly);
        // The play icon on the loading overlay toggles playback just like the bottom play button.
        mRealPlayPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayOrPause();
            }
        });

    }

    private void initPtzView() {
        mRealPlayPtzDirectionIv = (ImageView) findViewById(R.id.realplay_ptz_direction_iv);
        mPtzControlLy = (LinearLayout) findViewById(R.id.ptz_control_ly);
        ImageButton mClosePtzBtn = (ImageButton) findViewById(R.id.ptz_close_btn);
        // The close button is hidden, so the PTZ panel stays on screen.
        mClosePtzBtn.setVisibility(View.GONE);

        ImageButton mPtzTopBtn = (ImageButton) findViewById(R.id.ptz_top_btn);
        // All six PTZ buttons share mOnTouchListener, which tells them apart by view id.
        mPtzTopBtn.setOnTouchListener(mOnTouchListener);
        ImageButton mPtzBottomBtn = (ImageButton) findViewById(R.id.ptz_bottom_btn);
        mPtzBottomBtn.setOnTouchListener(mOnTouchListener);
        ImageButton mPtzLeftBtn = (ImageButton) findViewById(R.id.ptz_left_btn);
        mPtzLeftBtn.setOnTouchListener(mOnTouchListener);
        ImageButton mPtzRightBtn = (ImageButton) findViewById(R.id.ptz_right_btn);
        mPtzRightBtn.setOnTouchListener(mOnTouchListener);

        Button mPtzInBtn = (Button) findViewById(R.id.ptz_zoomIn_btn);
        mPtzInBtn.setOnTouchListener(mOnTouchListener);
        Button mPtzOutBtn = (Button) findViewById(R.id.ptz_zoomOut_btn);
        mPtzOutBtn.setOnTouchListener(mOnTouchListener);
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false below lets the buttons keep their normal pressed-state handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 方向：0上 1下 2左 3右
                    if (v.getId() == R.id.ptz_top_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                        setPtzDirectionIv(0);
                        // Per ptzOption's parameters, up is v=+1.5 and down is v=-1.5; left is
                        // h=-1.5 and right is h=+1.5. z stays 1 for moves.
                        ptzOption("move",0,1.5,1);
                    } else if (v.getId() == R.id.ptz_bottom_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                        setPtzDirectionIv(1);
                        ptzOption("move",0,-1.5,1);
                    } else if (v.getId() == R.id.ptz_left_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                        setPtzDirectionIv(2);
                        ptzOption("move",-1.5,0,1);
                    } else if (v.getId() == R.id.ptz_right_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                        setPtzDirectionIv(3);
                        ptzOption("move",1.5,0,1);
                    } else if (v.getId() == R.id.ptz_zoomIn_btn) {
                        // Stepping through tenths and rounding keeps the level exact: from 0.2,
                        // round(3.0)/10.0 gives 0.3, not 0.30000000000000004. From 0.9 it reaches
                        // 1.0, and after that the level stays at 1.0 and the same locate command
                        // is sent again.
                        if (zoomLevel < 1) {
                            zoomLevel = Math.round(zoomLevel * 10 + 1) / 10.0;
                        }
                        ptzOption("locate",0,0,zoomLevel);
                    } else if (v.getId() == R.id.ptz_zoomOut_btn) {
                        if (zoomLevel > 0) {
                            // From 1.0, round(9.0)/10.0 gives 0.9. At 0 the level stays 0, but a
                            // locate command is still sent.
                            zoomLevel = Math.round(zoomLevel * 10 - 1) / 10.0;
                        }
                        ptzOption("locate",0,0,zoomLevel);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing a direction button restores the plain panel background and sends
                    // move with h=0 and v=0. Zoom buttons send nothing on release.
                    if (v.getId() == R.id.ptz_top_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move",0,0,1);
                    } else if (v.getId() == R.id.ptz_bottom_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move",0,0,1);
                    } else if (v.getId() == R.id.ptz_left_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move",0,0,1);
                    } else if (v.getId() == R.id.ptz_right_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzOption("move",0,0,1);
                    }
                    break;
            }
            return false;
        }
    };

    private void setPtzDirectionIv(int direction) {
        // Fresh layout parameters drop the previous direction's alignment rules before the new
        // ones are added.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (direction) {
            case 2:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            case 3:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            case 0:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
            case 1:
                mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Down aligns to the video view's bottom edge rather than the parent's, so the
                // arrow sits on the 600px portrait video area.
                lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.videoView);
                mRealPlayPtzDirectionIv.setLayoutParams(lp);
                break;
        }
        mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
        // Removing pending messages restarts the blink sequence when a new direction is pressed.
        handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        Message msg = new Message();
        msg.what = MSG_HIDE_PTZ_DIRECTION;
        msg.arg1 = 1;
        // arg1 starts at 1, so the first step, 500 ms later, hides the arrow.
        handler.sendMessageDelayed(msg, 500);
    }

    private NetWorkSpeedUtils netWorkSpeedUtils;
    /**
     * True until the stream is prepared, and again after a manual stop or a failure. onPause,
     * onResume and updateOrientation read it.
     */
    private boolean isVideoViewPause = true;
    //网速显示线程
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 10000 carries the speed text in msg.obj, shown as is.
                case 10000:
                    mRealPlayFlowTv.setText(msg.obj.toString());
                    break;
                case MSG_HIDE_PTZ_DIRECTION:
                    handleHidePtzDirection(msg);
                    break;
            }
        }
    };
    private boolean clickVideoPause = false;//用于记录用户是否手动停止

    private void clickPlayOrPause() {
        // The reload branch leaves isVideoViewPause set; it is cleared only in onPrepared, once
        // the stream plays again.
        if (clickVideoPause) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            clickVideoPause = false;
            setStartloading();
        } else {
            // stopPlayback releases the player, which is why the resume branch above sets the URI
            // again instead of calling start alone.
            videoView.stopPlayback();
            clickVideoPause = true;
            isVideoViewPause = true;
            // With isVideoViewPause already true, updateOperatorUI in portrait locks the screen to
            // portrait while stopped.
            updateOperatorUI();
            setStopLoading();
            netWorkSpeedUtils.stopShowNetSpeed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a stream that is playing is paused here, so a manual stop is not undone by
        // onResume.
        if (!isVideoViewPause) {
            videoView.pause();
            setStopLoading();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isVideoViewPause) {
            videoView.start();
            setStartloading();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The null check guards a call after onDestroy has cleared the helper.
        if (mScreenOrientationHelper != null) {
            mScreenOrientationHelper.postOnStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the speed display, whether or not playback ever started.
        netWorkSpeedUtils.stopShowNetSpeed();
        mScreenOrientationHelper = null;
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; only a second press in portrait closes the
        // screen.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mScreenOrientationHelper.portrait();
        } else {
            finish();
        }
    }

    /**
     * 设置视频播放的宽高
     */
    private void setRealPlaySvLayout() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        // Example: in landscape on a 1080x1920 screen, the height is the reported heightPixels. In
        // portrait the width is the screen width and the height is 600 px.
        int height = mOrientation == Configuration.ORIENTATION_PORTRAIT ? 600 : metric.heightPixels;   // 竖屏固定600，横屏为屏幕高度（像素）
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(width, height);
        videoView.setLayoutParams(svLp);
        // The loading overlay gets the same parameters, so it covers exactly the video area.
        mRealPlayLoadingRl.setLayoutParams(svLp);
    }

    /**
     * 加载状态UI
     */
    private void setStartloading() {
        // 显示加载界面
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        // The overlay shows the loading spinner. In the other two states it shows the play icon or
        // the error text instead.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    public void setStopLoading() {
        // 显示加载界面
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        // The overlay stays visible with a play icon, so a tap on it resumes through
        // clickPlayOrPause.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    public void setLoadingFail(String errorStr) {
        // 显示加载界面
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        // The play button icon is not changed here; setRealPlayFailUI sets it after calling this.
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(errorStr);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    /**
     * 更新操作UI
     */
    private void updateOperatorUI() {
        // The portrait branch also re-applies the rotation policy through updateOrientation. The
        // landscape branch does not, so the sensor policy set earlier stays in effect.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            updateOrientation();
            title_bar.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
            mFullscreenFullButton.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.VISIBLE);
        } else {
            fullScreen(true);
            title_bar.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.GONE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
            mFullscreenFullButton.setVisibility(View.VISIBLE);
            // Starts the 3-second countdown that hides the landscape title bar and the full-screen
            // button.
            timer.start();
        }
    }

    /**
     * 全屏和取消全屏
     *
     * @param enable 是否全屏
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
            // extend past the screen decorations. The portrait branch clears both.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // mOrientation is stored before onOrientationChanged, because the layout size and control
        // visibility both read it.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 屏幕旋转
     */
    private void updateOrientation() {
        // While playing, the sensor may rotate the screen. When stopped, portrait is locked, but
        // landscape keeps the sensor on so the user can turn back to portrait.
        if(!isVideoViewPause){
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else{
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    private void setOrientation(int orientation) {
        // Any value other than SCREEN_ORIENTATION_SENSOR only turns the helper's sensor rotation
        // off; the value itself is not passed on.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mScreenOrientationHelper.enableSensorOrientation();
        } else {
            mScreenOrientationHelper.disableSensorOrientation();
        }
    }

    /**
     * 处理屏幕方向改事变
     */
    private void onOrientationChanged() {
        setRealPlaySvLayout();
        updateOperatorUI();
    }

    private void handleHidePtzDirection(Message msg) {
        // Blink trace: arg1=1 hides the arrow, arg1=2 shows it, and arg1=3 hides it and ends the
        // sequence. Each step is 500 ms apart, so the arrow is gone about 1.5 s after a press.
        if (handler != null) {
            handler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            if (msg.arg1 > 2) {
                mRealPlayPtzDirectionIv.setVisibility(View.GONE);
            } else {
                mRealPlayPtzDirectionIv.setVisibility(msg.arg1 == 1 ? View.GONE : View.VISIBLE);
                Message message = new Message();
                message.what = MSG_HIDE_PTZ_DIRECTION;
                message.arg1 = msg.arg1 + 1;
                handler.sendMessageDelayed(message, 500);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Three view ids share one toggle, so the bottom button, the full-screen play button and
        // the overlay icon always agree on the state.
        if (id == R.id.realplay_play_btn || id == R.id.realplay_full_play_btn
                || id == R.id.realplay_play_iv) {
            clickPlayOrPause();
        }
    }

    /**
     * 核心：开放平台云台控制接口调用
     *
     * @param operation 操作类型，move 或 locate
     * @param h 水平方向参数，负数向左，正数向右
     * @param v 垂直方向参数，正数向上，负数向下
     * @param z 变倍参数
     */
    private void ptzOption(String operation, double h, double v, double z) {
        final ControlPTZ controlPTZ = new ControlPTZ();
        PTZParams ptzParams = new PTZParams();
        // The same values go into ptzParams for the request body and into the map below for the
        // signature. A field added or changed in one must be changed in the other.
        ptzParams.setToken(AccessToken);
        ptzParams.setDeviceId(DeviceSerial);
        ptzParams.setChannelId(ChannelNo);
        ptzParams.setOperation(operation);
        ptzParams.setH(h);
        ptzParams.setV(v);
        ptzParams.setZ(z);
        ptzParams.setDuration("last");
        LCSystem lcSystem = new LCSystem();
        lcSystem.setAppId(Consts.LC_APPID);
        lcSystem.setVer("2.0");
        // Each request gets a new random nonce and a timestamp in whole seconds (milliseconds
        // divided by 1000), and both also go into the signature.
        String nonce = java.util.UUID.randomUUID().toString();
        lcSystem.setNonce(nonce);
        long time = System.currentTimeMillis() / 1000;
        lcSystem.setTime(String.valueOf(time));
        HashMap<String, Object> param = new HashMap<>();
        param.put("token", AccessToken);
        param.put("deviceId", DeviceSerial);
        param.put("channelId", ChannelNo);
        param.put("operation", operation);
        param.put("h", h);
        param.put("v", v);
        param.put("z", z);
        param.put("duration", "last");
        // The signature is computed from the parameter map, the timestamp, the nonce and
        // Consts.LC_SECRET.
        String sign = Md5Util.md5(param, time, nonce, Consts.LC_SECRET);
        lcSystem.setSign(sign);
        controlPTZ.setParams(ptzParams);
        controlPTZ.setSystem(lcSystem);
        controlPTZ.setId("987654321");
        String paramString = JsonUtils.toJson(controlPTZ);
        // This local url hides the playback URL field, so the field is left untouched here.
        String url = Consts.LC_HOST + "controlPTZ";
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(paramString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {

                    }

                    @Override
                    public void onAfter(int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request is printed, passed to showError and logged. A
                        // successful response is only logged, so the UI never reflects what the
                        // camera replied.
                        e.printStackTrace();
                        showError(e);
                        LogUtil.d("controlPTZ==", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("controlPTZ", response);
                    }
                });
    }


    private class VideoViewListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Stopping playback releases the player, so a later play tap must reload the URL.
            videoView.stopPlayback();
            String txt = "视频播放失败(" + what + ")";
            // A code not named below is shown with its number.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                txt = "网络服务错误";
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                    txt = "网络访问失败";
                } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    txt = "网络超时";
                }
            }

            setRealPlayFailUI(txt);
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and does not call onCompletion.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Clearing the flag lets onPause and onResume control playback from now on, and lets
            // updateOperatorUI enable sensor rotation.
            isVideoViewPause = false;
            netWorkSpeedUtils.startShowNetSpeed();
            mRealPlayLoadingRl.setVisibility(View.GONE);
            mRealPlayFlowTv.setVisibility(View.VISIBLE);
            mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
            // Called after the flag changes so the rotation policy sees that the stream is
            // playing.
            updateOperatorUI();
        }
    }

    /**
     * 3000 ms countdown with 10 ms ticks; the ticks do nothing, and only the finish hides the
     * landscape overlay.
     */
    CountDownTimer timer = new CountDownTimer(3000, 10) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Hides the full-screen button and landscape title bar when the countdown ends, each
            // only if it is visible.
            if (mFullscreenFullButton.getVisibility() == View.VISIBLE) {
                mFullscreenFullButton.setVisibility(View.GONE);
            }
            if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                mLandscapeTitleBar.setVisibility(View.GONE);
            }
        }
    };
}
