/*
 * Requests a page of device files through DlnaPathModel and hands the page to the view. A ret of 0
 * passes the page on, while a nonzero ret or a failed request shows an error message.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.DlnaPathModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IDlnaPathModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IDlnaPathView;

import java.util.Map;

public class DlnaPathPresenter extends BasePresenter<IDlnaPathView> {
    private IDlnaPathModel iModel = ObjectFactory.create(DlnaPathModel.class);
    public void getFileList(Map params){
        // The view is taken when the request starts, and both outcomes report to that reference.
        IDlnaPathView iView = getView();
        iModel.getFileList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("DlnagetFileList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                // For example, ret 0 shows the listing, and ret 2 shows getErrMsg through error.
                // The page is never passed on when ret is nonzero.
                if(data.getRet()==0){
                    iView.getFileList(data);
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
}
