/*
 * A popup view that lets the user pick a destination folder on the device for moving or copying
 * files, then reports the choice. The caller sets the listener, the operation type, the JSON file
 * list through setPostValue and, if needed, setComeFromSafe. The user picks a root (personal
 * space, public space, group space, safe or a USB disk) and then drills down through the folder
 * list or the breadcrumbs. getDeviceDir, getShareList and getSafeList fetch each level through
 * MoveCopyOperatorHttp, and their callbacks share dirPath, dirName, hasClick, listedPath and
 * toPath. Confirm packs the file list and toPath into JSON and hands it to the listener as
 * "Confirm".
 */
package com.dorlelin.clouddisk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.log.KLog;
import com.jl.base.toast.ToastUtil;
import com.jl.base.utils.SharedUtil;
import com.jl.base.views.LoadingDialog;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.common.MoveCopyOperatorHttp;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.main.adapter.MainUsbAdapter;
import com.dorlelin.clouddisk.business.main.entity.UsbEntity;
import com.dorlelin.clouddisk.common.PathSelectAdapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout is inflated into this FrameLayout itself, and every navigation result is shown in the
 * single recyclerView below the breadcrumbs.
 */
public class FileMoveAndCopyPop extends FrameLayout {
    /**
     * Kept as an Activity so it can provide resources for the dialog mask colour and the input
     * method service for the soft keyboard.
     */
    private Activity context;
    @BindView(R.id.pop_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.pop_btn_close)
    ImageButton close_btn;
    @BindView(R.id.pop_btn_add)
    Button add_btn;
    @BindView(R.id.pop_btn_confirm)
    Button confirm_btn;
    @BindView(R.id.pop_breadview)
    BreadCrumbsView breadCrumbsView;
    @BindView(R.id.pop_rview)
    RecyclerView recyclerView;

    //底部栏
    @BindView(R.id.pop_ll_bottom)
    LinearLayout bottom_ll;
    @BindView(R.id.pop_ll_safe)
    LinearLayout safe_ll;
    @BindView(R.id.pop_ll_nas)
    LinearLayout nas_ll;
    @BindView(R.id.pop_ll_public)
    LinearLayout public_ll;
    @BindView(R.id.pop_ll_space)
    LinearLayout space_ll;
    @BindView(R.id.pop_ll_step1)
    LinearLayout step1_ll;
    @BindView(R.id.pop_ll_step2)
    LinearLayout step2_ll;

    //路径及容量
    @BindView(R.id.pop_tv_title)
    TextView title_tv;
    @BindView(R.id.pop_tv_safeinfo)
    TextView safeinfo_tv;
    @BindView(R.id.pop_tv_nasinfo)
    TextView nasinfo_tv;
    @BindView(R.id.pop_tv_publicinfo)
    TextView publicinfo_tv;
    @BindView(R.id.pop_tv_spaceinfo)
    TextView spaceinfo_tv;

    //移动时的顶部信息展示
    @BindView(R.id.pop_ll_list)
    LinearLayout content_ll;
    @BindView(R.id.pop_ll_nashint)
    LinearLayout nashint_ll;

    //usb部分
    @BindView(R.id.pop_ll_usbhint)
    LinearLayout usbhint_ll;
    @BindView(R.id.list)
    MyRecyclerView listView;

    /**
     * Single list adapter that shows whatever level is current: device folders, the group list
     * (converted to folder items) or the safe contents.
     */
    private PathSelectAdapter adapter;
    private PopItemClickListener listener;
    /**
     * Only the exact value "Move" selects move wording and moveToSafe; any other value, including
     * null, is treated as copy.
     */
    private String operatorType;
    /**
     * JSON array of file maps; it is forwarded unchanged on the safe hand-off and parsed on
     * confirm.
     */
    private String postValue;
    private LoadingDialog mLoadingDialog;
    /**
     * Loaded in setPostValue, so setPostValue has to run before the personal or public space rows
     * are tapped, because their handlers read this entity.
     */
    private DeviceDiskEntity nasInfoEntity;
    private String nasPath;
    private String publicPath;
    private String sharedPath;
    /**
     * Root of the user's safe, built as base path + protect path + separator + userId; used by the
     * safe row and reapplied by updateSafeUI.
     */
    private String protectPath;
    /**
     * One map reused by every request; each request method clears it first, so it only ever holds
     * the parameters of the latest call.
     */
    private Map params = new HashMap();
    private String userId;
    /**
     * Folder being requested or shown; item clicks append to it, and failed requests restore it
     * from listedPath.
     */
    private String dirPath;
    private String dirName;
    /**
     * Set by actions that should push a new breadcrumb tab; the success handler consumes it.
     * Breadcrumb taps leave it false, so re-listing an existing tab adds no duplicate.
     */
    private boolean hasClick = false;
    /**
     * When true, the safe row browses the safe inside this popup; when false, it passes the
     * request straight to the listener.
     */
    private boolean comeFromSafe = false;//如果从保险箱进入，置为true
    /**
     * Switches getDeviceDir to group-space request parameters and makes updateDirUI keep folders
     * only.
     */
    private boolean isGroupSpace = false;//是否为群组空间类型
    /**
     * Destination sent on confirm. Only a successful getDeviceDir sets it, so showing the group
     * list or the safe list leaves the previous value in place.
     */
    private String toPath;
    /**
     * Last path whose listing succeeded; used to roll dirPath back after an error.
     */
    private String listedPath;

    public FileMoveAndCopyPop(Activity context) {
        this(context, null);
    }

    public FileMoveAndCopyPop(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init must come first, because initAdapter uses the recyclerView field that init binds.
        init();
        initAdapter();
    }

    private void init() {
        // inflate with this as root returns this view, so binding ll binds the annotated fields of
        // this class.
        View ll = LinearLayout.inflate(getContext(), R.layout.pop_file_move_copy, this);
        ButterKnife.bind(ll);
        // Read once; it is used both in path building and in every request.
        userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Back and close both report "Close" with no data, leaving the listener to dismiss the
        // popup.
        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPopItemClick("Close", null);
                }
            }
        });
        //Nas空间
        nas_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first makes the personal space the new root tab once its listing
                // succeeds.
                breadCrumbsView.clearData();
                dirName = "个人空间";
                isGroupSpace = false;
                // No separator is inserted; for example, a base of "/nas/" and userId "42" give
                // "/nas/42", so the result relies on getPath() ending with one.
                dirPath = nasInfoEntity.getPath() + userId;
                hasClick = true;
                getDeviceDir();
            }
        });
        //公共空间
        public_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                breadCrumbsView.clearData();
                dirName = "公共空间";
                isGroupSpace = false;
                dirPath = nasInfoEntity.getPublicPath();
                hasClick = true;
                getDeviceDir();
            }
        });
        //群组空间
        space_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Breadcrumbs are not cleared here; getShareList clears them only after the server
                // returns at least one group.
                hasClick = true;
                getShareList();
            }
        });
        //保险箱
        safe_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Browsing the safe is only offered when entering from the safe; otherwise the
                // choice goes out as moveToSafe or copyToSafe with the original postValue.
                if (comeFromSafe) {
                    breadCrumbsView.clearData();
                    dirName = "保险箱";
                    isGroupSpace = false;
                    dirPath = protectPath;
                    hasClick = true;
                    getDeviceDir();
                } else {
                    if (listener != null) {
                        if (TextUtils.equals(operatorType, "Move")) {
                            listener.onPopItemClick("moveToSafe", postValue);
                        } else {
                            listener.onPopItemClick("copyToSafe", postValue);
                        }
                    }
                }
            }
        });

        //点击面包屑切换目录
        breadCrumbsView.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {

            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                dirName = tab.getTitle();
                dirPath = tab.getContent();
                if (TextUtils.equals("群组空间", dirName) && TextUtils.isEmpty(dirPath)) {
                    getShareList();
                } else if (TextUtils.equals("保险箱", dirName) && TextUtils.isEmpty(dirPath)) {
                    getSafeList();
                } else {
                    getDeviceDir();
                }
            }
        });

        //新建文件夹
        add_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateFolder();
            }
        });

        //确定
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // toPath stays empty until a directory listing has succeeded, so confirming
                    // before then only shows a toast.
                    if (TextUtils.isEmpty(toPath)) {
                        ToastUtils.showShortSafe(App.getInstance().getString(R.string.root_catalogue_not_upload));
                        return;
                    }
                    HashMap map = new HashMap();
                    // A destination that contains separator + "群组空间" is sent with type 1.
                    if (toPath.contains(File.separator + "群组空间")) {
                        map.put("type", 1);
                    }

                    // Any file map with a value containing separator + ".proteced_files" is
                    // flagged encrypt 2; for example, {"path":"/d/.proteced_files/a.txt"} gains
                    // "encrypt":2.
                    List<HashMap> list = JSON.parseArray(postValue, HashMap.class);
                    for (int i = 0; i < list.size(); i++) {
                        HashMap amap = list.get(i);
                        for (Object value : amap.values()) {
                            if (value.toString().contains(File.separator + ".proteced_files")) {
                                amap.put("encrypt", 2);
                            }
                        }
                    }
                    Log.e("复制或移动", new Gson().toJson(list));
                    map.put("fileList", list);
                    map.put("toPath", toPath);
                    // Payload shape: {"type":1 when group space, "fileList":[...],
                    // "toPath":"..."}.
                    listener.onPopItemClick("Confirm", JSON.toJSONString(map));
                }
            }
        });
    }

    //创建文件夹
    private void CreateFolder() {
        // Builds a bottom dialog from pop_folder_create that collects a folder name for the
        // current dirPath.
        OnBindView<BottomDialog> onBindView = new OnBindView<BottomDialog>(R.layout.pop_folder_create) {
            @Override
            public void onBind(final BottomDialog dialog, View v) {
                LinearLayout back_ll = v.findViewById(R.id.pop_ll_back);
                TextView confirm_tv = v.findViewById(R.id.pop_tv_confirm);
                EditText nameEt = v.findViewById(R.id.pop_et_name);
                ImageButton mBtnClear = v.findViewById(R.id.pop_btn_clear);
                nameEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear button is shown only while the field has text.
                        if (s.toString().length() > 0) {
                            mBtnClear.setVisibility(VISIBLE);
                        } else {
                            mBtnClear.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                mBtnClear.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nameEt.setText("");
                    }
                });

                back_ll.setOnClickListener(view -> dialog.dismiss());
                //打开软键盘
                nameEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showIME(nameEt);
                    }
                }, 300);
                confirm_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A name that is blank after trimming shows a toast and keeps the dialog
                        // open.
                        String folders = nameEt.getText().toString().trim();
                        if (TextUtils.isEmpty(folders)) {
                            showToast("请输入文件夹名称");
                            return;
                        }
                        // The dialog closes right away; addFolder reports the result later through
                        // toasts and a re-list.
                        addFolder(folders);
                        dialog.dismiss();
                    }
                });
            }
        };

        // Disallowing touch interception keeps the bottom dialog from being dragged away by
        // touches on its content.
        BottomDialog.show(onBindView)
                .setMaskColor(context.getResources().getColor(R.color.black40))
                .setAllowInterceptTouch(false);
    }

    public void showIME(EditText mEditText) {
        // A null field returns quietly; otherwise it gets focus before the keyboard is shown, so
        // the input has a target.
        if (mEditText == null) {
            return;
        }
        mEditText.requestFocus();
        mEditText.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
    }

    private void initAdapter() {
        adapter = new PathSelectAdapter(getContext());
        // A vertical grid with one span lays the items out as a plain single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // Clicks do nothing until a listener has been set.
                if (listener != null) {
                    int accessRight = adapter.getItem(position).getAccessRight();
                    KLog.e(accessRight + "");
                    // Only access right 2 lets the user enter a folder; any other value shows a
                    // no-permission toast.
                    if (accessRight == 2) {
                        dirName = adapter.getItem(position).getName();
                        // With a current path, the name is appended: "/nas/42" + "docs" gives
                        // "/nas/42/docs". At the group root dirPath is "", so the item's own path
                        // is used: "/g" + "team" gives "/g/team".
                        if (dirPath != null && !dirPath.isEmpty()) {
                            dirPath += File.separator + dirName;
                        } else {
                            dirPath = adapter.getItem(position).getPath() + File.separator + dirName;
                        }
                        hasClick = true;
                        getDeviceDir();
                    } else {
                        showToast("无操作权限");
                    }
                }
            }
        });
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
        // The title reflects the operation, using the same "Move" check as operatorType.
        if (TextUtils.equals(operatorType, "Move")) {
            title_tv.setText("移动至");
        } else {
            title_tv.setText("复制至");
        }
    }

    public void setPostValue(String postValue) {
        this.postValue = postValue;
        // NAS status 1 shows the NAS hint and computes the root paths; any other status, or no
        // entity, hides the hint and leaves the paths unset.
        nasInfoEntity = DeviceOperatorHelper.getDeviceNasInfo();
        if (nasInfoEntity != null && nasInfoEntity.getStatus() == 1) {
            nashint_ll.setVisibility(VISIBLE);
            nasPath = nasInfoEntity.getPath() + userId;
            publicPath = nasInfoEntity.getPublicPath();
            sharedPath = nasInfoEntity.getPath() + userId + File.separator + nasInfoEntity.getSharedPath();
            protectPath = nasInfoEntity.getPath() + nasInfoEntity.getProtectPath() + File.separator + userId;
        } else {
            nashint_ll.setVisibility(GONE);
        }

        // The USB section is shown only when the saved device info lists at least one USB disk.
        DeviceInfoEntity movedeviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (movedeviceInfoEntity.getUsbDisk() != null && movedeviceInfoEntity.getUsbDisk().size() > 0) {
            showUSBlist(movedeviceInfoEntity);
            usbhint_ll.setVisibility(VISIBLE);
        } else {
            usbhint_ll.setVisibility(GONE);
        }
    }

    /**
     * 展示USB磁盘列表
     */
    private void showUSBlist(DeviceInfoEntity deviceInfoEntity) {
        // Collects distinct vendor names in first-seen order so that each vendor becomes one
        // group.
        List<String> names = new ArrayList<>();
        List<DeviceDiskEntity> usbDisk = deviceInfoEntity.getUsbDisk();
        for (int i = 0; i < usbDisk.size(); i++) {
            DeviceDiskEntity diskEntity = usbDisk.get(i);
            if (diskEntity.getVendor() != null) {
                String name = diskEntity.getVendor() + "";
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }

        List<UsbEntity> usbEntities = new ArrayList<>();
        List<DeviceDiskEntity> noVendorGroup = new ArrayList<>();
        // Disks without a vendor are gathered along the way; the contains check stops them being
        // added again on each vendor pass.
        for (String name : names) {
            List<DeviceDiskEntity> entities = new ArrayList<>();
            for (DeviceDiskEntity usbEntity : usbDisk) {
                if (usbEntity.getVendor() != null) {
                    if (name.equals(usbEntity.getVendor())) {
                        entities.add(usbEntity);
                    }
                } else if (!noVendorGroup.contains(usbEntity)) {
                    noVendorGroup.add(usbEntity);
                }
            }
            UsbEntity usbToList = new UsbEntity();
            usbToList.setName(name);
            usbToList.setDiskEntity(entities);
            usbEntities.add(usbToList);
        }
        // With no vendor names the loop above never runs, so the disks without a vendor are
        // collected here instead.
        if (names.isEmpty()) {
            for (DeviceDiskEntity usbEntity : usbDisk) {
                if (usbEntity.getVendor() == null) {
                    noVendorGroup.add(usbEntity);
                }
            }
        }
        // Example: disks A (vendor X), B (no vendor) and C (vendor X) give the groups "X": [A, C]
        // and "USB": [B].
        if (noVendorGroup.size() > 0) {
            UsbEntity usbToList = new UsbEntity();
            usbToList.setName("USB");
            usbToList.setDiskEntity(noVendorGroup);
            usbEntities.add(usbToList);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(listView.getContext());
        listView.setLayoutManager(layoutManager);
        MainUsbAdapter adapter = new MainUsbAdapter(listView.getContext(), usbEntities);
        listView.setAdapter(adapter);
        adapter.setChildOnclickListener(new MainUsbAdapter.onChildOnclickListener() {
            @Override
            public void onChildClick(DeviceDiskEntity diskEntity) {
                // Writable 0 means read-only and shows a toast; any other value makes the disk a
                // new root and lists it.
                if (diskEntity.getWritable() == 0) {
                    ToastUtils.showShort("该磁盘为只读磁盘");
                } else {
                    breadCrumbsView.clearData();
                    dirName = diskEntity.getName();
                    isGroupSpace = false;
                    dirPath = diskEntity.getPath();
                    hasClick = true;
                    getDeviceDir();
                }
            }
        });
    }

    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }

    //检索设备文件夹
    private void getDeviceDir() {
        // Lists one page of up to 200 entries, sort 1. Type 0 is used for normal folders; group
        // space sends type 4 with sharedType 2.
        params.clear();
        params.put("path", dirPath);
        params.put("userId", userId);
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("sort", 1);
        if (isGroupSpace) {
            params.put("type", 4);
            params.put("sharedType", 2);
        } else {
            params.put("type", 0);
        }
        showProgressDialog();
        MoveCopyOperatorHttp.getInstance().getDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("FileMoveAndCopy_getDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> movedirentity) {
                discussProgressDialog();
                // Ret 0 means success. The breadcrumb tab is pushed only for click-driven
                // navigation, and the listed path becomes both the confirm destination and the
                // rollback point.
                if (movedirentity.getRet() == 0) {
                    //更新点击面包错
                    if (hasClick) {
                        hasClick = false;
                        breadCrumbsView.addTab(dirName, dirPath);
                    }
                    //更新界面
                    updateDirUI(movedirentity.getFiles());
                    toPath = dirPath;
                    listedPath = dirPath;
                } else {
                    // On an error, dirPath is rolled back so the next item click appends to the
                    // folder actually shown.
                    hasClick = false;
                    dirPath = listedPath;
                    showToast(movedirentity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ex, int code) {
                discussProgressDialog();
                hasClick = false;
                dirPath = listedPath;
                showToast(ex);
            }
        });
    }

    //检索群组空间
    private void getShareList() {
        // Fetches the groups the user belongs to, again as page 1 of up to 200.
        showProgressDialog();
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("sort", 1);
        params.put("type", 0);
        MoveCopyOperatorHttp.getInstance().getSpaceList(params, new BaseDeviceObserver<DevicePageEntity<DeviceSharedEntity>>("FileMoveAndCopy_getShareList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceSharedEntity> moveshareentity) {
                discussProgressDialog();
                if (moveshareentity.getRet() == 0) {
                    //更新点击路径
                    if (hasClick) {
                        hasClick = false;
                        // An empty result on a click shows a "no group joined" toast and returns,
                        // leaving the breadcrumbs and the list as they were.
                        if (moveshareentity.getShared() == null || moveshareentity.getShared().size() == 0) {
                            ToastUtils.showShortSafe(App.getInstance().getString(R.string.not_to_join_group));
                            return;
                        }
                        // The group root is pushed with an empty path, which onActivated
                        // recognises to reload this list.
                        breadCrumbsView.clearData();
                        dirName = "群组空间";
                        dirPath = "";
                        isGroupSpace = true;
                        breadCrumbsView.addTab(dirName, dirPath);
                    }
                    //更新界面
                    updateShareUI(moveshareentity.getShared());
                    // listedPath becomes "" here, while toPath keeps its last directory value.
                    listedPath = dirPath;
                } else {
                    hasClick = false;
                    showToast(moveshareentity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ex, int code) {
                hasClick = false;
                discussProgressDialog();
                showToast(ex);
            }
        });
    }

    //检索保险箱列表
    private void getSafeList() {
        if (params == null) {
            params = new HashMap();
        }
        // Safe listing takes no path, only user and paging values, and the server resolves the
        // safe from them.
        params.clear();
        params.put("userId", userId);
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("sort", 1);
        params.put("type", 0);
        MoveCopyOperatorHttp.getInstance().getSafeList(params, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("FileMoveAndCopy_getSafeList") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> movesafeentity) {
                discussProgressDialog();
                if (movesafeentity.getRet() == 0) {
                    //更新点击路径
                    if (hasClick) {
                        hasClick = false;
                        breadCrumbsView.addTab(dirName, dirPath);
                    }
                    //更新界面
                    updateSafeUI(movesafeentity.getFiles());
                    // Records the safe root as listed; updateSafeUI has already set dirPath to
                    // protectPath when the list had entries.
                    listedPath = dirPath;
                } else {
                    hasClick = false;
                    showToast(movesafeentity.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ex, int code) {
                hasClick = false;
                discussProgressDialog();
                showToast(ex);
            }
        });
    }

    //新建文件夹
    public void addFolder(String name) {
        params.clear();
        // For example, dirPath "/nas/42" and the name "new" give dir "/nas/42/new"; a dir
        // containing AppConstant.GROUP_SPACE is sent with type 1.
        params.put("dir", dirPath + File.separator + name);
        params.put("userId", userId);
        String dir = (String) params.get("dir");
        if (dir != null && dir.contains(AppConstant.GROUP_SPACE)) {
            params.put("type", 1);
        }
        showProgressDialog();
        MoveCopyOperatorHttp.getInstance().createFolder(params, new BaseDeviceObserver<Data>("FileMoveAndCopy_addFolder") {
            @Override
            public void onSuccess(Data data) {
                discussProgressDialog();
                if (data.getRet() == 0) {
                    // On success the title is reset and the current folder is re-listed; hasClick
                    // is false, so no tab is added.
                    if (TextUtils.equals(operatorType, "Move")) {
                        title_tv.setText("移动至");
                    } else {
                        title_tv.setText("复制至");
                    }
                    getDeviceDir();
                } else {
                    showToast(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String ex, int code) {
                discussProgressDialog();
                showToast(ex);
            }
        });
    }

    //更新列表
    private void updateDirUI(List<DeviceDirEntity> data) {
        // The first listing swaps the root chooser panel for the folder browsing panel.
        if (step1_ll.isShown()) {
            step1_ll.setVisibility(GONE);
            step2_ll.setVisibility(VISIBLE);
        }
        // Inside a directory the add button takes its active style and becomes clickable.
        add_btn.setBackgroundResource(R.drawable.rec_solid_fff_stroke_20212732_12);
        add_btn.setTextColor(Color.parseColor("#212732"));
        add_btn.setClickable(true);
        if (data == null || data.size() == 0) {
            adapter.clear();
        } else {
            // In group space only type 0 entries are kept, so only folders can be chosen as
            // targets.
            if (isGroupSpace) {
                List<DeviceDirEntity> listFolder = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getType() == 0) {
                        listFolder.add(data.get(i));
                    }
                }
                Log.e("abc", listFolder.size() + "个文件夹");
                adapter.setData(listFolder);
            } else {
                adapter.setData(data);
            }
        }
    }

    //更新群组空间列表
    private void updateShareUI(List<DeviceSharedEntity> data) {
        // Same panel swap as updateDirUI, for the case where the first view is the group list.
        if (step1_ll.isShown()) {
            step1_ll.setVisibility(GONE);
            step2_ll.setVisibility(VISIBLE);
        }
        // The group list is not a folder, so the add button is greyed and made unclickable.
        add_btn.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
        add_btn.setTextColor(Color.parseColor("#30212732"));
        add_btn.setClickable(false);
        adapter.clear();
        // Each group becomes a folder item (type 0) that carries its access right, so the item
        // click check applies to groups too.
        for (DeviceSharedEntity shareEntity : data) {
            DeviceDirEntity dirEntity = new DeviceDirEntity();
            dirEntity.setName(shareEntity.getName());
            dirEntity.setPath(shareEntity.getPath());
            dirEntity.setModifyTime(shareEntity.getModifyTime());
            dirEntity.setType(0);
            dirEntity.setSize(shareEntity.getFileSize());
            dirEntity.setAccessRight(shareEntity.getAccessRight());
            adapter.addItem(dirEntity);
        }
    }

    //更新保险箱列表
    private void updateSafeUI(List<DeviceFileEntity> data) {
        // Same panel swap as the other list updates.
        if (step1_ll.isShown()) {
            step1_ll.setVisibility(GONE);
            step2_ll.setVisibility(VISIBLE);
        }
        add_btn.setBackgroundResource(R.drawable.rec_solid_fff_stroke_20212732_12);
        add_btn.setTextColor(Color.parseColor("#212732"));
        add_btn.setClickable(true);
        adapter.clear();
        for (DeviceFileEntity safeEntity : data) {
            // Resets dirPath to the safe root so that an item click appends the entry name to
            // protectPath.
            dirPath = protectPath;
            DeviceDirEntity dirEntity = new DeviceDirEntity();
            dirEntity.setName(safeEntity.getName());
            dirEntity.setModifyTime(safeEntity.getModifyTime());
            dirEntity.setType(0);
            dirEntity.setSize(safeEntity.getSize());
            adapter.addItem(dirEntity);
        }
    }

    private void showToast(String error) {
        ToastUtil.showToast(getContext(), error, true, false);
    }

    private void showProgressDialog() {
        // Created lazily once and reused for every request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.setMessage("加载中...");
        mLoadingDialog.show();
    }

    private void discussProgressDialog() {
        // Only a dialog that is showing is dismissed, so a repeated call does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void setComeFromSafe(boolean comeFromSafe) {
        this.comeFromSafe = comeFromSafe;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
