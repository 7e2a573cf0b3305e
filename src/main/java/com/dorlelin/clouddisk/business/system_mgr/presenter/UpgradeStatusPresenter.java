/*
 * Reads a device's upgrade status through an IUpgradeModel and passes it to an IUpgradeStatusView;
 * it can also send a reboot request through the same model. The status request maps ret 0 to
 * getStatus with the reply's status value, and any other ret or a transport failure to error.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.model.UpgradeModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IUpgradeModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IUpgradeStatusView;

import java.util.Map;

public class UpgradeStatusPresenter extends BasePresenter<IUpgradeStatusView> {

    private IUpgradeModel iUpgradeModel = ObjectFactory.create(UpgradeModel.class);

    public void getUpgradeStatus(Map params){
        IUpgradeStatusView iView = getView();

        iUpgradeModel.getUpgradeStatus(params, new BaseDeviceObserver<Data>("UpgradegetUpgradeStatus") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    // Only the status field of the reply reaches the view; other fields of Data
                    // are not forwarded.
                    iView.getStatus(data.getStatus());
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

    public void setReboot(Map params){
        // Unlike getUpgradeStatus, this method takes no view reference before sending the reboot
        // request with the caller's params.
        iUpgradeModel.rebootDevice(params, new BaseDeviceObserver<Data>("UpgradesetReboot") {
            @Override
            public void onSuccess(Data data) {

            }

            @Override
            public void onFailed(String msg, int id) {

            }
        });
    }
}
