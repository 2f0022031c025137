/*
 * Setter-only holder for the params, system and id parts of the pan-tilt-zoom control request
 * body; nothing here checks values or fills defaults.
 */
package com.ixnevex.jzb.bean.request;

/**
 * 开放平台云台控制请求体：{"params":{...},"system":{...},"id":"..."}
 */

public class ControlPTZ {
    private PTZParams params;
    private LCSystem system;
    private String id;

    public void setParams(PTZParams params) {
        this.params = params;
    }

    public void setSystem(LCSystem system) {
        this.system = system;
    }

    public void setId(String id) {
        this.id = id;
    }
}
