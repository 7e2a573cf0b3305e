package com.dorlelin.clouddisk.utils;

import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.jl.base.utils.SharedUtil;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     desc  : 设备路径转为展示给用户的位置名称，
 *             例如 "/mnt/nas/{userId}/docs" -> "/个人空间/docs"
 * </pre>
 */
public class PathToString {

    private PathToString() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String transition(String path) {
        if (path == null) {
            return "";
        }
        String result = path;
        String uid = "" + SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        String nas = File.separator + "mnt" + File.separator + "nas" + File.separator;
        String usb = File.separator + "mnt" + File.separator + "usb";
        if (result.startsWith(nas + ".proteced_files" + File.separator + uid)) {
            //保险箱
            result = result.replace(nas + ".proteced_files" + File.separator + uid, "/保险箱");
        } else if (result.startsWith(nas + uid)) {
            //个人空间
            result = result.replace(nas + uid, "/个人空间");
        } else if (result.startsWith(nas + "公共空间")) {
            result = result.replace(nas + "公共空间", "/公共空间");
        } else if (result.startsWith(usb)) {
            //usb以厂商/名称作为前缀
            DeviceDiskEntity disk = null;
            DeviceInfoEntity infoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
            if (infoEntity != null && infoEntity.getUsbDisk() != null) {
                List<DeviceDiskEntity> usbDisk = infoEntity.getUsbDisk();
                for (DeviceDiskEntity entity : usbDisk) {
                    if (entity.getPath() != null && result.startsWith(entity.getPath())) {
                        disk = entity;
                    }
                }
            }
            if (disk == null || (disk.getVendor() == null && disk.getName() == null)) {
                result = result.replace(usb, "/USB存储");
            } else if (disk.getVendor() == null) {
                result = result.replace(disk.getPath(), File.separator + disk.getName());
            } else if (disk.getName() == null) {
                result = result.replace(usb, File.separator + disk.getVendor());
            } else {
                result = result.replace(disk.getPath(), File.separator + disk.getVendor() + File.separator + disk.getName());
            }
        } else if (result.contains(File.separator + "群组空间")) {
            String[] split = result.split(File.separator + "群组空间");
            if (split.length > 1) {
                result = File.separator + "群组空间" + split[1];
            }
        }
        return result;
    }
}
