// Stand-in for the tus Android client's TusAndroidUpload (io.tus.android.client), not served by any registry:
// a tus-java-client TusUpload read from a content or file Uri.
package io.tus.android.client;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import io.tus.java.client.TusUpload;

public class TusAndroidUpload extends TusUpload {

    public TusAndroidUpload(Uri uri, Context context) throws FileNotFoundException {
        ContentResolver resolver = context.getContentResolver();
        long size = -1;
        String name = null;
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            size = file.length();
            name = file.getName();
        } else {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int s = cursor.getColumnIndex(OpenableColumns.SIZE);
                    int n = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (s >= 0 && !cursor.isNull(s)) size = cursor.getLong(s);
                    if (n >= 0) name = cursor.getString(n);
                }
            }
            if (size < 0) {
                try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
                    if (fd != null) size = fd.getLength();
                } catch (java.io.IOException e) {
                    // size stays unknown
                }
            }
        }
        if (size < 0) {
            throw new FileNotFoundException("size of " + uri + " is unknown");
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("cannot open " + uri);
        }
        setSize(size);
        setInputStream(in);
        setFingerprint(uri.toString() + "-" + size);
        Map<String, String> metadata = new HashMap<>();
        if (name == null) name = uri.getLastPathSegment();
        if (name != null) metadata.put("filename", name);
        setMetadata(metadata);
    }
}
