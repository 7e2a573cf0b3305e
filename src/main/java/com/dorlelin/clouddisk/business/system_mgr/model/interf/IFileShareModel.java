package com.dorlelin.clouddisk.business.system_mgr.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.system_mgr.entity.FileShareEntity;

import java.util.Map;

public interface IFileShareModel {
    /**
     * Reads the file sharing state. Both DavPresenter and DlnaPresenter call this, so one entity
     * serves both the WebDav and the DLNA settings.
     */
    void getFileShareInfo(Map params, BaseDeviceObserver<FileShareEntity> observer);
    /**
     * 设置DLNA状态
     * @param params
     * @param observer
     */
    void setDlnaStatus(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 设置WebDav状态
     * @param params
     * @param observer
     */
    void setWebdavStatus(Map params, BaseDeviceObserver<Data> observer);
    /**
     * 设置Samba状态
     * @param params
     * @param observer
     */
    void setSambaStatus(Map params, BaseDeviceObserver<Data> observer);
}
