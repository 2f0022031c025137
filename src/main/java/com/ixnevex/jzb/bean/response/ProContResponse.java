/*
 * Response envelope pairing eCode and eMsg with a list of projects, each carrying its contracts as
 * ProContData.
 */
package com.ixnevex.jzb.bean.response;

import java.util.ArrayList;

/**
 * 项目及合同查询JavaBean
 */

public class ProContResponse {
    private String eCode;
    private String eMsg;
    private ArrayList<ProContData> eData;

    public String geteCode() {
        return eCode;
    }

    public String geteMsg() {
        return eMsg;
    }

    public ArrayList<ProContData> geteData() {
        return eData;
    }
}
