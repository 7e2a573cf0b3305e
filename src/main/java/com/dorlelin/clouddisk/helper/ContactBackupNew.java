package com.dorlelin.clouddisk.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.bean.ContactsBean;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.model.ContactModel;
import com.dorlelin.clouddisk.business.contact.model.interf.IContactModel;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device contacts, packs each one as Base64-encoded JSON and uploads them in batches.
 * The next batch is sent only after the previous one succeeds.
 */
public class ContactBackupNew {

    private Context context;
    private List<LocalContactEntity> localContactEntities;
    private Map params = new HashMap();
    private IContactModel iContactModel;
    private String userId;
    private String guid;
    private String devNmae;
    private String backName;
    private int localContactCount = 0;
    private int indexContact = 0;

    public ContactBackupNew(Context mContext) {
        this.context = mContext;
        localContactEntities = new ArrayList<>();
        iContactModel = ObjectFactory.create(ContactModel.class);
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        guid = AppUtil.getDeviceSn(context);
        devNmae = AppUtil.getDeviceBrand();
        // Set once per instance, so every batch sent by this instance carries the same backup
        // name.
        backName = DateUtil.longToString(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss") + "_type2";
    }


    /**
     * Sends one batch and, when the server answers ret 0, sends the next one. With
     * localContactCount 250 the calls carry 0-100, 100-200 and 200-250, and indexContact ends at
     * 250.
     */
    private void startBackup() {
        // The map is reused for every batch, so it is cleared to keep no keys from the previous
        // call.
        params.clear();
        params.put("userId", userId);
        params.put("guid", guid);
        params.put("devName", devNmae);
        params.put("backName", backName);
        // With 100 or fewer contacts the whole list goes in one call and indexContact jumps to the
        // end, so onSuccess stops the chain.
        if (localContactCount>100){
            if (indexContact==0){
                indexContact=100;
                params.put("contacts",localContactEntities.subList(0,100));
            }else {
                // With exactly 200 contacts this test is false on the second call, so the else
                // branch sends 100-200 and ends the chain.
                if (indexContact+100<localContactCount){
                    params.put("contacts",localContactEntities.subList(indexContact,indexContact+100));
                    indexContact+=100;
                }else {
                    params.put("contacts",localContactEntities.subList(indexContact,localContactCount));
                    indexContact = localContactCount;
                }
            }
        }else {
            indexContact = localContactCount;
            params.put("contacts",localContactEntities);
        }

        iContactModel.contactBackup(params, new BaseDeviceObserver<Data>("ContactBackup_" + "startBackup") {
            // A failed batch ends the chain: no later batch is sent and nothing is retried.
            @Override
            public void onFailed(String errorMessage, int errorCode) {
            }

            @Override
            public void onSuccess(Data data) {
                // Batches are sent one after another. Each request starts only from the success
                // callback of the one before.
                if (data.getRet()==0&&indexContact<localContactCount){
                    startBackup();
                }
            }
        });
    }

    /**
     * Reads every contact, then queries its phones, emails, addresses, birthday events and note.
     * Nothing is uploaded when the device has no contacts.
     */
    public void fetchContact() {
        List<ContactsBean> contacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
                String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                ContactsBean contactsBean = new ContactsBean();
                contactsBean.setId(id);
                contactsBean.setName(name);
                // setPhone is called only for contacts flagged with a phone number; others keep
                // the bean's default.
                if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    List<ContactsBean.Phone> phones = new ArrayList<>();
                    while (pCur.moveToNext()) {
                        String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int type = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Empty numbers are dropped, so a contact can end up with an empty phone
                        // list.
                        if (!phone.isEmpty()) {
                            ContactsBean.Phone phoneInfo = new ContactsBean.Phone(phone, type);
                            phones.add(phoneInfo);
                        }
                    }
                    contactsBean.setPhone(phones);
                    pCur.close();
                }

                String where = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id;
                Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, where, null, null);
                List<ContactsBean.Email> emails = new ArrayList<>();
                if (emailCur.getCount() > 0) {
                    while (emailCur.moveToNext()) {
                        int type = emailCur.getInt(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                        String email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emails.add(new ContactsBean.Email(email, type));
                    }
                }
                contactsBean.setEmail(emails);
                emailCur.close();

                String addwhere = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id;
                Cursor addrCur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, addwhere, null, null);
                List<ContactsBean.Address> addressList = new ArrayList<>();
                if (addrCur.getCount() > 0) {
                    while (addrCur.moveToNext()) {
                        String address = addrCur.getString(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                        int type = addrCur.getInt(addrCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                        addressList.add(new ContactsBean.Address(type, address));
                    }
                }
                contactsBean.setAddress(addressList);
                addrCur.close();

                // Only data rows that are contact events of type birthday are taken.
                String eventWhere = "data2=" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " and " + "mimetype = 'vnd.android.cursor.item/contact_event'" + " and " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id;
                String[] projectionEvent = new String[]{ContactsContract.CommonDataKinds.Event.DATA, ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.MIMETYPE};
                Cursor eventCur = cr.query(ContactsContract.Data.CONTENT_URI, projectionEvent, eventWhere, null, ContactsContract.Data.DISPLAY_NAME);

                List<ContactsBean.Birthday> birthdays = new ArrayList<>();
                if (eventCur.getCount() > 0) {
                    while (eventCur.moveToNext()) {
                        String birthday = eventCur.getString(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA));
                        int type = eventCur.getInt(eventCur.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
                        birthdays.add(new ContactsBean.Birthday(type, birthday));
                    }
                }
                contactsBean.setBirthday(birthdays);
                eventCur.close();

                String noteWhere = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'";
                String[] noteWhereParams = new String[]{id};
                String[] projectionNote = new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Note.NOTE};
                Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI, projectionNote, noteWhere, noteWhereParams, null);
                if (noteCur.getCount() > 0) {
                    while (noteCur.moveToNext()) {
                        String note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                        // Each row overwrites the remark, so only the last note row is kept.
                        contactsBean.setRemark(note);
                    }
                }
                noteCur.close();

                contacts.add(contactsBean);
            }
        }
        cur.close();

        KLog.e("通讯录"+ JSON.toJSONString(contacts));

        if (contacts.size()>0){
            // Cleared first so that calling fetchContact again does not append duplicates to the
            // previous run's list.
            localContactEntities.clear();
            for (ContactsBean contactsBean : contacts) {
                LocalContactEntity entity = new LocalContactEntity();
                // Base64.DEFAULT wraps the output with line breaks, so the server receives
                // multi-line text.
                entity.setRemark(Base64.encodeToString(JSON.toJSONString(contactsBean).getBytes(), Base64.DEFAULT));
                localContactEntities.add(entity);
            }
            localContactCount = localContactEntities.size();
            startBackup();
        }

    }

}
