/*
 * Holds one device reply about the light's timed switching: a return code, an on/off flag, start
 * and end time strings, a generation timestamp and a message id. AmbientLightFragment reads ret,
 * enable, start and end from it after the get_light_time_switch request and copies them into its
 * display state.
 */
package com.dorlelin.clouddisk.business.system_mgr.entity;

public class DeviceAmbLightEntity {

    private long generateTime;
    private String messageId;
    /**
     * The fragment applies the reply only when this is 0 and ignores it otherwise.
     */
    private int ret;
    private int enable;
    private String start;
    private String end;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public long getGenerateTime() {
        return generateTime;
    }

    public void setGenerateTime(long generateTime) {
        this.generateTime = generateTime;
    }
}
