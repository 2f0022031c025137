/*
 * Request for a video capture, filled through setters and rendered by toString as a query string
 * whose eight values are each URL-encoded as UTF-8.
 */
package com.ixnevex.jzb.bean.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 视频抓拍请求
 */

public class GetVideoPic {
    private String accessToken;
    private String deviceSerial;
    private String channelNo;
    /**
     * Capitalized fields keep their names, and toString writes the same spellings as parameter
     * names, so renaming one means changing its literal too.
     */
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
        // Values are URL-encoded and appended in this fixed order. An unset field appears as the
        // text "null".
        return "?" +
                "accessToken=" + encode(accessToken) +
                "&deviceSerial=" + encode(deviceSerial) +
                "&channelNo=" + encode(channelNo) +
                "&Ftype=" + encode(Ftype) +
                "&toWho=" + encode(toWho) +
                "&picUrl=" + encode(picUrl) +
                "&Remark=" + encode(Remark) +
                "&DeID=" + encode(DeID);
    }

    /**
     * String.valueOf turns null into "null" before encoding. Spaces become "+" and reserved
     * characters are percent-escaped, so "a b&c" becomes "a+b%26c" and cannot split the query.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so the checked exception is
            // only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
