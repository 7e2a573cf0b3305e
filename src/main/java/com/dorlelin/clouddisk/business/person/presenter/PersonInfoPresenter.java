/*
 * Handles profile edits for an IPersonInfoView: uploading an avatar file, saving the avatar and
 * the nickname, and logging out. The upload and both saves go through one PersonInfoModel created
 * by ObjectFactory, while logout uses a fresh CommonHttp. uploadFile reports only the uploaded
 * file's URL path through uploadSuccess. updateAvatar takes a map and sends it separately, so the
 * two calls are linked only by the caller.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.person.entity.AvatarInfoEntity;
import com.dorlelin.clouddisk.business.person.model.PersonInfoModel;
import com.dorlelin.clouddisk.business.person.model.interf.IPersonInfoModel;
import com.dorlelin.clouddisk.business.person.view.IPersonInfoView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PersonInfoPresenter extends BasePresenter<IPersonInfoView> {
    private IPersonInfoModel infoModel;
    public PersonInfoPresenter() {
        infoModel = ObjectFactory.create(PersonInfoModel.class);
    }

    public void uploadFile(File file){
        IPersonInfoView iView = getView();
        // The whole file becomes the request body with type multipart/form-data, and the part is
        // named file and keeps the file's own name. For example, photo.jpg is sent as form field
        // file with filename photo.jpg.
        RequestBody rb = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), rb);
        infoModel.uploadFile(part, new BaseObserver<AvatarInfoEntity>("uploadFile") {
            @Override
            public void onSuccess(int code, String msg, AvatarInfoEntity values) {
                if (code == 0){
                    // Only the URL path of the returned AvatarInfoEntity reaches the view.
                    iView.uploadSuccess(values.getUrlPath());
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    public void updateAvatar(Map map){
        IPersonInfoView iView = getView();
        // Avatar and nickname saves both go through updateNickName with the caller's map and
        // differ only in the success callback they trigger.
        infoModel.updateNickName(map, new BaseObserver<Object>("updateAvatar") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.updateAvatarSuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    public void updateNickname(Map map){
        IPersonInfoView iView = getView();
        infoModel.updateNickName(map, new BaseObserver<Object>("updateNickname") {
            @Override
            public void onSuccess(int code, String msg, Object values) {
                if (code == 0){
                    iView.updateNicknameSuccess();
                }else {
                    iView.error(msg);
                }
            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }

    public void logOut(Map map){
        IPersonInfoView iView = getView();
        CommonHttp commonHttp = new CommonHttp();
        // A successful logout gives the view no callback; only onFailed reports back, through
        // error.
        commonHttp.LoginOut(map, new BaseObserver<Object>("logOut") {
            @Override
            public void onSuccess(int code, String msg, Object values) {

            }

            @Override
            public void onFailed(String e, int errType) {
                iView.error(e);
            }
        });
    }
}
