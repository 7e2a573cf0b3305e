/*
 * Splits an action string on underscores into name, module and method, and keeps the raw string as
 * source. Empty input yields null, and the parse method forwards to the same logic.
 */
package com.baidu.netdisk.webview.hybrid.parser;

import android.text.TextUtils;

import com.baidu.netdisk.webview.hybrid.model.ActionParams;

public final class ActionParamParser implements IParamParse {

    public static ActionParams parseActionParams(String srcActionString) {
        if (TextUtils.isEmpty(srcActionString)) {
            return null;
        }
        ActionParams resultActionParams = new ActionParams();
        resultActionParams.source = srcActionString;
        // "share_file_open" gives share, file and open; "share" leaves module and method null;
        // parts after the third are ignored.
        String[] splits = srcActionString.split("_");
        int length = splits.length;
        if (length > 0) {
            resultActionParams.name = splits[0];
        }
        if (length > 1) {
            resultActionParams.module = splits[1];
        }
        if (length > 2) {
            resultActionParams.method = splits[2];
        }
        return resultActionParams;
    }

    @Override
    public Object parse(String src) {
        return parseActionParams(src);
    }
}
