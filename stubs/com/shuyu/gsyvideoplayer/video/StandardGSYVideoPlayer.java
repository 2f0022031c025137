/*
 * Replacement of the video player library's standard player view (only what this project calls).
 * It plays through android.media.MediaPlayer; its child views are built in code. The MediaPlayer
 * comes from the createMediaPlayer() hook, so a subclass can take it from its own manager.
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

/**
 * Keeps playback in a four-state machine (idle, preparing, playing, paused) on the original
 * player. A full-window copy owns no MediaPlayer and routes start, back and blank clicks to the
 * original through main(). Each MediaPlayer listener acts only while its player is still the
 * current one. updateUi mirrors the cover and start-button visibility onto the copy, and
 * attachSurface sends video to the copy's surface while one is shown, else to the original's.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3;

    protected MediaPlayer mediaPlayer;
    protected ImageView coverView;
    private TextView titleView, backButton, fullscreenButton, startButton;
    private Surface surface;
    private int state = IDLE;
    private boolean prepared, pendingStart;
    private String url, title = "", playTag = "";
    private int playPosition = -1;
    private Map<String, String> header;
    private VideoAllCallBack callBack;
    /**
     * These six flags are only stored here and nothing reads them, whereas in the library they
     * drive auto-rotation, the landscape lock, release on audio-focus loss, the fullscreen
     * animation, touch gestures and the fullscreen lock button.
     */
    private boolean rotateViewAuto, lockLand, releaseWhenLossAudio, showFullAnimation, touchWiget, needLockFull;
    /** The full-window copy while one is shown (on the original); the original (on the copy). */
    private StandardGSYVideoPlayer fullPlayer, origin;
    private boolean hidStatusBar, hidActionBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextureView display = new TextureView(context);
        display.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                surface = new Surface(st);
                main().attachSurface();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                Surface old = surface;
                surface = null;
                main().attachSurface();
                if (old != null) {
                    old.release();
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        OnClickListener blank = new OnClickListener() {
            @Override
            public void onClick(View v) {
                StandardGSYVideoPlayer m = main();
                if (m.callBack == null) {
                    return;
                }
                if (origin != null) {
                    m.callBack.onClickBlankFullscreen(m.url, m.title, StandardGSYVideoPlayer.this);
                } else {
                    m.callBack.onClickBlank(m.url, m.title, StandardGSYVideoPlayer.this);
                }
            }
        };
        display.setOnClickListener(blank);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        coverView.setOnClickListener(blank);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        backButton = button(context, "返回");
        backButton.setVisibility(GONE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                main().quitWindowFullscreen();
            }
        });
        top.addView(backButton);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 16, 16, 16);
        top.addView(titleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = button(context, "播放");
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = button(context, "全屏");
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), false, true);
            }
        });
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        updateUi();
    }

    /** A TextureView draws nothing on a software canvas yet would blank the player there: skip it. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return (canvas.isHardwareAccelerated() || !(child instanceof TextureView)) && super.drawChild(canvas, child, drawingTime);
    }

    private static TextView button(Context context, String text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(0x99000000);
        b.setPadding(24, 12, 24, 12);
        return b;
    }

    /** Hook: the MediaPlayer that plays for this player on each start. */
    protected MediaPlayer createMediaPlayer() {
        return new MediaPlayer();
    }

    /** The player that owns the playback: the original one for a full-window copy. */
    private StandardGSYVideoPlayer main() {
        return origin != null ? origin : this;
    }

    /**
     * cacheWithPlay and cachePath are ignored here, so nothing is cached; in the library they make
     * playback cache the stream under that path.
     */
    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> header, String title) {
        this.url = url;
        this.header = header;
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
    }

    /** Starts an idle player or resumes a paused one; a playing one goes on (rows are rebound often). */
    public void clickStart() {
        if (origin != null) {
            origin.clickStart();
        } else if (state == IDLE && !isAttachedToWindow()) {
            // A row view that a list only measures is never shown: it starts once it is attached.
            pendingStart = true;
        } else if (state == IDLE) {
            startPlay();
        } else if (state == PAUSED) {
            onVideoResume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingStart) {
            pendingStart = false;
            clickStart();
        }
    }

    private void startPlay() {
        if (url == null) {
            return;
        }
        mediaPlayer = createMediaPlayer();
        prepared = false;
        state = PREPARING;
        updateUi();
        final MediaPlayer mp = mediaPlayer;
        try {
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (p != mediaPlayer) {
                        return;
                    }
                    prepared = true;
                    if (state == PREPARING) {
                        p.start();
                        state = PLAYING;
                        updateUi();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (p != mediaPlayer) {
                        return;
                    }
                    release();
                    if (callBack != null) {
                        callBack.onAutoComplete(url, title, StandardGSYVideoPlayer.this);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (p == mediaPlayer) {
                        release();
                    }
                    return true;
                }
            });
            mp.setDataSource(getContext(), Uri.parse(url), header);
            attachSurface();
            mp.prepareAsync();
        } catch (Exception e) {
            // An unplayable source: back to the idle state, cover shown.
            if (mp == mediaPlayer) {
                release();
            }
        }
    }

    /** Stops playback, releases the MediaPlayer and shows the cover again. */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
        prepared = false;
        state = IDLE;
        updateUi();
    }

    public void onVideoPause() {
        if (state == PLAYING) {
            try {
                mediaPlayer.pause();
            } catch (Exception ignored) {
            }
        }
        if (state == PLAYING || state == PREPARING) {
            state = PAUSED;
            updateUi();
        }
    }

    public void onVideoResume() {
        if (state != PAUSED) {
            return;
        }
        if (prepared) {
            try {
                mediaPlayer.start();
            } catch (Exception ignored) {
            }
            state = PLAYING;
        } else {
            state = PREPARING;
        }
        updateUi();
    }

    public boolean isInPlayingState() {
        return main().state != IDLE;
    }

    private void attachSurface() {
        if (mediaPlayer == null) {
            return;
        }
        StandardGSYVideoPlayer target = fullPlayer != null ? fullPlayer : this;
        try {
            mediaPlayer.setSurface(target.surface);
        } catch (Exception ignored) {
        }
    }

    private void updateUi() {
        for (StandardGSYVideoPlayer p : new StandardGSYVideoPlayer[]{this, fullPlayer}) {
            if (p != null) {
                p.coverView.setVisibility(state == IDLE || state == PREPARING ? VISIBLE : GONE);
                p.startButton.setVisibility(state == PLAYING || state == PREPARING ? GONE : VISIBLE);
            }
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Shows a full-window copy of this player in the activity's content view. */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = activityOf(context);
        if (activity == null || origin != null || fullPlayer != null) {
            return fullPlayer;
        }
        StandardGSYVideoPlayer copy = new StandardGSYVideoPlayer(activity);
        copy.origin = this;
        copy.titleView.setText(title);
        copy.coverView.setImageDrawable(coverView.getDrawable());
        copy.backButton.setVisibility(VISIBLE);
        copy.fullscreenButton.setVisibility(GONE);
        copy.setClickable(true);
        fullPlayer = copy;
        updateUi();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(copy,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        hidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        hidActionBar = actionBar && activity.getActionBar() != null;
        if (hidActionBar) {
            activity.getActionBar().hide();
        }
        attachSurface();
        if (callBack != null) {
            callBack.onEnterFullscreen(url, title, copy);
        }
        return copy;
    }

    /** Leaves the full-window copy; false when none is shown. */
    public boolean quitWindowFullscreen() {
        StandardGSYVideoPlayer copy = fullPlayer;
        if (copy == null) {
            return false;
        }
        fullPlayer = null;
        attachSurface();
        if (copy.getParent() != null) {
            ((ViewGroup) copy.getParent()).removeView(copy);
        }
        Activity activity = activityOf(copy.getContext());
        if (hidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hidActionBar) {
            activity.getActionBar().show();
        }
        if (callBack != null) {
            callBack.onQuitFullscreen(url, title, this);
        }
        return true;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public TextView getBackButton() {
        return backButton;
    }

    public TextView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getStartButton() {
        return startButton;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean touchWiget) {
        this.touchWiget = touchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }
}
