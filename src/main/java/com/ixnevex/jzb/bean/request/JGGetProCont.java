/*
 * Builds the "?user_id=..." query for a supervising user's contract sections; an id that was never
 * set prints as "null".
 */
package com.ixnevex.jzb.bean.request;

/**
 * 监管用户获取项目合同段请求
 */

public class JGGetProCont {
    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "?user_id=" + user_id;
    }
}
