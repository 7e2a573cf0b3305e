/*
 * Turns a hybrid URI string into a HybridRequest. The authority is parsed by ActionParamParser,
 * the first two path segments are kept, and the params query value is stored. Empty input yields
 * null.
 */
package com.baidu.netdisk.webview.hybrid.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.webview.hybrid.model.HybridRequest;

import java.util.List;

public final class UriParamParser implements IParamParse {

    public static HybridRequest parseRequest(String srcUri) {
        if (TextUtils.isEmpty(srcUri)) {
            return null;
        }
        HybridRequest resultRequest = new HybridRequest();
        Uri uri = Uri.parse(srcUri);

        String actionString = uri.getAuthority();
        new ActionParamParser();
        // A URI without an authority passes null here, which leaves action null.
        resultRequest.action = ActionParamParser.parseActionParams(actionString);

        List<String> paths = uri.getPathSegments();
        if (paths.size() > 0) {
            resultRequest.firstSegment = paths.get(0);
        }
        if (paths.size() > 1) {
            resultRequest.secondSegment = paths.get(1);
        }
        resultRequest.query = uri.getQueryParameter("params");
        return resultRequest;
    }

    @Override
    public Object parse(String src) {
        return parseRequest(src);
    }
}
