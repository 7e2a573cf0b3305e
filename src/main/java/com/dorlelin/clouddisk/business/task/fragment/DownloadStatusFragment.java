/*
 * Shows a paged list of download task records for one list type and lets the user open, share,
 * retry, pause or delete them. Every reload path sets page and isDown before calling requestData:
 * initData, onRefresh, onVisible, deletes, retries and deleteSuccess ask for the first page, and
 * onLoadMore asks for the next. The presenter answers through getDownloadFileList or error, and
 * both end the running pull animation through refreshStatus. Item actions and popup choices all
 * act on currentEntity, which the adapter's operator callback sets before dispatching. Header
 * counts and single-record deletes go straight to LitePal, outside the presenter.
 */
package com.dorlelin.clouddisk.business.task.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.common.LazyLoadFragment;
import com.dorlelin.clouddisk.business.common.OnAdapterItemOperator;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.task.adapter.DownloadAdapter;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.DownloadPresenter;
import com.dorlelin.clouddisk.business.task.view.IDownloadView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SystemUtil;
import com.dorlelin.clouddisk.views.dialog.TaskDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * @Description: 下载状态
 */
public class DownloadStatusFragment extends LazyLoadFragment<IDownloadView, DownloadPresenter> implements IDownloadView, OnRefreshListener, PopItemClickListener, OnLoadMoreListener {

    @BindView(R.id.refresh)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.page_empty)
    LinearLayout empty_ll;
    @BindView(R.id.download_rview)
    RecyclerView recyclerView;
    @BindView(R.id.download_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.download_ll_clear)
    LinearLayout clear_ll;
    @BindView(R.id.download_tv_size)
    TextView size_tv;
    /**
     * Passed to the presenter as the list filter; only the exact value "已下载" selects status 2 for
     * the header count and the clear action, and any other value, including the default "All",
     * selects status 3.
     */
    public String mContent = "All";//列表类型
    /**
     * Set by the adapter's operator callback and read later by operatorAdapterItem, onPopItemClick
     * and downloadOperator, so popup choices act on the last item touched.
     */
    private FileDownloadEntity currentEntity;//当前操作对象
    private TaskDeleteDialog mTaskDeleteDialog;
    private DownloadAdapter adapter;//下载任务适配器
    /**
     * Zero-based page index sent with each request; onLoadMore raises it and every reload resets
     * it to 0.
     */
    private int page = 0;//分页
    /**
     * Set before each request; requestData reads it to decide whether to clear the list, and
     * refreshStatus reads it to decide which animation to end.
     */
    private boolean isDown = true;//是否刷新(true:刷新 false:加载更多)
    /**
     * Accumulates every page received since the last reset and is handed whole to the adapter
     * after each response.
     */
    private List<FileDownloadEntity> fileDownloads=new ArrayList<>();//文件列表


    /**
     * Stores the list type on the new instance before it is attached; it is later used as the
     * filter and to choose status 2 or 3.
     */
    public static DownloadStatusFragment newInstance(String content) {
        DownloadStatusFragment fragment = new DownloadStatusFragment();
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public DownloadPresenter createPresenter() {
        return ObjectFactory.create(DownloadPresenter.class);
    }

    @Override
    public void initView(View view) {
        // Registers this fragment as the click listener for the clear bar; widgetClick checks for
        // this view.
        this.clear_ll.setOnClickListener(this);
        initAdapter();
        mTaskDeleteDialog = new TaskDeleteDialog(getActivity(), 1);
        mTaskDeleteDialog.setCancelable(true);
        mTaskDeleteDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter = new DownloadAdapter(getContext());
        // One span in vertical orientation makes the grid a single-column list.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnAdapterItemOperator(new OnAdapterItemOperator() {
            @Override
            public void onItemOperator(String type, String str) {
                // The adapter passes the position as a string, so it is parsed back to an index; a
                // non-numeric value would throw NumberFormatException before currentEntity is set.
                currentEntity = adapter.getItem(Integer.parseInt(str));
                operatorAdapterItem(type);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                FileDownloadEntity fileDownloadEntity = adapter.getItem(position);
                // Only records with status 2, the status counted for "已下载", open a viewer; taps on
                // other records do nothing.
                if (fileDownloadEntity != null && fileDownloadEntity.getStatus() != 2) {
                    return;
                }
                // The local path is used as both file path and download path, so the viewer reads
                // the downloaded copy.
                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                deviceFileEntity.setName(fileDownloadEntity.getName());
                deviceFileEntity.setFilePath(fileDownloadEntity.getLocalPath());
                deviceFileEntity.setDownPath(fileDownloadEntity.getLocalPath());
                Bundle arguments = new Bundle();
                // Routes on the type code from StringUtil.judgeFileAllType; a code with no case
                // falls through and nothing opens.
                int fileType = StringUtil.judgeFileAllType(fileDownloadEntity.getName());
                switch (fileType) {
                    case 1:
                        arguments.putString("FileFrom", "Local");
                        arguments.putInt("Index", 0);
                        arguments.putSerializable("DeviceFileEntity", deviceFileEntity);
                        ActivityHelper.getInstance().startActivity(getActivity(), PhotoPreviewActivityNew.class, arguments);
                        break;
                    case 2:
                        // Stores an empty VIDEO_LIST before launching the player with only this
                        // entity.
                        SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, "");
                        arguments.putString("FileFrom", "Local");
                        arguments.putSerializable("DeviceFileEntity", deviceFileEntity);
                        ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, arguments);
                        break;
                    case 3:
                        // Builds a playlist from every loaded item of type 3, whatever its status,
                        // and passes the tapped item's name as the start track; for items [a.mp3,
                        // b.jpg, c.mp3] and a tap on position 2, the list is [a.mp3, c.mp3] and
                        // playback starts at "c.mp3".
                        List<DeviceFileEntity> list = new ArrayList<>();
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            if (StringUtil.judgeFileAllType(adapter.getItems().get(i).getName()) == 3) {
                                FileDownloadEntity fileDownloadEntity2 = adapter.getItems().get(i);
                                DeviceFileEntity deviceFileEntity2 = new DeviceFileEntity();
                                deviceFileEntity2.setName(fileDownloadEntity2.getName());
                                deviceFileEntity2.setFilePath(fileDownloadEntity2.getLocalPath());
                                // Here the download path carries the record's URL, while the file
                                // path keeps the local copy.
                                deviceFileEntity2.setDownPath(fileDownloadEntity2.getUrl());
                                deviceFileEntity2.setThumbName(fileDownloadEntity2.getThumbName());
                                list.add(deviceFileEntity2);
                            }
                        }
                        arguments.putString("FileFrom", "Local");
                        MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, list, adapter.getItems().get(position).getName(), arguments);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Codes 4 to 8 are all opened through SystemUtil.openOfficeFile using the
                        // local path.
                        SystemUtil.openOfficeFile(getContext(), deviceFileEntity.getFilePath());
                        break;
                    case 9:
                        PopTip.show(R.drawable.icon_error, "不支持预览该格式");
                        break;
                    case 10:
                        // Code 10 installs the local file as an APK.
                        SystemUtil.installAPK(new File(fileDownloadEntity.getLocalPath()));
                        break;
                }

            }
        });
    }

    @Override
    protected void initData() {
        page = 0;
        isDown = true;
        requestData();
    }

    /**
     * 查询文件
     */
    private void requestData() {
        // A reset clears the accumulated list first so the response replaces it; a load-more keeps
        // it so the new page is appended.
        if (isDown) {
            fileDownloads.clear();
        }
        // The answer arrives through getDownloadFileList or error.
        presenter.getDownloadFileList(mContent,page);
    }

    @Override
    public void getDownloadFileList(List<FileDownloadEntity> dest) {
        dissmissProgressDialog();
        refreshStatus();
        content_ll.setVisibility(View.VISIBLE);
        empty_ll.setVisibility(View.GONE);
        // The empty page shows only when nothing is displayed yet and the response is empty; an
        // empty later page keeps the rows already shown.
        if (adapter.getItemCount() == 0 && dest.size() == 0) {
            error("暂无数据");
            return;
        }

        int count = 0;
        // The header counts all matching rows for this user and device in the database, not just
        // the loaded pages.
        if (mContent.equals("已下载")) {
            count = LitePal.where("status=? and userId=? and deviceMac=?", "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
        } else {
            count = LitePal.where("status=? and userId=? and deviceMac=?", "3", AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(FileDownloadEntity.class);
        }
        size_tv.setText("任务数 (" + count + ")");
        fileDownloads.addAll(dest);
        adapter.setData(fileDownloads);
        // An empty page steps the index back so the next load-more asks for the same page again;
        // after page 3 comes back empty, page becomes 2 and the next onLoadMore requests 3 again.
        if (dest.size() == 0) {
            page = page > 0 ? page - 1 : 1;
            showToast("没有更多数据了");
        }
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        refreshStatus();
        // Shows the empty page in place of the list.
        content_ll.setVisibility(View.GONE);
        empty_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Keeps the list and asks for the next page, which getDownloadFileList appends.
        page = page + 1;
        isDown = false;
        requestData();
    }

    /**
     * 刷新结束
     */
    public void refreshStatus() {
        // Ends whichever animation matches the request that was sent; ending the other one would
        // leave the spinner running.
        if (isDown) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 列表项操作
     */
    private void operatorAdapterItem(String type) {
        if (currentEntity == null) {
            return;
        }
        // "More" opens the popup anchored on the list, and the user's choice comes back to
        // onPopItemClick.
        if (TextUtils.equals(type, "More")) {
            DevicePopMgr.showDownloadedFilePop(getActivity(), recyclerView, currentEntity, this);
        } else if (TextUtils.equals(type, "Delete")) {
            PopupWindowManager.getInstance().dismiss();
            // Removes only the database row by id, with no file deletion here, then reloads from
            // page 0.
            LitePal.delete(FileDownloadEntity.class, currentEntity.getId());
            page = 0;
            isDown = true;
            requestData();
        } else if (TextUtils.equals(type, "Redo")) {//重试
            // Retry applies only to status 3 records: it resets the status to 0, saves it, queues
            // the task again and reloads.
            if (currentEntity.getStatus() == 3) {
                currentEntity.setStatus(0);
                currentEntity.save();
                BreakPointDownloadManager.getInstance().addTask(currentEntity);
                page = 0;
                isDown = true;
                requestData();
            }
        } else {
            // Any other operator toggles the task: status 0 is queued and status 1 is stopped;
            // other statuses are ignored.
            if (currentEntity.getStatus() == 0) {
                BreakPointDownloadManager.getInstance().addTask(currentEntity);
            } else if (currentEntity.getStatus() == 1) {
                BreakPointDownloadManager.getInstance().stopDownload(currentEntity);
            }
        }
    }

    @Override
    public void widgetClick(View view) {
        // After confirmation the presenter clears records of the status matching this list, 2 for
        // "已下载" and 3 otherwise.
        if (view == clear_ll) {
            if (TextUtils.equals(mContent, "已下载")) {
                DialogManager.showClearTaskDialog(getChildFragmentManager(), "清空已下载记录", "清空后，已下载记录将不可恢复！\n该操作不会删除本地文件。", new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String str) {
                        presenter.clearData(2);
                    }
                });
            } else {
                DialogManager.showClearTaskDialog(getChildFragmentManager(), "清空已失败记录", "清空后，下载失败记录将不可恢复！", new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String str) {
                        presenter.clearData(3);
                    }
                });
            }
        }
    }

    @Override
    public void deleteSuccess() {
        // After a presenter delete or clear, closes the popup and reloads from page 0.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Reloads the first page whenever the fragment becomes visible, so status changes made by
        // the download manager show on return.
        page = 0;
        isDown = true;
        requestData();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_downloadstatus;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPopItemClick(String type, String str) {
        if (currentEntity == null) {
            return;
        }
        // "DeletePost" deletes through the presenter; every other choice first needs storage
        // permission.
        if (TextUtils.equals(type, "DeletePost")) {
            presenter.deleteFile(currentEntity);
        } else {
            permissionCheck(type);
        }
    }

    /**
     * 检查权限
     */
    private void permissionCheck(String type) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isGranted) {
                // When permission is denied nothing happens and the popup stays open.
                if (isGranted) {
                    PopupWindowManager.getInstance().dismiss();
                    downloadOperator(type);
                }
            }
        });
    }

    /**
     * 下载完成后的操作
     */
    private void downloadOperator(String type) {
        switch (type) {
            case "Delete":
                // Asks for confirmation with this fragment as the listener, so the dialog's answer
                // comes back through onPopItemClick.
                DialogManager.showDownloadFileDeleteHintDialog(getChildFragmentManager(),this);
                break;
            case "Local":
                // Stops with a toast when FileUtil.scannerFile returns false, so no intent is sent
                // for that path.
                if (!FileUtil.scannerFile(currentEntity.getLocalPath())) {
                    showToast("文件不存在");
                    return;
                }
                File file = new File(currentEntity.getLocalPath());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeType = StringUtil.getMIMEType(file);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.aigyzn.sgai.provider", file);
                    // Grants read and write access on the URI to each activity that resolves the
                    // intent.
                    grantUriPermission(uri,intent);
                    intent.setDataAndType(uri, mimeType);
                } else {
                    intent.setDataAndType(Uri.fromFile(file), mimeType);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // Throws ActivityNotFoundException if no installed app can handle the intent.
                startActivity(intent);
                break;
            case "Other":
                if (!FileUtil.scannerFile(currentEntity.getLocalPath())) {
                    showToast("文件不存在");
                    return;
                }
                ArrayList<Uri> imageUris = new ArrayList<>();
                String suffix;
                switch (StringUtil.judgeFileAllType(currentEntity.getName())) {
                    case 1:
                        suffix = "image/*";
                        break;
                    case 2:
                        suffix = "video/*";
                        break;
                    case 3:
                        suffix = "audio/*";
                        break;
                    default:
                        suffix = "*/*";
                        break;
                }
                Uri shareUri = SystemUtil.getFileUri(getContext(), suffix, currentEntity.getLocalPath());
                // A null URI is skipped, so the share call can receive an empty list.
                if (shareUri != null) {
                    imageUris.add(shareUri);
                }
                SystemUtil.systemShare(imageUris, suffix, "分享");
                break;
            default:
                break;
        }
    }

    private void grantUriPermission(Uri uri,Intent intent){
        // Lists the default-category activities that resolve the intent, so permission is granted
        // to each app that could open it.
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
