/*
 * Presenter typed to IMediaView that adds nothing beyond what BasePresenter gives it.
 */
package com.dorlelin.clouddisk.business.media_play;

import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.media_play.view.IMediaView;

public class MediaPresenter extends BasePresenter<IMediaView> {
}
