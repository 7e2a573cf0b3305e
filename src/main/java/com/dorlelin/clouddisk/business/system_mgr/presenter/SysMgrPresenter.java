/*
 * Drives the device system-management screen: display settings, disk light, fan mode, firmware
 * version and update, reboot, SMS verification and device recovery. Device-side settings go
 * through an ISysMgrModel with BaseDeviceObserver, where the reply's ret must be 0 for success.
 * Version lookup, verification and recovery go through a new CommonHttp on each call with
 * BaseObserver, where code plays that role and msg is the error text. Every method reads the view
 * before sending and forwards each outcome to one success callback or to error. The setters call a
 * specific error callback before the generic one.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDisplayInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.SysMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.ISysMgrModel;
import com.dorlelin.clouddisk.business.system_mgr.view.ISysMgrView;

import java.util.Map;

public class SysMgrPresenter extends BasePresenter<ISysMgrView> {

    /**
     * Used by the model-backed methods only; the CommonHttp-backed methods below do not touch it.
     */
    private ISysMgrModel iSysMgrModel = ObjectFactory.create(SysMgrModel.class);

    public void getDeviceDisplayInfo(Map params) {
        ISysMgrView iSysMgrView = getView();
        iSysMgrModel.getDisplayInfo(params, new BaseDeviceObserver<DeviceDisplayInfoEntity>("SysMgrgetDisplayInfo") {
            @Override
            public void onSuccess(DeviceDisplayInfoEntity data) {
                if (data.getRet() == 0) {
                    iSysMgrView.getDisplayInfo(data);
                } else {
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }

    public void setDeviceDisplayEnable(Map params) {
        ISysMgrView iSysMgrView = getView();
        // Goes through setDiskLightInfo, the same model call and observer tag that setDiskLight
        // uses below; only the view callbacks differ, so the params decide which setting the
        // device changes.
        iSysMgrModel.setDiskLightInfo(params, new BaseDeviceObserver<Data>("SysMgrsetDiskLightInfo") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSysMgrView.operatorDisplayEnableSuccess();
                } else {
                    // The specific callback runs first and then error with the text, so the view
                    // receives both on every failure; for example a ret of 1 yields
                    // operatorDisplayEnableError followed by error(errMsg).
                    iSysMgrView.operatorDisplayEnableError();
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.operatorDisplayEnableError();
                iSysMgrView.error(msg);
            }
        });
    }

    public void setDeviceDisplayInfo(Map params) {
        ISysMgrView iSysMgrView = getView();
        iSysMgrModel.setDisplayInfo(params, new BaseDeviceObserver<Data>("SysMgrsetDisplayInfo") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSysMgrView.operatorDisplaySuccess();
                } else {
                    iSysMgrView.operatorDisplayError();
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.operatorDisplayError();
                iSysMgrView.error(msg);
            }
        });
    }

    public void setDiskLight(Map params) {
        ISysMgrView iSysMgrView = getView();
        iSysMgrModel.setDiskLightInfo(params, new BaseDeviceObserver<Data>("SysMgrsetDiskLightInfo") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // Disk light success shares operatorSuccess with setFanMode and rebootDevice,
                    // so only the failure callbacks tell these operations apart.
                    iSysMgrView.operatorSuccess();
                } else {
                    iSysMgrView.operatorDiskError();
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.operatorDiskError();
                iSysMgrView.error(msg);
            }
        });
    }

    public void setFanMode(Map params) {
        ISysMgrView iSysMgrView = getView();
        iSysMgrModel.setFanMode(params, new BaseDeviceObserver<Data>("SysMgrsetFanMode") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iSysMgrView.operatorSuccess();
                } else {
                    iSysMgrView.operatorFanModeError();
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.operatorFanModeError();
                iSysMgrView.error(msg);
            }
        });
    }

    public void getDeviceVersionInfo(Map params) {
        ISysMgrView iSysMgrView = getView();
        // A new CommonHttp is created for each call, and the presenter keeps no reference to it.
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getVersionByDevice(params, new BaseObserver<DeviceVersionEntity>("SysMgrgetVersionByDevice") {
            @Override
            public void onSuccess(int code, String msg, DeviceVersionEntity data) {
                // BaseObserver passes code and msg separately, so success means code 0, and msg
                // serves as the error text when code is nonzero.
                if (code == 0) {
                    iSysMgrView.getDeviceVersionInfo(data);
                } else {
                    iSysMgrView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }

    public void updateVersion(Map params) {
        ISysMgrView iSysMgrView = getView();
        iSysMgrModel.updateDeviceVersion(params, new BaseDeviceObserver<Data>("SysMgrupdateVersion") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // A ret of 0 here means the device accepted the update request, and the view
                    // is told through startUpdate rather than operatorSuccess.
                    iSysMgrView.startUpdate();
                } else {
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }

    public void rebootDevice(Map params) {
        ISysMgrView iSysMgrView = getView();
        iSysMgrModel.rebootDevice(params, new BaseDeviceObserver<Data>("SysMgrrebootDevice") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    // Reboot reports success through the generic operatorSuccess; on failure it
                    // calls only error, because no reboot-specific error callback exists.
                    iSysMgrView.operatorSuccess();
                } else {
                    iSysMgrView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }

    public void getVerifyCode(Map params) {
        ISysMgrView iSysMgrView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.getVerifyCode(params, new BaseObserver<Object>("SysMgrgetVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (code == 0) {
                    // The reply's data is ignored; only whether code is 0 matters.
                    iSysMgrView.getVerifySuccess();
                } else {
                    iSysMgrView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }

    public void checkVerifyCode(String msgCode, String phone) {
        ISysMgrView iSysMgrView = getView();
        CommonHttp commonHttp = new CommonHttp();
        // Unlike the map-based calls, the SMS code and the phone number go to CommonHttp as two
        // separate strings.
        commonHttp.checkVerifyCode(msgCode, phone, new BaseObserver<Object>("SysMgrcheckVerifyCode") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (code == 0) {
                    iSysMgrView.checkSuccess();
                } else {
                    iSysMgrView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }

    public void recoveryDevice(Map params){
        ISysMgrView iSysMgrView = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.recoveryDevice(params, new BaseObserver<Object>("SysMgrrecoveryDevice") {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (code == 0) {
                    // Only recoverySuccess or error can result, and the response data is not read.
                    iSysMgrView.recoverySuccess();
                } else {
                    iSysMgrView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iSysMgrView.error(msg);
            }
        });
    }
}
