/*
 * Callbacks that ExamPresenter uses to hand inspection data, version info, update start and
 * per-command success or failure back to the screen.
 */
package com.dorlelin.clouddisk.business.exam.view;

import com.dorlelin.clouddisk.business.exam.entity.ExamInfoEntity;
import com.dorlelin.clouddisk.business.system_mgr.entity.DeviceVersionEntity;

public interface IExamView {

    void getExamInfo(ExamInfoEntity examInfoEntity);

    void error(String msg);

    void startUpdate();

    void operatorError();

    void operatorError(String msg);

    void operatorSuccess();

    void getDeviceVersionInfo(DeviceVersionEntity deviceVersionEntity);
}
