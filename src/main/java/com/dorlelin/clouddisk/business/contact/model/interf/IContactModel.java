/*
 * Contract for the device contact requests used by the presenters. Each method takes a mutable
 * params map and an observer that receives the decoded response: a page entity for the list and
 * detail queries, and a plain Data result for backup, delete and reset.
 */
package com.dorlelin.clouddisk.business.contact.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;

import java.util.Map;

public interface IContactModel {


    void getContactList(Map params, BaseDeviceObserver<DevicePageEntity<ContactListEntity>> callBack);

    void contactBackup(Map params, BaseDeviceObserver<Data> callBack);

    void getContactDetail(Map params, BaseDeviceObserver<DevicePageEntity<LocalContactEntity>> callBack);

    void deleteContact(Map params, BaseDeviceObserver<Data> callBack);

    void clearContactRecord(Map params, BaseDeviceObserver<Data> callBack);
}
