/*
 * Connects the inspection screen to the device. Each public method reads the attached view, starts
 * one request through the model or CommonHttp, and maps the reply onto a view callback. A reply
 * counts as success only when its code or ret is 0; otherwise the view gets an error callback,
 * with a message for inspection and update but none for fan mode, firewall and disk sleep. Version
 * lookup differs: it uses a BaseObserver and leaves the view untouched on any non-zero code or
 * failure.
 */
package com.dorlelin.clouddisk.business.exam.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.exam.entity.ExamInfoEntity;
import com.dorlelin.clouddisk.business.exam.model.ExamModel;
import com.dorlelin.clouddisk.business.exam.model.interf.IExamModel;
import com.dorlelin.clouddisk.business.exam.view.IExamView;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;

import java.util.Map;

public class ExamPresenter extends BasePresenter<IExamView> {
    /**
     * Built in the constructor, shared by every command method and never reassigned afterwards.
     */
    private IExamModel iExamModel;

    public ExamPresenter(){
        iExamModel = ObjectFactory.create(ExamModel.class);
    }


    public void getDeviceVersionInfo(Map map) {
        // Read once before the request starts; the callbacks use this captured reference when the
        // reply arrives later.
        IExamView iExamView = getView();
        BaseObserver baseObserver = new BaseObserver<DeviceVersionEntity>("getDeviceVersionInfo") {
            @Override
            public void onSuccess(int code, String msg, DeviceVersionEntity deviceVersionEntity) {
                // Only code 0 reaches the view. Any other code, like the empty onFailed below,
                // ends the call with no feedback.
                if(code == 0) {
                    iExamView.getDeviceVersionInfo(deviceVersionEntity);
                }
            }

            @Override
            public void onFailed(String msg, int code) {

            }
        };
        new CommonHttp().getVersionByDevice(map, baseObserver);
    }

    public void clickExam(Map map){
        IExamView iExamView = getView();
        iExamModel.clickExam(map, new BaseDeviceObserver<ExamInfoEntity>("clickExam") {
            @Override
            public void onSuccess(ExamInfoEntity examInfoEntity) {
                // A reply can arrive as success yet carry a non-zero ret. The inspection data is
                // shown only for ret 0; otherwise the device's own error text is passed to error.
                if(examInfoEntity.getRet() == 0) {
                    iExamView.getExamInfo(examInfoEntity);
                }else{
                    iExamView.error(examInfoEntity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iExamView.error(msg);
            }
        });
    }

    public void setFanMode(Map map) {
        IExamView iExamView = getView();
        iExamModel.setFanMode(map, new BaseDeviceObserver<Data>("setFanMode") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0) {
                    iExamView.operatorSuccess();
                }else{
                    iExamView.operatorError();
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                // Transport failures and a non-zero ret end in the same callback with no message,
                // so the view cannot tell them apart.
                iExamView.operatorError();
            }
        });
    }

    public void updateVersion(Map map) {
        IExamView iExamView = getView();
        iExamModel.updateDeviceVersion(map, new BaseDeviceObserver<Data>("updateVersion") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0) {
                    // startUpdate fires as soon as the command reply has ret 0; this class does
                    // nothing further to follow the update.
                    iExamView.startUpdate();
                }else{
                    iExamView.operatorError(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                // Unlike the three settings commands, update failures pass their message on to the
                // view.
                iExamView.operatorError(msg);
            }
        });
    }

    public void setFireWall(Map map) {
        IExamView iExamView = getView();
        iExamModel.setFireWall(map, new BaseDeviceObserver<Data>("setFireWall") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0) {
                    iExamView.operatorSuccess();
                }else{
                    iExamView.operatorError();
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iExamView.operatorError();
            }
        });
    }

    public void setDiskSleep(Map map) {
        IExamView iExamView = getView();
        iExamModel.setDiskSleep(map, new BaseDeviceObserver<Data>("setDiskSleep") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0) {
                    iExamView.operatorSuccess();
                }else{
                    iExamView.operatorError();
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iExamView.operatorError();
            }
        });
    }
}
