/*
 * Forwards album-list actions from a view to the album model and routes each device reply back to
 * that view. Every public method takes the current view, hands the caller's parameter map
 * unchanged to the matching model method, and supplies an observer that reads the reply's ret
 * field. A ret of 0 goes to the view's success callback, any other value sends the reply's error
 * message to error, and a request failure sends its message to error as well. Only the listing
 * call passes data to the view; the other actions only signal that they finished.
 */
package com.dorlelin.clouddisk.business.img.presenter;

import com.jl.base.common.BaseResult;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.img.model.AListModel;
import com.dorlelin.clouddisk.business.img.model.interf.IAListModel;
import com.dorlelin.clouddisk.business.img.view.IAListView;

import java.util.Map;

public class AlbumListPresenter extends BasePresenter<IAListView> {
    /**
     * One model instance from ObjectFactory, shared by every request this presenter sends.
     */
    private IAListModel iaListModel = ObjectFactory.create(AListModel.class);

    public void getAlbumList(Map params) {
        // The view is read once, before the request goes out, and both callbacks report to this
        // captured reference instead of calling getView again when the reply arrives.
        IAListView iAliView = getView();
        iaListModel.getAlbumList(params, new BaseDeviceObserver<DevicePageEntity<DeviceAlbumEntity>>("AlbumgetAlbumList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceAlbumEntity> data) {
                // Only a ret of 0 counts as success, and then the whole page entity is passed on
                // rather than an extracted list.
                if (data.getRet() == 0) {
                    iAliView.getAlbumList(data);
                } else {
                    iAliView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                // The numeric id is dropped, so the view receives only the message.
                iAliView.error(msg);
            }
        });
    }

    /**
     * Favorite, rename, delete and unfavorite follow the same pattern and differ only in the model
     * call and the observer label. All of them report success through operatorSuccess, so that
     * callback alone does not tell the view which action finished.
     */
    public void favoriteFiles(Map params) {
        IAListView iAliView = getView();
        iaListModel.favoriteFiles(params, new BaseDeviceObserver<Data>("AlbumfavoriteFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAliView.operatorSuccess();
                } else {
                    iAliView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAliView.error(msg);
            }
        });
    }

    public void renameAlbum(Map params) {
        IAListView iAliView = getView();
        iaListModel.renameAlbum(params, new BaseDeviceObserver<Data>("AlbumrenameAlbum") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAliView.operatorSuccess();
                } else {
                    iAliView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAliView.error(msg);
            }
        });
    }

    public void deleteAlbum(Map params) {
        IAListView iAliView = getView();
        iaListModel.deleteAlbum(params, new BaseDeviceObserver<Data>("AlbumdeleteAlbum") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAliView.operatorSuccess();
                } else {
                    iAliView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAliView.error(msg);
            }
        });
    }

    public void unFavFiles(Map params) {
        IAListView iAliView = getView();
        iaListModel.unFavFiles(params, new BaseDeviceObserver<Data>("AlbumunFavFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iAliView.operatorSuccess();
                } else {
                    iAliView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iAliView.error(msg);
            }
        });
    }

    public void exitAlbum(Map params) {
        IAListView iaListView = getView();
        // This call parses the reply as BaseResult rather than Data. Only getRet and getErrMsg are
        // read, so the branching matches the other actions.
        iaListModel.exitAlbum(params,new BaseDeviceObserver<BaseResult>("exitAlbum") {
            @Override
            public void onSuccess(BaseResult data) {
                if (data.getRet() == 0) {
                    iaListView.operatorSuccess();
                } else {
                    iaListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iaListView.error(msg);
            }
        });
    }
}
