/*
 * Measures the app's receive rate. startShowNetSpeed records a baseline of received bytes and
 * time, then starts a Timer that calls showNetSpeed every second on the timer's thread.
 * showNetSpeed turns the byte delta over the elapsed milliseconds into whole KiB per second, moves
 * the baseline forward and posts the text to the handler. stopShowNetSpeed cancels the timer, so a
 * later start takes a fresh baseline.
 */
package com.ixnevex.ui.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网速统计：每秒向 handler 发送 what=10000、obj 为 "12 kb/s" 形式的文字
 */
public class NetWorkSpeedUtils {

    private final Context context;
    private final Handler handler;
    private Timer timer;
    private long lastRxBytes;
    private long lastTime;

    public NetWorkSpeedUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void startShowNetSpeed() {
        // A second start while the timer runs is ignored, so only one timer ever posts.
        if (timer != null) {
            return;
        }
        lastRxBytes = rxBytes();
        lastTime = System.currentTimeMillis();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        }, 1000, 1000);
    }

    public void stopShowNetSpeed() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private long rxBytes() {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // Falls back to the device-wide count when per-UID statistics are unsupported.
        return bytes == TrafficStats.UNSUPPORTED ? TrafficStats.getTotalRxBytes() : bytes;
    }

    private void showNetSpeed() {
        long nowRxBytes = rxBytes();
        long now = System.currentTimeMillis();
        // At least 1 ms, so the division below can never be by zero.
        long elapsed = Math.max(now - lastTime, 1);
        // Example: 51200 bytes over 1000 ms gives 51200 * 1000 / 1000 / 1024 = 50, and integer
        // division truncates. A drop in the counter gives 0 instead of a negative rate.
        long speed = Math.max(nowRxBytes - lastRxBytes, 0) * 1000 / elapsed / 1024;
        lastRxBytes = nowRxBytes;
        lastTime = now;
        handler.obtainMessage(10000, speed + " kb/s").sendToTarget();
    }
}
