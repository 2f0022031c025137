package com.videogo.openapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Stand-in for the camera cloud SDK's live view (the cameras and their cloud cannot be reached
 * here). It decodes nothing: "playing" paints one plain frame naming the camera's serial and
 * channel on the given SurfaceView, and the result reaches the listener on the main thread.
 */
public class CameraPlayer implements SurfaceHolder.Callback {
    /** Failure codes: which of the values a live view needs was empty. */
    public static final int ERROR_NO_SERIAL = 1001;
    public static final int ERROR_NO_TOKEN = 1002;
    public static final int ERROR_NO_APPKEY = 1003;

    public interface Listener {
        void onPlaying();

        void onFailed(int errorCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appKey;
    private final String accessToken;
    private String serial;
    private String channel;
    private SurfaceView view;
    private boolean playing;

    public CameraPlayer(String appKey, String accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /** Starts the live view of one camera channel; the listener hears the outcome later. */
    public void play(String deviceSerial, String channelNo, SurfaceView surfaceView, final Listener listener) {
        stop();
        serial = deviceSerial;
        channel = channelNo;
        view = surfaceView;
        final int error = TextUtils.isEmpty(deviceSerial) ? ERROR_NO_SERIAL
                : TextUtils.isEmpty(accessToken) ? ERROR_NO_TOKEN
                : TextUtils.isEmpty(appKey) ? ERROR_NO_APPKEY : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    listener.onFailed(error);
                    return;
                }
                playing = true;
                // The surface may not exist yet: the frame is painted again when it is (re)made.
                view.getHolder().addCallback(CameraPlayer.this);
                paint();
                listener.onPlaying();
            }
        });
    }

    /** Ends the live view (and drops a pending report); the surface goes black. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (view != null) {
            view.getHolder().removeCallback(this);
            playing = false;
            paint();
        }
    }

    private void paint() {
        SurfaceHolder holder = view.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(playing ? Color.rgb(30, 60, 90) : Color.BLACK);
        if (playing) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(canvas.getHeight() / 10f);
            canvas.drawText(serial + "  通道 " + channel, canvas.getWidth() / 2f, canvas.getHeight() / 2f, paint);
        }
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        paint();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
