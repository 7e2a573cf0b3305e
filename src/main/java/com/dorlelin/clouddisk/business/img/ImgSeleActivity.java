/*
 * Lets the user pick photos from a local album and queue them as upload tasks to a folder on the
 * connected device. Albums load in doBusiness. setListData turns the chosen album into a grid list
 * with a date title row before each day's photos. Taps, long-press drags, date-title taps and the
 * select-all button all change the adapter's selection, and statisticsCount refreshes the count
 * label and upload button after each change. The upload target comes from intent extras or the
 * saved default, and the disk path popup can change it: its callbacks list, create and confirm
 * device folders through LocalModel. Pressing upload checks the mobile data rules, writes
 * FileUploadEntity rows in the background, starts TusUploadManager and closes the screen.
 */
package com.dorlelin.clouddisk.business.img;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorlelin.clouddisk.business.img.adapter.ImgSeleAdapterNew;
import com.dorlelin.clouddisk.business.img.adapter.SeleAlbumAdapterNew;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * @description 相册选择
 */
public class ImgSeleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into albums of the album on screen. It starts at 0 and is set to the matching album
     * when an AlbumEntity extra is passed.
     */
    private int currentAlbum = 0;
    /**
     * Stays empty until the album callback in doBusiness assigns the loaded list, which is why
     * showSeleAlbum and statisticsCount check its size before indexing.
     */
    private List<AlbumEntity> albums = new ArrayList<>();

    private Switch upimgSwitch;
    private TextView back, title, select, selectSize;
    private LinearLayout selectpath;
    private RecyclerView recyclerview;
    private ImgSeleAdapterNew adapter;
    private Button uploadBt;
    /**
     * Created on the first path-row tap by showUploadPathSelectPop and reused after that. The
     * network callbacks check it for null before most calls.
     */
    private DiskPathSelectPop diskPathSelectPop;
    private List<DeviceDiskEntity> diskEntities;
    private TextView uploadpathtv;
    /**
     * Request map shared by selectDeviceDir and addDeviceDir. Each call clears it before adding
     * its own keys, so keys from one request never leak into the other.
     */
    private Map params;
    /**
     * Breadcrumb of opened device folders, taken first from the DirList extra. When it is set, the
     * path popup reopens at it, and the SeleDir and Confirm callbacks rebuild it from a path.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;
    /**
     * uploadPath is the device folder new tasks go to. While it is null or empty, the upload
     * button only shows a toast asking for a location.
     */
    private String uploadPath, uploadFrom;
    private DragSelectionProcessor.Mode mMode = DragSelectionProcessor.Mode.FirstItemDependentToggleAndUndo;
    private DragSelectionProcessor mDragSelectionProcessor;
    private DragSelectTouchListener mDragSelectTouchListener;
    /**
     * Album passed in by the caller. doBusiness opens the loaded album whose folder name and
     * folder path both equal it.
     */
    private AlbumEntity upalbum;
    /**
     * When true, the path row ignores taps and the path is never saved as the default upload path.
     */
    private boolean isFixedUploadPath = false;

    @Override
    public void initView() {
        // Transparent status and navigation bars with dark icons, drawn without system-window
        // padding.
        mImmersionBar.fitsSystemWindows(false).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f).navigationBarDarkIcon(true).init();
        // Runs first so the path label is filled from the extras. It looks up its own label view,
        // so it does not depend on the lookups below.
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
        // Vertical grid of four columns that holds both photo cells and the date title rows
        // inserted by setListData.
        GridLayoutManager manager = new GridLayoutManager(recyclerview.getContext(), 4, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        adapter = new ImgSeleAdapterNew(this);
        // With no item animator, the whole-list refreshes and range updates made during drag
        // selection redraw without change animations.
        recyclerview.setItemAnimator(null);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnTitleClick(new ImgSeleAdapterNew.onTitleClick() {
            @Override
            public void ontitle(int inx, boolean sele) {
                List<PhotoEntity> datas = adapter.getItems();
                PhotoEntity titleObj = datas.get(inx);
                String myData = getDateToString(titleObj.getModifyTime());
                HashSet<Integer> selectPositions = adapter.getSelect();
                for (int i = 0; i < datas.size(); i++) {
                    PhotoEntity photoEntity = datas.get(i);
                    String targetData = getDateToString(photoEntity.getModifyTime());
                    if (myData.equals(targetData) && !TextUtils.equals(photoEntity.getType(), "title")) {
                        if (selectPositions.contains(i)) {
                            // remove(i) boxes i to an Integer, so it removes the value i from the
                            // HashSet, not an element at some position.
                            selectPositions.remove(i);
                        }
                        if (titleObj.isSelect()) {
                            selectPositions.add(i);
                            photoEntity.setSelect(true);
                        } else {
                            photoEntity.setSelect(false);
                        }
                    }
                }
                // The whole list is refreshed because the matching photos can lie anywhere in the
                // list. The recount then updates the label and the button.
                adapter.notifyDataSetChanged();
                statisticsCount();
            }
        });
        adapter.setClickListener(new ImgSeleAdapterNew.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap toggles one position. Every selection change is followed by
                // statisticsCount, so the label, the button background and the select-all text
                // stay in step.
                adapter.toggleSelection(position);
                statisticsCount();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // A long press starts drag selection at the pressed item. The touch listener then
                // reports the covered ranges to mDragSelectionProcessor.
                mDragSelectTouchListener.startDragSelection(position);
                return true;
            }
        });
        adapter.setOnLookImgClick(new ImgSeleAdapterNew.onLookImgClick() {
            @Override
            public void onlook(int inx) {
				// The preview screen gets the source and the index in the Bundle. The photo list
				// itself goes as JSON through shared storage under the preview key, converted by
				// photoEntityToDevice, which leaves out title rows.
				Bundle bundle = new Bundle();
				bundle.putString("FileFrom", "Local");
				bundle.putInt("Index", inx);
				SharedUtil.instance().saveString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER, JSON.toJSONString(photoEntityToDevice(adapter.getItems())));
				ActivityHelper.getInstance().startActivity(ImgSeleActivity.this, PhotoPreviewActivityNew.class, bundle);
            }

        });

        // Connects drag gestures to the adapter. The processor reads the current selection through
        // getSelection and isSelected, and each range it reports is written back through
        // updateSelection.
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
                // calledFromOnStart is not used. Every range update, the first one included, goes
                // through selectRange and is followed by a recount.
                adapter.selectRange(start, end, isSelected);
                statisticsCount();
            }
        }).withMode(mMode);
        mDragSelectTouchListener = new DragSelectTouchListener().withSelectListener(mDragSelectionProcessor);
        recyclerview.addOnItemTouchListener(mDragSelectTouchListener);
        // Switching on filters the current album down to photos not yet uploaded to this device.
        // Switching off restores the full album.
        upimgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (adapter == null) return;
                if (albums == null) return;
                if (b) {
                    // The filter runs one database count per photo, so it runs on the work handler
                    // behind a progress dialog, and the result is applied back on the UI thread.
                    showProgressDialog();
                    HandlerUtils.postWorkHandler(new Runnable() {
                        @Override
                        public void run() {
                            List<PhotoEntity> unuploadList = new ArrayList<>();
                            List<PhotoEntity> sourceList = albums.get(currentAlbum).getPhotoEntities();
                            for (PhotoEntity photoEntity : sourceList) {
                                // A photo counts as uploaded when a HasUploadPhotoEntity row has
                                // its URL as path for the current user and device. Any count above
                                // zero excludes it.
                                int hasCount = LitePal.where("path=? and userId=? and deviceMac=?", photoEntity.getUrl(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(HasUploadPhotoEntity.class);
                                if (hasCount == 0) {
                                    unuploadList.add(photoEntity);
                                }
                            }
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                // setListData clears the selection, so isAllSele is reset together
                                // with it before the recount.
                                setListData(unuploadList);
                                isAllSele = false;
                                statisticsCount();
                            });
                        }
                    });
                } else {
                    // The full album is restored with the selection cleared, as in the filtered
                    // case.
                    setListData(albums.get(currentAlbum).getPhotoEntities());
                    isAllSele = false;
                    statisticsCount();
                }
            }
        });
    }

    /**
     * Rebuilds the selection label and the upload button background from the size of the adapter's
     * selection. Zero clears the label and sets the first background. Any other size shows the
     * count with the second background; for example, 3 selected photos show 3 in the label.
     */
    private void statisticsCount() {
        int size = adapter.getSelect().size();
        if (size == 0) {
            selectSize.setText("");
            uploadBt.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        } else {
            selectSize.setText("已选择" + size + "项");
            uploadBt.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }
        // The select-all text is only updated while the not-uploaded filter is off, because the
        // selection size is compared with the full album size. For example, 40 selected out of an
        // album of 40 switches the text to cancel-all and sets isAllSele. While the filter is on,
        // both are left as they are.
        if (!upimgSwitch.isChecked() && currentAlbum < albums.size()) {
            int aSize = albums.get(currentAlbum).getPhotoEntities().size();
            if (size == aSize) {
                select.setText("取消全选");
                isAllSele = true;
            } else {
                isAllSele = false;
                select.setText("全选");
            }
        }
    }

    /**
     * Working day string used only by setListData. It is reset to empty at the end of each call,
     * so the next list starts with a title row.
     */
    private String lastTime = "";

    /**
     * Reads the upload settings from the intent extras. Without extras, every field keeps its
     * default and uploadPath stays null, so the upload button asks the user to choose a location.
     */
    private void initUploadPath() {
        uploadpathtv = findViewById(R.id.uploadpath);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uploadFrom = extras.getString("UploadFrom");
            isFixedUploadPath = extras.getBoolean("FixedUploadPath", false);
            uploadPath = extras.getString("UploadPath");
            upalbum = (AlbumEntity) getIntent().getSerializableExtra("AlbumEntity");
            mOpenDirList = (ArrayList<DeviceFileEntity>) extras.getSerializable("DirList");
            // A missing or empty UploadPath falls back to the default that the last non-fixed
            // upload saved.
            if (TextUtils.isEmpty(uploadPath)) {
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH);
            }
            // For the safe box, the label is the last path segment, or the safe-box name when that
            // segment equals the user id (for example, a path ending in /u1 for user u1).
            // Otherwise, the NAS base path plus the user id shows the personal-space name, and any
            // other path is named by StringUtil.uploadDirName.
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                String name = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (name.equals(AppConstant.USER_ID)) {
                    uploadpathtv.setText("保险箱");
                } else {
                    uploadpathtv.setText(name);
                }
            } else if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpathtv.setText("个人空间");
            } else {
                uploadpathtv.setText(StringUtil.uploadDirName(uploadPath));
            }
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        // Loads every album with its photos through LocalStorageOperate. The callback then fills
        // the title and the grid.
        showProgressDialog("读取数据中...");
        LocalStorageOperate.getAllAlbumAndPhoto(App.getContext(), new LocalStorageOperate.AlbumListCallback() {
            @Override
            public void getAlbumList(List<AlbumEntity> albums) {
                dismissProgressDialog();
                // When the device has no albums, a toast is shown and the screen closes one second
                // later.
                if (albums.size() > 0) {
                    // With a caller album, the first album whose folder name and folder path both
                    // match becomes current. If none matches, albums is not assigned, so the grid
                    // stays empty and the title is not set.
                    if (upalbum != null) {
                        for (int i = 0; i < albums.size(); i++) {
                            AlbumEntity entity = albums.get(i);
                            if (entity.getFolderName().equals(upalbum.getFolderName()) && entity.getFolderPath().equals(upalbum.getFolderPath())) {
                                currentAlbum = i;
                                ImgSeleActivity.this.albums = albums;
                                title.setText(albums.get(currentAlbum).getFolderName());
                                setListData(albums.get(currentAlbum).getPhotoEntities());
                                return;
                            }
                        }
                    } else {
                        // Without a caller album, the album at index 0 is shown.
                        ImgSeleActivity.this.albums = albums;
                        title.setText(albums.get(currentAlbum).getFolderName());
                        setListData(albums.get(currentAlbum).getPhotoEntities());
                    }
                } else {
                    showToast("本地暂无相册");
                    HandlerUtils.postDelayedUIHandler(() -> finish(), 1000);
                }
            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Works on a copy, so title rows never enter the album's own photo list. The previous
     * selection is dropped at the end.
     */
    private void setListData(List<PhotoEntity> entities) {
        List<PhotoEntity> newList = new ArrayList<>();
        newList.addAll(entities);
        // insert a date title item before the first photo of each day
        for (int i = 0; i < newList.size(); i++) {
            PhotoEntity item = newList.get(i);
            String myData = getDateToString(item.getModifyTime());
            // After a title is inserted at i, the photo moves to i+1 and matches lastTime on the
            // next pass, so it gets no second title. Example: photos A and B from one day and C
            // from the next give title, A, B, title, C. A day that comes back after a different
            // day gets another title, because only the previous day is remembered.
            if (!lastTime.equals(myData)) {
                PhotoEntity title = new PhotoEntity();
                title.setModifyTime(item.getModifyTime());
                title.setType("title");
                title.setSelect(false);
                newList.add(i, title);
                lastTime = myData;
            }
        }
        // setData is followed by clearing the whole selection, so every caller recounts afterwards
        // with statisticsCount.
        adapter.setData(newList);
        adapter.setAllSelected(false);
        lastTime = "";
    }

    /**
     * Treats time as seconds: appending "000" as text multiplies it by 1000 before it is parsed as
     * milliseconds, so 12 becomes 12000. The day is formatted in the default time zone and serves
     * as the grouping key for titles and title taps.
     */
    public String getDateToString(long time) {
        Date d = new Date(Long.parseLong(time + "000"));
        String s = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        s += sf.format(d);

        return s;
    }

    /**
     * True while the select button means cancel-all. The button toggles it, and statisticsCount
     * recomputes it from the real count.
     */
    private boolean isAllSele = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.selectpath:
                // A fixed path given by the caller cannot be changed here.
                if (isFixedUploadPath) {
                    return;
                }
                // The popup needs at least one device disk. With none, a toast explains this and
                // no popup opens.
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无内置或外挂硬盘");
                    return;
                }
                showUploadPathSelectPop();
                // Without a breadcrumb, the popup starts at the disk list. With one, it reopens at
                // the last opened folder.
                if (mOpenDirList == null) {
                    diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
                } else {
                    diskPathSelectPop.openDirList(mOpenDirList);
                }
                break;
            case R.id.title:
                showSeleAlbum();
                break;
            case R.id.select:
                if (adapter == null) return;
                // Flips select-all in the adapter. The recount afterwards may set isAllSele and
                // the text again from the actual count.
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
            case R.id.upload_bt:
                if (adapter == null) return;
                // An empty selection does nothing. A missing upload path asks the user to choose a
                // location instead.
                if (adapter.getSelectSize() == 0) return;
                if (TextUtils.isEmpty(uploadPath)) {
                    showToast("请选择上传设备地址");
                    return;
                }
                // Only a path the user chose becomes the default for the next time this screen
                // opens.
                if (!isFixedUploadPath) {
                    SharedUtil.instance().saveString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH, uploadPath);
                }
                // The upload starts at once when not on mobile data, or when mobile data is
                // allowed in settings; on mobile data a data-usage toast is shown as well.
                // Otherwise a dialog asks the user, and only a FLOWTRANSFERALLOW reply whose
                // position is "true" continues.
                boolean isConnectedMobile = NetWorkUtil.isConnectedMobile(this);
                if (!isConnectedMobile || ShareManager.isAllowMobileNetwork()) {
                    if (isConnectedMobile) {
                        ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                    }
                    showProgressDialog();
                    // The success toast is posted one second later, whatever addFileToUpload finds
                    // afterwards.
                    HandlerUtils.postDelayedUIHandler(() -> ToastUtils.showShortSafe("任务添加成功，请去任务列表查看"), 1000);
                    addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
                } else {
                    DialogManager.showFLOWTRANSFERALLOW(ImgSeleActivity.this, new PopItemClickListener() {
                        @Override
                        public void onPopItemClick(String type, String position) {
                            if (type.equals("FLOWTRANSFERALLOW")) {
                                if (position.equals("true")) {
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                    showProgressDialog();
                                    HandlerUtils.postDelayedUIHandler(() -> ToastUtils.showShortSafe("任务添加成功，请去任务列表查看"), 1000);
                                    addFileToUpload(adapter.getSelectedFiles(), uploadPath, uploadFrom);
                                }
                            }
                        }
                    });
                }

                break;
        }

    }

    /**
     * Creates upload task rows off the UI thread, then starts the upload manager and closes the
     * screen. The background step returns null for a null or empty list or an empty path, and
     * onPostExecute treats null the same as finding no new tasks.
     */
    public void addFileToUpload(List<PhotoEntity> uploadPhotoEntities, String path, String uploadFrom) {
        new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {
            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... voids) {
                ArrayList<FileUploadEntity> backupEntities = new ArrayList<>();
                if (uploadPhotoEntities == null || uploadPhotoEntities.size() == 0) return null;
                if (TextUtils.isEmpty(path)) return null;

                for (int i = 0; i < uploadPhotoEntities.size(); i++) {
                    PhotoEntity photoEntity = uploadPhotoEntities.get(i);
                    // A photo is skipped when a task with the same file name and a status below 2
                    // already exists for this user and device. Only saved rows are checked, so two
                    // selected photos with the same name in this batch are both queued.
                    List<FileUploadEntity> nameList = LitePal.where("name=? and status<? and userId=? and deviceMac=?", photoEntity.getName(), "2"
                            , AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
                    if (nameList != null && nameList.size() > 0) {
                        KLog.e("有相同文件名的任务在上传");
                    } else {
                        // New tasks start at status 0 with no bytes uploaded and type 1. Each
                        // records its creation day and time, its target folder and its owner.
                        FileUploadEntity photoBackup = new FileUploadEntity();
                        photoBackup.setName(photoEntity.getName());
                        photoBackup.setPath(photoEntity.getUrl());
                        photoBackup.setSize(photoEntity.getSize());
                        photoBackup.setModifyTime(photoEntity.getModifyTime());
                        photoBackup.setUploadFrom(uploadFrom);
                        photoBackup.setStatus(0);
                        photoBackup.setType(1);
                        photoBackup.setUpSize(0L);
                        photoBackup.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                        photoBackup.setTaskCreateDate(System.currentTimeMillis());
                        photoBackup.setUploadDir(path);
                        photoBackup.setUserId(AppConstant.USER_ID);
                        photoBackup.setDeviceMac(AppConstant.DEVICE_MAC);
                        backupEntities.add(photoBackup);
                    }
                }
                // All new rows are saved in one call after the loop, once the duplicate checks
                // have read the database.
                LitePal.saveAll(backupEntities);
                return backupEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> backupEntities) {
                super.onPostExecute(backupEntities);
                dismissProgressDialog();
                // An empty result means every photo was already queued or nothing was passed in.
                // The screen then stays open with a toast.
                if (backupEntities == null || backupEntities.size() == 0) {
                    showToast("请添加要上传的文件");
                    return;
                }
                // Clearing the returned list does not touch the saved rows. startAllUploadTask
                // then runs and the screen closes.
                backupEntities.clear();
                TusUploadManager.getInstance().startAllUploadTask();
                finish();
            }
        }.executeDependSDK();
    }

    /**
     * Bottom dialog listing the albums. Picking the album already on screen only closes the
     * dialog.
     */
    private void showSeleAlbum() {
        if (albums.size() > 0) {
            CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.img_sele_album) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    MaxLimitRecyclerView list = v.findViewById(R.id.list);
                    list.setLayoutManager(new LinearLayoutManager(ImgSeleActivity.this));
                    SeleAlbumAdapterNew saan = new SeleAlbumAdapterNew(ImgSeleActivity.this, albums, currentAlbum);
                    list.setAdapter(saan);
                    saan.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int indexOfData) {
                            dialog.dismiss();
                            if (currentAlbum == indexOfData) return;
                            currentAlbum = indexOfData;
                            title.setText(albums.get(currentAlbum).getFolderName());
                            // Switching albums turns the not-uploaded filter off. If the filter
                            // was on, its listener also reloads the full list before the reload
                            // below.
                            upimgSwitch.setChecked(false);
                            setListData(albums.get(currentAlbum).getPhotoEntities());
                            statisticsCount();
                        }
                    });
                }
            }).setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true)
                    .setDialogImplMode(DialogX.IMPL_MODE.VIEW)
                    .setMaskColor(getResources().getColor(R.color.black30))
                    .show();
        } else {
            showToast("本地无相册");
        }
    }

    /**
     * Creates the path popup once and keeps it for later openings. Its listener dispatches on the
     * type string: RequestData lists a folder, Close hides the popup, AddDIR creates a folder, and
     * SeleDir and Confirm keep mOpenDirList in step with the path.
     */
    private void showUploadPathSelectPop() {
        if (diskPathSelectPop == null) {
            diskPathSelectPop = new DiskPathSelectPop(this);
            diskPathSelectPop.setPopListener(new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String path) {
                    String user_id = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                    if (path != null) {
                        if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                            // For the safe box, a path under /mnt/nas/<user_id> is moved under the
                            // protected folder, spelled as here. For example, /mnt/nas/u1/a
                            // becomes /mnt/nas/.proteced_files/u1/a. uploadPath itself is updated
                            // only on Confirm.
                            if (path.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + user_id)) {
                                path = path.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + user_id, File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + user_id);
                            }
                        }
                    }
                    if (TextUtils.equals(type, "RequestData")) {
                        selectDeviceDir(path);
                    } else if (TextUtils.equals(type, "Close")) {
                        PopupWindowManager.getInstance().dismiss();
                    } else if (TextUtils.equals(type, "AddDIR")) {
                        addDeviceDir(path);
                    } else if (TextUtils.equals(type, "SeleDir")) {
                        // SeleDir rebuilds the breadcrumb from the current uploadPath, not from
                        // the popup's path, when the last entry's path length differs from it.
                        // Example: with base /mnt/nas/ and uploadPath /mnt/nas/u1/a, the relative
                        // part u1/a gives two entries: the personal-space name at /mnt/nas/u1, and
                        // a at /mnt/nas/u1/a.
                        if (mOpenDirList != null && mOpenDirList.size() > 0
                                && mOpenDirList.get(mOpenDirList.size() - 1).getFilePath().length() != uploadPath.length()) {
                            String baseNasPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                            String rePath = uploadPath.replace(baseNasPath, "");
                            String[] strings = rePath.split("/");
                            mOpenDirList.clear();
                            StringBuffer pathBuffer = new StringBuffer();
                            for (int i = 0; i < strings.length; i++) {
                                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                                if (i == 0) {
                                    deviceFileEntity.setName("个人空间");
                                    pathBuffer.append(baseNasPath);
                                    pathBuffer.append(strings[i]);
                                } else {
                                    deviceFileEntity.setName(strings[i]);
                                    pathBuffer.append("/");
                                    pathBuffer.append(strings[i]);
                                }
                                deviceFileEntity.setFilePath(pathBuffer.toString());
                                mOpenDirList.add(deviceFileEntity);
                            }

                        }
                    } else if (TextUtils.equals(type, "Confirm")) {
                        PopupWindowManager.getInstance().dismiss();
                        // Confirm makes the popup's path, after the safe-box rewrite above, the
                        // new upload target. The label follows the same naming rules as
                        // initUploadPath.
                        uploadPath = path;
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
                        // The breadcrumb is rebuilt the same way whenever its last path differs
                        // from the confirmed path, so the next opening starts at the confirmed
                        // folder.
                        if (mOpenDirList != null && mOpenDirList.size() > 0
                                && !TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                            String baseNasPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                            String rePath = uploadPath.replace(baseNasPath, "");
                            String[] strings = rePath.split("/");
                            mOpenDirList.clear();
                            StringBuffer pathBuffer = new StringBuffer();
                            for (int i = 0; i < strings.length; i++) {
                                DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
                                if (i == 0) {
                                    deviceFileEntity.setName("个人空间");
                                    pathBuffer.append(baseNasPath);
                                    pathBuffer.append(strings[i]);
                                } else {
                                    deviceFileEntity.setName(strings[i]);
                                    pathBuffer.append("/");
                                    pathBuffer.append(strings[i]);
                                }
                                deviceFileEntity.setFilePath(pathBuffer.toString());
                                mOpenDirList.add(deviceFileEntity);
                            }
                        }
                    }
                }

            });
        }
        // Any popup still showing is dismissed before this one is set up and shown at the bottom
        // of the screen.
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance()
                .init(diskPathSelectPop)
                .showAtLocation(selectpath, Gravity.BOTTOM);
        PopupWindowManager
                .getInstance()
                .setBackgroundShadow(this);

        // On dismiss, the window goes back to full opacity and the dim-behind flag is cleared.
        PopupWindowManager.getInstance().setPopDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = ImgSeleActivity.this.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                ImgSeleActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ImgSeleActivity.this.getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * Requests one folder listing from the device: the first page of up to 200 entries, type 0,
     * for the current user. With ret 0 the files go to the popup. Any other ret, or a request
     * failure, shows the message and calls operatorError on the popup.
     */
    private void selectDeviceDir(String path) {
        if (params == null) {
            params = new HashMap<>();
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
                    public void onFailed(String data, int tic) {
                        dismissProgressDialog();
                        showToast(data);
                        if (diskPathSelectPop != null) {
                            diskPathSelectPop.operatorError();
                        }
                    }
                });
    }

    /**
     * Creates a device folder at dir for the current user. With ret 0 the popup is told through
     * addSuccess. Any other result shows the message and calls operatorError.
     */
    private void addDeviceDir(String dir) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            params.clear();
        }
        params.put("dir", dir);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        ObjectFactory.create(LocalModel.class)
                .addDeviceDir(params, new BaseDeviceObserver<Data>("AlbumList_addDeviceDir") {
                    @Override
                    public void onSuccess(Data data) {

                        if (data.getRet() == 0) {
							dismissProgressDialog();
							showToast( "创建成功");
                            diskPathSelectPop.addSuccess();
                        } else {
							dismissProgressDialog();
							showToast(data.getErrMsg());
                            if (diskPathSelectPop != null) {
                                diskPathSelectPop.operatorError();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String data, int tic) {
						dismissProgressDialog();
						showToast(data);
                        if (diskPathSelectPop != null) {
                            diskPathSelectPop.operatorError();
                        }
                    }
                });
    }

    /**
     * Converts the grid list for the preview screen. Title rows are skipped, so photo positions
     * here can be lower than in the grid. Each photo keeps its name, its local URL as download
     * path, its size, time and select flag, and gets type 1.
     */
    private List<DeviceFileEntity> photoEntityToDevice(List<PhotoEntity> list) {
        List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
        for (PhotoEntity entity : list) {
            if (entity.getType().equals("title")) continue;
            DeviceFileEntity deviceFileEntity = new DeviceFileEntity();
            deviceFileEntity.setName(entity.getName());
            deviceFileEntity.setType(1);
            deviceFileEntity.setDownPath(entity.getUrl());
            deviceFileEntity.setSize(entity.getSize());
            deviceFileEntity.setModifyTime(entity.getModifyTime());
            deviceFileEntity.setSelect(entity.isSelect());
            deviceFileEntities.add(deviceFileEntity);
        }
        return deviceFileEntities;
    }

    @Override
    public int bindLayout() {
        return R.layout.imgsele_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
