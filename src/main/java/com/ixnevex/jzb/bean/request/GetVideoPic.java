package com.ixnevex.jzb.bean.request;

/**
 * 视频抓拍请求
 */

public class GetVideoPic {
    /**
     * Query keys keep the capitalization written in toString, e.g. Ftype, Remark, DeID.
     */
    private String accessToken;
    private String deviceSerial;
    private String channelNo;
    private String Ftype;
    private String toWho;
    private String picUrl;
    private String Remark;
    private String DeID;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setFtype(String ftype) {
        Ftype = ftype;
    }

    public void setToWho(String toWho) {
        this.toWho = toWho;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setDeID(String deID) {
        DeID = deID;
    }

    @Override
    public String toString() {
        // Values are appended unencoded in this fixed order. An unset field appears as the text
        // "null", and an & inside a value would split the parameter.
        return "?" +
                "accessToken=" + accessToken +
                "&deviceSerial=" + deviceSerial +
                "&channelNo=" + channelNo +
                "&Ftype=" + Ftype +
                "&toWho=" + toWho +
                "&picUrl=" + picUrl +
                "&Remark=" + Remark +
                "&DeID=" + DeID;
    }
}
