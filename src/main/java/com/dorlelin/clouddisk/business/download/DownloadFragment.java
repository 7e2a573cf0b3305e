/*
 * Shows downloaded files in a paged pull-to-refresh list and lets the user open, share, delete or
 * clear them. initView wires the views and adapter, doBusiness asks for the first page, and the
 * presenter answers through getDownloadFiles, deleteSuccess, clearSuccess or error. Paging state
 * lives in loadType, currentPage and pageBeforeRefresh, which each callback reads to decide
 * whether to append, replace or restore. Tapping a row opens it by file category. The row's check
 * action opens a popup whose choices return through onPopItemClick, pass a storage-permission
 * check and act on currentEntity.
 */
package com.dorlelin.clouddisk.business.download;

import android.content.Context;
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

import com.alibaba.fastjson.JSON;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopNotification;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.audio.MusicPlayActivity;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.download.adapter.DownloadAdapter;
import com.dorlelin.clouddisk.business.download.presenter.DownloadPresenter;
import com.dorlelin.clouddisk.business.download.view.IDownloadVIew;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.media_play.VideoPlayActivityNew;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 ************************************************************
 * 下载文件列表
 * @packageName: com.dorlelin.clouddisk.business.download
 ************************************************************
 */
public class DownloadFragment extends BaseFragment<IDownloadVIew, DownloadPresenter> implements IDownloadVIew, OnRefreshLoadMoreListener, PopItemClickListener {
    /**
     * These views are filled by DownloadFragment_ViewBinding, which requires each id to exist in
     * the layout and sets them back to null on unbind.
     */
    @BindView(R.id.download_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.download_tv_clear)
    TextView clear_tv;
    @BindView(R.id.download_ll_hint)
    LinearLayout hint_ll;
    @BindView(R.id.refresh)//刷新控件
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.download_rview)
    RecyclerView recyclerView;

    //适配器
    private DownloadAdapter adapter;
    /**
     * Kind of load in flight: "request" (first load, or reload after delete or clear), "refresh"
     * or "loadmore". requestData, getDownloadFiles and error all branch on it, so it must be set
     * before requestData is called.
     */
    private String loadType = "request";
    //当前页
    private int currentPage = 1;
    //刷新前的页码，刷新失败时恢复
    private int pageBeforeRefresh = 1;
    private int sortType = 1;
    /**
     * Becomes false only when page 1 comes back empty. updateUI uses it to choose between the
     * empty hint and the list.
     */
    private boolean hasData = false;
    /**
     * Row picked through the check action. The popup callbacks act on it and do nothing while it
     * is null.
     */
    private FileDownloadEntity currentEntity;
    /**
     * Mirrors the rows given to the adapter, so that tapping a video or audio file can build a
     * playlist of every loaded file in that category. It is replaced on refresh or plain request
     * and appended to on load more.
     */
    private List<FileDownloadEntity> GETFileList = new ArrayList<>();

    @Override
    public DownloadPresenter createPresenter() {
        return ObjectFactory.create(DownloadPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    /**
     ********************************************************
     * 初始化UI控件相关
     ********************************************************
     */
    private void initUI() {
        back_ll.setOnClickListener(this);
        clear_tv.setOnClickListener(this);
    }

    /**
     ********************************************************
     * 初始化适配器相关
     ********************************************************
     */
    private void initAdapter() {
        this.adapter = new DownloadAdapter(getContext());
        // A span count of 1 with orientation 1 (RecyclerView.VERTICAL) and no reversal makes the
        // grid act as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this.recyclerView.getContext(), 1, 1, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        this.refreshLayout.setOnRefreshLoadMoreListener(this);
        // The check action opens the per-file popup instead of toggling a selection.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                operatorFile(adapter.getItem(position));
            }
        });
        this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // Builds a DeviceFileEntity that points at the local copy, then dispatches on the
                // category StringUtil.judgeFileAllType derives from the file name.
                FileDownloadEntity item = adapter.getItem(position);
                DeviceFileEntity entity = new DeviceFileEntity();
                entity.setName(item.getName());
                entity.setFilePath(item.getLocalPath());
                entity.setDownPath(item.getLocalPath());
                Bundle bundle = new Bundle();
                switch (StringUtil.judgeFileAllType(item.getName())) {
                    //图片
                    case 1:
                        bundle.putString("FileFrom", "Local");
                        bundle.putInt("Index", 0);
                        bundle.putSerializable("DeviceFileEntity", entity);
                        ActivityHelper.getInstance().startActivity(getActivity(), PhotoPreviewActivityNew.class, bundle);
                        break;
                    case 2://视频
                        // The video player is started after the playlist is stored as JSON in
                        // SharedUtil under VIDEO_LIST. Playlist entries carry the remote url as
                        // downPath, while the tapped entity carries the local path.
                        List<DeviceFileEntity> list = new ArrayList<>();
                        for (int i = 0; i < GETFileList.size(); i++) {
                            if (StringUtil.judgeFileAllType(GETFileList.get(i).getName()) == 2) {
                                FileDownloadEntity videoEntit = GETFileList.get(i);
                                DeviceFileEntity fileEntity = new DeviceFileEntity();
                                fileEntity.setName(videoEntit.getName());
                                fileEntity.setFilePath(videoEntit.getLocalPath());
                                fileEntity.setDownPath(videoEntit.getUrl());
                                list.add(fileEntity);
                            }
                        }
                        SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_LIST, JSON.toJSONString(list));
                        bundle.putString("FileFrom", "Local");
                        bundle.putSerializable("DeviceFileEntity", entity);
                        ActivityHelper.getInstance().startActivity(getActivity(), VideoPlayActivityNew.class, bundle);
                        break;
                    case 3: //音频
                        // Audio entries, with their thumbnail names, go straight to
                        // MusicPlayActivity together with the tapped file's name.
                        List<DeviceFileEntity> musicList = new ArrayList<>();
                        for (int i = 0; i < GETFileList.size(); i++) {
                            if (StringUtil.judgeFileAllType(GETFileList.get(i).getName()) == 3) {
                                FileDownloadEntity audioEntity = GETFileList.get(i);
                                DeviceFileEntity fileEntityN = new DeviceFileEntity();
                                fileEntityN.setName(audioEntity.getName());
                                fileEntityN.setFilePath(audioEntity.getLocalPath());
                                fileEntityN.setDownPath(audioEntity.getUrl());
                                fileEntityN.setThumbName(audioEntity.getThumbName());
                                musicList.add(fileEntityN);
                            }
                        }
                        bundle.putString("FileFrom", "Local");
                        MusicPlayActivity.startActivity(getActivity(), MusicPlayActivity.class, musicList, adapter.getItems().get(position).getName(), bundle);
                        break;
                    //Office文档
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // Categories 4 to 8 all go to the system office-file opener with the local
                        // path.
                        SystemUtil.openOfficeFile(getContext(), entity.getFilePath());
                        break;
                    case 9:
                        PopNotification.show(R.drawable.icon_error, "不支持预览该格式");
                        break;
                    case 10:
                        //安装包
                        SystemUtil.installAPK(new File(item.getLocalPath()));
                        break;
                    default:
                        break;

                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        requestData();
    }

    /**
     ********************************************************
     * 加载数据相关
     ********************************************************
     */
    private void requestData() {
        // Only a plain request shows the blocking progress dialog. Refresh and load more rely on
        // the refresh layout's own indicators.
        if (TextUtils.equals(loadType, "request")) {
            showProgressDialog();
        }
        // The presenter answers through getDownloadFiles on success or error on failure.
        presenter.getDownloadFiles(currentPage);
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            this.finish();
        } else if (v == clear_tv) {
            // Clearing goes straight to the presenter with no confirmation. On success
            // clearSuccess reloads the list.
            presenter.clearDownloadFiles();
        }
    }

    /**
     ********************************************************
     * 更新UI
     ********************************************************
     */
    private void updateUI() {
        if (hasData) {
            hint_ll.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            hint_ll.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     ********************************************************
     * 展示弹框操作
     * @param entity
     ********************************************************
     */
    private void operatorFile(FileDownloadEntity entity) {
        // currentEntity is overwritten even with null, which turns later popup clicks into no-ops.
        this.currentEntity = entity;
        if (entity == null) return;
        DevicePopMgr.showDownloadedFilePop(getActivity(), recyclerView, currentEntity, this);
    }

    /**
     ********************************************************
     * 加载更多事件监听
     * @param refreshLayout
     ********************************************************
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // currentPage is left alone because it already points at the next page: getDownloadFiles
        // increments it after each non-empty result.
        loadType = "loadmore";
        requestData();
    }

    /**
     ********************************************************
     * 刷新事件监听
     * @param refreshLayout
     ********************************************************
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = "refresh";
        // Keeps the old page so error can restore it if the refresh fails, then restarts at page
        // 1.
        pageBeforeRefresh = currentPage;
        currentPage = 1;
        requestData();
    }


    @Override
    public void getDownloadFiles(List<FileDownloadEntity> entities) {
        dissmissProgressDialog();

        // Example: page 1 returns 10 rows, so currentPage becomes 2 and load more is enabled. A
        // later load more that returns nothing disables load more and leaves currentPage at 2, and
        // hasData stays true because only an empty page 1 clears it.
        if (entities == null || entities.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            if (currentPage == 1) {
                hasData = false;
            }
        } else {
            currentPage++;
            refreshLayout.setEnableLoadMore(true);
            hasData = true;
        }
        updateUI();
        // Load more appends to both the adapter and GETFileList. Refresh and plain request replace
        // both with the same returned list.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
            if (entities != null) {
                adapter.addAll(entities);
                GETFileList.addAll(entities);
            }
        } else if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            adapter.setData(entities);
            GETFileList = entities;
        } else {
            adapter.setData(entities);
            GETFileList = entities;
        }
    }

    @Override
    public void deleteSuccess() {
        // Deletion and clearing both close the popup and reload from page 1 with the progress
        // dialog.
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        loadType = "request";
        currentPage = 1;
        requestData();
    }

    @Override
    public void clearSuccess() {
        dissmissProgressDialog();
        PopupWindowManager.getInstance().dismiss();
        loadType = "request";
        currentPage = 1;
        requestData();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // Only the indicator for the current load type is stopped. A failed refresh restores the
        // page counter of the list still shown; otherwise retrying asks for the same page.
        if (TextUtils.equals(loadType, "loadmore")) {
            refreshLayout.finishLoadMore(0);
        }
        if (TextUtils.equals(loadType, "refresh")) {
            refreshLayout.finishRefresh(0);
            currentPage = pageBeforeRefresh;
        }
    }

    /**
     ********************************************************
     * 弹框点击事件相关
     * @param type
     * @param value
     ********************************************************
     */
    @Override
    public void onPopItemClick(String type, String value) {
        // "DeletePost" deletes at once. Every other choice first needs storage permission and does
        // nothing if it is refused.
        if (currentEntity == null) return;
        if (TextUtils.equals(type, "DeletePost")) {
            presenter.deleteFile(currentEntity);
        } else {
            permissionCheck(type);
        }
    }

    /**
     ********************************************************
     * 权限判断处理
     * @param type
     ********************************************************
     */
    private void permissionCheck(String type) {
        PermissionUtil.checkPermissions(getContext(), AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    // The popup is dismissed only after permission is granted.
                    PopupWindowManager.getInstance().dismiss();
                    downloadOperator(type);
                }
            }
        });
    }

    /**
     ********************************************************
     * 文件下载完成以后的操作处理
     * @param type
     ********************************************************
     */
    private void downloadOperator(String type) {
        switch (type) {
            case "Delete":
                // "Delete" only asks for confirmation, passing this fragment as the dialog's
                // listener.
                DialogManager.showDownloadFileDeleteHintDialog(getChildFragmentManager(), this);
                break;
            case "Local"://打开本地
                // A missing file stops here with a toast instead of launching a viewer.
                if (!FileUtil.scannerFile(currentEntity.getLocalPath())) {
                    showToast("文件不存在");
                    return;
                }
                File file = new File(currentEntity.getLocalPath());
                String fileType = StringUtil.getMIMEType(file);
                Intent intentC = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri contentUri = FileProvider.getUriForFile(getContext(), "com.aigyzn.sgai.provider", file);
                    //给包名授予对应权限
                    grantUriPermission(contentUri, intentC);
                    intentC.setDataAndType(contentUri, fileType);
                } else {
                    intentC.setDataAndType(Uri.fromFile(file), fileType);
                }
                intentC.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentC.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivity(intentC);
                break;
            case "Other"://分享
                ArrayList<Uri> imageUris = new ArrayList<>();
                int fileType1 = StringUtil.judgeFileAllType(currentEntity.getName());
                String shareStr;
                switch (fileType1) {
                    case 1: //图片
                        shareStr = "image/*";
                        break;
                    case 2://视频
                        shareStr = "video/*";
                        break;
                    case 3://音频
                        shareStr = "audio/*";
                        break;
                    default:
                        shareStr = "*/*";
                        break;
                }
                Uri uri = SystemUtil.getFileUri(getContext(), shareStr, currentEntity.getLocalPath());
                if (uri != null) {
                    imageUris.add(uri);
                }
                SystemUtil.systemShare(imageUris, shareStr, "分享");
                break;
            default:
                break;
        }
    }

    //方法会获取到具有与给定的Intent匹配的包名，并给这个包名授予对应的权限
    private void grantUriPermission(Uri uri, Intent intent) {
        // Grants read and write on the URI to every package with an activity that resolves the
        // intent, as the intent stands when this method is called, under MATCH_DEFAULT_ONLY.
        List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    @Override
    public int bindLayout() {
        // The layout must contain the five ids that DownloadFragment_ViewBinding looks up.
        return R.layout.fragment_download;
    }
}
