/*
 * Starts an upload to Baidu by letting the user pick a source folder on the NAS. showSeleDialog
 * loads the stored device info and shows a bottom dialog with entries for personal, public and
 * group space, each built from the first NAS disk's paths. Tapping an entry closes the dialog and
 * calls getDir, which opens the file-selection activity with the path, a display name, and the
 * access token and device id passed through unchanged. The dialog also holds a helper that groups
 * USB disks by vendor into a list whose item taps go through getDir in the same way.
 */
package com.dorlelin.clouddisk.business.baidu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.main.adapter.MainUsbAdapter;
import com.dorlelin.clouddisk.business.main.entity.UsbEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpLoadToBaiduUtils {

    public static void showSeleDialog(
            final Activity activity,
            String access_token,
            String device_id
    ) {

        // Read once per call and captured by the click handlers below, so all three entries use
        // the same snapshot of the device info.
        DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_upload_baidu_select_view) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout pop_ll_back = v.findViewById(R.id.pop_ll_back);
                ImageButton pop_btn_close = v.findViewById(R.id.pop_btn_close);
                LinearLayout pop_ll_nas = v.findViewById(R.id.pop_ll_nas);
                TextView pop_tv_nasinfo = v.findViewById(R.id.pop_tv_nasinfo);
                LinearLayout pop_ll_public = v.findViewById(R.id.pop_ll_public);
                TextView pop_tv_publicinfo = v.findViewById(R.id.pop_tv_publicinfo);
                LinearLayout pop_ll_space = v.findViewById(R.id.pop_ll_space);
                TextView pop_tv_spaceinfo = v.findViewById(R.id.pop_tv_spaceinfo);
                MyRecyclerView recyclerview = v.findViewById(R.id.list);
                // Only the first NAS disk is used, and an empty disk list throws
                // IndexOutOfBoundsException here when the dialog binds.
                DeviceDiskEntity deviceDiskEntity = deviceInfoEntity.getNasDisk().get(0);


                pop_btn_close.setOnClickListener(v1 -> dialog.dismiss());
                pop_ll_back.setOnClickListener(v1 -> dialog.dismiss());
                //个人空间
                pop_ll_nas.setOnClickListener(v1 -> {
                    //nas/所有者名称
                    String nas_path = deviceDiskEntity.getPath() + AppConstant.USER_ID;
                    getDir(activity, nas_path, "个人空间", access_token, device_id);
                    dialog.dismiss();
                });
                //公共空间
                pop_ll_public.setOnClickListener(v1 -> {
                    String public_path = deviceDiskEntity.getPublicPath();
                    getDir(activity, public_path, "公共空间", access_token, device_id);
                    dialog.dismiss();

                });

                pop_ll_space.setOnClickListener(v1 -> {
                    String nas_path = deviceDiskEntity.getPath();
                    String usergroup_path = deviceDiskEntity.getSharedPath();
                    // The group path is disk path, user id, separator and shared path; for example
                    // "/nas/", "u1" and "grp" give "/nas/u1/grp" on a system that uses "/" as
                    // separator.
                    getDir(activity, nas_path + AppConstant.USER_ID + File.separator + usergroup_path, "群组空间", access_token, device_id);
                    dialog.dismiss();

                });

            }

            // Builds one group per distinct non-null vendor in first-seen order, then adds a
            // trailing group named "USB" for disks with no vendor, but only if there are any; for
            // example vendors A, null, A, B give groups A (2 disks), B (1) and USB (1).
            private void setUsbList(MyRecyclerView recyclerview, CustomDialog dialog, String access_token, String device_id) {
                List<String> vendor_list = new ArrayList<>();
                List<DeviceDiskEntity> no_vendor = new ArrayList<>();
                List<DeviceDiskEntity> usbDisk = deviceInfoEntity.getUsbDisk();
                for (DeviceDiskEntity diskEntity : usbDisk
                ) {
                    if (diskEntity.getVendor() != null) {
                        String num = "" + diskEntity.getVendor();
                        // The contains check drops duplicate vendors while keeping the order in
                        // which each vendor first appears.
                        if (!vendor_list.contains(num)) {
                            vendor_list.add(num);
                        }
                    } else {
                        no_vendor.add(diskEntity);
                    }
                }
                List<UsbEntity> usbList = new ArrayList<>();
                for (String vendor : vendor_list
                ) {
                    // Rescans the whole disk list for each vendor, so each group keeps its disks
                    // in their original order.
                    List<DeviceDiskEntity> list = new ArrayList<>();
                    for (DeviceDiskEntity diskEntity : usbDisk
                    ) {
                        if (diskEntity.getVendor() != null) {
                            if (vendor.equals(diskEntity.getVendor())) {
                                list.add(diskEntity);
                            }
                        }
                    }
                    UsbEntity usbEntity = new UsbEntity();
                    usbEntity.setName(vendor);
                    usbEntity.setDiskEntity(list);
                    usbList.add(usbEntity);
                }
                // Added last, so vendor-less disks always appear after every named vendor group.
                if (no_vendor.size() > 0) {
                    UsbEntity usbEntity = new UsbEntity();
                    usbEntity.setName("USB");
                    usbEntity.setDiskEntity(no_vendor);
                    usbList.add(usbEntity);
                }

                recyclerview.setLayoutManager(new LinearLayoutManager(activity));
                MainUsbAdapter mainUsbAdapter = new MainUsbAdapter(activity, usbList);
                recyclerview.setAdapter(mainUsbAdapter);
                // Tapping a disk opens file selection at that disk's path, using the disk's name
                // as the label, then closes the dialog.
                mainUsbAdapter.setChildOnclickListener(new MainUsbAdapter.onChildOnclickListener() {
                    @Override
                    public void onChildClick(DeviceDiskEntity entity) {
                        UpLoadToBaiduUtils.getDir(activity, entity.getPath(), entity.getName(), access_token, device_id);
                        dialog.dismiss();

                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(activity.getResources().getColor(R.color.black30));
    }

    /**
     * Does no network work itself; the receiving activity reads these four extras by key, and name
     * is only a display label.
     */
    public static void getDir(Activity activity, String path, String name, String access_token, String device_id) {

        Intent intent = new Intent(activity, Upload_FileSele_Activity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("access_token", access_token);
        intent.putExtra("device_id", device_id);
        activity.startActivity(intent);
    }
}
