/*
 * Backs the screen for one bound user of a device: it reads that user's storage usage, asks
 * CommonHttp to delete a binding, requests and checks SMS codes, and runs transferMgr. Storage
 * usage goes through IUserDetailModel with a BaseDeviceObserver, judged by ret. The other calls
 * each use a new CommonHttp with a BaseObserver, judged by code, with msg as the error text. Each
 * method reads the view first and ends in one success callback or in error.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.system_mgr.entity.UserDiskSizeEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.UserDetailModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IUserDetailModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IUserMgrDetailView;

import java.util.Map;

public class UserMgrDetailPresenter extends BasePresenter<IUserMgrDetailView> {

    /**
     * Used only by getUserDiskSize; every other method builds its own CommonHttp.
     */
    private IUserDetailModel iModel = ObjectFactory.create(UserDetailModel.class);

    public void getUserDiskSize(Map params){
        IUserMgrDetailView iVew = getView();
        iModel.getUserStorageSize(params, new BaseDeviceObserver<UserDiskSizeEntity>("UserMgrgetUserDiskSize") {
            @Override
            public void onSuccess(UserDiskSizeEntity data) {
                // On ret 0 the whole UserDiskSizeEntity goes to the view; a ret of 1, for example,
                // sends its errMsg to error instead.
                if(data.getRet() == 0){
                    iVew.getUserDiskSize(data);
                }else{
                    iVew.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iVew.error(msg);
            }
        });
    }

    public void deleteBindUser(Map params){
        IUserMgrDetailView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        // deleteBindUser and deleteBindUserAndData send through the same CommonHttp.deleteBindUser
        // call and report the same way, differing only in the observer tag, so whether data is
        // removed depends on what the caller puts in params.
        commonHttp.deleteBindUser(params, new BaseObserver<Object>("UserMgrdeleteBindUser") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code == 0){
                    iView.deleteSuccess();
                }else{
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void deleteBindUserAndData(Map params){
        IUserMgrDetailView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.deleteBindUser(params, new BaseObserver<Object>("UserMgrdeleteBindUserAndData") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code == 0){
                    iView.deleteSuccess();
                }else{
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void getVerifyCode(Map params){
        IUserMgrDetailView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getVerifyCode(params, new BaseObserver<Object>("UserMgrgetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code == 0){
                    iView.getVerifySuccess();
                }else{
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    /**
     * The SMS code and the phone go as separate strings, and success is signalled by checkSuccess
     * with no data attached.
     */
    public void checkVerifyCode(String msgCode, String phone){
        IUserMgrDetailView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.checkVerifyCode(msgCode, phone, new BaseObserver<Object>("UserMgrcheckVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code == 0){
                    iView.checkSuccess();
                }else{
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void transferMgr(Map params){
        IUserMgrDetailView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.transferMgr(params, new BaseObserver<Object>("UserMgrtransferMgr") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if(code == 0){
                    // A successful transfer reports through the generic operatorSuccess, and the
                    // response data is ignored.
                    iView.operatorSuccess();
                }else{
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }
}
