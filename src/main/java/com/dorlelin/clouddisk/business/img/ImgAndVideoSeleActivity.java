/*
 * Loads the phone's local video albums and image albums, merges them by folder name, and shows one
 * album at a time as a four-column grid in which a date title row comes before the first item of
 * each day. The user selects items by tapping, by tapping a date title, by long-press dragging or
 * with the select-all button, and can hide items already recorded as uploaded for the current user
 * and device. On upload, the selected items are written to LitePal as upload records and the
 * upload manager is started. The target directory comes from intent extras or a saved default and
 * can be changed through a popup that lists and creates device directories through LocalModel. The
 * handlers share albums, currentAlbum, the adapter's selection set, isAllSele, uploadPath and
 * mOpenDirList.
 */
package com.dorlelin.clouddisk.business.img;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.img.adapter.ImgAndVideoSeleAdapterNew;
import com.dorlelin.clouddisk.business.img.adapter.SeleAlbumAdapterNew;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.business.photo_preview.PhotoPreviewActivityNew;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.sql_entity.HasUploadPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.sql_entity.VideoAlbumEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.dorlelin.clouddisk.views.MaxLimitRecyclerView;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectTouchListener;
import com.dorlelin.clouddisk.views.dragselectrecyclerview.DragSelectionProcessor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class ImgAndVideoSeleActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private TextView title;
    private TextView select, selectSize;
    private Switch upimgSwitch;
    private RecyclerView recyclerview;
    private Button uploadBt;
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * Index into albums of the album on screen. It starts at 0, so the first load shows the first
     * merged album, and only the album picker dialog changes it.
     */
    private int currentAlbum = 0;
    private ImgAndVideoSeleAdapterNew adapter;

    /**
     * Breadcrumb of directory entries from the "DirList" extra. When it is not null, the path
     * picker opens at this trail instead of the disk list. The SeleDir and Confirm popup events
     * rebuild it from uploadPath.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;
    private List<DeviceDiskEntity> diskEntities;
    private LinearLayout selectpath;
    private TextView uploadpathtv;
    /**
     * Destination directory on the device. It comes from the "UploadPath" extra, or from the saved
     * PIC_DEFAULT_UPLOAD_PATH preference when that extra is empty, and it is replaced when the
     * path popup sends Confirm. While it is empty, the upload button only shows a toast.
     */
    private String uploadPath;
    /**
     * Value of the "UploadFrom" extra. "SafeFragment" switches the path labels and the popup's
     * path rewriting, and the value is stored in every upload record.
     */
    private String uploadFrom;
    /**
     * One request map reused by both device calls. Each call clears it before filling it, so keys
     * from the other request never leak in.
     */
    private Map params;

    /**
     * Merged album list that the grid, the switch filter and the album dialog read. It stays empty
     * until the doBusiness callbacks assign it.
     */
    private List<AlbumEntity> albums = new ArrayList<>();

    private DragSelectTouchListener mDragSelectTouchListener;
    private DragSelectionProcessor mDragSelectionProcessor;
    /**
     * Drag mode passed to the selection processor. Under this mode, the state of the item where
     * the drag begins decides whether the dragged range is selected or deselected.
     */
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;

    /**
     * From the "FixedUploadPath" extra. When true, the path picker will not open and the chosen
     * path is not saved as the future default.
     */
    private boolean isFixedUploadPath = false;

    /**
     * Sets up the bars, reads the upload target, finds the views, and wires the grid's selection
     * listeners, drag selection and the already-uploaded filter. The data itself arrives later
     * from doBusiness.
     */
    @Override
    public void initView() {
        // Content draws under transparent status and navigation bars that use dark icons.
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0)
                .navigationBarColor(R.color.transparent, 0)
                .navigationBarDarkIcon(true)
                .init();

        // initUploadPath finds its own label view, so it does not depend on the view lookups that
        // follow.
        initUploadPath();


        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        select = findViewById(R.id.select);
        selectpath = findViewById(R.id.selectpath);
        recyclerview = findViewById(R.id.recyclerview);
        uploadBt = findViewById(R.id.upload_bt);
        selectSize = findViewById(R.id.select_size);
        upimgSwitch = findViewById(R.id.upimg_switch);

        title.setOnClickListener(this);
        uploadBt.setOnClickListener(this);
        back.setOnClickListener(this);
        select.setOnClickListener(this);
        selectpath.setOnClickListener(this);

        // Four columns per row. Date title rows are also grid items here; how they span is left to
        // the adapter.
        GridLayoutManager manager = new GridLayoutManager(recyclerview.getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        adapter = new ImgAndVideoSeleAdapterNew(this);
        // With no item animator, the frequent selection refreshes redraw cells at once and do not
        // run the default change animation.
        recyclerview.setItemAnimator(null);
        recyclerview.setNestedScrollingEnabled(false);


        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);


        // Handles a tap on a date title row. inx is the title's index in the adapter list. Every
        // non-title item whose formatted day matches the title's day takes the title's current
        // select flag, and its index is removed from the shared selection set and added back only
        // when that flag is true. For example, if a title for one day is followed by 3 items and
        // the title is selected, those 3 indices enter the set and the label shows a count of 3.
        adapter.setOnTitleClick(new ImgAndVideoSeleAdapterNew.onTitleClick() {
            @Override
            public void ontitle(int inx, boolean sele) {
                List<PhotoEntity> datas = adapter.getItems();
                PhotoEntity entity = datas.get(inx);
                String currentTime = getDateToString(entity.getModifyTime());
                HashSet<Integer> selectedItem = adapter.getSelect();
                for (int i = 0; i < datas.size(); i++) {
                    PhotoEntity data = datas.get(i);
                    if (currentTime.equals(getDateToString(data.getModifyTime())) && !TextUtils.equals(data.getType(), "title")) {
                        if (selectedItem.contains(i)) {
                            selectedItem.remove(i);
                        }
                        if (entity.isSelect()) {
                            selectedItem.add(i);
                            data.setSelect(true);
                        } else {
                            data.setSelect(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                statisticsCount();
            }
        });

        // A tap toggles one item. A long press hands the position to the drag listener, which then
        // selects across the cells the finger passes over.
        adapter.setClickListener(new ImgAndVideoSeleAdapterNew.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                adapter.toggleSelection(position);
                statisticsCount();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });
        // Opens the preview. The whole current list, with its title rows removed by
        // photoEntityToDevice, is stored as JSON under IMAGE_PREVIEW_PARAMETER, and the tapped
        // adapter index is sent as "Index" with FileFrom "Local".
        adapter.setOnLookImgClick(new ImgAndVideoSeleAdapterNew.onLookImgClick() {
            @Override
            public void onlook(int inx) {
                Bundle name = new Bundle();
                name.putString("FileFrom", "Local");
                name.putInt("Index", inx);
                SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(photoEntityToDevice((adapter.getItems()))));
                ActivityHelper.getInstance().startActivity(ImgAndVideoSeleActivity.this, PhotoPreviewActivityNew.class, name);

            }
        });

        // Connects the drag processor to the adapter's selection set. Each range update selects or
        // clears start..end in the adapter and refreshes the counters.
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
            public void updateSelection(int start, int end,
                                        boolean isSelected, boolean calledFromOnStart) {
                adapter.selectRange(start, end, isSelected);
                statisticsCount();
            }
        }).withMode(mMode);

        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(mDragSelectionProcessor);

        recyclerview.addOnItemTouchListener(mDragSelectTouchListener);

        // Turning the switch on shows only items of the current album that have no
        // HasUploadPhotoEntity row for this path, user and device. Turning it off shows the full
        // album again. In both cases the list is rebuilt, which clears the selection, so isAllSele
        // is reset and the counters are recalculated.
        upimgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (adapter == null) {
                    return;
                }
                if (albums == null) {
                    return;
                }
                if (b) {
                    showProgressDialog();
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            List<PhotoEntity> datas = new ArrayList<>();
                            List<PhotoEntity> photoEntities = albums.get(currentAlbum).getPhotoEntities();
                            for (PhotoEntity entity : photoEntities) {
                                // Runs one count query per item on the worker handler, which keeps
                                // this database work off the UI thread when albums are large.
                                int count = LitePal.where("path=? and userId=? and deviceMac=?", entity.getUrl(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(HasUploadPhotoEntity.class);
                                if (count == 0) {
                                    datas.add(entity);
                                }
                            }
                            // The adapter and views may only be touched on the UI thread, so the
                            // filtered list is applied there.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                setListData(datas);
                                isAllSele = false;
                                statisticsCount();
                            });
                        }
                    });
                } else {
                    setListData(albums.get(currentAlbum).getPhotoEntities());
                    isAllSele = false;
                    statisticsCount();
                }
            }
        });

    }

    /**
     * Updates the selected-count text, the upload button background (one drawable when the count
     * is zero, another otherwise) and the select-all button from the size of the adapter's
     * selection set. With the switch off, "all" means as many as the current album holds. With it
     * on, it means the adapter's image and video count. For example, 10 selected in an album of 10
     * shows the deselect-all text and sets isAllSele to true.
     */
    private void statisticsCount() {
        int selectedItemCount = adapter.getSelect().size();
        if (selectedItemCount == 0) {
            selectSize.setText("");
            uploadBt.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        } else {
            selectSize.setText("已选择" + selectedItemCount + "项");
            uploadBt.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }
        if (!upimgSwitch.isChecked())   //显示所有文件
        {
            if (selectedItemCount == albums.get(currentAlbum).getPhotoEntities().size()) {
                select.setText("取消全选");
                isAllSele = true;
            } else {
                isAllSele = false;
                select.setText("全选");
            }
        } else {
            if (selectedItemCount == adapter.getImgAndVideoItemCount()) {
                select.setText("取消全选");
                isAllSele = true;
            } else {
                isAllSele = false;
                select.setText("全选");
            }
        }
    }

    /**
     * Reads the upload settings from the intent extras and fills the path label. When there are no
     * extras, nothing is set, uploadPath stays null and the upload button only shows a toast.
     */
    private void initUploadPath() {
        uploadpathtv = findViewById(R.id.uploadpath);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uploadFrom = bundle.getString("UploadFrom");
            isFixedUploadPath = bundle.getBoolean("FixedUploadPath", false);
            uploadPath = bundle.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>) bundle.getSerializable("DirList");
            if (TextUtils.isEmpty(uploadPath)) {
                String lastPath = SharedUtil.instance().getString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH);
                this.uploadPath = lastPath;
            }
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                // Takes the text after the last slash. For example, "/x/y/photos" gives "photos",
                // and a path with no slash gives the whole string because lastIndexOf returns -1
                // and -1 + 1 is 0.
                String name = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (name.equals(AppConstant.USER_ID)) {
                    uploadpathtv.setText("保险箱");
                } else {
                    uploadpathtv.setText(name);
                }
            } else {
                // The user's own root, which is the NAS base path preference followed by USER_ID,
                // is labelled as the personal space. Any other path is labelled by
                // StringUtil.uploadDirName.
                if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                    uploadpathtv.setText("个人空间");
                } else {
                    String name = StringUtil.uploadDirName(uploadPath);
                    uploadpathtv.setText(name);
                }

            }
        }
    }

    /**
     * Shows a loading dialog and loads video albums first, then image albums inside the video
     * callback. After that it builds albums under one of four cases: both present, videos only,
     * images only, or none.
     */
    @Override
    public void doBusiness(Context mContext) {
        showProgressDialog("读取数据中...");

        LocalStorageOperate.getAlbumAndVideo(App.getContext(), new LocalStorageOperate.AlbumAndVideoListCallback() {
            @Override
            public void getVideoList(final List<VideoAlbumEntity> videoEntities) {


                //开始查询图片相册
                LocalStorageOperate.getAllAlbumAndPhoto(App.getContext(), new LocalStorageOperate.AlbumListCallback() {
                    @Override
                    public void getAlbumList(List<AlbumEntity> albumEntities) {

                        // Merge case. tempAlbumList holds each folder name once: video folders
                        // first in their original order, then image folders not already listed.
                        // Each name then becomes one album holding its converted videos followed
                        // by its images. For example, videos in Camera (3) with images in Camera
                        // (5) and Shots (2) give Camera with 8 items and the video album's cover
                        // and count, then Shots with 2.
                        if (videoEntities.size() > 0 && albumEntities.size() > 0) {
                            Map<String, Integer> videoMap = new HashMap<>();//key 为视频相册名称 index为资源集合下标
                            Map<String, Integer> imgMap = new HashMap<>();
                            List<String> tempAlbumList = new ArrayList<>();

                            // When two video albums share a folder name, the map keeps the later
                            // index, and only that album is converted.
                            for (int i = 0; i < videoEntities.size(); i++) {
                                VideoAlbumEntity videoAlbumEntity = videoEntities.get(i);
                                String folderName = videoAlbumEntity.getFolderName();
                                videoMap.put(folderName, i);
                                if (!tempAlbumList.contains(folderName)) {
                                    tempAlbumList.add(folderName);
                                }
                            }

                            // The image map also keeps the last index for a repeated folder name.
                            for (int i = 0; i < albumEntities.size(); i++) {
                                String folderName = albumEntities.get(i).getFolderName();
                                imgMap.put(folderName, i);
                                if (!tempAlbumList.contains(folderName)) {
                                    tempAlbumList.add(folderName);
                                }
                            }
                            List<AlbumEntity> newDatas = new ArrayList<>();
                            List<String> folderNames = new ArrayList<>();
                            for (String folderName : tempAlbumList) {
                                //内部如果有相册
                                if (videoMap.containsKey(folderName)) {
                                    // Converts the video album into an AlbumEntity whose
                                    // PhotoEntity items carry the path as url, the video time as
                                    // modifyTime and the duration.
                                    Integer inx = videoMap.get(folderName);
                                    VideoAlbumEntity videoAlbumEntity = videoEntities.get(inx);
                                    // Appends the converted videos to an album already built for
                                    // this folder name, matched by name.
                                    if (folderNames.contains(videoAlbumEntity.getFolderName())) {
                                        for (AlbumEntity albumEntity : newDatas) {
                                            if (albumEntity.getFolderName().equals(videoAlbumEntity.getFolderName())) {
                                                //创建相册
                                                AlbumEntity videoToPhoto = new AlbumEntity();
                                                videoToPhoto.setTopImagePath(videoAlbumEntity.getTopImagePath());
                                                videoToPhoto.setFolderName(videoAlbumEntity.getFolderName());
                                                videoToPhoto.setFolderPath(videoAlbumEntity.getFolderPath());
                                                videoToPhoto.setImageCounts(videoAlbumEntity.getImageCounts());
                                                videoToPhoto.setSelect(false);
                                                List<PhotoEntity> photoEntities = new ArrayList<>();
                                                List<VideoEntity> videoEntities1 = videoAlbumEntity.getVideoEntities();
                                                for (VideoEntity vEntity : videoEntities1) {
                                                    PhotoEntity photoEntity = new PhotoEntity();
                                                    photoEntity.setName(vEntity.getName());
                                                    photoEntity.setUrl(vEntity.getPath());
                                                    photoEntity.setSize(vEntity.getSize());
                                                    photoEntity.setModifyTime(vEntity.getTime());
                                                    photoEntity.setAlbumName(videoAlbumEntity.getFolderName());
                                                    photoEntity.setAlbumPath(videoAlbumEntity.getFolderPath());
                                                    photoEntity.setSelect(false);
                                                    // Filetype 1 marks a video. The upload code and the
                                                    // preview code map any filetype other than 0 to file
                                                    // type 3.
                                                    photoEntity.setFiletype(1);
                                                    photoEntity.setDuration(vEntity.getDuration());
                                                    photoEntities.add(photoEntity);
                                                }
                                                videoToPhoto.setPhotoEntities(photoEntities);
                                                albumEntity.getPhotoEntities().addAll(videoToPhoto.getPhotoEntities());
                                                break;
                                            }
                                        }
                                    } else {
                                        // The folder name is recorded so the image album with the
                                        // same name is appended to this album instead of being
                                        // added separately.
                                        folderNames.add(videoAlbumEntity.getFolderName());
                                        //创建相册
                                        AlbumEntity videoToPhoto = new AlbumEntity();
                                        videoToPhoto.setTopImagePath(videoAlbumEntity.getTopImagePath());
                                        videoToPhoto.setFolderName(videoAlbumEntity.getFolderName());
                                        videoToPhoto.setFolderPath(videoAlbumEntity.getFolderPath());
                                        videoToPhoto.setImageCounts(videoAlbumEntity.getImageCounts());
                                        videoToPhoto.setSelect(false);
                                        List<PhotoEntity> photoEntities = new ArrayList<>();
                                        List<VideoEntity> videoEntities1 = videoAlbumEntity.getVideoEntities();
                                        for (VideoEntity vEntity : videoEntities1) {
                                            PhotoEntity photoEntity = new PhotoEntity();
                                            photoEntity.setName(vEntity.getName());
                                            photoEntity.setUrl(vEntity.getPath());
                                            photoEntity.setSize(vEntity.getSize());
                                            photoEntity.setModifyTime(vEntity.getTime());
                                            photoEntity.setAlbumName(videoAlbumEntity.getFolderName());
                                            photoEntity.setAlbumPath(videoAlbumEntity.getFolderPath());
                                            photoEntity.setSelect(false);
                                            photoEntity.setFiletype(1);
                                            photoEntity.setDuration(vEntity.getDuration());
                                            photoEntities.add(photoEntity);
                                        }
                                        videoToPhoto.setPhotoEntities(photoEntities);
                                        newDatas.add(videoToPhoto);
                                    }


                                }
                                // The image album for this folder is merged into the album already
                                // built from videos, or else added as it is.
                                if (imgMap.containsKey(folderName)) {
                                    AlbumEntity albumEntity = albumEntities.get(imgMap.get(folderName));
                                    if (folderNames.contains(albumEntity.getFolderName())) {
                                        for (AlbumEntity newAlbumEntity : newDatas) {
                                            if (newAlbumEntity.getFolderName().equals(albumEntity.getFolderName())) {
                                                newAlbumEntity.getPhotoEntities().addAll(albumEntity.getPhotoEntities());
                                                break;
                                            }
                                        }
                                    } else {
                                        // The AlbumEntity from the callback list itself is added,
                                        // not a copy, so later sorting of its photo list changes
                                        // that same list.
                                        newDatas.add(albumEntity);
                                        folderNames.add(albumEntity.getFolderName());
                                    }
                                }
                            }
                            // Displays album currentAlbum, which is 0 on first load, and uses its
                            // folder name as the title.
                            albums = newDatas;
                            title.setText(newDatas.get(currentAlbum).getFolderName());
                            setListData(newDatas.get(currentAlbum).getPhotoEntities());
                        } else if (videoEntities.size() > 0 && albumEntities.size() == 0) {
                            // Videos only: each video album becomes an AlbumEntity built with the
                            // same conversion as in the merge case.
                            List<AlbumEntity> data = new ArrayList<>();
                            for (VideoAlbumEntity videoAlbumEntity : videoEntities) {
                                //创建相册
                                AlbumEntity videoToPhoto = new AlbumEntity();
                                videoToPhoto.setTopImagePath(videoAlbumEntity.getTopImagePath());
                                videoToPhoto.setFolderName(videoAlbumEntity.getFolderName());
                                videoToPhoto.setFolderPath(videoAlbumEntity.getFolderPath());
                                videoToPhoto.setImageCounts(videoAlbumEntity.getImageCounts());
                                videoToPhoto.setSelect(false);
                                List<PhotoEntity> photoEntities = new ArrayList<>();
                                List<VideoEntity> videoEntities1 = videoAlbumEntity.getVideoEntities();
                                for (VideoEntity vEntity : videoEntities1) {
                                    PhotoEntity photoEntity = new PhotoEntity();
                                    photoEntity.setName(vEntity.getName());
                                    photoEntity.setUrl(vEntity.getPath());
                                    photoEntity.setSize(vEntity.getSize());
                                    photoEntity.setModifyTime(vEntity.getTime());
                                    photoEntity.setAlbumName(videoAlbumEntity.getFolderName());
                                    photoEntity.setAlbumPath(videoAlbumEntity.getFolderPath());
                                    photoEntity.setSelect(false);
                                    photoEntity.setFiletype(1);
                                    photoEntity.setDuration(vEntity.getDuration());
                                    photoEntities.add(photoEntity);
                                }
                                videoToPhoto.setPhotoEntities(photoEntities);
                                data.add(videoToPhoto);
                            }
                            albums = data;
                            title.setText(data.get(currentAlbum).getFolderName());
                            setListData(data.get(currentAlbum).getPhotoEntities());
                        } else if (videoEntities.size() == 0 && albumEntities.size() > 0) {
                            // Images only: the callback's list becomes albums directly.
                            albums = albumEntities;
                            title.setText(albumEntities.get(currentAlbum).getFolderName());
                            setListData(albumEntities.get(currentAlbum).getPhotoEntities());
                        } else {
                            // Neither kind exists, so the screen shows a toast and closes itself
                            // 1000 ms later.
                            showToast("本地暂无相册");
                            HandlerUtils.postDelayedUIHandler(() -> {
                                finish();
                            }, 1000);
                        }
                        // Reached after every one of the four cases.
                        dismissProgressDialog();
                    }

                    @Override
                    public void error() {

                    }
                });
            }

            @Override
            public void error() {

            }

            @Override
            public void onProgress(int i) {

            }
        });

    }

    /**
     * True when the last count found every item selected. The select button flips it, and
     * statisticsCount then recalculates it from the real counts.
     */
    private boolean isAllSele = false;

    /**
     * Shows a list in the grid, newest first, with date title rows, and clears the selection.
     * Collections.sort orders the given list in place, so the album's own list stays sorted by
     * modifyTime, descending, afterwards.
     */
    private void setListData(List<PhotoEntity> datas) {
        Collections.sort(datas, new Comparator<PhotoEntity>() {
            @Override
            public int compare(PhotoEntity item1, PhotoEntity item2) {
                return Long.compare(item2.getModifyTime(), item1.getModifyTime());
            }
        });
        // lastTime is cleared before the pass so the first item always gets a title row.
        lastTime = "";
        // Title rows are inserted into a copy, so the caller's list keeps only real items.
        List<PhotoEntity> datas2 = new ArrayList<>();
        datas2.addAll(datas);
        // insert a date title item before the first entry of each day
        for (int i = 0; i < datas2.size(); i++) {
            PhotoEntity entity = datas2.get(i);
            String currentTime = getDateToString(entity.getModifyTime());
            Log.e("asdasda", currentTime);
            if (!lastTime.equals(currentTime)) {
                PhotoEntity titleBean = new PhotoEntity();
                titleBean.setModifyTime(entity.getModifyTime());
                titleBean.setType("title");
                titleBean.setSelect(false);
                // Inserting at i moves the current item to i + 1. The next pass reaches that same
                // item, and because lastTime now equals its day, no second title is added. For
                // example, items from days A, A and B become title A, A1, A2, title B, B1.
                datas2.add(i, titleBean);
                lastTime = currentTime;
            }

        }
        // The title rows are already in place when the adapter receives the list, and the
        // selection is cleared for the new contents.
        adapter.setData(datas2);
        adapter.setAllSelected(false);
        lastTime = "";

    }

    /**
     * Scratch value used only inside setListData's title pass, and reset before and after it.
     */
    private String lastTime = "";

    /**
     * Treats time as seconds since the epoch and formats the day with a year-month-day pattern in
     * the device's default time zone. For example, 1,700,000,000 seconds becomes 1,700,000,000,000
     * ms before formatting. Title rows and the title-tap grouping both compare these strings.
     */
    public String getDateToString(long time) {
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d) + "";
    }


    /**
     * Handles back, select-all, upload, album title and path selector taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Selects or clears all through the adapter. statisticsCount then recalculates
            // isAllSele and the button text from the actual counts, so its result is what remains.
            case R.id.select:
                if (adapter == null) {
                    return;
                }
                if (isAllSele) {
                    isAllSele = false;
                    adapter.setAllSelected(false);
                    select.setText("全选");
                } else {
                    isAllSele = true;
                    adapter.setAllSelected(true);
                    select.setText("取消全选");
                }
                statisticsCount();
                break;
            // Upload needs a non-empty selection and a target path. Without a fixed path, the
            // chosen path is saved as the default for the next time. On mobile data, when mobile
            // transfer is not allowed, the work waits for the user's consent in a dialog.
            case R.id.upload_bt:
                if (adapter == null) {
                    return;
                }
                if (adapter.getSelectSize() == 0) {
                    return;
                }
                if (TextUtils.isEmpty(uploadPath)) {
                    showToast("请选择上传设备地址");
                    return;
                }
                if (!isFixedUploadPath) {
                    SharedUtil.instance().saveString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH, uploadPath);
                }
                if (NetWorkUtil.isConnectedMobile(this) && !ShareManager.isAllowMobileNetwork()) {
                    DialogManager.showFLOWTRANSFERALLOW(this, new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String type, String value) {
                            // Only a FLOWTRANSFERALLOW event with the value "true" continues. Any
                            // other answer leaves the selection unqueued.
                            if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                showProgressDialog();
                                addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
                            }
                        }
                    });
                } else {
                    // When mobile data is allowed, the user is still warned about data usage
                    // before queueing.
                    if (NetWorkUtil.isConnectedMobile(this)) {
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");

                    }
                    showProgressDialog();
                    addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
                }

                break;
            case R.id.title:
                showSeleAlbum();
                break;
            // Opens the path picker unless the path is fixed, and only when DeviceOperatorHelper
            // reports at least one disk.
            case R.id.selectpath:
                if (isFixedUploadPath) {
                    return;
                }
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无内置或外挂硬盘");
                    return;
                }
                // This has to run before the popup is used, because it creates diskPathSelectPop
                // on the first call.
                showUploadPathSelectPop();
                // Without a breadcrumb, the popup starts at the disk list. With one, it opens at
                // that directory trail.
                if (mOpenDirList == null) {
                    diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
                } else {
                    diskPathSelectPop.openDirList(mOpenDirList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the selected items into FileUploadEntity rows on a background task, saves them all,
     * then starts the upload manager and closes the screen. When nothing gets queued, it shows a
     * toast instead.
     */
    public void addFileToUpload(List<PhotoEntity> photoEntities, String uploadDir, String uploadFrom) {
        AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>> task = new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {
            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... params) {
                ArrayList<FileUploadEntity> fileUploadList = new ArrayList<>();
                // Returns null for an empty selection or an empty directory, which onPostExecute
                // treats as nothing queued.
                if (null == photoEntities || photoEntities.size() == 0 || TextUtils.isEmpty(uploadDir)) {
                    return null;
                }
                for (int i = 0; i < photoEntities.size(); i++) {
                    PhotoEntity fileEntity = photoEntities.get(i);
                    // Skips a file when a record with the same name and a status below 2 already
                    // exists for this user and device. For example, a pending IMG_1.jpg with
                    // status 1 makes a second IMG_1.jpg be skipped. The check reads only saved
                    // rows, so it runs against the database state from before this batch.
                    List<FileUploadEntity> entities = LitePal.where("name=? and status<? and userId=? and deviceMac=?", fileEntity.getName(), "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
                    if (entities != null && entities.size() > 0) {
                        KLog.e("有相同文件名的任务在上传");
                        continue;
                    }
                    FileUploadEntity entity = new FileUploadEntity();
                    entity.setName(fileEntity.getName());
                    entity.setPath(fileEntity.getUrl());
                    entity.setSize(fileEntity.getSize());
                    entity.setModifyTime(fileEntity.getModifyTime());
                    entity.setUploadFrom(uploadFrom);
                    entity.setStatus(0);
                    // Filetype 0 is uploaded as type 1, and every other filetype as type 3.
                    if (fileEntity.getFiletype() == 0) {
                        entity.setType(1);
                    } else {
                        entity.setType(3);
                    }
                    entity.setUpSize(0L);
                    // Each record starts at status 0 with nothing uploaded. It keeps the creation
                    // day as a "yyyy-MM-dd" string and the creation time in milliseconds.
                    String date = DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd");
                    entity.setTaskTime(date);
                    entity.setTaskCreateDate(System.currentTimeMillis());
                    entity.setUploadDir(uploadDir);
                    entity.setUserId(AppConstant.USER_ID);
                    entity.setDeviceMac(AppConstant.DEVICE_MAC);
                    fileUploadList.add(entity);
                }
                // All new rows are saved together before the result goes back to the UI thread.
                LitePal.saveAll(fileUploadList);
                return fileUploadList;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> fileUploadList) {
                super.onPostExecute(fileUploadList);
                dismissProgressDialog();
                // A null result, or a batch where every file was skipped, ends in this toast and
                // the screen stays open.
                if (null == fileUploadList || fileUploadList.size() == 0) {
                    showToast("请添加要上传的文件");
                    return;
                }
                HandlerUtils.postUIHandler(() -> {
                    ToastUtils.showShortSafe("任务添加成功，请去任务列表查看");
                });
                // The rows are already stored, so clearing this in-memory list does not affect
                // them. startAllUploadTask then starts the queued tasks before the screen closes.
                fileUploadList.clear();
                TusUploadManager.getInstance().startAllUploadTask();
                finish();
            }
        };
        task.executeDependSDK();
    }


    /**
     * Shows a bottom dialog listing the albums with the current one marked. Picking a different
     * album resets the filter switch and reloads the grid.
     */
    private void showSeleAlbum() {
        if (albums.size() > 0) {
            CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.img_sele_album) {

                @Override
                public void onBind(CustomDialog dialog, View v) {
                    MaxLimitRecyclerView list = v.findViewById(R.id.list);
                    list.setLayoutManager(new LinearLayoutManager(ImgAndVideoSeleActivity.this));
                    SeleAlbumAdapterNew adapterNew = new SeleAlbumAdapterNew(ImgAndVideoSeleActivity.this, albums, currentAlbum);
                    list.setAdapter(adapterNew);
                    adapterNew.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int indexOfData) {
                            dialog.dismiss();
                            // Picking the album already shown only closes the dialog and keeps the
                            // selection.
                            if (currentAlbum == indexOfData) {
                                return;
                            }
                            // currentAlbum is set before the switch is unchecked. If that fires
                            // the switch listener, the listener already reads the new album, and
                            // the following setListData shows its full list either way.
                            currentAlbum = indexOfData;
                            title.setText(albums.get(currentAlbum).getFolderName());
                            upimgSwitch.setChecked(false);
                            setListData(albums.get(currentAlbum).getPhotoEntities());
                            statisticsCount();
                        }
                    });
                }
            }).setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setDialogImplMode(DialogX.IMPL_MODE.VIEW)
                    .setMaskColor(getResources().getColor(R.color.black30))
                    .show();
        } else {
            showToast("本地无相册");
        }
    }

    /**
     * Creates the path popup and its event listener on the first call, then shows it at the bottom
     * with a background shadow. The dismiss listener returns the window to full opacity.
     */
    private void showUploadPathSelectPop() {
        if (diskPathSelectPop == null) {
            diskPathSelectPop = new DiskPathSelectPop(this);
            diskPathSelectPop.setPopListener(new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    // The user id here is read from SharedUtil, while the uploadPath labels and
                    // the upload records use AppConstant.USER_ID.
                    String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);

                    // safe-box uploads go to the protected directory of the user
                    if (null != value && TextUtils.equals(uploadFrom, "SafeFragment") && value.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userId)) {
                        // The prefix is rewritten before the type is checked, so RequestData,
                        // AddDIR and the other types receive the rewritten path too. uploadPath is
                        // set only on Confirm. For example, "/mnt/nas/u1/a" becomes
                        // "/mnt/nas/.proteced_files/u1/a".
                        value = value.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + userId, File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + userId);
                    }
                    // Dispatches popup events: RequestData lists a directory, Close dismisses,
                    // AddDIR creates a directory, SeleDir rebuilds the breadcrumb, and Confirm
                    // adopts the value as the upload path.
                    if (TextUtils.equals(type, "RequestData")) {
                        selectDeviceDir(value);
                    } else if (TextUtils.equals(type, "Close")) {
                        PopupWindowManager.getInstance().dismiss();
                    } else if (TextUtils.equals(type, "AddDIR")) {
                        addDeviceDir(value);
                    } else if (TextUtils.equals(type, "SeleDir")) {
                        // Rebuilds the breadcrumb from uploadPath when the length of its last
                        // entry's path differs from uploadPath's length.
                        if (mOpenDirList != null && mOpenDirList.size() > 0 && mOpenDirList.get(mOpenDirList.size() - 1).getFilePath().length() != uploadPath.length()) {
                            String base = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                            // Strips the NAS base path and splits on "/". For example, with a base
                            // of "/mnt/nas/" and "/mnt/nas/u1/a/b", the parts are u1, a and b.
                            String listPath = uploadPath.replace(base, "");
                            String[] split = listPath.split("/");
                            mOpenDirList.clear();
                            StringBuffer sb = new StringBuffer();
                            // The first part becomes the personal-space entry at base plus that
                            // part, and each later part extends the path by one segment. This
                            // gives entries whose paths end in u1, u1/a and u1/a/b.
                            for (int i = 0; i < split.length; i++) {
                                DeviceFileEntity data = new DeviceFileEntity();
                                if (i == 0) {
                                    data.setName("个人空间");
                                    sb.append(base).append(split[i]);
                                } else {
                                    data.setName(split[i]);
                                    sb.append("/").append(split[i]);
                                }
                                data.setFilePath(sb.toString());
                                mOpenDirList.add(data);
                            }
                        }
                    } else if (TextUtils.equals(type, "Confirm")) {
                        // Confirm closes the popup, adopts the value, and labels it the same way
                        // initUploadPath does. On top of that, a safe-box path whose last segment
                        // equals USER_ID gets the safe-box label.
                        PopupWindowManager.getInstance().dismiss();
                        uploadPath = value;
                        if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                            uploadpathtv.setText("个人空间");
                        } else {
                            String name = StringUtil.uploadDirName(uploadPath);
                            if (name.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom, "SafeFragment")) {
                                uploadpathtv.setText("保险箱");
                            } else {
                                uploadpathtv.setText(name);
                            }

                        }
                        // The breadcrumb is rebuilt the same way as for SeleDir, but only when its
                        // last entry's path is not exactly the confirmed path.
                        if (mOpenDirList != null && mOpenDirList.size() > 0 && !TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                            String base = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                            String listPath = uploadPath.replace(base, "");
                            String[] split = listPath.split("/");
                            mOpenDirList.clear();
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < split.length; i++) {
                                DeviceFileEntity data = new DeviceFileEntity();
                                if (i == 0) {
                                    data.setName("个人空间");
                                    sb.append(base).append(split[i]);
                                } else {
                                    data.setName(split[i]);
                                    sb.append("/").append(split[i]);
                                }
                                data.setFilePath(sb.toString());
                                mOpenDirList.add(data);
                            }
                        }

                    }
                }
            });
        }
        // Any popup already showing is closed first, so the manager holds only this one.
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance().init(diskPathSelectPop).showAtLocation(selectpath, Gravity.BOTTOM);
        PopupWindowManager.getInstance().setBackgroundShadow(this);
        PopupWindowManager.getInstance().setPopDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Full opacity is restored and the dim flag is cleared, so the activity is no
                // longer darkened after the popup closes.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Asks the device for the entries of one directory and hands them to the popup. Every outcome
     * dismisses the progress dialog, and the error outcomes call operatorError so the popup can
     * react.
     */
    private void selectDeviceDir(String path) {
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("path", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Only the first page is requested, with a page size of 200 and a type value of 0, so no
        // more than 200 entries reach the popup.
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        showProgressDialog();
        ObjectFactory.create(LocalModel.class).selectDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("AlbumList_getDeviceDir") {

            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                // A ret of 0 means success. Any other value is shown as the device's error
                // message.
                if (data.getRet() == 0) {
                    dismissProgressDialog();
                    if (diskPathSelectPop != null) {
                        diskPathSelectPop.setDirList(data.getFiles());
                    }
                } else {
                    dismissProgressDialog();
                    showToast(data.getErrMsg());
                    if (diskPathSelectPop != null) {
                        diskPathSelectPop.operatorError();
                    }
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                dismissProgressDialog();
                showToast(msg);
                if (diskPathSelectPop != null) {
                    diskPathSelectPop.operatorError();
                }
            }
        });
    }

    /**
     * Asks the device to create the directory in path for the current user. On ret 0 it shows a
     * toast and tells the popup through addSuccess. On any other ret or a failed call, it shows
     * the message and calls operatorError.
     */
    private void addDeviceDir(String path) {
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("dir", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        ObjectFactory.create(LocalModel.class).addDeviceDir(params, new BaseDeviceObserver<Data>("AlbumList_addDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                dismissProgressDialog();
                if (data.getRet() == 0) {
                    showToast("创建成功");
                    diskPathSelectPop.addSuccess();
                } else {
                    showToast(data.getErrMsg());
                    if (diskPathSelectPop != null) {
                        diskPathSelectPop.operatorError();
                    }
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                dismissProgressDialog();
                showToast(msg);
                if (diskPathSelectPop != null) {
                    diskPathSelectPop.operatorError();
                }
            }
        });
    }


    /**
     * Converts the grid list into preview entries, leaving out date title rows. The local file url
     * becomes downPath, and the selection flag is kept.
     */
    private List<DeviceFileEntity> photoEntityToDevice(List<PhotoEntity> photoEntities) {
        List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
        for (PhotoEntity photoEntity : photoEntities) {
            if (photoEntity.getType().equals("title")) {
                continue;
            }
            DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
            deviceFileEntity.setName(photoEntity.getName());
            deviceFileEntity.setType(1);
            deviceFileEntity.setDownPath(photoEntity.getUrl());
            deviceFileEntity.setSize(photoEntity.getSize());
            deviceFileEntity.setModifyTime(photoEntity.getModifyTime());
            deviceFileEntity.setSelect(photoEntity.isSelect());
            // The same filetype mapping as the upload records: 0 becomes 1, and everything else
            // becomes 3.
            if (photoEntity.getFiletype() == 0) {
                deviceFileEntity.setFileType(1);
            } else {
                deviceFileEntity.setFileType(3);
            }
            deviceFileEntity.setThumbName("");
            deviceFileEntities.add(deviceFileEntity);
        }
        return deviceFileEntities;
    }

    @Override
    public int bindLayout() {
        return R.layout.imgsele_activity;
    }

    /**
     * Returns null, so this screen runs without a presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
