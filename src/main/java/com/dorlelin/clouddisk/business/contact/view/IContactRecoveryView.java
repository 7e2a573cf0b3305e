/*
 * Declares the callbacks an implementing view receives for paged contact record lists, deletion,
 * progress counts, recovery outcome and clearing, with no call order fixed here.
 */
package com.dorlelin.clouddisk.business.contact.view;

import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

public interface IContactRecoveryView {


    void getContactDetailTotalPage(final int totalPage);
    void getContactRecordList(DevicePageEntity<ContactListEntity> t);//记录列表
    void deleteSuccess();
    void onProgress(int count);
    void error(String msg);
    void recoverySuccess();
    void recoveryError(String msg);
    void clearSuccess();

}
