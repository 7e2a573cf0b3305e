/*
 * Callbacks for a password flow: activation, verification code sent, check passed, reset done, or
 * an error message.
 */
package com.dorlelin.clouddisk.business.main.view;

public interface ISafeSetPwView {


    void error(String msg);

    void activeSuccess();

    /**
     * 重置密码成功
     */
    void resetPwSuccess();

    /**
     * 获取验证码成功
     */
    void getVerifySuccess();

    /**
     * 校验成功
     */
    void checkSuccess();
}
