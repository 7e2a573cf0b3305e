/*
 * Backs the WebDAV screen by fetching the file-sharing status and toggling WebDAV through
 * FileShareModel, then turning each reply into view calls. A ret of 0 counts as success. Any other
 * ret, or a failed request, reaches the view as an error message.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.FileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IFileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IDavView;

import java.util.Map;

public class DavPresenter extends BasePresenter<IDavView> {
    private IFileShareModel iFileShareModel = ObjectFactory.create(FileShareModel.class);
    /**
     * 获取存储访问方式设置状态信息
     * @param params
     */
    public void getFileShareInfo(Map params){
        // The view is captured before the request, so both callbacks use the view that was present
        // when it was sent.
        IDavView iView = getView();
        iFileShareModel.getFileShareInfo(params, new BaseDeviceObserver<FileShareEntity>("DavgetFileShareInfo") {
            @Override
            public void onSuccess(FileShareEntity data) {
                // Only ret 0 delivers the entity. Otherwise the device's error message is shown
                // through the generic error callback.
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
     * 设置WebDav
     * @param params
     */
    public void setWebDav(Map params){
        IDavView iView = getView();
        // Results of the toggle go to operatorSuccess or operatorError, kept apart from the error
        // callback that the status fetch uses.
        iFileShareModel.setWebdavStatus(params, new BaseDeviceObserver<Data>("DavsetWebDav") {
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
