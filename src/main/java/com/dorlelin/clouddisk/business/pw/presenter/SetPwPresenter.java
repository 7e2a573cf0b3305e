/*
 * Declares a presenter bound to ISetPwView that adds no members of its own.
 */
package com.dorlelin.clouddisk.business.pw.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.pw.view.ISetPwView;

public class SetPwPresenter extends BasePresenter<ISetPwView> {
}
