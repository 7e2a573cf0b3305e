/*
 * Lists the device's local videos in a four-column grid grouped under one header row per day, lets
 * the user pick some, and queues them for upload to a folder on the NAS. The presenter loads the
 * videos and reports back through getVideoList, onProgress and error; getVideoList inserts the day
 * headers before handing the list to the adapter. Selection lives in the adapter and can change by
 * tap, long-press drag, header tap or the select-all toggle; each change ends in statisticsCount,
 * which refreshes the title and buttons. The target folder comes from the arguments, a stored
 * default or the DiskPathSelectPop, whose actions arrive in onPopItemClick. The upload button
 * checks the mobile-data setting, then calls presenter.addFileToUpload, and fileToUploadSuccess
 * starts the upload service and closes the fragment.
 */
package com.dorlelin.clouddisk.business.localfile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.VideoSeleAdapterNew;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.business.localfile.presenter.VideoListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IVideoListView;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.UploadManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectTouchListener;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectionProcessor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class VideoListFragmentNew extends BaseFragment<IVideoListView, VideoListPresenter> implements IVideoListView, PopItemClickListener {
    @BindView(R.id.video_tv_back)
    TextView back_tv;
    @BindView(R.id.video_tv_title)
    TextView title_tv;
    @BindView(R.id.video_tv_all)
    TextView all_tv;
    @BindView(R.id.video_ll_uploadpath)
    LinearLayout uploadpath_ll;
    @BindView(R.id.video_tv_uploadpath)
    TextView uploadpath_tv;
    @BindView(R.id.video_rview)
    RecyclerView recyclerview;
    @BindView(R.id.video_btn_upload)
    Button upload_btn;
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Number of real videos from the last load, without header rows; statisticsCount compares the
     * selection size against it.
     */
    private int entitiesSize;
    private VideoSeleAdapterNew adapter;
    /**
     * Day string of the previous group while header rows are being inserted; it is reset to empty
     * before and after each pass.
     */
    private String lastTime = "";
    private String uploadFrom;
    private String uploadPath;
    /**
     * Breadcrumb of folders from the "DirList" argument; when present the picker reopens at it,
     * and SeleDir and Confirm rebuild it from uploadPath.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;

    /**
     * 是否已经确定上传路径，不支持选择上传路径
     */
    private boolean isFixedUploadPath = false;

    //在选中过程中的开/关模式
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;
    /**
     * Tracks whether every video is selected, so the all_tv click knows whether to select or clear
     * all.
     */
    private boolean isAllSele = false;


    @Override
    public VideoListPresenter createPresenter() {
        return ObjectFactory.create(VideoListPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    private void initUI() {
        // Without arguments none of the upload fields are set and uploadpath_tv keeps its layout
        // text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            uploadFrom = bundle.getString("UploadFrom");
            isFixedUploadPath = bundle.getBoolean("FixedUploadPath", false);
            uploadPath = bundle.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>) bundle.getSerializable("DirList");
            // Falls back to the last path saved by a non-fixed upload.
            if (TextUtils.isEmpty(uploadPath)) {
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.VIDEO_DEFAULT_UPLOAD_PATH);
            }
            // For the safe-box flow the label is the last path segment, shown as "保险箱" when that
            // segment equals AppConstant.USER_ID.
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                String name = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (name.equals(AppConstant.USER_ID)) {
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(name);
                }
            } else if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath_tv.setText("个人空间");
            } else {

                uploadpath_tv.setText(StringUtil.uploadDirName(uploadPath));
            }
        }
        // widgetClick tells these four views apart by comparing the clicked view with each field.
        back_tv.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        uploadpath_ll.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
    }

    private void initAdapter() {
        GridLayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(recyclerview.getContext(), 4, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(mLayoutManager);

        adapter = new VideoSeleAdapterNew(getActivity());
        // With no item animator, selection refreshes redraw cells directly, without change
        // animations.
        recyclerview.setItemAnimator(null);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);
        // Tapping a day header sets every video of that day to the header's own isSelect state.
        adapter.setOnTitleClick(new VideoSeleAdapterNew.onTitleClick() {
            @Override
            public void ontitle(int inx, boolean sele) {
                List<VideoEntity> items = adapter.getItems();
                VideoEntity entity = items.get(inx);
                String dateToString = getDateToString(entity.getTime());
                HashSet<Integer> select = adapter.getSelect();
                for (int i = 0; i < items.size(); i++) {
                    VideoEntity videoEntity = items.get(i);
                    if (dateToString.equals(getDateToString(videoEntity.getTime())) && !TextUtils.equals(videoEntity.getType(), "title")) {
                        // Each matching index is removed first, so deselecting the header clears
                        // it and selecting re-adds it exactly once.
                        if (select.contains(i)) {
                            select.remove(i);
                        }
                        if (entity.isSelect()) {
                            select.add(i);
                            videoEntity.setSelect(true);
                        } else {
                            videoEntity.setSelect(false);
                        }
                    }
                }
                // A whole day's rows may have changed, so the full list is redrawn rather than
                // single items.
                adapter.notifyDataSetChanged();
                statisticsCount();
            }
        });
        adapter.setClickListener(new VideoSeleAdapterNew.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.toggleSelection(position);
                statisticsCount();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Long press hands the start position to the drag listener, which then selects the
                // rows the finger passes over; returning true consumes the press.
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });

        adapter.setOnLookImgClick(new VideoSeleAdapterNew.onLookImgClick() {
            @Override
            public void onlook(int inx) {
                Bundle bundle = new Bundle();
                bundle.putString("FileFrom", "Local");
                bundle.putInt("Index", inx);
                // The preview list is passed through shared preferences as JSON, not in the
                // bundle; header rows are dropped and only real videos are converted.
                SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(photoEntityToDevice(adapter.getItems())));
                ActivityHelper.getInstance().startActivity(getActivity(),
                        PhotoPreviewActivityNew.class,
                        bundle);
            }
        });
        // Connects the drag processor to the adapter's selection set; each dragged range goes to
        // adapter.selectRange and then refreshes the counts.
        mDragSelectionProcessor = new DragSelectionProcessor(new DragSelectionProcessor.ISelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return adapter.getSelection();
            }

            @Override
            public boolean isSelected(int index) {
                return adapter.getSelection().contains(index);
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromOnStart) {
                adapter.selectRange(start, end, isSelected);
                statisticsCount();
            }
        }).withMode(mMode);
        // The drag listener must sit on the RecyclerView to see the moves that follow a long
        // press.
        mDragSelectTouchListener = new DragSelectTouchListener()
                .withSelectListener(mDragSelectionProcessor);
        recyclerview.addOnItemTouchListener(mDragSelectTouchListener);
    }

    private List<DeviceFileEntity> photoEntityToDevice(List<VideoEntity> items) {
        List<DeviceFileEntity> entity = new ArrayList<>();
        for (VideoEntity item : items) {
            // Header rows carry only a time and the type "title", so they are skipped.
            if (!item.getType().equals("title")) {
                DeviceFileEntity e = new DeviceFileEntity();
                e.setName(item.getName());
                e.setType(1);
                e.setDownPath(item.getPath());
                e.setSize(item.getSize());
                e.setModifyTime(item.getTime());
                e.setSelect(item.isSelect());
                e.setFileType(3);
                entity.add(e);
            }
        }

        return entity;
    }

    private void statisticsCount() {
        // The count includes only items in the adapter's select set.
        int count = adapter.getSelect().size();
        if (count == 0) {
            title_tv.setText("");
            upload_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        } else {

            title_tv.setText("已选择" + count + "项");

            upload_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }

        // Example: 12 videos with 12 selected shows "取消全选". With an empty list, 0 equals 0, so
        // isAllSele also becomes true.
        if (count == entitiesSize) {
            all_tv.setText("取消全选");
            isAllSele = true;

        } else {
            isAllSele = false;
            all_tv.setText("全选");
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog stays open while the presenter scans; onProgress changes its text and
        // getVideoList or error closes it.
        showProgressDialog();
        presenter.getVidelList(getContext());
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_videolist;
    }


    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            finish();
        } else if (v == all_tv) {

            if (adapter == null) {
                return;
            }
            if (isAllSele) {
                isAllSele = false;
                adapter.setAllSelect(false);
            } else {
                isAllSele = true;
                adapter.setAllSelect(true);
            }
            statisticsCount();
        } else if (v == uploadpath_ll) {
            if (isFixedUploadPath) {
                //固定上传路径的不能选择
                return;
            }
            // The disk list is read again on every click, so a device that had no storage before
            // can get some later.
            diskEntities = DeviceOperatorHelper.getDeviceNasList();
            if (diskEntities == null || diskEntities.size() == 0) {
                showToast("设备暂无本地存储");
                return;
            }
            // The popup is created once and reused, so getDeviceDir and addDeviceDirSuccess can
            // still reach it.
            if (diskPathSelectPop == null) {
                diskPathSelectPop = new DiskPathSelectPop(getContext());
            }
            DevicePopMgr.showDiskPathSelectPop(getActivity(), uploadpath_ll, diskPathSelectPop, "Upload", null, this);
            // With no breadcrumb the picker starts at the disk list, otherwise at the stored
            // folder.
            if (mOpenDirList == null) {
                diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
            } else {
                diskPathSelectPop.openDirList(mOpenDirList);
            }
        } else if (v == upload_btn) {
            if (adapter == null) {
                return;
            }
            // The button does nothing when no video is selected; its background already shows
            // this.
            if (adapter.getSelectSize() == 0) {
                return;
            }

            if (TextUtils.isEmpty(uploadPath)) {
                showToast("请选择上传设备地址");
                return;
            }
            // Stores the chosen folder as the next default, but a fixed path from the arguments is
            // never stored.
            if (!isFixedUploadPath) {
                SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_DEFAULT_UPLOAD_PATH, uploadPath);
            }
            // On mobile data the upload starts at once only if ShareManager allows it; otherwise
            // the user must first confirm in a dialog.
            if (NetWorkUtil.isConnectedMobile(getContext())) {
                if (ShareManager.isAllowMobileNetwork()) {
                    if (NetWorkUtil.isConnectedMobile(getContext())) {
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                    }
                    showProgressDialog();
                    presenter.addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);

                } else {
                    // This callback only starts the upload when the user agrees; unlike the
                    // FLOWTRANSFERALLOW branch of onPopItemClick, it does not save the permission.
                    DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String type, String value) {
                            if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                showProgressDialog();
                                presenter.addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
                            }
                        }
                    });
                }
            } else {
                if (NetWorkUtil.isConnectedMobile(getContext())) {
                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                }
                showProgressDialog();
                presenter.addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
            }
        }
    }

    @Override
    public void getVideoList(List<VideoEntity> entities) {
        dissmissProgressDialog();
        // The size is taken before headers are added, so it counts videos only; the caller's list
        // is copied, not changed.
        entitiesSize = entities.size();
        lastTime = "";
        List<VideoEntity> videoEntities = new ArrayList<>();
        videoEntities.addAll(entities);
        // Inserting a header at i moves the current video to i + 1, and the next pass finds its
        // day already matching. Example: A, B on day 1 and C on day 2 become T1, A, B, T2, C. Days
        // form single groups only if the input is ordered by day.
        for (int i = 0; i < videoEntities.size(); i++) {
            VideoEntity item = videoEntities.get(i);
            String dateToString = getDateToString(item.getTime());
            if (!lastTime.equals(dateToString)) {
                VideoEntity entity = new VideoEntity();
                entity.setTime(item.getTime());
                entity.setType("title");
                entity.setSelect(false);
                videoEntities.add(i, entity);
                lastTime = dateToString;
            }
        }
        adapter.setData(videoEntities);
        // Every fresh load starts with nothing selected.
        adapter.setAllSelect(false);
        lastTime = "";
    }

    public String getDateToString(long milSecond) {
        // Times are in seconds and are turned into milliseconds. Example: 86400 becomes 86,400,000
        // ms, one day after the epoch, formatted in the device's default time zone.
        long time = milSecond*1000;
        Date date = new Date(time);
        String str = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        str += format.format(date);
        return (str);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dirEntities) {
        // This is the reply to selectDeviceDir; if the popup was never created the folders are
        // dropped.
        dissmissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(dirEntities);
        }
    }

    @Override
    public void addDeviceDirSuccess(String dir) {
        showToast(dir);
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void fileToUploadSuccess() {
        dissmissProgressDialog();
        // The toast is posted one second later on the UI handler, so it appears after finish() has
        // closed the fragment.
        HandlerUtils.postDelayedUIHandler(() -> ToastUtils.showShortSafe("任务添加成功，请去任务列表查看"), 1000L);
        //开启上传
        UploadManager.startUploadService(getContext());
        // Starts the upload service and posts UPLOAD_TASK before leaving, so other screens can
        // react to the new tasks.
        EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onProgress(int progress) {
        updateDialogText("已找到 " + progress);
    }


    /**
     * One map is shared by selectDeviceDir and addDeviceDir and cleared before each use, so keys
     * from one request never reach the other.
     */
    private Map params;
    private List<DeviceDiskEntity> diskEntities;

    @Override
    public void onPopItemClick(String type, String value) {
        // This user id comes from shared preferences, while the path labels elsewhere compare
        // against AppConstant.USER_ID.
        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // For uploads from SafeFragment, any path under /mnt/nas/<userId> is moved under
        // /mnt/nas/.proteced_files/<userId>. For example, "/mnt/nas/u1/a" becomes
        // "/mnt/nas/.proteced_files/u1/a". This runs before the type dispatch; uploadPath changes
        // only on Confirm.
        if (value != null && TextUtils.equals(uploadFrom, "SafeFragment") && value.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userId)) {
            value = value.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + userId, File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + userId);
        }
        if (TextUtils.equals(type, "RequestData")) {
            //请求数据
            selectDeviceDir(value);
        } else if (TextUtils.equals(type, "Close")) {
            //关闭按钮
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "AddDIR")) {
            //新建文件夹
            addDeviceDir(value);
        } else if (TextUtils.equals(type, "SeleDir")) {
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                DeviceFileEntity entity = mOpenDirList.get(mOpenDirList.size() - 1);
                // The breadcrumb list is rebuilt only when the last entry's path differs from
                // uploadPath.
                if (!TextUtils.equals(entity.getFilePath(), uploadPath)) {
                    // Builds the breadcrumb from the current uploadPath, not from value. Example
                    // with base "/mnt/nas/" and uploadPath "/mnt/nas/u1/a": the parts "u1" and "a"
                    // become "个人空间" at "/mnt/nas/u1" and "a" at "/mnt/nas/u1/a".
                    String baspath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String centerPath = uploadPath.replace(baspath, "");
                    String[] center = centerPath.split("/");
                    mOpenDirList.clear();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < center.length; i++) {
                        DeviceFileEntity Entity = new DeviceFileEntity();
                        if (i == 0) {
                            Entity.setName("个人空间");
                            stringBuffer.append(baspath);
                            stringBuffer.append(center[i]);
                        } else {
                            Entity.setName(center[i]);
                            stringBuffer.append("/");
                            stringBuffer.append(center[i]);
                        }
                        Entity.setFilePath(stringBuffer.toString());
                        mOpenDirList.add(Entity);
                    }
                }
            }
        } else if (TextUtils.equals(type, "Confirm")) {
            //确定按钮
            PopupWindowManager.getInstance().dismiss();
            // Only Confirm changes uploadPath; the other actions just browse or close the popup.
            uploadPath = value;
            if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath_tv.setText("个人空间");
            } else {
                String name = StringUtil.uploadDirName(uploadPath);
                // "保险箱" is shown only in the safe-box flow; elsewhere a folder named after the
                // user id keeps its name.
                if (name.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom, "SafeFragment")) {
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(name);
                }
            }
            //选中后也需要更新一下已记录的上传路径
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                DeviceFileEntity entity = mOpenDirList.get(mOpenDirList.size() - 1);
                if (!TextUtils.equals(entity.getFilePath(), uploadPath)) {
                    // Same rebuild as in SeleDir, now done with the path just confirmed.
                    String baspath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String centerPath = uploadPath.replace(baspath, "");
                    String[] center = centerPath.split("/");
                    mOpenDirList.clear();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < center.length; i++) {
                        DeviceFileEntity Entity = new DeviceFileEntity();
                        if (i == 0) {
                            Entity.setName("个人空间");
                            stringBuffer.append(baspath);
                            stringBuffer.append(center[i]);
                        } else {
                            Entity.setName(center[i]);
                            stringBuffer.append("/");
                            stringBuffer.append(center[i]);
                        }
                        Entity.setFilePath(stringBuffer.toString());
                        mOpenDirList.add(Entity);
                    }
                }
            }
        } else if (TextUtils.equals(type, "FLOWTRANSFERALLOW")) {
            //允许使用移动网络传输
            if (TextUtils.equals(value, "true")) {
                // Saves the mobile-data permission before starting the upload that the dialog held
                // back.
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                showProgressDialog();
                presenter.addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
            }
        }
    }

    /***选择文件夹**/
    private void selectDeviceDir(String dir) {
        // Asks for the folders under dir; getDeviceDir passes the reply to the popup.
        if (params == null) {
            params = new HashMap<String, Object>();
        } else {
            params.clear();
        }

        params.put("path", dir);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Only the first page of up to 200 entries is asked for.
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    /***添加文件夹**/
    private void addDeviceDir(String dir) {
        if (params == null) {
            params = new HashMap<String, Object>();
        } else {
            params.clear();
        }

        // Creates the folder dir for the user in the shared preferences; addDeviceDirSuccess shows
        // the reply and tells the popup.
        params.put("dir", dir);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        presenter.addDeviceDir(params);
    }

}
