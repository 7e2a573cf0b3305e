package com.baidu.netdisk.kernel.architecture;

/**
 * Package of the host application; the module's content authority is built from it.
 */
public class AppCommon {

    public static String PACKAGE_NAME = "com.dorlelin.clouddisk";
}
