/*
 * Login screen callbacks: error text, logged-in user info, verify code sent, and first login on
 * this terminal.
 */
package com.dorlelin.clouddisk.business.login.view;

import com.dorlelin.clouddisk.business.common.UserInfoEntity;

public interface ILoginView {
    void error(String message);

    void loginSuccess(UserInfoEntity userInfoEntity);

    void getVerifyCodeSuccess();

    void isFirstLoginTerminal();
}
