/*
 * Supplies the avatar picker view with photos. It prefers PhotoEntity rows already stored with
 * LitePal and falls back to LocalStorageOperate only when none are stored.
 */
package com.dorlelin.clouddisk.business.person.presenter;

import android.content.Context;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.person.view.IAvatarSelectView;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;

import java.util.List;

import org.litepal.LitePal;

public class AvatarSelectPresenter extends BasePresenter<IAvatarSelectView> {

    public void getPhotoList(Context context){
        // The view is read once here, so the asynchronous callbacks below use this same reference.
        IAvatarSelectView iView = getView();
        List<PhotoEntity> photoList = LitePal.findAll(PhotoEntity.class);
        // An empty table triggers the fallback just as a null result does. The fallback's failure
        // callback sends the view a fixed message saying there are no local images.
        if (photoList == null || photoList.size() == 0){
            LocalStorageOperate.getAllPhoto(context, new LocalStorageOperate.PhotoListCallback() {
                @Override
                public void getPhtotList(List<PhotoEntity> photoEntities) {
                    iView.getPhotoList(photoEntities);
                }

                @Override
                public void error() {
                    iView.error("暂无本地图片");
                }
            });
        }else {
            iView.getPhotoList(photoList);
        }
    }
}
