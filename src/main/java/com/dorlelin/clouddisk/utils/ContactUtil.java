package com.dorlelin.clouddisk.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com.dorlelin.clouddisk.business.contact.entity.LocalContactEntity;
import com.dorlelin.clouddisk.business.contact.helper.LocalContactCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 通讯录读写（简单联系人：姓名、号码、邮箱、地址、备注各一项，多个号码以 "," 分隔）
 * </pre>
 */
public class ContactUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ContactUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 在子线程读取全部联系人，结果与错误在主线程回调
     */
    public static void getAllContacts(Context context, LocalContactCallback callback) {
        final ContentResolver cr = context.getApplicationContext().getContentResolver();
        new Thread(() -> {
            try {
                List<LocalContactEntity> list = new ArrayList<>();
                try (Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
                    while (cur != null && cur.moveToNext()) {
                        list.add(readContact(cr, cur.getString(0), cur.getString(1)));
                        int count = list.size();
                        sHandler.post(() -> callback.onProgress(count));
                    }
                }
                sHandler.post(() -> callback.getLocalContactList(list));
            } catch (Exception e) {
                e.printStackTrace();
                sHandler.post(() -> callback.error("读取通讯录失败"));
            }
        }).start();
    }

    private static LocalContactEntity readContact(ContentResolver cr, String id, String name) {
        List<String> phones = new ArrayList<>();
        LocalContactEntity entity = new LocalContactEntity();
        entity.setName(name);
        String[] projection = {ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1};
        try (Cursor c = cr.query(ContactsContract.Data.CONTENT_URI, projection,
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{id}, null)) {
            while (c != null && c.moveToNext()) {
                String mime = c.getString(0);
                String value = c.getString(1);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    phones.add(value);
                } else if (Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    entity.setMail(value);
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                    entity.setAddress(value);
                } else if (Note.CONTENT_ITEM_TYPE.equals(mime)) {
                    entity.setRemark(value);
                }
            }
        }
        entity.setPhone(TextUtils.join(",", phones));
        return entity;
    }

    /**
     * 新增联系人
     */
    public static void addContact(Context context, String name, String phone, String remark, String mail, String address) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContactPersonUtils.data(StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        addFields(ops, -1, phone, remark, mail, address);
        apply(context, ops);
    }

    /**
     * 更新同名联系人的号码、邮箱、地址、备注（只更新传入了值的项），没有同名联系人时新增
     */
    public static void updateContact(Context context, String name, String phone, String remark, String mail, String address) {
        ContentResolver cr = context.getContentResolver();
        long rawId = -1;
        try (Cursor c = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " = ? AND " + ContactsContract.RawContacts.DELETED + " = 0",
                new String[]{name}, null)) {
            if (c != null && c.moveToFirst()) {
                rawId = c.getLong(0);
            }
        }
        if (rawId < 0) {
            addContact(context, name, phone, remark, mail, address);
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String[][] fields = {{Phone.CONTENT_ITEM_TYPE, phone}, {Note.CONTENT_ITEM_TYPE, remark},
                {Email.CONTENT_ITEM_TYPE, mail}, {StructuredPostal.CONTENT_ITEM_TYPE, address}};
        for (String[] field : fields) {
            if (!TextUtils.isEmpty(field[1])) {
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                new String[]{String.valueOf(rawId), field[0]})
                        .build());
            }
        }
        addFields(ops, rawId, phone, remark, mail, address);
        apply(context, ops);
    }

    /**
     * rawId 为 -1 时引用同一批操作里新插入的联系人
     */
    private static void addFields(ArrayList<ContentProviderOperation> ops, long rawId, String phone, String remark, String mail, String address) {
        if (!TextUtils.isEmpty(phone)) {
            for (String number : phone.split(",")) {
                if (!TextUtils.isEmpty(number.trim())) {
                    ops.add(data(rawId, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number.trim())
                            .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
                }
            }
        }
        if (!TextUtils.isEmpty(mail)) {
            ops.add(data(rawId, Email.CONTENT_ITEM_TYPE).withValue(Email.DATA, mail).withValue(Email.TYPE, Email.TYPE_HOME).build());
        }
        if (!TextUtils.isEmpty(address)) {
            ops.add(data(rawId, StructuredPostal.CONTENT_ITEM_TYPE).withValue(StructuredPostal.FORMATTED_ADDRESS, address)
                    .withValue(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME).build());
        }
        if (!TextUtils.isEmpty(remark)) {
            ops.add(data(rawId, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, remark).build());
        }
    }

    private static ContentProviderOperation.Builder data(long rawId, String mimeType) {
        if (rawId < 0) {
            return ContactPersonUtils.data(mimeType);
        }
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawId)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    private static void apply(Context context, ArrayList<ContentProviderOperation> ops) {
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
