/*
 * Payload of JGProContResponse.eData, wrapping the list of projects in proj_list.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

public class JGProContData {
    private ArrayList<JGProListData> proj_list;

    public ArrayList<JGProListData> getProj_list() {
        return proj_list;
    }
}
