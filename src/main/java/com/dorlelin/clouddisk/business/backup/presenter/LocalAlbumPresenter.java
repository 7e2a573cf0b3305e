/*
 * Presenter for the local album screen; it declares no members and adds nothing to BasePresenter.
 */
package com.dorlelin.clouddisk.business.backup.presenter;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.backup.view.ILocalAlbumView;

public class LocalAlbumPresenter extends BasePresenter<ILocalAlbumView> {

}
