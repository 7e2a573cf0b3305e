/*
 * Callbacks the preview presenter uses to report outcomes: one error path with a message and one
 * success callback per operation.
 */
package com.dorlelin.clouddisk.business.photo_preview.view;

import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

/**
 * 图片预览
 */
public interface IPhotoPreview {
    void error(String errMsg);

    void favSuccess(); //收藏成功

    void deleteSuccess();

    void addDownloadTaskSuccess();

    void getShareSuccess(ShareInfoEntity data);
}
