/*
 * Parses a package file into an untyped result that callers cast.
 */
package com.baidu.netdisk.webview.offline.parser

import java.io.File

interface IPackageParser {

    /**
     * 进行解析
     */
    fun parse(file: File): Any?
}
