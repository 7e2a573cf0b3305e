/*
 * Drives the disk format screen: it starts a format, polls the format status and checks whether
 * the NAS disk is usable, each through MainModel, and turns each result into one IFormatView call.
 * A device reply with ret 0 counts as success, and any other ret shows the device's error message.
 * A transport failure shows the failure message.
 */
package com.dorlelin.clouddisk.business.main.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.main.model.MainModel;
import com.dorlelin.clouddisk.business.main.model.interf.IMainModel;
import com.dorlelin.clouddisk.business.main.view.IFormatView;

import java.util.Map;

public class FormatPresenter extends BasePresenter<IFormatView> {
    private IMainModel iMainModel;

    public FormatPresenter(){
        iMainModel = ObjectFactory.create(MainModel.class);
    }

    public void formatNas(Map params){
        // The view is read once when the request starts, and the callbacks use that reference.
        IFormatView iView = getView();
        iMainModel.formatNas(params, new BaseDeviceObserver<Data>("formatNas") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iView.startFormat();
                }else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void formatNasStatus(Map params){
        IFormatView iView = getView();
        iMainModel.formatNasStatus(params, new BaseDeviceObserver<Data>("formatNasStatus") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // Passes the device's formatStatus value through unchanged and leaves its
                    // meaning to the view.
                    iView.formatStatus(data.getFormatStatus());
                }else {
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.error(msg);
            }
        });
    }

    public void getDeviceInfo(Map<String, String> params){
        IFormatView iView = getView();
        iMainModel.getDeviceInfo(params, new BaseDeviceObserver<DeviceInfoEntity>("getDeviceInfo") {
            @Override
            public void onSuccess(DeviceInfoEntity data) {
                // Only the first disk is checked. An empty list, or a first disk whose status is
                // not 1, counts as unusable; for example, status 2 goes to nasCannotUse.
                if (data.getNasDisk().size()>0&&data.getNasDisk().get(0).getStatus()==1) {
                    KLog.e("获取设备信息硬盘状态");
                    iView.nasNormalUse();
                }else {
                    iView.nasCannotUse();
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                // A failed request is treated the same as an unusable disk.
                iView.nasCannotUse();
            }
        });
    }
}
