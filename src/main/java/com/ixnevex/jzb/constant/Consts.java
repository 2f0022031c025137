/*
 * Process-wide static settings: five backend URLs that the page sets and the screens read, a
 * supervisor flag, and the open-platform appId, secret and host. All of it is plain static state
 * with no synchronization. A value stays until it is overwritten, and a getter called before its
 * setter returns the empty string.
 */
package com.ixnevex.jzb.constant;

/**
 * 常量：后台接口地址（由页面经 setUrlInfo 传入）与乐橙开放平台参数
 */
public class Consts {

    /**
     * With an empty default, a request built before the URL is set goes to an address made only of
     * the query string. EZRealPlayActivity, for example, builds its URL as getVideoYSYUrl() plus
     * "?..." and would send just that query.
     */
    private static String getVideoInfoUrl = "";
    private static String videoYSYUrl = "";
    private static String getContListByUserId_jgUrl = "";
    private static String getUserProContractUrl = "";
    private static String getPersonListUrl = "";
    private static boolean isJg;

    /**
     * 开放平台 appId、appSecret 与接口地址；LC_HOST 以 "/" 结尾，接口名直接拼在其后
     */
    public static String LC_APPID = "";
    public static String LC_SECRET = "";
    public static String LC_HOST = "http://localhost/openapi/";

    public static String getGetVideoInfoUrl() {
        return getVideoInfoUrl;
    }

    public static void setGetVideoInfoUrl(String url) {
        getVideoInfoUrl = url;
    }

    public static String getVideoYSYUrl() {
        return videoYSYUrl;
    }

    public static void setVideoYSYUrl(String url) {
        videoYSYUrl = url;
    }

    public static String getGetContListByUserId_jgUrl() {
        return getContListByUserId_jgUrl;
    }

    public static void setGetContListByUserId_jgUrl(String url) {
        getContListByUserId_jgUrl = url;
    }

    public static String getGetUserProContractUrl() {
        return getUserProContractUrl;
    }

    public static void setGetUserProContractUrl(String url) {
        getUserProContractUrl = url;
    }

    public static String getGetPersonListUrl() {
        return getPersonListUrl;
    }

    public static void setGetPersonListUrl(String url) {
        getPersonListUrl = url;
    }

    public static boolean isIsJg() {
        return isJg;
    }

    public static void setIsJg(boolean jg) {
        isJg = jg;
    }
}
