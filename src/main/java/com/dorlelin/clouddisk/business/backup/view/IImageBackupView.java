package com.dorlelin.clouddisk.business.backup.view;

/**
 * Told by ImageBackupPresenter.addFileToBackup once the chosen albums' photos are queued.
 */
public interface IImageBackupView {

    void fileToBackup();
}
