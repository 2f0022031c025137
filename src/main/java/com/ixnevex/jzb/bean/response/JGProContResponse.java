/*
 * Response envelope pairing eCode and eMsg with a JGProContData payload whose proj_list holds
 * projects and their contracts.
 */
package com.ixnevex.jzb.bean.response;

/**
 * 获取项目、合同信息JavaBean
 */

public class JGProContResponse {
    private String eCode;
    private String eMsg;
    private JGProContData eData;

    public String geteCode() {
        return eCode;
    }

    public String geteMsg() {
        return eMsg;
    }

    public JGProContData geteData() {
        return eData;
    }
}
