package com.dorlelin.clouddisk.business.main.model;

/**
 * One entry of the main page's space row, read from assets/mainSpace.json. code picks the icon and
 * the screen MainActivity.onItemClick opens; name is the label.
 */
public class MainFunEntity {
    private String code;
    private String name;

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
}
