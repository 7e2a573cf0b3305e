/*
 * Wires the share-space screen to its data source: each public method forwards a caller-built
 * parameter map to a request and turns the asynchronous reply into one call on an ISpaceView. Most
 * requests go through the ISpaceModel created in the constructor; share-link creation and validity
 * changes go through CommonHttp instead. Every device-side reply follows one rule: ret 0 means
 * success, any other ret sends the reply's errMsg to error, and a transport failure sends its
 * message to error with the numeric code dropped. The presenter holds no state beyond the model,
 * so calls can be made in any order.
 */
package com.dorlelin.clouddisk.business.share_space.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share_space.model.SpaceModel;
import com.dorlelin.clouddisk.business.share_space.model.interf.ISpaceModel;
import com.dorlelin.clouddisk.business.share_space.view.ISpaceView;

import java.util.Map;

public class SpacePresenter extends BasePresenter<ISpaceView> {

    /**
     * Created once per presenter and reused by every request except shareFile and
     * modifyShareValidity.
     */
    private ISpaceModel iSpaceModel;

    public SpacePresenter() {
        iSpaceModel = ObjectFactory.create(SpaceModel.class);
    }

    /**
     * The view is read with getView() before the request starts, so both callbacks report to the
     * view attached at call time.
     */
    public void getSpaceList(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.getSpaceList(map, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("SpacegetSpaceList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> deviceFileEntityDevicePageEntity) {
                // A completed request can still be a failure; only ret 0 hands the whole page
                // object, not just its items, to getSpageList.
                if(deviceFileEntityDevicePageEntity.getRet() == 0){
                    iSpaceView.getSpageList(deviceFileEntityDevicePageEntity);
                }else {
                    iSpaceView.error(deviceFileEntityDevicePageEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                // The int code is ignored here and in every other onFailed, so the view cannot
                // tell a network failure from a server rejection.
                iSpaceView.error(error);
            }
        });
    }

    /**
     * Deletion goes through the model's general deleteFiles request; the map decides what is
     * removed.
     */
    public void deleteSHARED(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.deleteFiles(map, new BaseDeviceObserver<Data>("SpacedeleteSHARED") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    // operatorSuccess is shared by delete, rename, copy, updateShared and
                    // exitShared, so the view must remember which action it started to react
                    // correctly.
                    iSpaceView.operatorSuccess();
                }else {
                    iSpaceView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    public void renameFile(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.renameFile(map, new BaseDeviceObserver<Data>("SpacerenameFile") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iSpaceView.operatorSuccess();
                }else {
                    iSpaceView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    /**
     * Same reply handling as renameFile; only the model request differs.
     */
    public void copyFile(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.copyFile(map, new BaseDeviceObserver<Data>("SpacecopyFile") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iSpaceView.operatorSuccess();
                }else {
                    iSpaceView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    public void getDeviceDir(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.getDeviceDir(map, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("SpacegetDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> deviceDirEntityDevicePageEntity) {
                if(deviceDirEntityDevicePageEntity.getRet() == 0){
                    // Unlike getSpaceList, only the files list is passed on, so paging fields of
                    // the reply are not seen by the view.
                    iSpaceView.getDeviceDir(deviceDirEntityDevicePageEntity.getFiles());
                }else {
                    iSpaceView.error(deviceDirEntityDevicePageEntity.getErrMsg());
                }

            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    /**
     * Creates a folder through the model's createFolder request but reports with the dedicated
     * addDeviceDirSuccess rather than operatorSuccess.
     */
    public void addDeviceDir(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.createFolder(map, new BaseDeviceObserver<Data>("SpaceaddDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iSpaceView.addDeviceDirSuccess();
                }else {
                    iSpaceView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    public void getUserList(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.getUserList(map, new BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>>("SpacegetUserList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceUserEntity> deviceUserEntityBaseDeviceResult) {
                if(deviceUserEntityBaseDeviceResult.getRet() == 0){
                    // Only the usrArr list is forwarded; any other fields of the page entity are
                    // dropped.
                    iSpaceView.getUserList(deviceUserEntityBaseDeviceResult.getUsrArr());
                }else {
                    iSpaceView.error(deviceUserEntityBaseDeviceResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    /**
     * Reports through operatorSuccess like the other write actions.
     */
    public void updateShared(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.updateShared(map, new BaseDeviceObserver<Data>("SpaceupdateShared") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iSpaceView.operatorSuccess();
                }else {
                    iSpaceView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    public void shareFile(Map map) {
        ISpaceView iSpaceView = getView();
        // A new CommonHttp is created for every call, and this observer type supplies the error
        // code and message as arguments instead of a ret field on the result.
        new CommonHttp().createShareURL(map, new BaseObserver<ShareInfoEntity>("SpaceshareFile") {
            @Override
            public void onSuccess(int errCode, String errMessage, ShareInfoEntity shareInfoEntityBaseResult) {
                // Success is decided by errCode, not by a field of ShareInfoEntity, and on failure
                // errMessage is shown even if the entity was filled in.
                if(errCode == 0){
                    iSpaceView.getShareSuccess(shareInfoEntityBaseResult);
                }else {
                    iSpaceView.error(errMessage);
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }

    /**
     * Fires the request without any observer, so the view gets neither success nor error for a
     * validity change.
     */
    public void modifyShareValidity(String shareId,int expire) {
        new CommonHttp().modifyShareValidity(shareId,expire);
    }

    /**
     * Leaving a space uses the model's exitSpace request and, on ret 0, the shared operatorSuccess
     * callback.
     */
    public void exitShared(Map map) {
        ISpaceView iSpaceView = getView();
        iSpaceModel.exitSpace(map, new BaseDeviceObserver<Data>("SpaceexitShared") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    iSpaceView.operatorSuccess();
                }else {
                    iSpaceView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String error, int code) {
                iSpaceView.error(error);
            }
        });
    }
}
