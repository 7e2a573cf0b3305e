/*
 * Callbacks a share list screen implements: a page of shares, a bare success signal after an edit,
 * and an error message.
 */
package com.dorlelin.clouddisk.business.share.view;

import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

public interface IShareView {
    void getShareList(PageInfoEntity<ShareInfoEntity> data);
    void operatorSuccess();
    void error(String msg);
}
