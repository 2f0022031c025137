/*
 * Stand-in for the camera cloud SDK's live view (the cameras and their cloud cannot be reached
 * here). It decodes nothing: "playing" shows one plain frame naming the camera's serial and
 * channel over the given SurfaceView (its foreground, also its content description), and the
 * result reaches the listener on the main thread.
 */
package com.videogo.openapi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

public class CameraPlayer {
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
    private SurfaceView view;

    public CameraPlayer(String appKey, String accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /** Starts the live view of one camera channel; the listener hears the outcome later. */
    public void play(String deviceSerial, String channelNo, SurfaceView surfaceView, final Listener listener) {
        stop();
        view = surfaceView;
        final String frame = deviceSerial + "  通道 " + channelNo;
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
                view.setForeground(new Frame(frame));
                view.setContentDescription(frame);
                listener.onPlaying();
            }
        });
    }

    /** Ends the live view (and drops a pending report); the frame goes. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (view != null) {
            view.setForeground(null);
            view.setContentDescription(null);
        }
    }

    /** The plain frame: a dark blue field with the camera's name in the middle. */
    private static class Frame extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        Frame(String text) {
            this.text = text;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawColor(Color.rgb(30, 60, 90));
            paint.setTextSize(getBounds().height() / 10f);
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
