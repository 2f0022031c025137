/*
 * Response envelope holding rCode, rMsg and a list of PersonComInfo company entries, each with its
 * own user_info list.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

public class UserInfoResponse {
    private String rCode;
    private String rMsg;
    private ArrayList<PersonComInfo> data;

    public String getrCode() {
        return rCode;
    }

    public String getrMsg() {
        return rMsg;
    }

    public ArrayList<PersonComInfo> getData() {
        return data;
    }
}
