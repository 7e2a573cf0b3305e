package com.dorlelin.clouddisk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

/**
 * <pre>
 *     desc  : Android/data 目录的访问授权（存储访问框架）
 * </pre>
 */
public class DatafileUriUtils {

    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String DATA_DOC_ID = "primary:Android/data";

    private DatafileUriUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 是否已持有 Android/data 目录的读权限
     */
    public static boolean isGrant(Activity activity) {
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, DATA_DOC_ID);
        for (UriPermission permission : activity.getContentResolver().getPersistedUriPermissions()) {
            if (permission.isReadPermission() && tree.equals(permission.getUri())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开目录选择器并定位到 Android/data，结果在 onActivityResult(requestCode) 返回
     */
    public static void startForRoot(Activity activity, int requestCode) {
        Uri initial = DocumentsContract.buildDocumentUri(AUTHORITY, DATA_DOC_ID);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
