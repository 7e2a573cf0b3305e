/*
 * Connects the file-share settings screen to the device: it reads share settings, switches Samba,
 * WebDAV and DLNA on or off, and fetches the platform user's details. Most requests go through one
 * IFileShareModel with a BaseDeviceObserver, whose reply carries a ret field where 0 is the
 * success value. getUserInfo instead builds its own request and calls the device service directly,
 * choosing its threads there. Each method reads the view before it sends and ends in exactly one
 * view callback, or in none for one getUserInfo case.
 */
package com.dorlelin.clouddisk.business.system_mgr.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;
import com.dorlelin.clouddisk.business.system_mgr.model.FileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.model.interf.IFileShareModel;
import com.dorlelin.clouddisk.business.system_mgr.view.IFileShareView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.entity.PlateFormEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSharePresenter extends BasePresenter<IFileShareView> {

    /**
     * One model instance from ObjectFactory serves every model-backed request here; each method
     * hands it the caller's params plus an observer that turns the reply into view calls.
     */
    private IFileShareModel iFileShareModel = ObjectFactory.create(FileShareModel.class);

    public void getFileShareInfo(Map params) {
        // The view is read once, before the request goes out, and the callbacks below use this
        // captured reference rather than calling getView again when the reply arrives.
        IFileShareView iFileShareView = getView();
        iFileShareModel.getFileShareInfo(params, new BaseDeviceObserver<FileShareEntity>("FileSharegetFileShareInfo") {
            @Override
            public void onSuccess(FileShareEntity data) {
                // A ret of 0 is the only success value; any other ret, for example 1 or -1, sends
                // the device's errMsg to error instead.
                if (data.getRet() == 0) {
                    iFileShareView.getFileShareInfo(data);
                } else {
                    iFileShareView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                // Transport failures reuse the same error callback as a nonzero ret, and the id
                // argument is ignored.
                iFileShareView.error(msg);
            }
        });
    }

    /**
     * setSamba, setWebDav and setDlan report the same way: ret 0 gives operatorSuccess, while any
     * other ret or a transport failure gives operatorError with a message, so the view cannot tell
     * from the callback which switch changed.
     */
    public void setSamba(Map params) {
        IFileShareView iFileShareView = getView();
        iFileShareModel.setSambaStatus(params, new BaseDeviceObserver<Data>("FileSharesetSamba") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFileShareView.operatorSuccess();
                } else {
                    iFileShareView.operatorError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iFileShareView.operatorError(msg);
            }
        });
    }

    public void setWebDav(Map params) {
        IFileShareView iFileShareView = getView();
        iFileShareModel.setWebdavStatus(params, new BaseDeviceObserver<Data>("FileShare_setWebDav") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFileShareView.operatorSuccess();
                } else {
                    iFileShareView.operatorError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iFileShareView.operatorError(msg);
            }
        });
    }

    public void setDlan(Map params) {
        IFileShareView iFileShareView = getView();
        iFileShareModel.setDlnaStatus(params, new BaseDeviceObserver<Data>("FileShare_setDlan") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iFileShareView.operatorSuccess();
                } else {
                    iFileShareView.operatorError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iFileShareView.operatorError(msg);
            }
        });
    }

    public void getUserInfo() {
        IFileShareView iFileShareView = getView();
        // Unlike the other methods, this one builds its own request map: cmdType names the
        // command, and userId is the value stored in SharedUtil under USER_ID.
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_USER_INFO");
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // The threading is chosen here because the device service is called directly rather than
        // through the model: the request runs on the io scheduler and the observer runs on the
        // Android main thread, where view calls must happen.
        ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext()).getUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<DevicePageEntity<PlateFormEntity>>("FileSharegetUserInfo") {
                    @Override
                    public void onSuccess(DevicePageEntity data) {
                        KLog.e("获取平台用户信息：" + data.getRet());
                        if (data.getRet() == 0) {
                            // Only the first entry of usrArr is passed on, cast from the raw list
                            // to PlateFormEntity. When ret is 0 but the list is null or empty,
                            // neither getUserInfoSuccess nor getUserInfoFail is called.
                            List usrArr = data.getUsrArr();
                            if (usrArr != null && usrArr.size() > 0) {
                                iFileShareView.getUserInfoSuccess((PlateFormEntity) usrArr.get(0));
                            }
                        } else {
                            iFileShareView.getUserInfoFail();
                        }
                    }

                    @Override
                    public void onFailed(String msg, int id) {
                        // The failure callback takes no message, so msg is dropped here just as
                        // errMsg is on a nonzero ret.
                        iFileShareView.getUserInfoFail();
                    }
                });
    }
}
