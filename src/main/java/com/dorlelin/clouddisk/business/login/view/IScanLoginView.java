/*
 * Scan-login callbacks: an error, login done, cancel done, a QR code status refresh, and an update
 * error.
 */
package com.dorlelin.clouddisk.business.login.view;

public interface IScanLoginView {
    void error(String msg);

    void loginSuccess();

    void cancelSuccess();

    void updateQrcodeStatus();

    void updateError(String messsage);
}
