/*
 * Receives the app version entity, or an error message on failure.
 */
package com.dorlelin.clouddisk.business.person.view;

import com.dorlelin.clouddisk.common.AppVersionEntity;

public interface ISetView {
    void getAppVersion(AppVersionEntity entity);

    void error(String msg);

}
