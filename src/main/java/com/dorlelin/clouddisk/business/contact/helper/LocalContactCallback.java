/*
 * Callback through which a local contact fetch reports the finished list, an error message, or an
 * integer progress value.
 */
package com.dorlelin.clouddisk.business.contact.helper;

import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;

import java.util.List;

/**
 * description: 通知获取本地联系人回调
 */
public interface LocalContactCallback {
    void getLocalContactList(List<LocalContactEntity> list);
    void error(String errMsg);

    void onProgress(int num);
}
