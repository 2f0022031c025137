/*
 * Contract entry listed under a project in ProContData and JGProListData; only cont_id and
 * cont_name have getters.
 */
package com.ixnevex.jzb.bean.response;

/**
 * 合同信息JavaBean
 */

public class ContData {
    private String cont_id;
    private String proj_id;
    private String cont_name;
    private String name2;

    public String getCont_id() {
        return cont_id;
    }

    public String getCont_name() {
        return cont_name;
    }
}
