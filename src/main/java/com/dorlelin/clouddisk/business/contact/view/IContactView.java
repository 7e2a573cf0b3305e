/*
 * Declares the callbacks an implementing view receives for local contact loading, record lists,
 * backup outcome, progress counts and general errors, each result or error through its own method.
 */
package com.dorlelin.clouddisk.business.contact.view;

import com.dorlelin.clouddisk.business.contact.entity.ContactListEntity;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;

import java.util.List;

public interface IContactView {

    void getLocalContactSuccess(List<LocalContactEntity> list);
    void getLocalContactError(String msg);
    void getContactRecordList(List<ContactListEntity> list);
    void backupSuccess();
    void backupError(String msg);
    void onProgress(int count);
    void error(String msg);

}
