package com.dorlelin.clouddisk.business.contact.entity;

/**
 * One contact backup record from GET_CONTACTS_LIST: the phone (guid, devName) that made it, its
 * name "yyyy-MM-dd HH:mm:ss_typeN", when it was made and how many contacts it holds.
 */
public class ContactListEntity {

    private String guid;
    private String devName;
    private String backName;
    private long modifyTime;
    private int num;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getBackName() {
        return backName;
    }

    public void setBackName(String backName) {
        this.backName = backName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
