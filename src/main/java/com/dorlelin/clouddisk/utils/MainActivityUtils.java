/*
 * Builds the main screen's bottom sheets and dialogs with DialogX's CustomDialog. It also fills
 * the ad banner and runs the first-run guide overlays. Device and user data come from SharedUtil
 * storage under AppConstant keys. Picking an entry in a dialog dismisses it and opens a fragment
 * through ActivityHelper, passing its arguments in a Bundle. showNetInfo fills a diagnostic panel
 * that can be saved as an image or copied as text. showGuide chains two guide overlays, and each
 * one is shown at most once because a stored flag records it.
 */
package com.dorlelin.clouddisk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.GuideDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.UserInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.file.FileFragment;
import com.dorlelin.clouddisk.business.file.MainUsbFileFragment;
import com.dorlelin.clouddisk.business.main.MainActivity;
import com.dorlelin.clouddisk.business.main.adapter.MainAppAdapter;
import com.dorlelin.clouddisk.business.main.adapter.MainUsbAdapter;
import com.dorlelin.clouddisk.business.main.entity.AdInfoEntity;
import com.dorlelin.clouddisk.business.main.entity.UsbEntity;
import com.dorlelin.clouddisk.business.main.fragment.DiskRepairFragment;
import com.dorlelin.clouddisk.business.main.fragment.SafeSetPwFragment;
import com.dorlelin.clouddisk.business.share_space.SpaceFragment;
import com.dorlelin.clouddisk.business.share_space.fragment.GroupDetailFragment;
import com.dorlelin.clouddisk.business.webview.WebviewFragment;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.sql_entity.MainAppEntity;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;
import com.dorlelin.clouddisk.views.LineIndicatorView;
import com.dorlelin.clouddisk.views.banner.Banner;
import com.dorlelin.clouddisk.views.banner.HolderCreator;

import java.util.ArrayList;
import java.util.List;

public class MainActivityUtils {
    /**
     * Bottom sheet listing four storage locations. Each row opens its fragment and then dismisses
     * the dialog. The close button and the back row only dismiss it.
     */
    public void showLocationStorageSelect(Activity activity, DeviceInfoEntity deviceInfoEntity, String userId) {
        // CustomDialog.show(...) shows the dialog at once, and the alignment, cancelable and mask
        // setters are applied to the dialog that is already shown. The other dialogs here call
        // build() first and show() last.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.layout_location_select_view) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout pop_ll_back = v.findViewById(R.id.pop_ll_back);
                ImageButton pop_btn_close = v.findViewById(R.id.pop_btn_close);
                LinearLayout pop_ll_nas = v.findViewById(R.id.pop_ll_nas);
                TextView pop_tv_nasinfo = v.findViewById(R.id.pop_tv_nasinfo);
                LinearLayout pop_ll_public = v.findViewById(R.id.pop_ll_public);
                TextView pop_tv_publicinfo = v.findViewById(R.id.pop_tv_publicinfo);
                LinearLayout pop_ll_space = v.findViewById(R.id.pop_ll_space);
                TextView pop_tv_spaceinfo = v.findViewById(R.id.pop_tv_spaceinfo);
                LinearLayout pop_ll_safe = v.findViewById(R.id.pop_ll_safe);
                TextView pop_tv_safeinfo = v.findViewById(R.id.pop_tv_safeinfo);

                pop_btn_close.setOnClickListener(v12 -> {
                    dialog.dismiss();
                });

                pop_ll_back.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                pop_ll_nas.setOnClickListener(v15 -> {

                    ActivityHelper.getInstance().startActivity(activity, new FileFragment());
                    dialog.dismiss();
                });
                pop_ll_public.setOnClickListener(v16 -> {

                    Bundle bundle = new Bundle();
                    DeviceSharedEntity entity = new DeviceSharedEntity();
                    entity.setName("公共空间");
                    // The public space path is the parent directory of the first NAS disk's public
                    // path. If the NAS list is null or empty, the entity is sent with its path
                    // unset.
                    if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
                        entity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
                    }
                    // type 2 together with the "DeviceSharedEntity" key is what
                    // GroupDetailFragment receives for the public-space case.
                    bundle.putInt("type", 2);
                    bundle.putSerializable("DeviceSharedEntity", entity);
                    ActivityHelper.getInstance().startActivity(activity,bundle, new GroupDetailFragment());
                    dialog.dismiss();
                });

                pop_ll_space.setOnClickListener(v14 -> {
                    ActivityHelper.getInstance().startActivity(activity, new SpaceFragment());
                    dialog.dismiss();
                });

                pop_ll_safe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v13) {

                        Bundle bundle = new Bundle();
                        // The device's protect password is sent under "ProductPW" for the password
                        // screen.
                        bundle.putString("ProductPW",deviceInfoEntity.getProtectPsw());
                        ActivityHelper.getInstance().startActivity(activity, bundle, new SafeSetPwFragment());
                        dialog.dismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true).setMaskColor(activity.getResources().getColor(R.color.black30));
    }

    /**
     * Opens USB storage from the stored device info. With no device info or no USB disks it does
     * nothing. With exactly one disk it opens that disk directly. Otherwise it shows a grouped
     * picker.
     */
    public void showUSBList(Activity activity) {

        DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);

        if (deviceInfoEntity == null || deviceInfoEntity.getUsbDisk() == null || deviceInfoEntity.getUsbDisk().size() <= 0) {
            return;
        }

        if (deviceInfoEntity.getUsbDisk().size() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("PathType","USB");
            bundle.putSerializable("DeviceDiskEntity",deviceInfoEntity.getUsbDisk().get(0));
            ActivityHelper.getInstance().startActivity(activity, bundle,new MainUsbFileFragment());
            return;
        }

        // Vendor names are collected in first-seen order without duplicates. For example, disks
        // with vendors A, B, A and null give the groups A (2 disks), B (1) and then "USB" (1).
        List<String> usbName = new ArrayList<>();
        // 没有厂商名的磁盘单独归入 "USB" 分组
        List<DeviceDiskEntity> privateUsbDiskEntityList = new ArrayList<>();

        List<DeviceDiskEntity> usbDisk = deviceInfoEntity.getUsbDisk();
        for (DeviceDiskEntity diskEntity : usbDisk) {
            if (diskEntity.getVendor()!=null){
                String vendorName = diskEntity.getVendor()+"";
                if (!usbName.contains(vendorName))usbName.add(vendorName);
            }else {
                privateUsbDiskEntityList.add(diskEntity);
            }
        }

        List<UsbEntity> usbEntityList = new ArrayList<>();
        List<DeviceDiskEntity> usbDiskEntityList;

        // Scans the whole disk list again for each vendor name, so the order of disks inside a
        // group follows their order in getUsbDisk().
        for (String name:usbName) {
            usbDiskEntityList = new ArrayList<>();
            for (DeviceDiskEntity disk : usbDisk) {
                if (disk.getVendor()!=null){
                    if (name.equals(disk.getVendor())){
                        usbDiskEntityList.add(disk);
                    }
                }
            }
            UsbEntity usbEntity = new UsbEntity();
            usbEntity.setName(name);
            usbEntity.setDiskEntity(usbDiskEntityList);
            usbEntityList.add(usbEntity);
        }
        // The group of disks without a vendor is added only when it is non-empty, and it always
        // comes after the vendor groups.
        if (privateUsbDiskEntityList.size()>0){
            UsbEntity usbEntity = new UsbEntity();
            usbEntity.setName("USB");
            usbEntity.setDiskEntity(privateUsbDiskEntityList);
            usbEntityList.add(usbEntity);
        }

        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_usb_select_view) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout pop_ll_back = v.findViewById(R.id.pop_ll_back);
                ImageButton pop_btn_close = v.findViewById(R.id.pop_btn_close);
                MyRecyclerView list = v.findViewById(R.id.list);
                list.setLayoutManager(new LinearLayoutManager(activity));

                pop_btn_close.setOnClickListener(v12 -> {
                    dialog.dismiss();
                });

                pop_ll_back.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                // The adapter gets the grouped list built above. Tapping a disk row opens it with
                // the same "PathType"/"DeviceDiskEntity" extras as the single-disk path.
                MainUsbAdapter usbAdapter = new MainUsbAdapter(activity, usbEntityList);
                list.setAdapter(usbAdapter);
                usbAdapter.setChildOnclickListener(new MainUsbAdapter.onChildOnclickListener() {
                    @Override
                    public void onChildClick(DeviceDiskEntity entity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PathType", "USB");
                        bundle.putSerializable("DeviceDiskEntity", entity);

                        ActivityHelper.getInstance().startActivity(activity, bundle, new MainUsbFileFragment());
                        dialog.dismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true).setMaskColor(activity.getResources().getColor(R.color.black30)).show();
    }

    /**
     * Dialog shown when the NAS disk is in an error state. "Repair" dismisses it and opens
     * DiskRepairFragment with the device identifier under "NasDEV".
     */
    public void showNasError(Activity activity, String dev) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_naserror_view) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                ImageButton close = v.findViewById(R.id.close);
                Button repair = v.findViewById(R.id.repair);

                close.setOnClickListener(v1 -> {
                    dialog.dismiss();
                });

                repair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("NasDEV",dev);
                        ActivityHelper.getInstance().startActivity(activity,bundle,new DiskRepairFragment());
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true).setMaskColor(activity.getResources().getColor(R.color.black30)).show();
    }
    /**
     * Builds each banner page. It inflates a rounded image item, loads the entry's cover with
     * Glide, and makes a tap open the entry's URL and title in WebviewFragment.
     */
    public static class ImageRoundHolderCreator implements HolderCreator {
        @Override
        public View createView(final Context context, int index, final AdInfoEntity entity) {
            View inflate = View.inflate(context, R.layout.item_round_image, null);
            ImageView imageView = inflate.findViewById(R.id.img);
            Glide.with(context).load(entity.getCover()).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("From", "产品使用指南");
                    bundle.putString("URL", entity.getUrl());
                    bundle.putString("Title", entity.getTitle());
                    // The "showback" value of "1" is passed to the web view screen along with the
                    // source label.
                    bundle.putString("showback", "1");
                    ActivityHelper.getInstance().startActivity(context, bundle, new WebviewFragment());
                }
            });

            return inflate;
        }
    }

    /**
     * Returns early if the activity is finishing, so no views of a closing screen are touched. A
     * null or empty list hides the whole banner container instead of showing an empty banner.
     */
    public static void setAdsData(List<AdInfoEntity> adsData, Activity activity, Banner banner, LineIndicatorView indicator, RelativeLayout banner_ll) {
        if (activity.isFinishing()) {
            return;
        }

        //adsData 为服务器获取数据的集合
        if (adsData == null || adsData.size() == 0) {
            banner_ll.setVisibility(View.GONE);
        } else {
            banner_ll.setVisibility(View.VISIBLE);
            //设置圆角图片
            banner.setIndicator(indicator, false)
                    .setHolderCreator(new ImageRoundHolderCreator())
                    .setPages(adsData);
        }
    }

    /**
     * Diagnostic dialog. The text fields are filled only when device info is stored, but the
     * screenshot and copy buttons are wired in every case.
     */
    public static void showNetInfo(Activity activity) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_net_info) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv1 = v.findViewById(R.id.tv1);
                TextView tv2 = v.findViewById(R.id.tv2);
                TextView tv3 = v.findViewById(R.id.tv3);
                TextView tv4 = v.findViewById(R.id.tv4);
                TextView tv5 = v.findViewById(R.id.tv5);
                TextView tv6 = v.findViewById(R.id.tv6);
                TextView tv7 = v.findViewById(R.id.tv7);
                TextView tv8 = v.findViewById(R.id.tv8);
                TextView tv9 = v.findViewById(R.id.tv9);
                TextView tv10 = v.findViewById(R.id.tv10);
                LinearLayout main_layout = v.findViewById(R.id.main_layout);
                LinearLayout tv_layout = v.findViewById(R.id.tv_layout);
                Button screenshot = v.findViewById(R.id.screenshot);
                Button copy = v.findViewById(R.id.copy);

                DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);

                //设备及手机信息
                if (deviceInfoEntity != null) {
                    //设备版本
                    tv1.setText("" + deviceInfoEntity.getSoftVersion());
                    //Mac地址
                    tv2.setText("" + deviceInfoEntity.getMac());
                    //TUTK UID
                    tv3.setText("" + SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_UID));
                    //Android版本
                    tv4.setText("安卓" + Build.VERSION.RELEASE + "  app:" + AppUtil.getAppVersionName(activity));
                    //手机机型
                    tv5.setText(Build.BRAND + "  " + Build.MODEL);
                    //手机系统
                    tv6.setText(CustomOSUtils.getPhoneSystem(Build.BRAND));

                    // Maps the WAN type code 0–4 to a label. Any other value adds no text, so tv7
                    // keeps whatever the layout gives it.
                    int wantype = deviceInfoEntity.getWanType();
                    switch (wantype) {
                        //DHCP
                        case 0:
                            tv7.setText("DHCP");
                            break;
                        //PPPoE
                        case 1:
                            tv7.setText("PPPoE");
                            break;
                        //静态IP
                        case 2:
                            tv7.setText("静态IP");
                            break;
                        //有线桥接
                        case 3:
                            tv7.setText("有线桥接");
                            break;
                        //无线中继
                        case 4:
                            tv7.setText("无线中继");
                            break;
                    }

                    //NAS磁盘状态
                    try {
                        // Any exception here, such as a null or empty NAS disk list, is swallowed
                        // and tv8 is left unchanged.
                        DeviceDiskEntity deviceDiskEntity = (DeviceDiskEntity) deviceInfoEntity.getNasDisk().get(0);
                        tv8.setText("" + deviceDiskEntity.getStatus());
                    } catch (Exception e) {
                    }

                    //手机号
                    tv9.setText("" + SharedUtil.instance().getObject(AppConstant.ShareKey.USER_INFO, UserInfoEntity.class).getPhoneNumber());
                    //WAN
                    //LAN
                    int wanType = deviceInfoEntity.getWanType();
                    // For wired bridge (3) and wireless relay (4) the LAN IP is shown. For every
                    // other type the WAN IP is shown.
                    if (wanType == 3 || wanType == 4) {
                        tv10.setText(deviceInfoEntity.getLanIp());
                    } else {
                        tv10.setText(deviceInfoEntity.getWanIp());
                    }
                }

                //截屏
                screenshot.setOnClickListener(v1 -> {
                    //震动提示
                    VibrationUtil.vibrateOnce(activity, 20L);
                    // Saving needs the storage permission, so the capture runs only inside the
                    // permission callback. When it is refused, only a toast is shown.
                    PermissionUtil.checkPermissions(activity, AppConstant.STORAGE_PERMISSION, granted -> {
                        if (granted) {
                            // Renders main_layout to a bitmap, saves it as capture.png and shows
                            // the returned path. The "/storage/emulated/0" prefix is replaced with
                            // a readable label for internal storage.
                            String path = ImageUtil.saveDrawableRootPath(ImageUtil.viewToBitmap(main_layout), "capture.png").replace("/storage/emulated/0", "手机内部存储");
                            ToastUtils.showShort("截图保存在:" + path);
                        } else {
                            ToastUtils.showShort("没有文件保存权限");
                        }
                    });
                });

                //复制
                copy.setOnClickListener(v1 -> {
                    //震动提示
                    VibrationUtil.vibrateOnce(activity, 20L);
                    // 创建StringBuilder来拼接所有TextView的文本
                    StringBuilder allText = new StringBuilder();
                    // 递归方法来遍历LinearLayout
                    extractTextViewText(tv_layout, allText);

                    // The text collected from tv_layout is put on the clipboard, and then the
                    // toast confirms it.
                    StringUtil.copyToClip(activity, allText.toString());
                    ToastUtils.showShort("已复制到剪切板");
                });

            }
        }).setCancelable(true).setMaskColor(activity.getResources().getColor(R.color.black50)).show();
    }

    // 定义一个递归方法来遍历LinearLayout中的所有TextView
    private static void extractTextViewText(LinearLayout linearLayout, StringBuilder allText) {
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View currentView = linearLayout.getChildAt(i);
            if (currentView instanceof LinearLayout) {
                // 如果找到嵌套的LinearLayout，递归调用自己
                extractTextViewText((LinearLayout) currentView, allText);
            } else if (currentView instanceof TextView) {
                // 如果找到TextView，将其文本添加到allText
                TextView textView = (TextView) currentView;
                allText.append(textView.getText().toString());

                // A line break follows only the TextView at child index 1 of its parent. For a row
                // [label, value] this gives "labelvalue\n", so each two-column row becomes one
                // line.
                allText.append(i == 1 ? "\n" : "");
            }
        }
    }

    /**
     * Runs only after the tutorial flag is set. Two seconds later it shows the first guide on
     * ll_net. When that guide is dismissed, it shows a second guide on the "net" app tile.
     */
    public static void showGuide(LinearLayout ll_net, MainActivity mainActivity, MainAppAdapter mainAppAdapter, RecyclerView app_rview) {
        boolean has_tutorial_opened = SharedUtil.instance().getBoolean(AppConstant.ShareKey.HAS_TUTORIAL_OPENED, false);
        if (!has_tutorial_opened) {
            return;
        }

        HandlerUtils.postDelayedUIHandler(() -> {
            boolean main_guide1 = SharedUtil.instance().getBoolean("main_guide1", false);
            if (!main_guide1) {
                GuideDialog.show(ll_net, GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE, R.drawable.main_guide1)
                        .setStageLightFilletRadius(33f)
                        .setBaseViewMargin(0, 0, 0, 0)
                        .setAlignBaseViewGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .setMaskColor(mainActivity.getResources().getColor(R.color.black60))
                        .setOnStageLightPathClickListener((dialog, v) -> {
                            return false;
                        })
                        .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                            @Override
                            public void onDismiss(CustomDialog dialog) {
                                super.onDismiss(dialog);

                                // Finds the "net" entry by its adapter position.
                                // findViewHolderForAdapterPosition returns null when that item is
                                // not laid out, and then the second guide is skipped without
                                // setting its flag.
                                List mainAppList = mainAppAdapter.getItems();
                                for (int i = 0; i < mainAppList.size(); i++) {
                                    if (((MainAppEntity) mainAppList.get(i)).getCode().equals("net")) {
                                        // 固定索引寻找
                                        RecyclerView.ViewHolder viewHolder = app_rview.findViewHolderForAdapterPosition(i);
                                        //获取位置
                                        if (viewHolder != null) {
                                            // Treats the grid as four columns. With i = 5,
                                            // spanIndex is 1, so the image is centered
                                            // horizontally above the tile. Column 0 aligns it
                                            // right and column 3 aligns it left.
                                            int spanIndex = i % 4;//从0开始
                                            int alignGravity = 0;
                                            View view = viewHolder.itemView;

                                            boolean main_guide2 = SharedUtil.instance().getBoolean("main_guide2", false);
                                            if (!main_guide2) {
                                                GuideDialog.show(view, GuideDialog.STAGE_LIGHT_TYPE.RECTANGLE, R.drawable.imgvideo_guide2)
                                                        .setStageLightFilletRadius(120f)
                                                        .setBaseViewMargin(0, 0, 0, 0)
                                                        .setAlignBaseViewGravity(
                                                                 alignGravity|(
                                                                        spanIndex == 0?Gravity.RIGHT:spanIndex == 3?Gravity.LEFT:Gravity.CENTER_HORIZONTAL
                                                                )|
                                                                        Gravity.TOP
                                                        )
                                                        .setMaskColor(mainActivity.getResources().getColor(R.color.black60))
                                                        .setOnStageLightPathClickListener((dialog1, v) -> {
                                                            return false;
                                                        });

                                                // The flag is saved right after the guide is shown,
                                                // so this guide never appears again even if the user
                                                // never interacts with it.
                                                SharedUtil.instance().saveBoolean("main_guide2", true);
                                            }
                                        }
                                    }
                                }

                            }
                        });

                // Saved right after the first guide is shown, so it is not shown again even if the
                // dismiss callback never runs.
                SharedUtil.instance().saveBoolean("main_guide1", true);
            }
        }, 2000);
    }
}
