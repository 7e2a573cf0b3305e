package com.dorlelin.clouddisk.config;

/**
 * Addresses of the device. Base_Intranet_IP holds "http://<device LAN ip>" and is replaced once the
 * device has been found (device select, LAN check, main screen).
 */
public class ApiConstant {

    /**
     * The device's LAN address before one is known and the discovery broadcast address come from
     * this one setting (system property clouddisk.lan.host); runs point it at loopback.
     */
    public static final String LAN_HOST = System.getProperty("clouddisk.lan.host");

    // 192.168.16.1 is the device's own LAN address (see WebDavFragment)
    public static String Base_Intranet_IP = "http://" + (LAN_HOST != null ? LAN_HOST : "192.168.16.1");

    // 登录时下发的穿透地址
    public static String FRP_HOST;
}
