/*
 * Presenter that runs group creation, group update and user listing through the group model and
 * turns each response into a view call. Every request follows one shape: the view is read once
 * when the call starts and a ret of 0 means success. A non-zero ret sends the server's error
 * message to the view, and a transport failure sends the observer's message.
 */
package com.dorlelin.clouddisk.business.share_space.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.share_space.model.CreateGroupModel;
import com.dorlelin.clouddisk.business.share_space.model.interf.ICreateGroupModel;
import com.dorlelin.clouddisk.business.share_space.view.ICreateGroupView;

import java.util.Map;

public class CreateGroupPresenter extends BasePresenter<ICreateGroupView> {

    /**
     * Model instance made through ObjectFactory once per presenter and shared by all three
     * requests.
     */
    private ICreateGroupModel iCreateGroupModel = ObjectFactory.create(CreateGroupModel.class);

    public void createGroup(Map params) {
        // Captured before the request starts, so the callbacks report to this view object even if
        // the presenter's view changes before the response arrives.
        ICreateGroupView iCreateGroupView = getView();
        iCreateGroupModel.createGroup(params, new BaseDeviceObserver<Data>("CreateGroup") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    // The text is fixed here and differs from updateGroup's, since both outcomes
                    // report through the same operatorSuccess method.
                    iCreateGroupView.operatorSuccess("创建成功");
                } else {
                    iCreateGroupView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iCreateGroupView.error(message);
            }
        });
    }

    public void updateGroup(Map params) {
        ICreateGroupView iCreateGroupView = getView();
        iCreateGroupModel.updateGroup(params, new BaseDeviceObserver<Data>("CreateGroupupdateGroup") {
            @Override
            public void onSuccess(Data entity) {
                if (entity.getRet() == 0) {
                    iCreateGroupView.operatorSuccess("修改成功");
                } else {
                    iCreateGroupView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iCreateGroupView.error(message);
            }
        });
    }

    public void getUserList(Map params) {
        ICreateGroupView iCreateGroupView = getView();
        iCreateGroupModel.getUserList(params, new BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>>("CreateGroupgetUserList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceUserEntity> entity) {
                if (entity.getRet() == 0) {
                    // Only the user array is handed on; the page's other fields stay behind.
                    iCreateGroupView.getUserList(entity.getUsrArr());
                } else {
                    iCreateGroupView.error(entity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String message, int code) {
                iCreateGroupView.error(message);
            }
        });
    }
}
