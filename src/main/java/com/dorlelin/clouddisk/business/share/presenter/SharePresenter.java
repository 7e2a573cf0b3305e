/*
 * Drives the share list screen: it fetches a page of shares and runs two edits, a validity change
 * and a cancel, through IShareModel, reporting to IShareView. All three methods follow one
 * pattern: capture the view, make the call, treat code 0 as success, and route any other code or a
 * failed request to error(). Both edits report success through the data-less operatorSuccess(), so
 * the view learns only that an edit finished, not which one. This class never sends the view an
 * updated list after an edit.
 */
package com.dorlelin.clouddisk.business.share.presenter;

import com.jl.base.http.BaseObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareModel;
import com.dorlelin.clouddisk.business.share.model.interf.IShareModel;
import com.dorlelin.clouddisk.business.share.view.IShareView;

import java.util.List;
import java.util.Map;

public class SharePresenter extends BasePresenter<IShareView> {
    private IShareModel iShareModel = ObjectFactory.create(ShareModel.class);

    public void getShareList(Map params) {
        IShareView iShareView = getView();
        iShareModel.getShareList(params, new BaseObserver<PageInfoEntity<ShareInfoEntity>>("SharegetShareList") {
            @Override
            public void onSuccess(int code, String errMsg, PageInfoEntity<ShareInfoEntity> data) {
                // Only code 0 delivers the page; any other code shows errMsg in its place.
                if (code == 0) {
                    iShareView.getShareList(data);
                } else {
                    iShareView.error(errMsg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iShareView.error(msg);
            }
        });
    }

    /**
     * The id and validity are forwarded as given, and no range check on validity is made here.
     */
    public void modifyShareValidity(String id, int validity) {
        IShareView iShareView = getView();
        iShareModel.modifyShareValidity(id, validity, new BaseObserver<String>("SharemodifyShareValidity") {
            @Override
            public void onSuccess(int code, String errMsg, String data) {
                if (code == 0) {
                    iShareView.operatorSuccess();
                } else {
                    iShareView.error(errMsg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iShareView.error(msg);
            }
        });
    }

    /**
     * ids is handed over as-is, so an empty list or one with duplicates reaches the model
     * unchanged.
     */
    public void cancelShare(List<Integer> ids) {
        IShareView iShareView = getView();
        iShareModel.cancelShare(ids, new BaseObserver<String>("SharecancelShare") {
            @Override
            public void onSuccess(int code, String errMsg, String data) {
                if (code == 0) {
                    iShareView.operatorSuccess();
                } else {
                    iShareView.error(errMsg);
                }
            }

            @Override
            public void onFailed(String msg, int code) {
                iShareView.error(msg);
            }
        });
    }
}
