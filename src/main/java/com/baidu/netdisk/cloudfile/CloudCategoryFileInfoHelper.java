/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.netdisk.cloudfile;

public class CloudCategoryFileInfoHelper {
}
