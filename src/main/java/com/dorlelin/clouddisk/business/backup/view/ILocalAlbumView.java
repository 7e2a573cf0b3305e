package com.dorlelin.clouddisk.business.backup.view;

/**
 * The view of LocalAlbumFragment; LocalAlbumPresenter calls nothing on it.
 */
public interface ILocalAlbumView {

}
