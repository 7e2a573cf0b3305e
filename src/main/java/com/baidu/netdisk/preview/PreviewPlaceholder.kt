/*
 * Declares an empty class with no members or behavior.
 */
package com.baidu.netdisk.preview

class PreviewPlaceholder
