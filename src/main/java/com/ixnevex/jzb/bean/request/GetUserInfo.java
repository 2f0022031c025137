/*
 * Request parameters for a user info query, rendered by toString as a URL query string.
 */
package com.ixnevex.jzb.bean.request;

import android.text.TextUtils;

public class GetUserInfo {

    private String cont_id;
    private String com_id;

    public void setCont_id(String cont_id) {
        this.cont_id = cont_id;
    }

    public void setCom_id(String com_id) {
        this.com_id = com_id;
    }

    @Override
    public String toString() {
        // com_id is dropped when null or empty, and values are not URL-encoded; e.g. cont_id "7"
        // gives "?cont_id=7&nmg=1".
        if(TextUtils.isEmpty(com_id)){
            return "?cont_id=" + cont_id + "&nmg=1";
        }else {
            return "?cont_id=" + cont_id + "&com_id=" + com_id + "&nmg=1";
        }
    }
}
