/*
 * Shows a Baidu cloud-disk folder as a paged list and queues downloads of the selected files onto
 * the NAS device. getDir is the single path for listing: breadcrumb taps, folder taps,
 * pull-to-refresh, load-more and sort changes all set the shared page, order and desc fields and
 * then call it. Checking an item switches the screen into selection mode, and the download bar
 * sends the checked files' fs_ids to the Baidu download API with downPath as the save path. The
 * download folder is picked in a DiskPathSelectPop, which calls back into onPopItemClick to list
 * folders, create them or confirm a choice. EventBus string events from the host activity trigger
 * the first load after binding and forward back and exit-selection presses.
 */
package com.dorlelin.clouddisk.business.baidu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.netdisk.ApaasFile;
import com.baidu.netdisk.ApaasPreview;
import com.baidu.netdisk.cloudfile.CloudFileListInfo;
import com.baidu.netdisk.cloudfile.FileListRequest;
import com.baidu.netdisk.cloudfile.SdkCloudFileInfo;
import com.baidu.netdisk.cloudfile.SdkCloudFileResponse;
import com.baidu.netdisk.cloudfile.SortField;
import com.baidu.netdisk.external.operation.ITransmitterCallBack;
import com.baidu.netdisk.external.operation.TransmitterResult;
import com.baidu.netdisk.preview.image.ImageViewBean;
import com.baidu.netdisk.preview.image.PreviewImageRequest;
import com.google.gson.Gson;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseLazyFragment;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.baidu.Baidu_NetDisk_Activity;
import com.dorlelin.clouddisk.business.baidu.Baidu_Task_Activity;
import com.dorlelin.clouddisk.business.baidu.Upload_FileSele_Activity;
import com.dorlelin.clouddisk.business.baidu.adapter.BaiDuFileAdapter;
import com.dorlelin.clouddisk.business.baidu.bean.BDUpload;
import com.dorlelin.clouddisk.business.baidu.bean.BUser;
import com.dorlelin.clouddisk.business.baidu.bean.BaiDuCloudFile;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.DragFloatButton;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaiduFragment1 extends BaseLazyFragment implements View.OnClickListener, PopItemClickListener {
    /**
     * Root view inflated in onCreateView; initView reads every widget from it, so it must be set
     * before initView runs.
     */
    private View mContextView = null;

    public static BaiduFragment1 newInstance() {
        return new BaiduFragment1();
    }

    private RelativeLayout title;
    private TextView back;
    private ImageView nasvip, svip;
    private ImageView updown;


    private BreadCrumbsView breadview;

    private RelativeLayout titleSele;

    /**
     * Static, so one value is shared by every instance of this fragment. While true, folder taps
     * are ignored and getDir refreshes the selection counter after each load.
     */
    public static Boolean isSeleMode = false;
    private TextView exitall, allsele;

    /**
     * Created in initRecyclerView over filelist, so it renders the same list object that getDir
     * clears and fills.
     */
    private BaiDuFileAdapter adapter;

    /**
     * Backing list for the adapter. getDir mutates it in place and then calls
     * notifyDataSetChanged, so it must never be replaced by a new list.
     */
    private List<BaiDuCloudFile> filelist = new ArrayList<>();



    /**
     * Sort direction flag: 0 sends an empty desc parameter to the list request, and any other
     * value sends "1". showSort flips it between 0 and 1.
     */
    private int desc = 0;
    /**
     * Sort field key; only "name", "time" and "size" are mapped to a SortField in getDir, and
     * showSort only ever sets one of these.
     */
    private String order = "time";
    /**
     * Folder path of the last getDir call, reused by refresh, load-more and sort changes so they
     * reload the same folder.
     */
    private String currentDir = "";
    /**
     * Zero-based page index; getDir requests 1000 entries starting at page * 1000.
     */
    private int page = 0;

    private TextView selectedSize;

    private DragFloatButton add;


    private TextView sortView;

    private SmartRefreshLayout refresh;
    private RecyclerView recyclerview;
    private LinearLayout downlayout;
    private LinearLayout downpathSele;
    private TextView downpathTV,downNas;

    /**
     * Destination folder on the device, sent as save_path by downLoad. It is rewritten when a
     * folder is confirmed in the path picker.
     */
    private String downPath="/来自百度网盘";
    private LinearLayout emptyLayout;

    /**
     * Loaded from shared preferences in onCreateView; AddUploadTask reads the first NAS disk's
     * path from it.
     */
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * Refreshed each time the download path picker is opened; a null or empty result stops the
     * picker from opening.
     */
    private List<DeviceDiskEntity> diskEntities;

    /**
     * Created lazily by showUploadPathSelectPop and kept for later openings, so the folder
     * callbacks check it for null before use.
     */
    private DiskPathSelectPop diskPathSelectPop;




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds widgets and listeners from mContextView, so it must run after inflation.
     */
    private void initView() {

        title = mContextView.findViewById(R.id.title);
        back = mContextView.findViewById(R.id.back);
        nasvip = mContextView.findViewById(R.id.nasvip);
        svip = mContextView.findViewById(R.id.svip);
        updown = mContextView.findViewById(R.id.updown);

        titleSele = mContextView.findViewById(R.id.title_sele);

        exitall = mContextView.findViewById(R.id.exitall);
        selectedSize = mContextView.findViewById(R.id.selected_size);
        allsele = mContextView.findViewById(R.id.allsele);
        refresh = mContextView.findViewById(R.id.refresh);

        breadview = mContextView.findViewById(R.id.breadview);
        sortView = mContextView.findViewById(R.id.sort_view);
        recyclerview = mContextView.findViewById(R.id.recyclerview);
        downlayout = mContextView.findViewById(R.id.downlayout);
        downpathSele = mContextView.findViewById(R.id.downpath_sele);
        downpathTV = mContextView.findViewById(R.id.downpath);
        downNas = mContextView.findViewById(R.id.down_nas);

        emptyLayout = mContextView.findViewById(R.id.empty_layout);
        add = mContextView.findViewById(R.id.add);


        back.setOnClickListener(this);
        exitall.setOnClickListener(this);
        downpathSele.setOnClickListener(this);
        updown.setOnClickListener(this);
        allsele.setOnClickListener(this);
        downNas.setOnClickListener(this);


        sortView.setOnClickListener(this);
        add.setOnClickListener(this);




        // Load-more advances the page and appends to the list, while refresh resets to page 0 so
        // getDir clears the list before adding results.
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getDir(currentDir);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                getDir(currentDir);
            }
        });

        // Activating a breadcrumb tab reloads that tab's folder from its first page. The back
        // button relies on this listener, because it only selects a tab.
        breadview.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(final BreadCrumbsView.Tab that) {
            }

            @Override
            public void onRemoved(final BreadCrumbsView.Tab that) {
            }

            @Override
            public void onActivated(final BreadCrumbsView.Tab that) {
                page = 0;
                getDir(that.getContent());
            }
        });

        // Attaches the adapter and the item click and check handlers to the recycler view.
        initRecyclerView();

        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                getDir(currentDir);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                getDir(currentDir);
            }
        });

        breadview.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(final BreadCrumbsView.Tab that) {
            }

            @Override
            public void onRemoved(final BreadCrumbsView.Tab that) {
            }

            @Override
            public void onActivated(final BreadCrumbsView.Tab that) {
                page = 0;
                getDir(that.getContent());
            }
        });

        initRecyclerView();


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.downpath_sele: {
                // The device's disk list is read again on every open, so the picker reflects disks
                // attached since the last open.
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无内置或外挂硬盘");
                    return;
                }
                showUploadPathSelectPop();
                // An empty mOpenDirList means no folder chain is remembered, so the picker starts
                // at the disk list. Otherwise it reopens the remembered chain of folders.
                if (mOpenDirList.size() == 0) {
                    diskPathSelectPop.setDiskList(diskEntities,"本地存储");
                } else {
                    diskPathSelectPop.openDirList(mOpenDirList);
                }

                break;
            }
            case R.id.add:
                initGuide();
                break;
            case R.id.allsele:
                // Toggles select-all: if every file is already checked, all are cleared and the
                // counter reads 0/n; otherwise all are checked and it reads n/n.
                if (adapter.getSelectSize() == adapter.getFileSize()) {
                    allsele.setText("全选");
                    adapter.setAllSelected(false);
                    selectedSize.setText("0/" + adapter.getFileSize());
                } else {
                    allsele.setText("取消全选");
                    adapter.setAllSelected(true);
                    selectedSize.setText(adapter.getFileSize() + "/" + adapter.getFileSize());
                }

                break;
            case R.id.back:
                Log.e("abc", breadview.getSize() + "  ");
                // With more than one tab, this selects the second-to-last tab, which is the parent
                // folder. For example, with 3 tabs, index 1 is selected and onActivated loads it.
                // At the root it finishes the host activity instead.
                if (breadview.getSize() > 1) {
                    breadview.selectAt(breadview.getSize() - 1 - 1);
                } else {
                    getActivity().finish();
                }

                break;
            case R.id.down_nas:
                downLoad(adapter.getSelectedFiles());
                break;

            case R.id.exitall:
                // Leaving selection mode clears all checks and restores the normal title, add
                // button and breadcrumbs. The posted event is the counterpart of the "GONE" event
                // sent when a first file is checked.
                adapter.setAllSelected(false);

                isSeleMode = false;
                title.setVisibility(View.VISIBLE);
                add.setVisibility(View.VISIBLE);
                titleSele.setVisibility(View.GONE);
                downlayout.setVisibility(View.GONE);
                breadview.setVisibility(View.VISIBLE);
                EventBus.getDefault().post("baiduSeleFile|VISIBLE");
                break;


            case R.id.sort_view:
                showSort();
                break;
            case R.id.updown:
                Intent intent = new Intent(getActivity(), Baidu_Task_Activity.class);
                // The task screen receives the same token and device id that this fragment uses
                // for its own Baidu requests.
                intent.putExtra("access_token", Baidu_NetDisk_Activity.access_token);
                intent.putExtra("device_id", Baidu_NetDisk_Activity.device_id);
                startActivity(intent);
                break;
        }
    }

    private void initRecyclerView() {
        // The grid uses one column, so it lays out as a vertical list.
        adapter = new BaiDuFileAdapter(getActivity(), filelist);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {

            // Item positions index filelist directly, because the adapter was built over that same
            // list.
            SdkCloudFileInfo file = filelist.get(position).getInfo();
            if (file.getIsdir() == 1) {
                // Folders cannot be opened while selecting, so the breadcrumb path stays in step
                // with the listed files.
                if (isSeleMode) {
                    return;
                }
                try {
                    String path = file.getPath();
                    // The tab's content holds the folder path, so later taps on this tab or the
                    // back button reload it through onActivated.
                    breadview.addTab(file.getServer_filename(), path);
                    page = 0;
                    getDir(path);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Only type 1 from judgeFileAllType opens a preview; other files do nothing on
                // tap.
                int st = StringUtil.judgeFileAllType(file.getServer_filename());
                if (st == 1) {//预览图片
                    ArrayList<ImageViewBean> list = new ArrayList<>();
                    // The preview receives a single image built from the thumbnail's url3 and
                    // starts at index 0, so it shows just the tapped file.
                    ImageViewBean beanNet2 = new ImageViewBean(Uri.parse(file.getThumbs().getUrl3()));
                    list.add(beanNet2);
                    int startPosition1 = 0;
                    PreviewImageRequest apaasPreviewImageRequest1 = new PreviewImageRequest(list, startPosition1);
                    ApaasPreview.Companion.getInstance().previewImage(apaasPreviewImageRequest1);
                }



            }


        });
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                // The first check enters selection mode and hides the title, breadcrumbs and add
                // button; later checks only update the counter.
                if (!isSeleMode) {
                    isSeleMode = true;
                    title.setVisibility(View.GONE);
                    titleSele.setVisibility(View.VISIBLE);
                    breadview.setVisibility(View.GONE);
                    add.setVisibility(View.GONE);
                }
                // The counter shows checked/total, for example 3/10. The select-all label switches
                // to its cancel form only when both numbers are equal.
                int i = adapter.getSelectSize();
                int fileSize = adapter.getFileSize();
                selectedSize.setText(i + "/" + fileSize);
                if (i == fileSize) {
                    allsele.setText("取消全选");
                } else {
                    allsele.setText("全选");
                }
                // The download bar is shown only while at least one file is checked. The host is
                // told to hide its own UI through the "baiduSeleFile|GONE" event.
                if (i == 0) {
                    downlayout.setVisibility(View.GONE);
                } else {
                    downlayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post("baiduSeleFile|GONE");
                }

            }
        });
    }




    private void getDir(String dir) {
        // Recorded before the request is sent, so refresh, load-more and sort changes reuse this
        // folder even if the request fails.
        currentDir = dir;

        FileListRequest request = new FileListRequest();
        request.setDesc(desc == 0 ? "" : "1");
        request.setDir(dir);
        // For example, page 2 asks for entries 2000 to 2999.
        request.setStart(page * 1000);
        request.setNum(1000);
        if (order.equals("name")) {
            request.setUrl(SortField.NAME);
        } else if (order.equals("time")) {
            request.setUrl(SortField.TIME);
        } else if (order.equals("size")) {
            request.setUrl(SortField.SIZE);
        }

        showProgressDialog();
        // The result handler touches views directly, so it assumes the SDK delivers the callback
        // on the main thread.
        ApaasFile.Companion.getInstance().getFileList(request, new ITransmitterCallBack<CloudFileListInfo>() {
            @Override
            public void onResult(@NonNull TransmitterResult<CloudFileListInfo> transmitterResult) {
                CloudFileListInfo data = transmitterResult.getData();
                if (data != null) {


                    SdkCloudFileResponse sdkCloudFileResponse = data.getSdkCloudFileResponse();
                    String alertmsg = sdkCloudFileResponse.getAlertmsg();
                    boolean hasMore = sdkCloudFileResponse.getHasMore();
                    // Load-more stays enabled only while the server reports more entries.
                    refresh.setEnableLoadMore(hasMore);
                    List<SdkCloudFileInfo> list = sdkCloudFileResponse.getList();
                    // Page 0 replaces the list and decides the empty view. Later pages only
                    // append, so the empty view keeps the state set by the first page.
                    if (page == 0) {
                        filelist.clear();
                        refresh.finishRefresh();
                        if (list == null || list.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        refresh.finishLoadMore();
                    }
                    if (list != null && list.size() > 0) {
                        for (SdkCloudFileInfo file : list) {
                            filelist.add(new BaiDuCloudFile(file, false));
                            KLog.e("根目录", new Gson().toJson(file));

                        }
                    }

                    // Notifying the whole data set covers both the clear-and-refill case and the
                    // append case.
                    adapter.notifyDataSetChanged();


                    showToast(alertmsg);
                    // After a reload in selection mode, the label is reset to select-all and the
                    // counter is recomputed against the new total.
                    if (isSeleMode) {
                        allsele.setText("全选");
                        int i = adapter.getSelectSize();
                        int fileSize = adapter.getFileSize();
                        selectedSize.setText(i + "/" + fileSize);
                    }
                } else {
                    if (page == 0) {
                        refresh.finishRefresh();
                    } else {
                        refresh.finishLoadMore();
                        // A failed load-more rolls the page back, so the next pull asks for the
                        // same page again.
                        page--;
                    }
                    showToast(transmitterResult.getErrorInfo().getErrorMsg());
                }


                // The progress dialog is dismissed 300 ms later on the UI handler, and any
                // exception from the dismissal is swallowed.
                HandlerUtils.postDelayedUIHandler(() -> {
                    try {
                        dismissProgressDialog();
                    } catch (Exception e) {

                    }
                },300L);

            }
        });



    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Folder chain the path picker reopens from; each entry holds a display name and a full device
     * path.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList = new ArrayList<>();

    @Override
    public void onPopItemClick(String type, String value) {
        if (TextUtils.equals(type, "RequestData")) {
            //请求数据或者搜索信息的关键词
            selectDeviceDir(value);
        } else if (TextUtils.equals(type, "Close")) {
            //关闭弹窗
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "AddDIR")) {
            //添加文件夹
            addDeviceDir(value);
        } else if (TextUtils.equals(type, "SeleDir")) {
            //选择目录
            if (null != mOpenDirList && mOpenDirList.size() > 0) {
                // The chain is rebuilt only when its last entry's path length differs from
                // downPath, so a chain that already ends at the download folder is kept.
                if (mOpenDirList.get(mOpenDirList.size() - 1).getFilePath().length() != downPath.length()) {
                    String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    // Strips the NAS root from downPath and splits the rest on "/". For example,
                    // with root P and rest "/a", the split is ["", "a"]. That yields an entry with
                    // the personal-space label and path "P", then an entry "a" with path "P/a".
                    String newpath = downPath.replace(path, "");
                    String[] split = newpath.split("/");
                    mOpenDirList.clear();
                    StringBuffer head = new StringBuffer();
                    for (int i = 0; i < split.length; i++) {
                        DeviceFileEntity entity = new DeviceFileEntity();
                        if (split.length > 0&& i==0) {
                            entity.setName("个人空间");
                            head.append(path);
                            head.append(split[i]);
                        } else {
                            entity.setName(split[i]);
                            head.append("/");
                            head.append(split[i]);
                        }
                        entity.setFilePath(head.toString());
                        mOpenDirList.add(entity);
                    }


                }
            }
        } else if (TextUtils.equals(type, "Confirm")) {
            //目录弹窗选定目录
            PopupWindowManager.getInstance().dismiss();

            // Replaces the user's NAS root prefix with "/". A value equal to "/mnt/nas/" plus the
            // user id becomes "/", which is shown with the personal-space label instead of a
            // folder name.
            downPath = value.replace("/mnt/nas/" + AppConstant.USER_ID, "/");
            if (TextUtils.equals(downPath,"/")) {
                downpathTV.setText("个人空间");
            }else {
                String name = StringUtil.uploadDirName(downPath);
                downpathTV.setText(name);

            }

            // Same rebuild as the "SeleDir" branch, run against the newly confirmed downPath so
            // the next open starts at that folder.
            if (null != mOpenDirList && mOpenDirList.size() > 0) {
                if (mOpenDirList.get(mOpenDirList.size() - 1).getFilePath().length() != downPath.length()) {
                    String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String newpath = downPath.replace(path, "");
                    String[] split = newpath.split("/");
                    mOpenDirList.clear();
                    StringBuffer head = new StringBuffer();
                    for (int i = 0; i < split.length; i++) {
                        DeviceFileEntity entity = new DeviceFileEntity();
                        if (split.length > 0&& i==0) {
                            entity.setName("个人空间");
                            head.append(path);
                            head.append(split[i]);
                        } else {
                            entity.setName(split[i]);
                            head.append("/");
                            head.append(split[i]);
                        }
                        entity.setFilePath(head.toString());
                        mOpenDirList.add(entity);
                    }


                }
            }
        }

    }

    /**
     * Lists folders under path for the picker: the first 200 entries, page 1, with type 0. Success
     * goes to getDeviceDir, and both error paths go to error.
     */
    private void selectDeviceDir(String path) {
        // The params map is shared with addDeviceDir and cleared on each call, so keys from one
        // request never leak into the other.
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("path", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);

        showProgressDialog();
        ObjectFactory.create(LocalModel.class)
                .selectDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("AlbumList_getDeviceDir") {
                    @Override
                    public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                        // A ret of 0 means success; any other value is shown through its errMsg.
                        if (data.getRet() == 0) {
                            getDeviceDir(data.getFiles());
                        } else {
                            error(data.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        error(msg);
                    }
                });
    }

    /**
     * 目录操作失败的时候调用的方法
     */
    public void error(String msg) {
        // Hides the progress dialog, shows the message and lets the picker undo its pending folder
        // operation.
        dismissProgressDialog();
        showToast(msg);
        if (diskPathSelectPop != null) {
            diskPathSelectPop.operatorError();
        }
    }

    /**
     * Raw map reused by selectDeviceDir and addDeviceDir for request parameters.
     */
    private Map params;

    /**
     * 添加目录.
     */
    private void addDeviceDir(String path) {
        // Creates the folder at path for the current user, then reports through
        // addDeviceDirSuccess or error.
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("dir", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        ObjectFactory.create(LocalModel.class)
                .addDeviceDir(params, new BaseDeviceObserver<Data>("AlbumList_addDeviceDir") {
                    @Override
                    public void onSuccess(Data data) {
                        if (data.getRet() == 0) {
                            addDeviceDirSuccess("创建成功");
                        } else {
                            error(data.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        error(msg);
                    }
                });
    }

    /**
     * 获取目录..
     */
    public void getDeviceDir(List<DeviceDirEntity> dirEntities) {
        // Passes the listed folders to the picker, if one has been created.
        dismissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(dirEntities);
        }
    }

    /**
     * 添加文件夹成功后调用
     */
    public void addDeviceDirSuccess(String message) {
        // Hides the dialog, shows the message and tells the picker the new folder exists. Unlike
        // error and getDeviceDir, it does not check diskPathSelectPop for null.
        dismissProgressDialog();
        showToast(message);
        diskPathSelectPop.addSuccess();
    }



    private void AddUploadTask() {
        // The upload picker starts at the first NAS disk's path joined with the user id, which is
        // labelled as the personal space.
        String p = ((DeviceDiskEntity) deviceInfoEntity.getNasDisk().get(0)).getPath() + AppConstant.USER_ID;
        Intent intent = new Intent(getActivity(), Upload_FileSele_Activity.class);
        intent.putExtra("path", p);
        intent.putExtra("name", "个人空间");
        intent.putExtra("access_token", Baidu_NetDisk_Activity.access_token);
        intent.putExtra("device_id", Baidu_NetDisk_Activity.device_id);
        startActivity(intent);
    }


    private void showSort() {
        // Bottom sheet for choosing the sort. Only the active field shows an arrow, and each row's
        // text reflects the current order and desc.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_baidu_sort_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        ImageView close = v.findViewById(R.id.close);
                        RelativeLayout sl_name = v.findViewById(R.id.name_layout);
                        TextView nametv = v.findViewById(R.id.nametv);
                        ImageView nameview = v.findViewById(R.id.nameview);
                        RelativeLayout sl_size = v.findViewById(R.id.size_layout);
                        TextView sizetv = v.findViewById(R.id.sizetv);
                        ImageView sizeview = v.findViewById(R.id.sizeview);
                        RelativeLayout sl_time = v.findViewById(R.id.time_layout);
                        TextView timetv = v.findViewById(R.id.timetv);
                        ImageView timeview = v.findViewById(R.id.timeview);


                        close.setOnClickListener(v1 -> dialog.dismiss());
                        if (order.equals("name")) {
                            nameview.setVisibility(View.VISIBLE);
                            sizeview.setVisibility(View.GONE);
                            timeview.setVisibility(View.GONE);
                            nameview.setImageResource(desc == 0 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                            nametv.setText(desc == 0 ? "按名称排序（A→Z）" : "按名称排序（Z→A）");
                            sizetv.setText("按大小排序（小→大）");
                            timetv.setText("按修改时间排序（新→旧）");
                            sortView.setText("按文件名称");
                        } else if (order.equals("size")) {
                            nameview.setVisibility(View.GONE);
                            sizeview.setVisibility(View.VISIBLE);
                            timeview.setVisibility(View.GONE);
                            sizeview.setImageResource(desc == 0 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                            nametv.setText("按名称排序（A→Z）");
                            sizetv.setText(desc == 1 ? "按大小排序（大→小）" : "按大小排序（小→大）");
                            timetv.setText("按修改时间排序（新→旧）");
                            sortView.setText("按文件大小");
                        } else {
                            nameview.setVisibility(View.GONE);
                            sizeview.setVisibility(View.GONE);
                            timeview.setVisibility(View.VISIBLE);
                            timeview.setImageResource(desc == 0 ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                            nametv.setText("按名称排序（A→Z）");
                            sizetv.setText("按大小排序（小→大）");
                            timetv.setText(desc == 1 ? "按修改时间排序（新→旧）" : "按修改时间排序（旧→新）");
                            sortView.setText("按修改时间");
                        }

                        sl_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the active field flips the direction; tapping another
                                // field switches to it in ascending order (desc 0). The list then
                                // reloads from page 0 of the current folder.
                                if (order.equals("name")) {
                                    desc = desc == 0 ? 1 : 0;
                                } else {
                                    order = "name";
                                    desc = 0;
                                }
                                setArrowImg();

                                dialog.dismiss();
                                page = 0;
                                getDir(currentDir);
                            }
                        });
                        sl_size.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (order.equals("size")) {
                                    desc = desc == 0 ? 1 : 0;
                                } else {
                                    order = "size";
                                    desc = 0;
                                }
                                setArrowImg();

                                dialog.dismiss();
                                page = 0;
                                getDir(currentDir);
                            }
                        });
                        sl_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (order.equals("time")) {
                                    desc = desc == 0 ? 1 : 0;
                                } else {
                                    order = "time";
                                    desc = 0;
                                }
                                setArrowImg();

                                dialog.dismiss();
                                page = 0;
                                getDir(currentDir);
                            }
                        });
                    }
                }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.black70))
                .show();
    }

    private void setArrowImg() {
        // setCompoundDrawables draws using each drawable's own bounds, so explicit bounds are set
        // first. The arrow is 35 by 50 at alpha 150 of 255, and the trailing icon is 30 by 30 at
        // alpha 200.
        if (desc == 0) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_arrow_down);
            drawable1.setBounds(0, 0, 35, 50);
            drawable1.setAlpha(150);

            Drawable drawable2 = getResources().getDrawable(R.drawable.pull_down);
            drawable2.setBounds(0, 0, 30, 30);
            drawable2.setAlpha(200);
            sortView.setCompoundDrawables(drawable1, null, drawable2, null);
        } else {
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_arrow_up);
            drawable1.setBounds(0, 0, 35, 50);
            drawable1.setAlpha(150);
            Drawable drawable2 = getResources().getDrawable(R.drawable.pull_down);
            drawable2.setBounds(0, 0, 30, 30);
            drawable2.setAlpha(200);
            sortView.setCompoundDrawables(drawable1, null, drawable2, null);
        }

        // The label follows order, with any value other than "name" or "size" shown as the time
        // label.
        if (order.equals("name")) {
            sortView.setText("按文件名称");
        } else if (order.equals("size")) {
            sortView.setText("按文件大小");
        } else {

            sortView.setText("按修改时间");
        }
    }

    /**
     * 展示下载目录选择弹窗
     */
    private void showUploadPathSelectPop() {
        // The picker is built once in download mode with this fragment as its listener, so its
        // callbacks arrive in onPopItemClick.
        if (diskPathSelectPop == null) {
            diskPathSelectPop = new DiskPathSelectPop(getActivity());
            diskPathSelectPop.setOperatorType("Download");
            diskPathSelectPop.setPopListener(this);
        }
        // Any popup already shown through the manager is dismissed before this one is bound and
        // shown at the bottom, anchored on the download bar.
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance().init(diskPathSelectPop).showAtLocation(downlayout, Gravity.BOTTOM);
        PopupWindowManager.getInstance().setBackgroundShadow(getActivity());
        // The background shadow dims the window; on dismiss, alpha is reset to 1 and the dim flag
        // is cleared to undo it.
        PopupWindowManager.getInstance().setPopDismissListener(() -> {
            //设置Alpha还原
            WindowManager.LayoutParams mWPLayoutParams = getActivity().getWindow().getAttributes();
            mWPLayoutParams.alpha = 1;
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //去除背景变暗
            getActivity().getWindow().setAttributes(mWPLayoutParams);
        });


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void getUserInfoData() {
        // Queries the user's membership flags with the access token, saves them to shared
        // preferences and shows or hides the two badges.
        App.getInstance().myOkHttp.get()
                .url("https://pan.baidu.com/rest/2.0/xpan/device")
                .addParam("method", "iotqueryuinfo")
                .addParam("access_token", Baidu_NetDisk_Activity.access_token)
                .enqueue(new GsonResponseHandler<BUser>() {
                    @Override
                    public void onFailure(final int statusCode, final String error_msg) {
                        KLog.e(error_msg);
                        showToast(error_msg);
                    }

                    @Override
                    public void onSuccess(final int statusCode, final BUser response) {
                        KLog.e("baiduvip", new Gson().toJson(response));
                        // Each badge is shown for any non-zero flag and hidden for 0.
                        int is_iot_svip = response.getData().getIs_iot_svip();
                        int is_svip = response.getData().getIs_svip();
                        SharedUtil.instance().saveInt("is_iot_svip", is_iot_svip);
                        SharedUtil.instance().saveInt("is_svip", is_svip);
                        if (is_iot_svip == 0) {
                            nasvip.setVisibility(View.GONE);
                        } else {
                            nasvip.setVisibility(View.VISIBLE);


                        }
                        if (is_svip == 0) {
                            svip.setVisibility(View.GONE);
                        } else {
                            svip.setVisibility(View.VISIBLE);
                        }
                        // end_time arrives in seconds and is multiplied by 1000 for the
                        // millisecond formatter; for example, 1000 s becomes 1,000,000 ms.
                        String end_time = StringUtil.longDateToString(response.getData().getEnd_time() * 1000L, "yyyy-MM-dd HH:mm:ss");
                        SharedUtil.instance().saveString("end_time", end_time);

                    }
                });
    }

    /**
     * Posts one download request for all selected files, identified by their fs_ids and saved
     * under downPath on the device.
     */
    private void downLoad(List<BaiDuCloudFile> selectedFiles) {

        try {
            Random random = new Random();
            // The request id is a random nine-digit number from 100000000 to 999999999; the same
            // value goes in the URL and in the form body.
            int i = random.nextInt(900000000) + 100000000;
            String localPath = downPath;
            String url = "https://pan.baidu.com/rest/2.0/xpan/nas?method=download&apiver=v1&device_id=" + Baidu_NetDisk_Activity.device_id + "&access_token=" + Baidu_NetDisk_Activity.access_token + "&type=2&rid=" + i + "&iot_version=" + "ExampleCo-SGAI速界-" + "1.1.0";
            // More than 100 files are rejected before the progress dialog opens, so no dialog is
            // left showing.
            if (selectedFiles.size() > 100) {
                showToast("任务数不得超过100");
                return;
            }

            showProgressDialog();
            // Collects each file's fs_id; the list is sent as a JSON array such as [12,34].
            List<Long> list = new ArrayList<>();
            for (int j = 0; j < selectedFiles.size(); j++) {
                BaiDuCloudFile baiDuCloudFile = selectedFiles.get(j);
                list.add(baiDuCloudFile.getInfo().getFs_id());
            }
            KLog.e("fs_ids参数==" + new Gson().toJson(list));
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("save_path", localPath)
                    .add("fs_ids", new Gson().toJson(list))
                    .add("type", "2")
                    .add("rid", i + "")
                    .build();
            Request request = new Request.Builder().url(url).addHeader("Content-Type", "application/x-www-form-urlencoded").post(formBody).build();
            // OkHttp runs these callbacks on a background thread, so all UI work is posted with
            // runOnUiThread. Both callbacks stop early if the fragment no longer has an activity.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        dismissProgressDialog();
                        showToast("任务添加失败");
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on the background thread, before switching to the UI
                    // thread.
                    String string = response.body().string();
                    KLog.e("下载", string);
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        dismissProgressDialog();
                        // Selection mode is left whether or not the server accepted the tasks.
                        exitall.performClick();
                        BDUpload gd = new Gson().fromJson(string, BDUpload.class);
                        // An errno of 0 means the tasks were queued. Known error codes map to
                        // fixed messages, and any other code shows the server's errmsg followed by
                        // the code.
                        if (gd.getErrno() == 0) {
                            showToast("任务添加成功");
                            KLog.e("下载", gd.getSucc_count());

                        } else {
                            switch (gd.getErrno()) {
                                case 42601:   //设备可用空间容量不足。
                                    showToast("设备可用空间容量不足");

                                    break;
                                case 42603:   //下载队列已满（下载队列最大为100个任务）
                                    showToast("下载队列已满（下载队列最大为100个任务）");
                                    break;
                                case 42605:   //批量添加任务超过下载队列允许的最大任务数
                                    showToast("批量添加任务超过下载队列允许的最大任务数");

                                    break;
                                case 42620:   //部分任务创建失败
                                    showToast("部分任务创建失败");

                                    break;

                                case 42650:   //用户未绑定此设备
                                    showToast("用户未绑定此设备");

                                    break;
                                case 42652:   //设备未就绪
                                    showToast("设备未就绪");

                                    break;
                                case 14:  //服务异常，需重试
                                    showToast("服务异常，需重试");

                                    break;
                                default:  //其他错误
                                    showToast(gd.getErrmsg() + "错误代码: " + gd.getErrno());

                                    break;

                            }
                        }


                    });


                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed; no message is
            // shown to the user.
            e.printStackTrace();
        }


    }

    /**
     * Handles EventBus string events from the host. "baidu_bind_success" loads membership info,
     * adds the root tab and then lists "/". The other two events replay taps on the exit-selection
     * and back buttons.
     */
    public void onEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            if (event.equals("baidu_bind_success")) {
                getUserInfoData();
                breadview.addTab("百度网盘", "/");
                // The root listing starts 300 ms after the root tab is added, on the UI handler.
                HandlerUtils.postDelayedUIHandler(() -> {
                    getDir("/");
                }, 300L);
            }else if (event.equals("baidu_exitall_click")) {

                exitall.performClick();
            }else if (event.equals("baidu_back_click")) {
                    back.performClick();

            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 初始化视图
        mContextView = inflater.inflate(R.layout.baidu_layout_fragment1, container, false);
        // Read before initView so AddUploadTask has device info whenever the add button is tapped.
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        initView();
        // Registered here and unregistered in onDestroyView, so events are delivered only while
        // the view exists.
        EventBus.getDefault().register(this);
        return mContextView;
    }

    /**
     * Shows the upload notice until the user confirms with the box checked; after that, the add
     * button goes straight to AddUploadTask.
     */
    private void initGuide() {
        boolean readBaiduUpload = SharedUtil.instance().getBoolean("readBaiduUpload", false);
        if (!readBaiduUpload) {
            CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_read_baidu_upload_view) {
                        @Override
                        public void onBind(final CustomDialog dialog, View v) {

                            CheckBox checkbox = v.findViewById(R.id.checkbox);
                            TextView tv = v.findViewById(R.id.tv);
                            Button btn_ok = v.findViewById(R.id.btn_ok);
                            v.findViewById(R.id.back).setOnClickListener(v1 -> dialog.dismiss());
                            btn_ok.setOnClickListener(v1 -> {
                                // The flag is saved only when the box is checked, but the upload
                                // picker opens on confirm either way.
                                if (checkbox.isChecked()) {
                                    SharedUtil.instance().saveBoolean("readBaiduUpload", true);
                                }
                                AddUploadTask();
                                dialog.dismiss();
                            });

                            SpannableString ss = new SpannableString("根据百度网盘的政策，速界NAS在网盘只能拥有一个文件夹用于存储上传文件，你上传的文件都会存放在“/我的应用数据/速界NAS”中，请知晓。");
                            ForegroundColorSpan mRedForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                            ForegroundColorSpan mGrayForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#616161"));
                            // Three colour spans split the notice text: indices 0 to 36 and 63 to
                            // 68 are grey, and 36 to 63 is red. These offsets must be updated if
                            // the text changes.
                            ss.setSpan(mRedForegroundColorSpan, 36, 63, Spannable

                                    .SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(mGrayForegroundColorSpan, 0, 36, Spannable

                                    .SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 63, 68, Spannable

                                    .SPAN_EXCLUSIVE_EXCLUSIVE);

                            tv.setText(ss);

                        }
                    }).setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setMaskColor(getResources().getColor(R.color.black30))
                    .show();

        } else {
            AddUploadTask();

        }
    }


}
