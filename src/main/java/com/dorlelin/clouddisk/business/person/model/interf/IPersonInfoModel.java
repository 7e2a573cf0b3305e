/*
 * Contract for uploading one multipart file part that yields an AvatarInfoEntity, and for sending
 * a user info update map.
 */
package com.dorlelin.clouddisk.business.person.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;

import java.util.Map;

import okhttp3.MultipartBody;

public interface IPersonInfoModel {
    void uploadFile(MultipartBody.Part part, BaseObserver<AvatarInfoEntity> observer);
    void updateNickName(Map map, BaseObserver<Object> observer);
}
