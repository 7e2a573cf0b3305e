package com.dorlelin.clouddisk.helper;

import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.config.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Every getter reloads DEVICE_INFO from shared storage, so results reflect the latest saved value.
 * The static field only holds the last loaded copy.
 */
public class DeviceOperatorHelper {
    private static DeviceInfoEntity deviceInfoEntity;

    public static DeviceInfoEntity getDeviceInfoEntity(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        return deviceInfoEntity;
    }

    /**
     * Returns null when no device info is stored and an empty list when it has no disks. NAS disks
     * come first with type 0, then USB disks with type 1.
     */
    public static List<DeviceDiskEntity> getDeviceDiskList(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        List<DeviceDiskEntity> deviceDiskEntities = new ArrayList<>();

        if (deviceInfoEntity.getNasDisk() != null&&deviceInfoEntity.getNasDisk().size()>0) {
            for (DeviceDiskEntity deviceDiskEntity : deviceInfoEntity.getNasDisk()) {
                // This sets the type on the loaded entities themselves before they are added.
                deviceDiskEntity.setType(0);
            }
            deviceDiskEntities.addAll(deviceInfoEntity.getNasDisk());
        }
        if (deviceInfoEntity.getUsbDisk() != null&&deviceInfoEntity.getUsbDisk().size()>0) {
            for (DeviceDiskEntity deviceDiskEntity : deviceInfoEntity.getUsbDisk()) {
                deviceDiskEntity.setType(1);
            }
            deviceDiskEntities.addAll(deviceInfoEntity.getUsbDisk());
        }

        return deviceDiskEntities;
    }

    /**
     * Same null rules as getDeviceDiskList, but NAS only. Every NAS entry is also given the fixed
     * display name.
     */
    public static List<DeviceDiskEntity> getDeviceNasList(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        List<DeviceDiskEntity> deviceDiskEntities = new ArrayList<>();

        if (deviceInfoEntity.getNasDisk() != null&&deviceInfoEntity.getNasDisk().size()>0) {
            for (DeviceDiskEntity deviceDiskEntity : deviceInfoEntity.getNasDisk()) {
                deviceDiskEntity.setType(0);
                deviceDiskEntity.setName("个人空间");
            }
            deviceDiskEntities.addAll(deviceInfoEntity.getNasDisk());
        }
        return deviceDiskEntities;
    }

    /**
     * Only the first NAS disk is considered.
     */
    public static DeviceDiskEntity getDeviceNasInfo(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        if (deviceInfoEntity.getNasDisk() == null||deviceInfoEntity.getNasDisk().size()==0){
            return null;
        }
        return deviceInfoEntity.getNasDisk().get(0);
    }

    /**
     * Returns "" rather than null when there is no NAS, unlike getDeviceUsbPath.
     */
    public static String getDeviceNasBasePath(){
        DeviceDiskEntity nas = getDeviceNasInfo();
        if (nas==null){
            return "";
        }else {
            return nas.getPath();
        }
    }

    /**
     * True only when the first NAS disk reports status 1.
     */
    public static boolean hasNasUseable(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return false;
        }
        return deviceInfoEntity.getNasDisk() != null
                && deviceInfoEntity.getNasDisk().size() != 0
                && deviceInfoEntity.getNasDisk().get(0).getStatus()==1;
    }

    public static DeviceDiskEntity getDeviceUsbInfo(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        if (deviceInfoEntity.getUsbDisk() == null||deviceInfoEntity.getUsbDisk().size()==0){
            return null;
        }
        return deviceInfoEntity.getUsbDisk().get(0);
    }

    public static String getDeviceUsbPath(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        if (deviceInfoEntity.getUsbDisk() == null||deviceInfoEntity.getUsbDisk().size()==0){
            return null;
        }
        return deviceInfoEntity.getUsbDisk().get(0).getPath();
    }

    public static String getPicFolder(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        if (deviceInfoEntity.getNasDisk()==null||deviceInfoEntity.getNasDisk().size()<=0){
            return null;
        }
        return deviceInfoEntity.getNasDisk().get(0).getPicFolderName();
    }

    public static String getPublicFolder(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return null;
        }
        if (deviceInfoEntity.getNasDisk()==null||deviceInfoEntity.getNasDisk().size()<=0){
            return null;
        }
        return deviceInfoEntity.getNasDisk().get(0).getPublicPath();
    }

    /**
     * Falls back to 0 when no device info is stored.
     */
    public static int getUserType(){
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity==null){
            return 0;
        }
        return deviceInfoEntity.getUserType();
    }
}
