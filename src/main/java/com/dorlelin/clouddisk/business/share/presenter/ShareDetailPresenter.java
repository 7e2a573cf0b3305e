/*
 * Loads two kinds of page data for a share detail screen and sends each outcome to
 * IShareDetailView. Share files come through a new CommonHttp made on each call, and device files
 * through the IDetailModel held in a field. Both requests pass the caller's params map on
 * unchanged. Each request captures the view once before it starts. Its callbacks then send a page
 * to the matching view method on success, or a message to error() otherwise, so a screen must
 * implement all three view methods.
 */
package com.dorlelin.clouddisk.business.share.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.CommonHttp;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.share.model.DetailModel;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;
import com.dorlelin.clouddisk.business.share.model.interf.IDetailModel;
import com.dorlelin.clouddisk.business.share.view.IShareDetailView;

import java.util.Map;

public class ShareDetailPresenter extends BasePresenter<IShareDetailView> {
    private IDetailModel iDetailModel = ObjectFactory.create(DetailModel.class);


    public void getShareFile(Map params) {
        // The view is read once here, so both callbacks use this reference even when they run
        // later.
        IShareDetailView iShareDetailView = getView();
        new CommonHttp().getShareFile(params, new BaseObserver<PageInfoEntity<ShareFileEntity>>("ShareDetailgetShareFile") {
            @Override
            public void onSuccess(int code, String errMsg, PageInfoEntity<ShareFileEntity> data) {
                // Only code 0 counts as success. For example, code 1 forwards errMsg to error()
                // and the page is never delivered.
                if (code == 0) {
                    iShareDetailView.getShareFile(data);
                } else {
                    iShareDetailView.error(errMsg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iShareDetailView.error(msg);
            }
        });
    }

    public void getDeviceFile(Map params) {
        IShareDetailView iShareDetailView = getView();
        iDetailModel.getDeviceFile(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("ShareDetailgetDeviceFile") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                // Device responses carry their status inside the page object, so success means ret
                // 0 read from data itself, not a separate code argument. Any other ret sends
                // data's own error message to the view.
                if (data.getRet() == 0) {
                    iShareDetailView.getDeviceFile(data);
                } else {
                    iShareDetailView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iShareDetailView.error(msg);
            }
        });

    }
}
