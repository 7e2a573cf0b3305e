/*
 * Drives the contact screen. Remote list and backup requests go through the contact model, while
 * reading the phone's own address book is handed to ContactPersonUtils. Each method captures the
 * current view once, before its request starts. It then forwards success, server-side errors (a
 * ret code other than zero) and transport failures to that view. The backup path skips the view
 * when none is attached, while the list and local-fetch paths call it directly.
 */
package com.dorlelin.clouddisk.business.contact.presenter;

import android.content.Context;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.helper.LocalContactCallback;
import com.dorlelin.clouddisk.business.contact.model.ContactModel;
import com.dorlelin.clouddisk.business.contact.model.interf.IContactModel;
import com.dorlelin.clouddisk.business.contact.view.IContactView;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.utils.ContactPersonUtils;

import java.util.List;
import java.util.Map;

public class ContactPresenter extends BasePresenter<IContactView> {

    /**
     * Model created through ObjectFactory; all remote calls of this presenter share it.
     */
    private IContactModel iContactModel = ObjectFactory.create(ContactModel.class);

    public void getContactList(Map params) {
        // The view is read at call time, so the callbacks report to this instance even if a
        // different view is attached before the response arrives.
        IContactView iView = getView();// 获取View
        iContactModel.getContactList(params, new BaseDeviceObserver<DevicePageEntity<ContactListEntity>>("Contact_getContactList") {
            @Override
            public void onSuccess(DevicePageEntity<ContactListEntity> list) {
                // A ret of 0 marks success; any other value is a server-side error, and its
                // message goes to the view.
                if (list.getRet() == 0) {
                    List<ContactListEntity> entityList = list.getBackList();
                    iView.getContactRecordList(entityList);
                } else {
                    iView.error(list.getErrMsg());
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                iView.error(errMsg);
            }
        });
    }

    public void contactBackup(Map params) {
        IContactView iView = getView();// 获取View
        iContactModel.contactBackup(params, new BaseDeviceObserver<Data>("Contact_contactBackup") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    if (iView != null) {
                        iView.backupSuccess();
                    }

                } else {
                    if (iView != null) {
                        iView.backupError(data.getErrMsg());
                    }

                }
            }

            @Override
            public void onFailed(String errMsg, int errCode) {
                if (iView != null) {
                    iView.backupError(errMsg);
                }

            }
        });
    }

    /**
     * 获取通讯录
     */
    public void getLocalContactNew(Context context) {
        IContactView iView = getView();// 获取View
        // fetchContact reports the finished list, errors and progress counts through this
        // callback, and each one is forwarded unchanged to the view.
        ContactPersonUtils.fetchContact(context, new LocalContactCallback() {
            @Override
            public void getLocalContactList(List<LocalContactEntity> list) {
                iView.getLocalContactSuccess(list);
            }

            @Override
            public void error(String errMsg) {
                iView.getLocalContactError(errMsg);
            }

            @Override
            public void onProgress(int num) {
                iView.onProgress(num);
            }
        });
    }

}
