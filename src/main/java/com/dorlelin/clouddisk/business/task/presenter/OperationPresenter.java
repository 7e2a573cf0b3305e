/*
 * Presenter bound to an OperationView that keeps a limit of 100; both of its methods have empty
 * bodies.
 */
package com.dorlelin.clouddisk.business.task.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.task.view.OperationView;

public class OperationPresenter extends BasePresenter<OperationView> {
    private int mLimit = 100;

    public void getUploadFileList(String status) {
    }

    public void clearData(int status) {
    }

}
