/*
 * Callback that receives either a decoded scan result with a Bundle, or the exception that stopped
 * the scan.
 */
package com.dorlelin.clouddisk.scancode.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

/**
 * 识别二维码监听对象
 */
public interface ScanListener {
    void scanResult(Result result, Bundle bundle);

    void scanError(Exception e);
}
