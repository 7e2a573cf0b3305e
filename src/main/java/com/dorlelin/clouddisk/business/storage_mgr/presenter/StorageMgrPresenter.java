/*
 * Connects the storage view to the storage model. setDiskSleep forwards the caller's map to the
 * model. The reply is then reported to the view as either success or an error message.
 */
package com.dorlelin.clouddisk.business.storage_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.storage_mgr.model.StorageMgrModel;
import com.dorlelin.clouddisk.business.storage_mgr.model.interf.IStorageMgrModel;
import com.dorlelin.clouddisk.business.storage_mgr.view.IStorageMgrView;

import java.util.Map;

public class StorageMgrPresenter extends BasePresenter<IStorageMgrView> {
    private IStorageMgrModel iStorageMgrModel;

    public StorageMgrPresenter() {
        iStorageMgrModel = ObjectFactory.create(StorageMgrModel.class);
    }

    //硬盘休眠设置
    public void setDiskSleep(Map data){
        // The view is fetched once, when the call is made, and the callbacks use that reference.
        IStorageMgrView iView = getView();
        iStorageMgrModel.setDiskSleep(data, new BaseDeviceObserver<Data>("setDiskSleep") {
            @Override
            public void onSuccess(Data response) {
                // A ret of 0 counts as success, and any other value shows the response's errMsg.
                if (response.getRet() == 0)
                {
                    iView.operatorSuccess();
                }else{
                    iView.error(response.getErrMsg());
                }
            }
            @Override
            public void onFailed(String tag, int code) {
                // The observer's tag is passed on as the error message, and the code is not used.
                iView.error(tag);
            }
        });
    }


}
