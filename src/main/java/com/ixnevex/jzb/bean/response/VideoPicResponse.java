/*
 * Response envelope for a capture request, holding rCode, rMsg and a single data string rather
 * than a list.
 */
package com.ixnevex.jzb.bean.response;

/**
 * 视频抓拍响应
 */

public class VideoPicResponse {
    private String rCode;
    private String rMsg;
    private String data;

    public String getrCode() {
        return rCode;
    }

    public String getrMsg() {
        return rMsg;
    }

    public String getData() {
        return data;
    }
}
