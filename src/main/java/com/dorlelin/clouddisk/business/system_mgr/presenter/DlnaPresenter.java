/*
 * Backs the DLNA screen by reading the file-sharing status and switching DLNA through
 * FileShareModel, the same model class DavPresenter uses. Replies with ret 0 are successes, and
 * other ret values and failed requests become error messages.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.FileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IFileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IDlnaView;

import java.util.Map;

public class DlnaPresenter extends BasePresenter<IDlnaView> {
    private IFileShareModel iFileShareModel = ObjectFactory.create(FileShareModel.class);

    /**
     * A nonzero ret sends the device's message to error instead of showing the entity.
     */
    public void getFileShareInfo(Map params){
        IDlnaView iView = getView();
        iFileShareModel.getFileShareInfo(params, new BaseDeviceObserver<FileShareEntity>("getFileShareInfo") {
            @Override
            public void onSuccess(FileShareEntity data) {
                if(data.getRet()==0){
                    iView.getFileShareInfo(data);
                }else{
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    /**
     * 设置DLNA功能
     * @param params
     */
    public void setDlan(Map params){
        IDlnaView iView = getView();
        // DLNA toggling calls setDlnaStatus and reports through operatorSuccess or operatorError.
        // On the failure path the view receives either getErrMsg or the failure message of the
        // request.
        iFileShareModel.setDlnaStatus(params, new BaseDeviceObserver<Data>("setDlan") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iView.operatorSuccess();
                }else{
                    iView.operatorError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.operatorError(msg);
            }
        });
    }

}
