package com.dorlelin.clouddisk.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.dorlelin.clouddisk.business.bean.ContactsBean;
import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.helper.LocalContactCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 通讯录读写（完整联系人：多个号码、邮箱、地址、生日、备注）。
 *             备份时每个联系人以 ContactsBean 的 JSON 经 Base64 编码后放在 remark 中
 * </pre>
 */
public class ContactPersonUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ContactPersonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 本机联系人数量
     */
    public static int getContactSize(Context context) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 在子线程读取全部联系人。每读完一个回调 onProgress(已读数量)，
     * 进度、结果与错误都在主线程回调
     */
    public static void fetchContact(Context context, LocalContactCallback callback) {
        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        new Thread(() -> {
            try {
                List<LocalContactEntity> list = new ArrayList<>();
                try (Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
                    while (cur != null && cur.moveToNext()) {
                        ContactsBean bean = readContact(cr, cur.getString(0), cur.getString(1));
                        LocalContactEntity entity = new LocalContactEntity();
                        entity.setName(bean.getName());
                        entity.setRemark(Base64.encodeToString(JSON.toJSONString(bean).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
                        list.add(entity);
                        int read = list.size();
                        sHandler.post(() -> callback.onProgress(read));
                    }
                }
                sHandler.post(() -> callback.getLocalContactList(list));
            } catch (Exception e) {
                e.printStackTrace();
                sHandler.post(() -> callback.error("读取通讯录失败"));
            }
        }).start();
    }

    /**
     * 删除本机全部联系人
     */
    public static void deleteAllContacts(Context context) {
        context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
    }

    /**
     * 新增一个联系人
     */
    public static void addContact(Context context, ContactsBean bean) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, bean.getName()).build());
        if (bean.getPhone() != null) {
            for (ContactsBean.Phone phone : bean.getPhone()) {
                ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone.getPhone()).withValue(Phone.TYPE, phone.getType()).build());
            }
        }
        if (bean.getEmail() != null) {
            for (ContactsBean.Email email : bean.getEmail()) {
                ops.add(data(Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, email.getEmail()).withValue(Email.TYPE, email.getType()).build());
            }
        }
        if (bean.getAddress() != null) {
            for (ContactsBean.Address address : bean.getAddress()) {
                ops.add(data(StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.FORMATTED_ADDRESS, address.getAddress())
                        .withValue(StructuredPostal.TYPE, address.getType()).build());
            }
        }
        if (bean.getBirthday() != null) {
            for (ContactsBean.Birthday birthday : bean.getBirthday()) {
                ops.add(data(Event.CONTENT_ITEM_TYPE).withValue(Event.START_DATE, birthday.getBirthday()).withValue(Event.TYPE, birthday.getType()).build());
            }
        }
        if (!TextUtils.isEmpty(bean.getRemark())) {
            ops.add(data(Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, bean.getRemark()).build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 合并：把本机同名联系人的号码、邮箱、地址、生日与备份的合在一起（去重），
     * 备份里没有备注时取本机的备注
     */
    public static ContactsBean getContactDetails(Context context, ContactsBean bean) {
        ContentResolver cr = context.getContentResolver();
        List<ContactsBean.Phone> phones = bean.getPhone() == null ? new ArrayList<>() : new ArrayList<>(bean.getPhone());
        List<ContactsBean.Email> emails = bean.getEmail() == null ? new ArrayList<>() : new ArrayList<>(bean.getEmail());
        List<ContactsBean.Address> addresses = bean.getAddress() == null ? new ArrayList<>() : new ArrayList<>(bean.getAddress());
        List<ContactsBean.Birthday> birthdays = bean.getBirthday() == null ? new ArrayList<>() : new ArrayList<>(bean.getBirthday());
        String remark = bean.getRemark();
        try (Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[]{bean.getName()}, null)) {
            while (cur != null && cur.moveToNext()) {
                ContactsBean local = readContact(cr, cur.getString(0), bean.getName());
                for (ContactsBean.Phone p : local.getPhone()) {
                    boolean has = false;
                    for (ContactsBean.Phone q : phones) has |= TextUtils.equals(p.getPhone(), q.getPhone());
                    if (!has) phones.add(p);
                }
                for (ContactsBean.Email p : local.getEmail()) {
                    boolean has = false;
                    for (ContactsBean.Email q : emails) has |= TextUtils.equals(p.getEmail(), q.getEmail());
                    if (!has) emails.add(p);
                }
                for (ContactsBean.Address p : local.getAddress()) {
                    boolean has = false;
                    for (ContactsBean.Address q : addresses) has |= TextUtils.equals(p.getAddress(), q.getAddress());
                    if (!has) addresses.add(p);
                }
                for (ContactsBean.Birthday p : local.getBirthday()) {
                    boolean has = false;
                    for (ContactsBean.Birthday q : birthdays) has |= TextUtils.equals(p.getBirthday(), q.getBirthday());
                    if (!has) birthdays.add(p);
                }
                if (TextUtils.isEmpty(remark)) {
                    remark = local.getRemark();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContactsBean merged = new ContactsBean();
        merged.setId(bean.getId());
        merged.setName(bean.getName());
        merged.setRemark(remark);
        merged.setPhone(phones);
        merged.setEmail(emails);
        merged.setAddress(addresses);
        merged.setBirthday(birthdays);
        return merged;
    }

    /**
     * 读取一个联系人的全部资料
     */
    private static ContactsBean readContact(ContentResolver cr, String id, String name) {
        ContactsBean bean = new ContactsBean();
        bean.setId(id);
        bean.setName(name);
        List<ContactsBean.Phone> phones = new ArrayList<>();
        List<ContactsBean.Email> emails = new ArrayList<>();
        List<ContactsBean.Address> addresses = new ArrayList<>();
        List<ContactsBean.Birthday> birthdays = new ArrayList<>();
        String[] projection = {ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2};
        try (Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{id}, null)) {
            while (c != null && c.moveToNext()) {
                String mime = c.getString(0);
                String value = c.getString(1);
                int type = c.getInt(2);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    phones.add(new ContactsBean.Phone(value, type));
                } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    emails.add(new ContactsBean.Email(value, type));
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                    addresses.add(new ContactsBean.Address(type, value));
                } else if (Event.CONTENT_ITEM_TYPE.equals(mime) && type == Event.TYPE_BIRTHDAY) {
                    birthdays.add(new ContactsBean.Birthday(type, value));
                } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
                    bean.setRemark(value);
                }
            }
        }
        bean.setPhone(phones);
        bean.setEmail(emails);
        bean.setAddress(addresses);
        bean.setBirthday(birthdays);
        return bean;
    }

    static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
