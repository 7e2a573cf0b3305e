/*
 * Callbacks for the one-tap login screen: an error message, or the logged-in user's info.
 */
package com.dorlelin.clouddisk.business.login.view;

import com.dorlelin.clouddisk.business.common.UserInfoEntity;

public interface IAliView {
    void error(String message);

    void loginSuccess(UserInfoEntity userInfoEntity);
}
