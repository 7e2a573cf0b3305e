/*
 * Presenter bound to the contact backup view; it adds no behaviour of its own.
 */
package com.dorlelin.clouddisk.business.contact.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.contact.view.IContactBackupView;

public class ContactBackupPresenter extends BasePresenter<IContactBackupView> {

}
