/*
 * Drives the disk repair screen: it starts a disk check through MainModel, polls the check status
 * directly through IDeviceService, and decides whether the NAS disk is usable. For the check
 * command, only ret 0 counts as success. The status poll passes ret and the check status to the
 * view as they are.
 */
package com.dorlelin.clouddisk.business.main.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.main.model.MainModel;
import com.dorlelin.clouddisk.business.main.model.diskStatus;
import com.dorlelin.clouddisk.business.main.model.interf.IMainModel;
import com.dorlelin.clouddisk.business.main.view.IRepairView;
import com.dorlelin.clouddisk.config.IDeviceService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RepairPresenter extends BasePresenter<IRepairView> {
    private IMainModel iMainModel;
    /**
     * A separate service handle for the status poll, which IMainModel does not declare.
     */
    private IDeviceService deviceServer;

    public RepairPresenter(){
        iMainModel = ObjectFactory.create(MainModel.class);
        deviceServer = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    public void diskEfscheck(Map params){
        IRepairView iView = getView();
        iMainModel.diskEfscheck(params, new BaseDeviceObserver<Data>("diskEfscheck") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // Ret 0 for the check command calls the view's startFormat.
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

    public void getDiskCheckStatus(Map params){
        // Sets cmdType here because this call bypasses the model; the value is written into the
        // caller's map and stays there.
        params.put("cmdType", "GET_DISK_CHECK_STATUS");
        IRepairView iView = getView();

        // Uses the same scheduling as the model methods: the request runs on io and the result
        // arrives on the main thread.
        deviceServer.getDiskCheckStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<diskStatus>("getDiskCheckStatus") {
                    @Override
                    public void onSuccess(diskStatus status) {
                        // Ret is not checked here; the view receives it together with checkStatus.
                        iView.formatStatus(status.getRet(), status.getCheckStatus());
                    }

                    @Override
                    public void onFailed(String msg, int id) {
                        // Any failure shows a fixed retry prompt instead of the failure message.
                        iView.error("请重试");
                    }
                });
    }

    public void getDeviceInfo(Map<String, String> params){
        IRepairView iView = getView();
        iMainModel.getDeviceInfo(params, new BaseDeviceObserver<DeviceInfoEntity>("getDeviceInfo") {
            @Override
            public void onSuccess(DeviceInfoEntity data) {
                // Only the first disk is considered. An empty list, a first-disk status other than
                // 1 or a failed request gives nasCannotUse.
                if (data.getNasDisk().size()>0&&data.getNasDisk().get(0).getStatus()==1) {
                    KLog.e("获取设备信息硬盘状态");
                    iView.nasNormalUse();
                }else {
                    iView.nasCannotUse();
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.nasCannotUse();
            }
        });
    }
}
