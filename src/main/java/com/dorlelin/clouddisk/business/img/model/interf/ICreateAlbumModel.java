/*
 * Declares the asynchronous calls behind creating or updating an album: the two album requests, a
 * multipart file upload that replies with an AvatarInfoEntity through a BaseObserver, and a paged
 * member list. Results arrive only through the passed observers.
 */
package com.dorlelin.clouddisk.business.img.model.interf;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;

import java.util.Map;

import okhttp3.MultipartBody;

public interface ICreateAlbumModel {


    /** 创建相册   */
    void createAlbum(Map params, BaseDeviceObserver<Data> listener);

    /** 更新相册   */
    void updateAlbum(Map params, BaseDeviceObserver<Data> listener);

    /**上传文件  */
    void uploadFile(MultipartBody.Part file, BaseObserver<AvatarInfoEntity> listener);

    /** 获取成员列表   */
    void getUserList(Map params, BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>> listener);

}
