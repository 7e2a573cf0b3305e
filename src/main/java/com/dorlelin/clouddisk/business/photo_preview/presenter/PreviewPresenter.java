/*
 * Presenter for the photo preview screen that turns view actions into requests and reports each
 * outcome back to the IPhotoPreview view. Favourite, unfavourite and delete go through the
 * IPreviewModel built in the constructor. Share-link calls go through a new CommonHttp, and
 * downloads are queued on a background task. Every callback uses the view captured when its method
 * was called. The static helper builds the list of entries the preview pages through, stores it in
 * shared storage and returns the index of the tapped one.
 */
package com.dorlelin.clouddisk.business.photo_preview.presenter;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.photo_preview.model.PreviewModel;
import com.dorlelin.clouddisk.business.photo_preview.model.interf.IPreviewModel;
import com.dorlelin.clouddisk.business.photo_preview.view.IPhotoPreview;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片预览功能
 */
public class PreviewPresenter extends BasePresenter<IPhotoPreview> {

    /**
     * Created once by the constructor, so all model calls in this presenter share one instance.
     */
    private IPreviewModel iPreviewModel;

    public PreviewPresenter() {
        iPreviewModel = ObjectFactory.create(PreviewModel.class);
    }

    public void favoritePhotoFiles(Map params) {
        // The view is read once here and reused by the later callbacks.
        final IPhotoPreview iPhotoPreview = getView();
        iPreviewModel.favoriteFiles(params, new BaseDeviceObserver<Data>("PreviewfavoritePhotoFiles") {
            @Override
            public void onSuccess(Data data) {
                // A ret of 0 means success; any other value shows the server's errMsg.
                if (data.getRet() == 0) {
                    iPhotoPreview.favSuccess();
                } else {
                    iPhotoPreview.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int method) {
                // Transport-level failures show the observer's message instead of a Data error.
                iPhotoPreview.error(msg);
            }
        });
    }

    public void deletePhotoFiles(Map params) {
        final IPhotoPreview iPhotoPreview = getView();
        iPreviewModel.deleteFiles(params, new BaseDeviceObserver<Data>("PreviewdeletePhotoFiles") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iPhotoPreview.deleteSuccess();
                } else {
                    iPhotoPreview.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int method) {
                iPhotoPreview.error(msg);
            }
        });
    }

    public void unFavFiles(Map params) {
        final IPhotoPreview iPhotoPreview = getView();
        iPreviewModel.unFavFiles(params, new BaseDeviceObserver<Data>("PreviewunFavFiles") {
            @Override
            public void onSuccess(Data data) {
                // Success reports through favSuccess, the same callback favouriting uses, so the
                // view gets one callback for both directions.
                if (data.getRet() == 0) {
                    iPhotoPreview.favSuccess();
                } else {
                    iPhotoPreview.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int method) {
                iPhotoPreview.error(msg);
            }
        });
    }

    /**
     * 异步添加文件下载任务
     */
    public void downloadFiles(final DeviceFileEntity entity) {
        final IPhotoPreview iPhotoPreview = getView();
        new AlxMultiTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // addTask runs off the main thread; its Boolean result comes back to
                // onPostExecute.
                return BreakPointDownloadManager.getInstance().addTask(entity, AppConstant.LOCAL_IMG_PATH);
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if (status) {
                    iPhotoPreview.addDownloadTaskSuccess();
                } else {
                    // A failed enqueue reports an error with an empty message, so the view must
                    // supply its own text.
                    iPhotoPreview.error("");
                }
            }

        }.executeDependSDK();
    }


    public void shareFile(Map param) {
        final IPhotoPreview iPhotoPreview = getView();
        CommonHttp commonHttp = new CommonHttp();
        commonHttp.createShareURL(param, new BaseObserver<ShareInfoEntity>("PreviewshareFile") {

            @Override
            public void onSuccess(int code, String msg, ShareInfoEntity data) {
                // BaseObserver passes code and msg separately; code 0 delivers the share info to
                // the view.
                if (code == 0) {
                    iPhotoPreview.getShareSuccess(data);
                } else {
                    iPhotoPreview.error(msg);
                }
            }

            @Override
            public void onFailed(String msg, int method) {
                iPhotoPreview.error(msg);
            }
        });
    }


    /**
     * 修改URL有效期
     */
    public void modifyShareValidity(String share_id, int validityUnit) {
        // Has no observer, so the view is told nothing about the result.
        new CommonHttp().modifyShareValidity(share_id, validityUnit);
    }

    /**
     * 图片文件预览参数设置，
     */
    public static int filtrationImage(List<DeviceFileEntity> list, String clickImageId) {
        List<DeviceFileEntity> list_param = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            DeviceFileEntity entity = list.get(i);
            // Only entries whose type code is 1 are kept, in their original order.
            if (StringUtil.judgeFileAllType(entity.getName()) == 1) {
                list_param.add(entity);
                // The match is on file name, and a later duplicate name overwrites the position.
                // For example, if entries 0 and 2 of three have type 1 and entry 2's name matches,
                // the filtered list has two items and position is 1. With no match, or an empty
                // list, position stays 0.
                if (entity.getName().equals(clickImageId)) {
                    position = list_param.size() - 1;
                }
            }
        }
        // The filtered list, not the index, is what is saved as JSON under this key, replacing any
        // earlier value.
        SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(list_param));
        return position;
    }
}
