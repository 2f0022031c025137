/*
 * One project with its contract list c_list, as held in JGProContData.proj_list; only id, name and
 * contracts have getters, the other fields do not.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

public class JGProListData {
    private String proj_id;
    private String proj_name;
    private String proj_position;
    private String proj_region;
    private String proj_creatime;
    private String PrjStatus;
    private ArrayList<ContData> c_list;

    public String getProj_id() {
        return proj_id;
    }

    public String getProj_name() {
        return proj_name;
    }

    public ArrayList<ContData> getC_list() {
        return c_list;
    }
}
