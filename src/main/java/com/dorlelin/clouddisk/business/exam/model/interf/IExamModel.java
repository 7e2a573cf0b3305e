/*
 * Declares the five device commands that ExamPresenter drives through ExamModel. Each takes a
 * request map and an observer that receives the parsed reply asynchronously.
 */
package com.dorlelin.clouddisk.business.exam.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.exam.entity.ExamInfoEntity;

import java.util.Map;

public interface IExamModel {

    /**
     * Only inspection yields a typed entity; the other four commands reply with Data.
     */
    void clickExam(Map map, BaseDeviceObserver<ExamInfoEntity> baseDeviceObserver);

    void setFanMode(Map map, BaseDeviceObserver<Data>  baseDeviceObserver);

    void updateDeviceVersion(Map map, BaseDeviceObserver<Data> baseDeviceObserver);

    void setFireWall(Map map, BaseDeviceObserver<Data> baseDeviceObserver);

    void setDiskSleep(Map map, BaseDeviceObserver<Data> baseDeviceObserver);
}
