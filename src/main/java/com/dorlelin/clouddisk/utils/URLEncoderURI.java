package com.dorlelin.clouddisk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <pre>
 *     desc  : 只编码地址里的中文、空格等字符，保留 ":/?#&=" 等地址结构字符。
 *             空格编码为 "+"（调用处再换成 %20），"+" 本身编码为 %2B
 * </pre>
 */
public class URLEncoderURI {

    private static final String KEEP = ":/?#[]@!$&'()*,;=-._~%";

    private URLEncoderURI() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String encode(String url, String charset) throws UnsupportedEncodingException {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < url.length()) {
            int cp = url.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp < 128 && (Character.isLetterOrDigit(cp) || KEEP.indexOf(cp) >= 0)) {
                sb.append((char) cp);
            } else {
                sb.append(URLEncoder.encode(url.substring(i, i + len), charset));
            }
            i += len;
        }
        return sb.toString();
    }
}
