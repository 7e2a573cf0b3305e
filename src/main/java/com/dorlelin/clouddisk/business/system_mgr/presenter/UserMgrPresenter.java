/*
 * Loads the users bound to a device, and the device's invite link, for an IUserMgrView. Both
 * requests take the device MAC string instead of a params map and go through an IUserMgrModel with
 * a BaseObserver. Success is code 0, and msg is the error text. The view gets either the result or
 * error, using the view reference read before the request was sent.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceUserInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.UserMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IUserMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IUserMgrView;

import java.util.List;

public class UserMgrPresenter extends BasePresenter<IUserMgrView> {

    private IUserMgrModel iUserMgrModel = ObjectFactory.create(UserMgrModel.class);

    public void getUserList(String deviceMac) {
        IUserMgrView iUserMgrView = getView();
        iUserMgrModel.getUserList(deviceMac, new BaseObserver<List<DeviceUserInfoEntity>>("UserMgrgetUserList") {
            @Override
            public void onSuccess(int code, String msg, List<DeviceUserInfoEntity> data) {
                if (code == 0) {
                    // The list goes to the view exactly as received; nothing here checks it for
                    // null or emptiness.
                    iUserMgrView.getDeviceUserList(data);
                } else {
                    iUserMgrView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iUserMgrView.error(msg);
            }
        });
    }

    public void getInviteInfo(String deviceMac) {
        IUserMgrView iUserMgrView = getView();
        iUserMgrModel.getInviteURL(deviceMac, new BaseObserver<String>("UserMgrgetInviteInfo") {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (code == 0) {
                    // The invite link arrives as a plain string in data and is forwarded
                    // unchanged.
                    iUserMgrView.getInviteURL(data);
                } else {
                    iUserMgrView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iUserMgrView.error(msg);
            }
        });
    }
}
