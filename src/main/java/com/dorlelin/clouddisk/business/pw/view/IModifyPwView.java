package com.dorlelin.clouddisk.business.pw.view;

/**
 * Callbacks ModifyPwPresenter uses to report each step's result to the screen.
 */
public interface IModifyPwView {
    void error(String msg);//错误

    void getVerifySuccess();//获取验证码成功

    void checkSuccess();//校验验证码成功

    void modifySuccess();//修改密码成功

    /**
     * Called only after the new token is stored and set as a header.
     */
    void loginSuccess();

    void setUserInfoSuccess();//设置平台用户信息成功

    void setUserInfoFail();//设置失败
}
