/*
 * Intent extra keys and values for scan requests; the mode values act as bit flags, since 768 for
 * both equals 256 (barcode) ORed with 512 (QR code).
 */
package com.dorlelin.clouddisk.scancode.utils;

public interface Constant {
    /**
     * 扫描模式
     */
    String REQUEST_SCAN_MODE = "ScanMode";
    /**
     * 只扫描条形码
     */
    int REQUEST_SCAN_MODE_BARCODE_MODE = 256;
    /**
     * 只扫描二维码
     */
    int REQUEST_SCAN_MODE_QRCODE_MODE = 512;
    /**
     * 条形码或者二维码都扫描
     */
    int REQUEST_SCAN_MODE_ALL_MODE = 768;

    /**
     * 扫描类型
     */
    String REQUEST_SCAN_TYPE = "type";

    /**
     * 常用扫描
     */
    int REQUEST_SCAN_TYPE_COMMON = 0X000;

    /**
     * 注册扫描
     */
    int REQUEST_SCAN_TYPE_REGIST = 0X001;
}
