/*
 * Drives album creation and editing: creating and updating albums, loading a user list and
 * uploading a file, each forwarded to the create-album model with a callback that reports back to
 * the view. The three map-based calls treat a reply ret of 0 as success and otherwise pass the
 * reply's error message to error. uploadFile instead wraps a local file in a multipart part and
 * decides success from the code the observer receives. Request failures in every call go to the
 * view's error method.
 */
package com.dorlelin.clouddisk.business.img.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceUserEntity;
import com.dorlelin.clouddisk.business.img.model.CreateAlbumModel;
import com.dorlelin.clouddisk.business.img.model.interf.ICreateAlbumModel;
import com.dorlelin.clouddisk.business.img.view.ICreateAlbumView;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateAlbumPresenter extends BasePresenter<ICreateAlbumView> {
    /**
     * One model instance from ObjectFactory serves all four requests.
     */
    private ICreateAlbumModel iCreateAlbumModel = ObjectFactory.create(CreateAlbumModel.class);

    public void createAlbum(Map params) {
        // The view is captured before the request, and the callbacks report to this reference.
        ICreateAlbumView iCreateAlbumView = getView();
        iCreateAlbumModel.createAlbum(params, new BaseDeviceObserver<Data>("CreateAlbumcreateAlbum") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iCreateAlbumView.createAlbumSuccess();
                } else {
                    iCreateAlbumView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iCreateAlbumView.error(msg);
            }
        });
    }

    public void updateAlbum(Map params) {
        ICreateAlbumView iCreateAlbumView = getView();
        iCreateAlbumModel.updateAlbum(params, new BaseDeviceObserver<Data>("CreateAlbumupdateAlbum") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iCreateAlbumView.updateAlbumSuccess();
                } else {
                    iCreateAlbumView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iCreateAlbumView.error(msg);
            }
        });
    }

    public void getUserList(Map params) {
        ICreateAlbumView iCreateAlbumView = getView();
        iCreateAlbumModel.getUserList(params, new BaseDeviceObserver<DevicePageEntity<DeviceUserEntity>>("CreateAlbumgetUserList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceUserEntity> data) {
                if (data.getRet() == 0) {
                    // Only the user array reaches the view, not the page entity around it.
                    iCreateAlbumView.getUserList(data.getUsrArr());
                } else {
                    iCreateAlbumView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iCreateAlbumView.error(msg);
            }
        });
    }

    public void uploadFile(File file) {
        ICreateAlbumView iCreateAlbumView = getView();
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field is named "file" and takes the local file's own name, so a file at
        // /sdcard/a/photo.jpg is sent with filename photo.jpg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        iCreateAlbumModel.uploadFile(body, new BaseObserver<AvatarInfoEntity>("CreateAlbumuploadFile") {
            @Override
            public void onSuccess(int code, String msg, AvatarInfoEntity data) {
                // BaseObserver delivers the status as separate code and message arguments rather
                // than as a ret inside the data. Success is therefore code 0, and the view
                // receives only the uploaded file's URL path from the entity.
                if (code == 0) {
                    iCreateAlbumView.uploadSuccess(data.getUrlPath());
                } else {
                    iCreateAlbumView.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iCreateAlbumView.error(msg);
            }
        });
    }


}
