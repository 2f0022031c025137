/*
 * A project's id, name and contracts, as listed in ProContResponse.eData; unlike JGProListData it
 * names the contract list contlist.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

/**
 * 项目及合同查询JavaBean
 */

public class ProContData {
    private String proj_id;
    private String proj_name;
    private ArrayList<ContData> contlist;

    public String getProj_id() {
        return proj_id;
    }

    public String getProj_name() {
        return proj_name;
    }

    public ArrayList<ContData> getContlist() {
        return contlist;
    }
}
