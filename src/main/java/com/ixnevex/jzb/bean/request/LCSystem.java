/*
 * Setter-only holder for the system block of an open-platform request. It computes nothing, so the
 * caller must supply the sign, time and nonce for each request itself.
 */
package com.ixnevex.jzb.bean.request;

/**
 * 开放平台请求的 system 部分（版本、签名、appId、时间、随机串）
 */

public class LCSystem {
    private String ver;
    private String sign;
    private String appId;
    private String time;
    private String nonce;

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
