package com.dorlelin.clouddisk.sql_entity;

import org.litepal.crud.LitePalSupport;

/**
 * Entry of the home app grid (assets mainApp.json / mainMgrApp.json); isMgr 1 = admin entry, isHome 1 = shown on the home page.
 */
public class MainAppEntity extends LitePalSupport {

    private long id;
    private String code;
    private String name;
    private int isMgr;
    private int isHome;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsMgr() {
        return isMgr;
    }

    public void setIsMgr(int isMgr) {
        this.isMgr = isMgr;
    }

    public int getIsHome() {
        return isHome;
    }

    public void setIsHome(int isHome) {
        this.isHome = isHome;
    }

}
