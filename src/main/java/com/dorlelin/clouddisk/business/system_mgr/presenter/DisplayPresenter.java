/*
 * Fetches and changes the device display settings through SysMgrModel. The fetch hands the display
 * entity to the view when ret is 0. There are two setters, one for the display's enable state and
 * one for its content. Both report a failure twice: first through a specific error callback
 * without a message, then through the generic error with the message. This happens whether the
 * device refused with a nonzero ret or the request failed.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.SysMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.ISysMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IDisplayView;

import java.util.Map;

public class DisplayPresenter extends BasePresenter<IDisplayView> {
    private ISysMgrModel iSysMgrModel = ObjectFactory.create(SysMgrModel.class);
    public void getDeviceDisplayInfo(Map params){
        IDisplayView iView = getView();
        // Only ret 0 passes the entity on, and any other ret sends getErrMsg to the error
        // callback.
        iSysMgrModel.getDisplayInfo(params, new BaseDeviceObserver<DeviceDisplayInfoEntity>("getDeviceDisplayInfo") {
            @Override
            public void onSuccess(DeviceDisplayInfoEntity data) {
                if(data.getRet()==0){
                    iView.getDisplayInfo(data);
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
    public void setDeviceDisplayEnable(Map params){
        IDisplayView iView = getView();
        // Enabling or disabling the display goes through the model's setDiskLightInfo request, not
        // through setDisplayInfo, which setDeviceDisplayInfo uses.
        iSysMgrModel.setDiskLightInfo(params, new BaseDeviceObserver<Data>("setDeviceDisplayEnable") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iView.operatorDisplayEnableSuccess();
                }else{
                    // The message-less failure callback runs before error, so the view gets its
                    // failure state first and the text second.
                    iView.operatorDisplayEnableError();
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.operatorDisplayEnableError();
                iView.error(msg);
            }
        });
    }

    /**
     * 设置小胖鸟显示器显示内容
     * @param params
     */
    public void setDeviceDisplayInfo(Map params){
        IDisplayView iView = getView();
        iSysMgrModel.setDisplayInfo(params, new BaseDeviceObserver<Data>("setDeviceDisplayInfo") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iView.operatorDisplaySuccess();
                }else{
                    iView.operatorDisplayError();
                    iView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iView.operatorDisplayError();
                iView.error(msg);
            }
        });
    }

}
