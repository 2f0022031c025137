/*
 * Response envelope with rCode and rMsg plus a list of VideoInfoData, one entry per video channel.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

/**
 * 根据合同获取视频信息JavaBean
 */

public class VideoInfoResponse {
    private String rCode;
    private String rMsg;
    private ArrayList<VideoInfoData> data;

    public String getrCode() {
        return rCode;
    }

    public String getrMsg() {
        return rMsg;
    }

    public ArrayList<VideoInfoData> getData() {
        return data;
    }
}
