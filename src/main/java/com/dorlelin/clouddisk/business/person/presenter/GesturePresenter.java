package com.dorlelin.clouddisk.business.person.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.person.view.IGestureView;

/**
 * Has no members of its own. All behaviour comes from BasePresenter.
 */
public class GesturePresenter extends BasePresenter<IGestureView> {
}
