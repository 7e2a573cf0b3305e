/*
 * Carries file-sharing settings as int fields for space, samba, webDav and dlna, a dlna path
 * string, and a timeMachine field grouped under system configuration. It extends BaseResult, so
 * these settings sit beside whatever result fields that class declares, and it is Serializable so
 * a whole instance can be passed between components as one object.
 */
package com.dorlelin.clouddisk.business.system_mgr.entity;

import com.jl.base.common.BaseResult;

import java.io.Serializable;

public class FileShareEntity extends BaseResult implements Serializable {

    //文件共享
    private int space;
    private int samba;
    private int webDav;
    private int dlna;
    /**
     * The only sharing field that is not an int; nothing here checks its format or whether it is
     * null.
     */
    private String dlnaPath;
    //系统配置
    private int timeMachine;


    public int getTimeMachine() {
        return timeMachine;
    }

    public void setTimeMachine(int timeMachine) {
        this.timeMachine = timeMachine;
    }

    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public int getSamba() {
        return samba;
    }

    public void setSamba(int samba) {
        this.samba = samba;
    }

    public int getWebDav() {
        return webDav;
    }

    public void setWebDav(int webDav) {
        this.webDav = webDav;
    }

    public int getDlna() {
        return dlna;
    }

    public void setDlna(int dlna) {
        this.dlna = dlna;
    }

    public String getDlnaPath() {
        return dlnaPath;
    }

    public void setDlnaPath(String dlnaPath) {
        this.dlnaPath = dlnaPath;
    }
}
