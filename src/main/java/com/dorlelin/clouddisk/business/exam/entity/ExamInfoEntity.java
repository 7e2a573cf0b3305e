/*
 * Holds the result of the device inspection request sent by ExamModel.clickExam. It is a plain
 * bean of numeric codes, one version string and a float for disk space, each with a getter and
 * setter. The ret code and error message that ExamPresenter checks are not declared here, so they
 * come from the BaseResult superclass.
 */
package com.dorlelin.clouddisk.business.exam.entity;

import com.jl.base.common.BaseResult;

import java.io.Serializable;

/**
 * Serializable, so any field added here must itself be serializable, or writing the whole object
 * fails.
 */
public class ExamInfoEntity extends BaseResult implements Serializable {

    /**
     * Each int field starts at 0 and keeps that value until its setter runs, so a value never set
     * reads back the same as one set to 0.
     */
    private int lcd;

    private int led;

    private int ledMode;

    private int fanMode;

    /**
     * The only reference field here; it stays null until set, so callers that format it must allow
     * for null.
     */
    private String softVersion;

    private int wanStatus;

    private int fireWall;

    private int security;

    private int powerLevel;

    private int guestWifi;

    private int diskStatus;

    private int diskSmart;

    /**
     * Kept as a float, unlike the int codes around it, so fractional values survive; this class
     * fixes no unit for it.
     */
    private float diskSpace;

    private int diskSleep;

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

    public int getLedMode() {
        return ledMode;
    }

    public void setLedMode(int ledMode) {
        this.ledMode = ledMode;
    }

    public int getFanMode() {
        return fanMode;
    }

    public void setFanMode(int fanMode) {
        this.fanMode = fanMode;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public int getWanStatus() {
        return wanStatus;
    }

    public void setWanStatus(int wanStatus) {
        this.wanStatus = wanStatus;
    }

    public int getFireWall() {
        return fireWall;
    }

    public void setFireWall(int fireWall) {
        this.fireWall = fireWall;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    public int getGuestWifi() {
        return guestWifi;
    }

    public void setGuestWifi(int guestWifi) {
        this.guestWifi = guestWifi;
    }

    public int getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getDiskSmart() {
        return diskSmart;
    }

    public void setDiskSmart(int diskSmart) {
        this.diskSmart = diskSmart;
    }

    public float getDiskSpace() {
        return diskSpace;
    }

    public void setDiskSpace(float diskSpace) {
        this.diskSpace = diskSpace;
    }

    public int getDiskSleep() {
        return diskSleep;
    }

    public void setDiskSleep(int diskSleep) {
        this.diskSleep = diskSleep;
    }
}
