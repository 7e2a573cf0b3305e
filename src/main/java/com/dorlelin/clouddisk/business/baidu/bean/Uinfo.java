package com.dorlelin.clouddisk.business.baidu.bean;

/**
 * Reply of xpan/nas?method=uinfo: the linked netdisk account's name and avatar.
 */
public class Uinfo {

    private int errno;
    private String baidu_name;
    private String avatar_url;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getBaidu_name() {
        return baidu_name;
    }

    public void setBaidu_name(String baidu_name) {
        this.baidu_name = baidu_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    @Override
    public String toString() {
        return "Uinfo{errno=" + errno + ", baidu_name='" + baidu_name + "', avatar_url='" + avatar_url + "'}";
    }
}
