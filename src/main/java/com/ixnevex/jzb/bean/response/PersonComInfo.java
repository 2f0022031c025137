/*
 * Company entry with name, id and a list of user_info strings, held in the data list of
 * UserInfoResponse.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

public class PersonComInfo {
    private String comname;
    private String comid;
    private ArrayList<String> user_info;

    public String getComid() {
        return comid;
    }

    public String getComname() {
        return comname;
    }

    public ArrayList<String> getUser_info() {
        return user_info;
    }
}
