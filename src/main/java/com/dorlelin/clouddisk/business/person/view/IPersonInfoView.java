/*
 * Reports avatar and nickname updates, an upload result with its file id, or errors.
 */
package com.dorlelin.clouddisk.business.person.view;

public interface IPersonInfoView {
    void updateAvatarSuccess();

    void updateNicknameSuccess();

    void uploadSuccess(String fileId);

    void error(String msg);
}
