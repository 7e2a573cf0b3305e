/*
 * Turns ambient-light and indicator-light requests into view callbacks. Each method reads the view
 * when called, hands the parameter map to the ambient model and sorts the reply. A reply with ret
 * 0 goes to the success callback, and a nonzero ret passes its error message to the matching error
 * callback. A failed request passes the failure message to that same callback.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceLedEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.AmbientModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IAmbientModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IAmbientView;

import java.util.Map;

public class AmbientPresenter extends BasePresenter<IAmbientView> {
    /**
     * The model is built through ObjectFactory from the concrete AmbientModel class, and all three
     * methods share this one instance.
     */
    private IAmbientModel iAmbientModel = ObjectFactory.create(AmbientModel.class);
    /**
     * 获取环境灯配置
     * @param params
     */
    public void getAmbientInfo(Map params){
        // The view is read once here, so both callbacks report to whatever view was attached when
        // the request started.
        IAmbientView iAmbientView = getView();
        iAmbientModel.getAmbientInfo(params, new BaseDeviceObserver<DeviceLedEntity>("getAmbientInfo") {
            @Override
            public void onSuccess(DeviceLedEntity data) {
                // A ret of 0 means the device accepted the query. Any other value, for example 1,
                // sends getErrMsg to the generic error callback instead of the data.
                if(data.getRet()==0){
                    iAmbientView.getAmbientInfo(data);
                }else{
                    iAmbientView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAmbientView.error(msg);
            }
        });
    }
    /**
     * 设置设备指示灯
     * @param params
     */
    public void setDeviceLight(Map params){
        IAmbientView iAmbientView = getView();
        iAmbientModel.setDeviceLight(params, new BaseDeviceObserver<Data>("setDeviceLight") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iAmbientView.setDeviceLightSuccess();
                }else{
                    iAmbientView.setDeviceLightError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                // Failed requests and device refusals end in the same setDeviceLightError
                // callback, so the view cannot tell them apart.
                iAmbientView.setDeviceLightError(msg);
            }
        });
    }
    /**
     * 设置设备环境灯
     * @param params
     */
    public void setAmbient(Map params){
        IAmbientView iAmbientView = getView();
        iAmbientModel.setAmbient(params, new BaseDeviceObserver<Data>("setAmbient") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet()==0){
                    iAmbientView.setAmbientSuccess();
                }else{
                    iAmbientView.setAmbientError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAmbientView.setAmbientError(msg);
            }
        });
    }
}
