/*
 * One video channel with id, channel name and number, device serial, image and HTML5 URLs and an
 * access token, all exposed through getters only. Its AccessToken, DeviceSerial and ChannelNo
 * match by name the fields GetVideoPic sends.
 */
package com.ixnevex.jzb.bean.response;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频加载Json解析
 */

@SuppressLint("ParcelCreator")
public class VideoInfoData implements Parcelable {
    private String Id;
    private String ChannelName;
    private String DeviceSerial;
    private String ImageUrl;
    private String AccessToken;
    private String HTML5URL;
    private String ChannelNo;

    public String getId() {
        return Id;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public String getHTML5URL() {
        return HTML5URL;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public String getChannelNo() {
        return ChannelNo;
    }

    public String getDeviceSerial() {
        return DeviceSerial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
