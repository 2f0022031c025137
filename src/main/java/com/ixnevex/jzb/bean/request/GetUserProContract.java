/*
 * Builds the query string for fetching a user's project contract sections. toString appends both
 * ids without URL encoding, and an id never set prints as "null".
 */
package com.ixnevex.jzb.bean.request;

/**
 * 根据用户id、公司id获取项目合同段请求
 */

public class GetUserProContract {
    private String user_id;
    private String com_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCom_id(String com_id) {
        this.com_id = com_id;
    }

    @Override
    public String toString() {
        // Example: "3", "9" give "?user_id=3&com_id=9".
        return "?user_id=" + user_id + "&com_id=" + com_id;
    }
}
