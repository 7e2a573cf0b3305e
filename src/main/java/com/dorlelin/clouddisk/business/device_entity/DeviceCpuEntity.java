/*
 * Serializable bean holding two int readings, core and usage, each read and replaced through its
 * getter and setter without checks.
 */
package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;

public class DeviceCpuEntity implements Serializable {

    private int core;
    private int usage;

    public int getCore() {
        return core;
    }

    public void setCore(int core) {
        this.core = core;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }
}
