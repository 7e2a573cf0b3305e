/*
 * Serializable bean with three int settings, lcd, led and disk, each stored and returned as given
 * through plain accessors, with no range checks and zero as the starting value.
 */
package com.dorlelin.clouddisk.business.device_entity;

import java.io.Serializable;

public class DeviceLightEntity implements Serializable {

    private int lcd;
    private int led;
    private int disk;

    public int getLcd() {
        return lcd;
    }

    public void setLcd(int lcd) {
        this.lcd = lcd;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getDisk() {
        return disk;
    }

    public void setDisk(int disk) {
        this.disk = disk;
    }
}
