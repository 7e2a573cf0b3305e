/*
 * Works as a process-wide singleton that brings device files onto the phone and then either shares
 * them or opens one. downloadFile stores the list and checks storage permission and mobile-data
 * consent. It then hands off to show(), which rejects more than nine files, offers a breakpoint
 * download for one large non-image file, or queues each file into the favourites folder behind a
 * loading dialog. showOperationPop and the pop's "Other" item lead to downDocument, which opens a
 * local copy or queues its download. When FILE_SENT_ALL_DOWNLOAD arrives, mOperationType picks
 * sharing (1) or opening (2), using the context, dialog and entities left in fields by those
 * earlier calls.
 */
package com.dorlelin.clouddisk.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.views.LoadingDialog;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.DownloadSendManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SystemUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.dialog.CommonDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileSendManager implements PopItemClickListener {


    /**
     * The nested holder class is loaded only on the first getInstance call, so the JVM's class
     * initialisation creates sInstance lazily and exactly once, even across threads.
     */
    private static final class FileSendManagerHolder {
        private static final FileSendManager sInstance = new FileSendManager();
    }

    /**
     * 单例对象
     *
     * @return FileSendManager
     */
    public static FileSendManager getInstance() {
        return FileSendManagerHolder.sInstance;
    }

    /**
     * 构造函数
     */
    public FileSendManager() {
        // Registering here is what lets onEventMainThread receive posted strings; every instance
        // built through this public constructor registers, the singleton included.
        EventBus.getDefault().register(this);
    }

    // 上下文
    private WeakReference<Context> mContextWeakReference;
    // 文件信息集合
    private List<DeviceFileEntity> mFileSentList = new ArrayList<>();
    // 加载框
    private LoadingDialog mLoadingDialog;
    // 警告或提示
    private CommonDialog mCommonDialog;
    // 操作类型
    private int mOperationType = 1;
    // 文件实体类
    private DeviceFileEntity mDeviceFileEntity;
    // 文件发送回调
    private FileSentCallBack mFileSentCallBack;

    /**
     * 文件下载完毕事件（下载线程发出，在主线程处理：关闭加载框、调起分享）
     *
     * @param msg msg
     */
    public void onEventMainThread(String msg) {
        // 下载整个文件任务完毕
        if (TextUtils.equals(msg, AppConstant.Message.FILE_SENT_ALL_DOWNLOAD)) {
            // Precondition: show() or showOperationPop has already created mLoadingDialog,
            // otherwise this dereferences null.
            mLoadingDialog.dismiss();
            // 1 is set by show() after queuing a batch, 2 by downDocument for a single file to
            // open.
            if (mOperationType == 1) {
                // Overwritten for each file; the share uses the common type, or "*/*" when the
                // files differ.
                String mimeType = "";
                String shareType = "";
                ArrayList<Uri> imageArr = new ArrayList<>();
                for (int i = 0; i < mFileSentList.size(); i++) {
                    final DeviceFileEntity file = mFileSentList.get(i);
                    int fileType = StringUtil.judgeFileAllType(file.getName());
                    switch (fileType) {
                        case 1:
                            mimeType = "image/*";
                            break;
                        case 2:
                            mimeType = "video/*";
                            break;
                        case 3:
                            mimeType = "audio/*";
                            break;
                        default:
                            mimeType = "*/*";
                            break;
                    }
                    shareType = (i == 0 || shareType.equals(mimeType)) ? mimeType : "*/*";
                    // Each Uri is built with that file's own type; a null Uri is skipped, so fewer
                    // files than were downloaded may be shared.
                    Uri uri = SystemUtil.getFileUri(mContextWeakReference.get(), mimeType, file.getFile());
                    if (uri != null)
                        imageArr.add(uri);
                }
                // 调用系统分享
                SystemUtil.systemShare(imageArr, shareType, "分享");
                // 回调
                if (mFileSentCallBack != null) {
                    HandlerUtils.postUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            mFileSentCallBack.onCallBack();
                        }
                    });
                }
            } else if (mOperationType == 2) {
                // Opens the path that showOperationPop set on mDeviceFileEntity, the same path
                // downDocument downloaded into.
                SystemUtil.openOfficeFile(mContextWeakReference.get(), mDeviceFileEntity.getFile());
            }
        }
    }

    @Override
    public void onPopItemClick(String key, String value) {
        // Only the "Other" item is handled; any other key from the pop does nothing.
        switch (key) {
            case "Other":
                PopupWindowManager.getInstance().dismiss();
                // 下载 或者 打开
                downDocument();
                break;
        }
    }

    /**
     * 分享接口
     *
     * @param context  context
     * @param jsonList 分享文件列表
     */
    public void downloadFile(Context context, String jsonList, FileSentCallBack fileSentCallBack) {
        // Null or empty JSON returns without calling the callback, as does a parse that yields no
        // entries.
        if (TextUtils.isEmpty(jsonList)) return;
        List<DeviceFileEntity> files = JSON.parseArray(jsonList, DeviceFileEntity.class);
        if (files != null && files.size() > 0)
            downloadFile(context, files, fileSentCallBack);
    }

    /**
     * 分享接口
     *
     * @param context  context
     * @param fileSent 分享文件列表
     */
    public void downloadFile(Context context, final List<DeviceFileEntity> fileSent, FileSentCallBack fileSentCallBack) {
        // Held weakly so the singleton does not keep an Activity alive; each call replaces the
        // context and callback of the previous one.
        mContextWeakReference = new WeakReference<>(context);
        mFileSentCallBack = fileSentCallBack;
        if (mFileSentList == null) {
            mFileSentList = new ArrayList<>();
        } else {
            // Cleared so files from an earlier batch are not shared again with this one.
            mFileSentList.clear();
        }
        // Copies only the references; the same entity objects later get their local path set
        // through setFile.
        mFileSentList.addAll(fileSent);
        PermissionUtil.checkPermissions(context, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // 判断移动网络
                    if (NetWorkUtil.isConnectedMobile(context) && !ShareManager.isAllowMobileNetwork()) {
                        DialogManager.showFLOWTRANSFERALLOW(context, new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String key, String value) {
                                if (key.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                    FileSendManager.this.show(context, fileSent);
                                }
                            }
                        });
                    } else {
                        // 移动网络
                        if (NetWorkUtil.isConnectedMobile(context))
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                        FileSendManager.this.show(context, fileSent);
                    }
                } else {
                    // A denied permission only shows a toast; nothing is downloaded and the
                    // callback is not called.
                    ToastUtils.showShortSafe(context.getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    /**
     * 最终下载
     *
     * @param context context
     * @param fileSent 分享文件列表
     */
    private void show(Context context, List<DeviceFileEntity> fileSent) {
        // Built on every call but shown only in the single large file case below; its button
        // ignores the fileSent argument and uses mFileSentList, which holds the same files.
        mCommonDialog = new CommonDialog(context);
        mCommonDialog.setMessage(context.getString(R.string.sent_file_big_file_hint));
        mCommonDialog.setRightClick(context.getString(R.string.immediately_download), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommonDialog.dismiss();
                // 添加断点下载任务到下载目录
                String downList = JSON.toJSONString(mFileSentList);
                // This path saves into LOCAL_DOWNLOAD_PATH as a resumable task, not into the
                // favourites folder, and nothing is shared afterwards.
                BreakPointDownloadManager.getInstance().addTask(downList, AppConstant.LOCAL_DOWNLOAD_PATH);
                ToastUtils.showShortSafe(context.getString(R.string.add_task_success));
                // 回调
                if (mFileSentCallBack != null) mFileSentCallBack.onCallBack();
            }
        });
        mLoadingDialog = new LoadingDialog(context);
        // More than nine files, e.g. ten, aborts with a toast before the loading dialog shows and
        // without calling the callback.
        if (fileSent.size() > 9) {
            ToastUtils.showShortSafe(context.getString(R.string.sent_file_hint));
            return;
        }
        // Only a lone non-image file larger than 1024 * 1024 * 50 = 52,428,800 bytes goes to the
        // dialog: a 60 MB video does, a 60 MB image continues to sharing, and multi-file lists
        // skip the size check entirely.
        if (fileSent.size() == 1) {
            DeviceFileEntity deviceFileEntity = fileSent.get(0);
            if (StringUtil.judgeFileAllType(deviceFileEntity.getName()) != 1) {
                if (deviceFileEntity.getSize() > 1024 * 1024 * 50) {
                    mCommonDialog.show();
                    return;
                }
            }
        }
        // Stays up until the FILE_SENT_ALL_DOWNLOAD message dismisses it in onEventMainThread.
        mLoadingDialog.show();
        if (mFileSentList != null && mFileSentList.size() > 0) {
            Set<String> localPaths = new HashSet<>();
            for (int i = 0; i < mFileSentList.size(); i++) {
                DeviceFileEntity fileSentEntity = mFileSentList.get(i);
                // onEvent later shares from this local path. A name that an earlier file of the
                // list (from another folder) already took goes under a folder named by its place
                // in the list, e.g. LOCAL_FAV_PATH/1/c.txt, so the two downloads stay apart.
                String localPath = localFavPath(fileSentEntity.getName());
                fileSentEntity.setFile(localPaths.add(localPath) ? localPath
                        : AppConstant.LOCAL_FAV_PATH + File.separator + i + File.separator + new File(localPath).getName());
                // Each file is queued one by one; per the event handler's doc, the download thread
                // posts the completion message that triggers sharing.
                DownloadSendManager.getInstance().addDownload(fileSentEntity);
            }
            // Set only when at least one file was queued, so a later completion message shares
            // rather than opens.
            mOperationType = 1;
        }
    }

    /**
     * 设备文件操作弹窗
     *
     * @param context    context
     * @param checkView  依赖视图
     * @param fileEntity 文件实体类
     */
    public void showOperationPop(Activity context, View checkView, DeviceFileEntity fileEntity) {
        // Mutates the caller's entity so it points at its favourites-folder copy, which
        // downDocument checks and the completion handler opens.
        mDeviceFileEntity = fileEntity;
        mDeviceFileEntity.setFile(localFavPath(mDeviceFileEntity.getName()));
        mContextWeakReference = new WeakReference<>(context);
        mLoadingDialog = new LoadingDialog(context);
        // Passing this as the listener routes the pop's "Other" item to onPopItemClick and from
        // there to downDocument.
        DevicePopMgr.showFileOperationPop(context, checkView, fileEntity, this);
    }

    /**
     * 收藏目录下的本地文件路径（仅取文件名的最后一段）
     *
     * @param name 文件名
     * @return 本地文件路径
     */
    private static String localFavPath(String name) {
        // Keeps only the last path segment, e.g. "docs/a/report.pdf" becomes
        // LOCAL_FAV_PATH/report.pdf, so same-named files from different folders collide; a null
        // name concatenates as the text "null".
        String fileName = name == null ? null : new File(name).getName();
        return AppConstant.LOCAL_FAV_PATH + File.separator + fileName;
    }

    /**
     * 下载 或者 打开
     */
    private void downDocument() {
        PermissionUtil.checkPermissions(mContextWeakReference.get(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    // An existing local copy is opened at once, with no download and no loading
                    // dialog.
                    if (new File(mDeviceFileEntity.getFile()).exists()) {
                        SystemUtil.openOfficeFile(mContextWeakReference.get(), mDeviceFileEntity.getFile());
                    } else {
                        mLoadingDialog.show();
                        DownloadSendManager.getInstance().addDownload(mDeviceFileEntity);
                    }
                    // Set on both branches so the completion message for this download opens the
                    // file instead of sharing it.
                    mOperationType = 2;
                } else {
                    ToastUtils.showShortSafe(mContextWeakReference.get().getString(R.string.permission_denied_hint));
                }
            }
        });
    }

    /**
     * 回调接口
     */
    public interface FileSentCallBack {

        /**
         * Called after the share is started, or right after a breakpoint task is queued for a
         * large file.
         */
        void onCallBack();
    }
}
