package com.baidu.netdisk.webview.hybrid.parser;

/**
 * Parses one piece of a hybrid call URL.
 */
public interface IParamParse {
    Object parse(String src);
}
