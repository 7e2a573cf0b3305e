/*
 * Callbacks for a single-user view: operation, verification, check and delete outcomes, the user's
 * disk-size entity, and errors.
 */
package com.dorlelin.clouddisk.business.system_mgr.view;

import com.dorlelin.clouddisk.business.system_mgr.entity.UserDiskSizeEntity;

public interface IUserMgrDetailView {

    void operatorSuccess();

    void error(String msg);

    void getVerifySuccess();

    void checkSuccess();

    void deleteSuccess();

    void getUserDiskSize(UserDiskSizeEntity userDiskSizeEntity);
}
