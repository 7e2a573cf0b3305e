/*
 * Loads pages for a photo picker: photos, albums, and the photos of one album, each through the
 * shared image model. Unlike ImgPresenter it does no thumbnail, date or title-row preparation. On
 * ret 0 the whole page entity goes to the view, and otherwise the error message does.
 */
package com.dorlelin.clouddisk.business.img.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.img.model.ImgModel;
import com.dorlelin.clouddisk.business.img.model.interf.IImgModel;
import com.dorlelin.clouddisk.business.img.view.IPhotoSelectView;

import java.util.Map;

public class PhotoSelectPresenter extends BasePresenter<IPhotoSelectView> {

    /**
     * Created once in the constructor; each request method reads the view when called, and its
     * callback uses that reference.
     */
    private IImgModel iImgModel;

    public PhotoSelectPresenter() {
        iImgModel= ObjectFactory.create(ImgModel.class);
    }


    /***********获取照片列表
     */
    public void getPhotoList(Map param){
        IPhotoSelectView iPhotoSelectView=getView();
        // Same model call as ImgPresenter.getPhotoList, but the reply is delivered as it arrives,
        // so paging and any empty page are left to the view.
        iImgModel.getPhotoList(param, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("PhotoSelect_getPhotoList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iPhotoSelectView.getPhotoList(deviceDirEntityBaseResult);
                }else{
                    iPhotoSelectView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iPhotoSelectView.error(msg);
            }
        });
    }


    /***********获取相册列表
     */
    public void getAlbumList(Map param){
        IPhotoSelectView iPhotoSelectView=getView();
        iImgModel.getAlbumList(param, new BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>>("PhotoSelect_getAlbumList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceAlbumEntity> deviceDirEntityBaseResult) {
                if(deviceDirEntityBaseResult.getRet()==0){
                    iPhotoSelectView.getAlbumList(deviceDirEntityBaseResult);
                }else{
                    iPhotoSelectView.error(deviceDirEntityBaseResult.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iPhotoSelectView.error(msg);
            }
        });
    }

    /***********根据相册获取照片列表
     */
    public void getPhotosByAlbum(Map param){
        IPhotoSelectView iPhotoSelectView=getView();
        // Success goes to getPhotoListByAlbum, keeping album results apart from the plain photo
        // list callback.
        iImgModel.getPhotosByAlbum(param, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("PhotoSelect_getPhotosByAlbum") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> deviceFileEntityBase) {
                if(deviceFileEntityBase.getRet()==0){
                    iPhotoSelectView.getPhotoListByAlbum(deviceFileEntityBase);
                }else{
                    iPhotoSelectView.error(deviceFileEntityBase.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg,int OperationCode) {
                iPhotoSelectView.error(msg);
            }
        });
    }



}
