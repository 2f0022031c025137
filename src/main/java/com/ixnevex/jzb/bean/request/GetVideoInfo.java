/*
 * Paging parameters for a video-info query by cont_id, rendered by toString as a query string.
 */
package com.ixnevex.jzb.bean.request;

/**
 * 根据合同id获取视频信息请求JavaBean
 */

public class GetVideoInfo {
    private int limit;
    private String cont_id;
    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCont_id(String cont_id) {
        this.cont_id = cont_id;
    }

    @Override
    public String toString() {
        // Unset ints appear as 0 and an unset cont_id as "null"; e.g. limit 10, cont_id "5",
        // offset 20 gives "?limit=10&cont_id=5&offset=20".
        return "?limit=" + limit + "&cont_id=" + cont_id + "&offset=" + offset;
    }
}
