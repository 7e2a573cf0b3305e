/*
 * Serves the Samba screen with two of the file-share operations: reading share settings and
 * setting Samba status, both through the same file-share model, with results reported to an
 * ISambaView. Each method reads the view once, sends the request, and sorts the reply by ret: 0
 * means success, while any other value or a transport failure reaches the view as an error
 * message.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.FileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IFileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.view.ISambaView;

import java.util.Map;

public class SambaPresenter extends BasePresenter<ISambaView> {

    private IFileShareModel iFileShareModel = ObjectFactory.create(FileShareModel.class);

    public void getFileShareInfo(Map params){
        ISambaView iView = getView();
        iFileShareModel.getFileShareInfo(params, new BaseDeviceObserver<FileShareEntity>("Samba_getFileShareInfo") {
            @Override
            public void onSuccess(FileShareEntity data) {
                // Load results go to getFileShareInfo or error; setSamba below reports through
                // operatorSuccess and operatorError instead, so the two operations fail through
                // different callbacks.
                if(data.getRet() == 0){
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

    public void setSamba(Map params){
        ISambaView iView = getView();
        iFileShareModel.setSambaStatus(params, new BaseDeviceObserver<Data>("Samba_setSamba") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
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
