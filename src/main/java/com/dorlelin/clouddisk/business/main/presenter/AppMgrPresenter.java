/*
 * Presenter for IAppMgrView that adds no behaviour beyond BasePresenter.
 */
package com.dorlelin.clouddisk.business.main.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.main.view.IAppMgrView;

public class AppMgrPresenter extends BasePresenter<IAppMgrView> {
}
