/*
 * Declares three asynchronous share operations: listing a page of shares, changing one share's
 * validity, and cancelling shares by integer ids. Each reports back through a BaseObserver instead
 * of a return value.
 */
package com.dorlelin.clouddisk.business.share.model.interf;

import com.jl.base.http.BaseObserver;
import com.dorlelin.clouddisk.business.common.PageInfoEntity;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;

import java.util.List;
import java.util.Map;

public interface IShareModel {
    void getShareList(Map params, BaseObserver<PageInfoEntity<ShareInfoEntity>> observer);
    void modifyShareValidity(String shareId, int validity, BaseObserver<String> observer);
    void cancelShare(List<Integer> ids, BaseObserver<String> observer);
}
