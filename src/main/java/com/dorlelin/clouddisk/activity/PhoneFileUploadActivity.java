/*
 * Takes files that another app shares into this screen, copies or resolves each one to a local
 * File, shows its name, size and type icon, and queues it for upload to a folder chosen on the
 * device. doBusiness runs after a storage permission check and reads the current intent. Shares
 * whose stream uri points under Android/data first need tree access, requested through
 * DatafileUriUtils and resumed in onActivityResult with request code 1. receptionFile then fills
 * either mFilePath (upType 0) or pathlist (upType 1). The folder popup reports back through
 * onPopItemClick, which sends presenter requests whose results return through the
 * IWeChatFileUploadView callbacks. finish either reopens the splash screen or starts all upload
 * tasks.
 */
package com.dorlelin.clouddisk.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.http.NetworkConfig;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.ScreenManager;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.splash.SplashActivity;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.iview.IWeChatFileUploadView;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.presenter.WeChatFileUploadPresenter;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DatafileUriUtils;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the presenter's view and as the listener for the folder-selection popup, so popup
 * events and presenter results all land on this one instance.
 */
public class PhoneFileUploadActivity extends BaseActivity<IWeChatFileUploadView, WeChatFileUploadPresenter> implements PopItemClickListener, IWeChatFileUploadView {
    @BindView(R.id.activity_wechat_file_upload_layout_toolbar)
    RelativeLayout mRelativeLayoutTitleLayout;
    @BindView(R.id.activity_wechat_file_upload_layout_folder_name)
    TextView mTextViewUploadToFolderName;
    @BindView(R.id.activity_wechat_file_upload_layout_file_name)
    TextView mTextViewFileName;
    @BindView(R.id.activity_wechat_file_upload_layout_file_size)
    TextView mTextViewFileSize;
    @BindView(R.id.activity_wechat_file_upload_layout_upload)
    Button mButtonUpload;
    @BindView(R.id.file_type_image)
    ImageView pic_iv;
    /**
     * Created on the first folder tap and reused for every later one, so its directory state
     * survives between openings.
     */
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Refetched from DeviceOperatorHelper on every folder tap rather than cached.
     */
    private List<DeviceDiskEntity> diskEntities;
    /**
     * Sizes are written into this list by position in getDeviceDirSizeSuccess before it is handed
     * to the popup.
     */
    private List<DeviceDirEntity> mBaseDeviceDirList = new ArrayList<>();
    /**
     * Absolute path of the single resolved file, used when upType is 0; null when the uri could
     * not be turned into a file.
     */
    private String mFilePath;//文件路径
    /**
     * Starts as the saved default folder and is replaced when the user confirms a folder in the
     * popup.
     */
    private String uploadPath;//上传文件夹路径
    /**
     * Shared by selectDeviceDir and addDeviceDir and cleared before each request, so keys from one
     * request never leak into the other.
     */
    private Map params;
    /**
     * Kept so that receptionFile can read the share after the asynchronous permission and
     * tree-access steps have finished.
     */
    private Intent intent;
    /**
     * Set by receptionFile: ACTION_SEND gives 0 and ACTION_SEND_MULTIPLE gives 1. The upload
     * button branches on it.
     */
    private int upType = 0;//0 单个文件  1 多个文件
    /**
     * Absolute paths of the files collected from a multiple share, one entry per uri that resolved
     * to an existing file.
     */
    private ArrayList<String> pathlist = new ArrayList<>();

    @Override
    public WeChatFileUploadPresenter createPresenter() {
        return new WeChatFileUploadPresenter();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_phone_file_upload_layout;
    }

    @Override
    public void initView() {

        uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.FILE_DEFAULT_UPLOAD_PATH);
        // Every occurrence of "/文件" is removed, so a saved "/disk/文件/docs" becomes "/disk/docs".
        uploadPath = uploadPath.replace("/文件", "");
        // When the saved path is empty, the label keeps the text from the layout.
        if (!TextUtils.isEmpty(uploadPath)) {
            mTextViewUploadToFolderName.setText("个人空间");
        }
        // The token and device MAC are given to NetworkConfig.setHeaderMap here, before the
        // presenter makes any request from this screen.
        Map<String, String> headmap = new HashMap<>();
        headmap.put("token", SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN));
        headmap.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));
        NetworkConfig.setHeaderMap(headmap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new share arriving at this existing instance replaces the one shown: it becomes the
        // screen's intent, the files collected for the old one are dropped, and the share
        // handling runs again.
        setIntent(intent);
        pathlist.clear();
        doBusiness(this);
    }

    @Override
    public void finish() {
        // When ScreenManager counts only this activity, for example when the app was opened
        // straight from a share, the splash screen is started so the app does not just close.
        // Otherwise every upload task is started, and this is the point where entries queued by
        // this screen begin to upload.
        if (ScreenManager.getScreenManager().getActivitySize() == 1) {
            ActivityHelper.getInstance().startActivity(PhoneFileUploadActivity.this, SplashActivity.class);
        } else {
            TusUploadManager.getInstance().startAllUploadTask();
        }
        super.finish();
    }

    @Override
    public void doBusiness(Context mContext) {
        // Everything below runs inside the permission callback, so it runs only once the
        // permission check has answered.
        PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, result -> {
            if (!result) {
                showToast("缺少读写文件权限");
                finish();
            }
            //加载文件名称
            intent = getIntent();
            if (intent == null) {
                finish();
            }
            // The single-uri and list forms of EXTRA_STREAM are both read. Only when neither is
            // present does the bare data uri path run.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            String action = intent.getAction();
            if (uri == null && uriList == null) {
                // 没有分享流时，读取intent自带的数据uri
                Uri data = intent.getData();
                if (data == null) {
                    showToast("不支持这种内容");
                    finish();
                    return;
                } else {
                    // The DocumentFile supplies the display name, which becomes the cache file
                    // name when the content is copied.
                    DocumentFile documentFile = DocumentFile.fromSingleUri(this, data);
                    Uri uri1 = documentFile.getUri();
                    // A bare data uri is only read on Q and later. Below Q nothing is shown for it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // A content uri is copied into the cache directory and a file uri is used
                        // in place; a null result closes the screen.
                        File realFile = uriToFileApiQ(uri1, this, documentFile.getName());
                        mFilePath = realFile == null ? null : realFile.getAbsolutePath();
                        KLog.e("filePath = " + mFilePath);
                        if (realFile != null && realFile.exists()) {
                            mTextViewFileName.setText(realFile.getName());
                            mTextViewFileSize.setText(StringUtil.formatFileSize(getApplicationContext(), realFile.length()));
                            setimg(realFile.getName(), mFilePath);
                        } else {
                            finish();
                        }
                    }
                }
            }
            // 处理来自其他应用分享的文件，位于Android/data目录时需先申请目录权限
            if (Intent.ACTION_SEND.equals(action)) {
                Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // "Android%2Fdata%2F" is the percent-encoded form of Android/data/ as it appears
                // inside document uris. If access to that tree was granted earlier, the file is
                // read at once.
                if (sharedUri.toString().contains("Android%2Fdata%2F")) {
                    if (DatafileUriUtils.isGrant(this)) {
                        receptionFile();
                        return;
                    }
                    // The dialog is posted 400 ms later on the UI handler. Its OK button opens the
                    // tree picker with request code 1, and the result comes back in
                    // onActivityResult.
                    HandlerUtils.postDelayedUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.show("data目录权限申请", "您选择的文件位于Android/data目录，需要申请权限继续，请点击‘使用此文件夹’予速界权限", "确定", "取消")
                                    .setOkButton((baseDialog, v) -> {
                                        DatafileUriUtils.startForRoot(PhoneFileUploadActivity.this, 1);
                                        return false;
                                    }).setCustomView(new OnBindView<MessageDialog>(R.layout.layout_data_permissions_view) {
                                        @Override
                                        public void onBind(MessageDialog baseDialog, View v) {

                                        }
                                    });
                        }
                    }, 400);
                    return;
                }
                receptionFile();
            } else {
                // Only the first uri of a multiple share is tested for Android/data, so that one
                // uri decides whether the whole batch waits for tree access.
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris != null && uris.size() > 0) {
                    Uri sharedUris = uris.get(0);
                    if (sharedUris.toString().contains("Android%2Fdata%2F")) {
                        if (DatafileUriUtils.isGrant(this)) {
                            receptionFile();
                            return;
                        }
                        HandlerUtils.postDelayedUIHandler(new Runnable() {
                            @Override
                            public void run() {
                                MessageDialog.show("data目录权限申请", "您选择的文件位于Android/data目录，需要申请权限继续，请点击‘使用此文件夹’予速界权限", "确定", "取消")
                                        .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                                            @Override
                                            public boolean onClick(MessageDialog baseDialog, View v) {
                                                DatafileUriUtils.startForRoot(PhoneFileUploadActivity.this, 1);
                                                return false;
                                            }
                                        }).setCustomView(new OnBindView<MessageDialog>(R.layout.layout_data_permissions_view) {
                                            @Override
                                            public void onBind(MessageDialog baseDialog, View v) {

                                            }
                                        });
                            }
                        }, 400);
                        return;
                    }
                    receptionFile();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data returns quietly and leaves the screen open. Only request code 1
        // with a tree uri continues; anything else shows a toast and closes.
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                //保存这个uri访问，不必每次都让用户选择哪个文件夹可以访问。
                this.getContentResolver().takePersistableUriPermission(treeUri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // receptionFile reads the intent kept by doBusiness, so the share that caused the
                // request is the one processed here.
                receptionFile();
                return;
            }
        }
        showToast("缺少data目录权限");
        finish();
    }

    @Override
    protected void initImmersionBar() {
        // Gives white status and navigation bars with dark icons, and fits the content inside the
        // system bars.
        ImmersionBar.with(PhoneFileUploadActivity.this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.white, 0)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    @OnClick({R.id.activity_wechat_file_upload_layout_back,
            R.id.activity_wechat_file_upload_layout_folder_layout,
            R.id.activity_wechat_file_upload_layout_upload})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_wechat_file_upload_layout_back:
                finish();
                break;

            case R.id.activity_wechat_file_upload_layout_folder_layout:
                // An empty or null storage list stops here with a toast, so the popup never opens
                // without disks.
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                if (diskPathSelectPop == null) {
                    diskPathSelectPop = new DiskPathSelectPop(this);
                }
                // The popup is anchored at the upload button and reports back to this activity.
                // Its disk list is set after it is shown.
                DevicePopMgr.showDiskPathSelectPop(PhoneFileUploadActivity.this, mButtonUpload, diskPathSelectPop, "Upload", null, this);
                diskPathSelectPop.setDiskList(diskEntities);
                break;
            case R.id.activity_wechat_file_upload_layout_upload:
                // On mobile data without permission to use it, nothing is queued until the
                // confirmation dialog answers "FLOWTRANSFERALLOW" with "true". When mobile data is
                // allowed, the toast is only a warning and the queueing goes ahead; on other
                // networks no toast is shown.
                if (NetWorkUtil.isConnectedMobile(getApplicationContext()) && !ShareManager.isAllowMobileNetwork()) {
                    DialogManager.showFLOWTRANSFERALLOW(PhoneFileUploadActivity.this, new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String popName, String data) {
                            if (popName.equals("FLOWTRANSFERALLOW") && data.equals("true")) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                if (upType == 0) {
                                    presenter.addFileToUpload(mFilePath, uploadPath);
                                } else {
                                    MultipleFileUploads(uploadPath);
                                }
                            }
                        }
                    });
                } else {
                    if (NetWorkUtil.isConnectedMobile(getApplicationContext())) {
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                    }
                    if (upType == 0) {
                        presenter.addFileToUpload(mFilePath, uploadPath);
                    } else {
                        MultipleFileUploads(uploadPath);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Stores one upload record per collected path that still exists, and silently skips paths
     * whose file is gone. Each record starts with status 0 and 0 bytes uploaded, and is tagged
     * with the chosen folder, user and device. addToUploadTaskSuccess then closes the screen, and
     * finish starts the tasks. For three shared files of which one vanished, two records are
     * saved.
     */
    private void MultipleFileUploads(String uploadPath) {
        for (String path : pathlist) {
            File file = new File(path);

            if (file.exists()) {
                FileUploadEntity uploadEntity = new FileUploadEntity();
                uploadEntity.setName(file.getName());
                uploadEntity.setPath(file.getPath());
                uploadEntity.setSize(file.length());
                uploadEntity.setModifyTime(file.lastModified());
                uploadEntity.setUploadFrom("mobile");
                uploadEntity.setStatus(0);
                uploadEntity.setType(StringUtil.judgeFileType(file.getName()));
                uploadEntity.setUpSize(0L);
                // taskTime holds only the day as "yyyy-MM-dd", while taskCreateDate keeps the full
                // millisecond timestamp.
                uploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                uploadEntity.setTaskCreateDate(System.currentTimeMillis());
                uploadEntity.setUploadDir(uploadPath);
                uploadEntity.setUserId(AppConstant.USER_ID);
                uploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                uploadEntity.save();
            }
        }
        addToUploadTaskSuccess();
    }

    @Override
    public void onPopItemClick(String popName, String data) {
        // 目录选择弹窗回调
        if (TextUtils.equals(popName, "RequestData")) {
            // "RequestData" lists a folder, "AddDIR" creates one, and both "Close" and "Confirm"
            // dismiss the popup. Other names are ignored.
            selectDeviceDir(data);
        } else if (TextUtils.equals(popName, "Close")) {
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(popName, "AddDIR")) {
            addDeviceDir(data);
        } else if (TextUtils.equals(popName, "Confirm")) {
            PopupWindowManager.getInstance().dismiss();
            // 设置上传文件路径
            uploadPath = data;
            // 显示上传目录名称
            if (TextUtils.equals(data, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                mTextViewUploadToFolderName.setText("本地存储");
            } else {
                mTextViewUploadToFolderName.setText(StringUtil.uploadDirName(uploadPath));
            }
        }
    }

    /**
     * 请求设备数据
     */
    private void selectDeviceDir(String data) {
        // Asks for the first page of at most 200 entries with type 0. The progress dialog is
        // closed in getDeviceDirSuccess or getDeviceDirFail.
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("path", data);
        params.put("userId", AppConstant.USER_ID);
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    /**
     * 请求添加新的目录
     */
    private void addDeviceDir(String data) {
        // The new folder path goes under the key "dir". The progress dialog shown here is closed
        // in addDeviceDirSuccess or addDeviceDirFail.
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("dir", data);
        params.put("userId", AppConstant.USER_ID);
        showProgressDialog();
        presenter.addDeviceDir(params);
    }

    @Override
    public void getDeviceDirSuccess(List<DeviceDirEntity> listResponse) {
        dismissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(listResponse);
        }
    }

    @Override
    public void getDeviceDirFail(String msg) {
        dismissProgressDialog();
        showToast(msg);
    }

    @Override
    public void addDeviceDirSuccess() {
        dismissProgressDialog();
        showToast("创建成功");
        // Tells the popup that the folder was created.
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void addDeviceDirFail(String msg) {
        dismissProgressDialog();
        showToast(msg);
    }

    @Override
    public void getDeviceDirSizeSuccess(List<DeviceDirEntity> entities) {
        // Entry i of the response gives its size to entry i of mBaseDeviceDirList. The base list
        // must therefore hold at least as many entries, in the same order, or get throws.
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                mBaseDeviceDirList.get(i).setSize(entities.get(i).getSize());
            }
            if (diskPathSelectPop != null) {
                diskPathSelectPop.setDirList(mBaseDeviceDirList);
            }
        }
    }

    @Override
    public void getDeviceDirSizeFail(String msg) {
        showToast(msg);
    }

    @Override
    public void addToUploadTaskSuccess() {
        ToastUtils.showShortSafe(getString(R.string.add_task_success));
        finish();
    }

    /**
     * Uses the intent field, not getIntent, so doBusiness must have stored it first. Any exception
     * while resolving is printed and swallowed, and the screen keeps whatever it already shows.
     */
    private void receptionFile() {

        try {
            String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action)) {
                upType = 0;
                // 表明是来自别的应用分享的单个文件
                Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                // The single-file path matches the data-uri path in doBusiness: resolve to a file,
                // show its name, size and icon, or close when nothing usable came back.
                DocumentFile documentFile = DocumentFile.fromSingleUri(this, fileUri);
                Uri uri = documentFile.getUri();
                File realFile = uriToFileApiQ(uri, this, documentFile.getName());
                mFilePath = realFile == null ? null : realFile.getAbsolutePath();
                KLog.e("filePath = " + mFilePath);

                if (realFile != null && realFile.exists()) {
                    mTextViewFileName.setText(realFile.getName());
                    mTextViewFileSize.setText(StringUtil.formatFileSize(getApplicationContext(), realFile.length()));
                    setimg(realFile.getName(), mFilePath);
                } else {
                    finish();
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                upType = 1;
                // 表明是来自别的应用分享的多个文件
                ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (fileUris != null) {
                    long totalSize = 0L;
                    // Every uri is copied or resolved, but only results that exist are added to
                    // pathlist and to the size total.
                    for (Uri uri : fileUris) {
                        DocumentFile documentFile = DocumentFile.fromSingleUri(this, uri);
                        Uri filrUri = documentFile.getUri();
                        File realFile = uriToFileApiQ(filrUri, this, documentFile.getName());
                        KLog.e("filePath = " + realFile);
                        if (realFile != null && realFile.exists()) {
                            pathlist.add(realFile.getAbsolutePath());
                            totalSize += realFile.length();
                        }
                    }
                    // The first uri is resolved again only to build the label. The count uses
                    // every shared uri, so if 3 are shared and 1 fails, the label says 3 files
                    // while the size covers 2. If the first uri fails, both labels are left
                    // unchanged.
                    DocumentFile documentFile1 = DocumentFile.fromSingleUri(this, fileUris.get(0));
                    File realFile1 = uriToFileApiQ(documentFile1.getUri(), this, documentFile1.getName());
                    if (realFile1 != null && realFile1.exists()) {
                        mTextViewFileName.setText(realFile1.getName() + "等" + fileUris.size() + "个文件");
                        mTextViewFileSize.setText("共" + StringUtil.formatFileSize(getApplicationContext(), totalSize));
                    }
                    // A multiple share always shows the fixed multi-file icon, whatever the file
                    // types are.
                    pic_iv.setImageResource(R.drawable.morefile);
                    pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setimg(String filename, String filepath) {
        // Codes 1 and 2 load the file itself through Glide. Code 3 shows embedded album art,
        // cropped with 5 dp corners at 200 px, with the music icon as placeholder and on error.
        // Codes 4 to 12 set a fixed icon and background pair. Any other code leaves the view
        // unchanged.
        switch (StringUtil.judgeFileAllType(filename)) {
            case 1:
                Glide.with(this).load(filepath).into(pic_iv);
                pic_iv.setBackgroundResource(R.drawable.white_bg_20);
                break;
            case 2:
                Glide.with(this).load(filepath).into(pic_iv);
                pic_iv.setBackgroundResource(R.drawable.white_bg_20);
                break;
            case 3:
                RequestOptions options = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(this, 5)))
                        .override(200)
                        .error(R.drawable.icon_music_bg)
                        .placeholder(R.drawable.icon_music_bg);
                Glide.with(this).load(ImageUtil.getAlbumImage(filepath)).apply(options).into(pic_iv);
                pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                break;
            case 4:
                pic_iv.setImageResource(R.drawable.icon_txt_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                break;
            case 5:
                pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                break;
            case 6:
                pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                break;
            case 7:
                pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                break;
            case 8:
                pic_iv.setImageResource(R.drawable.icon_xls_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 9:
                pic_iv.setImageResource(R.drawable.icon_rar_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 10:
                pic_iv.setImageResource(R.drawable.android);
                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 11:
                pic_iv.setImageResource(R.drawable.bt);
                pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 12:
                pic_iv.setImageResource(R.drawable.icon_unknown_file);
                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            default:
                break;
        }
    }

    /**
     * 将Uri转换为文件，content类型的Uri会复制到缓存目录
     *
     * @return 文件
     */
    public static File uriToFileApiQ(Uri uri, Context context, String fileName) {
        File file = null;
        // A null uri, or a scheme that is neither file nor content, gives null.
        if (uri == null) return file;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            // A file uri is used in place unless its canonical path lies inside this app's data
            // directory, in which case null is returned.
            File candidate = new File(uri.getPath());
            // 应用私有数据目录下的文件不作为分享来源
            if (!isInAppDataDir(candidate, context)) {
                file = candidate;
            }
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();

            try {
                InputStream is = contentResolver.openInputStream(uri);
                // 只取文件名部分，防止名称中的路径跳出缓存目录
                File cache = new File(context.getCacheDir().getAbsolutePath(), new File(fileName).getName());
                FileOutputStream fos = new FileOutputStream(cache);
                // Copied with a plain buffer loop: android.os.FileUtils.copy exists only from
                // Android Q (API 29), and the app runs from API 21.
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at end of stream, and only len bytes are written each time, so
                // the last partial buffer adds no padding.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                // file is set only after the copy loop finishes. An IOException while opening or
                // copying leaves it null for the caller.
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return file;
    }

    private static boolean isInAppDataDir(File file, Context context) {
        try {
            // Canonical paths resolve symbolic links and ".." segments, so a path such as
            // dataDir/../pkg/x is still recognised as inside.
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Requiring the separator after the prefix keeps a sibling like "/data/user/0/pkg2"
            // from matching the directory "/data/user/0/pkg".
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as inside, so uriToFileApiQ rejects it.
            return true;
        }
    }
}
