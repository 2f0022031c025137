/*
 * Setter-only holder for the pan-tilt-zoom parameters that ControlPTZ carries: token, device,
 * channel, operation, the h, v and z amounts and a duration.
 */
package com.ixnevex.jzb.bean.request;

/**
 * 云台控制参数
 */

public class PTZParams {
    private String token;
    private String deviceId;
    private String channelId;
    private String operation;
    /**
     * The three doubles read 0.0 when never set, while the String fields stay null.
     */
    private double h;
    private double v;
    private double z;
    private String duration;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setH(double h) {
        this.h = h;
    }

    public void setV(double v) {
        this.v = v;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
