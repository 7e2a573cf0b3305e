/*
 * Holds only the four version and model strings that DeviceInfoEntity also carries, extending
 * BaseResult and declaring Serializable. Each field is a plain string with no default, so each
 * getter returns null until its setter is called, and setters store values without checks.
 */
package com.dorlelin.clouddisk.business.device_entity;

import com.jl.base.common.BaseResult;

import java.io.Serializable;

public class DeviceVersionInfoEntity extends BaseResult implements Serializable {

    private String softVersion;
    private String addsoftVersion;
    private String hardWareVersion;
    private String modelName;

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getAddsoftVersion() {
        return addsoftVersion;
    }

    public void setAddsoftVersion(String addsoftVersion) {
        this.addsoftVersion = addsoftVersion;
    }

    public String getHardWareVersion() {
        return hardWareVersion;
    }

    public void setHardWareVersion(String hardWareVersion) {
        this.hardWareVersion = hardWareVersion;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
