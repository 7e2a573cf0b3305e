package com.dorlelin.clouddisk.transfers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts provider: raw contacts and their data rows, seen through the contacts, phones, emails, postals and data tables. */
public class PhoneContacts extends ContentProvider {
    static SQLiteDatabase db;

    private static final String DATA = "select d.*, d.raw_contact_id as contact_id, r.display_name from data d join raw_contacts r on r._id = d.raw_contact_id";

    /** An empty address book on the phone. */
    static void install() {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** A contact typed in on the phone, with these numbers. */
    static void add(String name, String... numbers) {
        long id = db.insert("raw_contacts", "display_name", new ContentValues());
        data(id, StructuredName.CONTENT_ITEM_TYPE, name);
        for (String n : numbers) {
            data(id, Phone.CONTENT_ITEM_TYPE, n);
        }
    }

    private static void data(long rawId, String mime, String value) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", rawId);
        v.put("mimetype", mime);
        v.put("data1", value);
        v.put("data2", 2);
        new PhoneContacts().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Every contact as "name: number, number", by name. */
    static List<String> all() {
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery("select r.display_name, group_concat(d.data1, ', ') from raw_contacts r left join data d"
                + " on d.raw_contact_id = r._id and d.mimetype = ? group by r._id order by r.display_name", new String[]{Phone.CONTENT_ITEM_TYPE})) {
            while (c.moveToNext()) {
                out.add(c.getString(0) + ": " + c.getString(1));
            }
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table raw_contacts (_id integer primary key, display_name text, account_type text, account_name text)");
        db.execSQL("create table data (_id integer primary key, raw_contact_id integer, mimetype text, data1 text, data2 text, data3 text)");
        return true;
    }

    private static String view(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/raw_contacts")) {
            return "select _id, _id as contact_id, display_name, display_name as display_name_primary from raw_contacts";
        }
        if (path.startsWith("/contacts")) {
            return "select _id, display_name, display_name as display_name_primary, (select count(*) from data where raw_contact_id = raw_contacts._id"
                    + " and mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') > 0 as has_phone_number from raw_contacts";
        }
        String mime = path.endsWith("/phones") ? Phone.CONTENT_ITEM_TYPE : path.endsWith("/emails") ? "vnd.android.cursor.item/email_v2"
                : path.endsWith("/postals") ? "vnd.android.cursor.item/postal-address_v2" : null;
        return mime == null ? DATA : DATA + " where d.mimetype = '" + mime + "'";
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String columns = projection == null ? "*" : String.join(", ", projection);
        return db.rawQuery("select " + columns + " from (" + view(uri) + ")" + (selection == null ? "" : " where " + selection)
                + (sort == null ? "" : " order by " + sort), args);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().startsWith("/raw_contacts")) {
            return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "display_name", values));
        }
        long id = db.insert("data", null, values);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            db.execSQL("update raw_contacts set display_name = ? where _id = ?", new Object[]{values.getAsString("data1"), values.getAsLong("raw_contact_id")});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String ids = "select _id from (" + view(uri) + ")" + (selection == null ? "" : " where " + selection);
        if (uri.getPath().startsWith("/raw_contacts")) {
            db.execSQL("delete from data where raw_contact_id in (" + ids + ")", args == null ? new Object[0] : args);
            return db.delete("raw_contacts", "_id in (" + ids + ")", args);
        }
        return db.delete("data", "_id in (" + ids + ")", args);
    }

    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return super.applyBatch(operations); // one contact at a time, as the phone's provider does in a transaction
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
