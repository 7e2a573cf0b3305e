/*
 * Full-screen photo viewer that pages through device or local image entries in a ViewPager. Each
 * page loads from a saved local copy, a saved thumbnail, or the remote download path, and
 * encrypted images are decrypted before they are cached. The list comes from a single entity in
 * the intent or from a JSON array that was stored in shared preferences under
 * IMAGE_PREVIEW_PARAMETER. Swiping sets currentIndex, then updateUI and updateCheckView refresh
 * the toolbar from the current entity and from the SharedUtil map of download URL to local path.
 * Toolbar actions go to the presenter, whose callbacks edit the shared list and tag pages
 * "changed" so the adapter rebuilds them. A DLNA dialog casts the current image and keeps
 * recasting on each page change while isDLNA is true.
 */
package com.dorlelin.clouddisk.business.photo_preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.OnDeviceRegistryListener;
import com.android.cast.dlna.dmc.control.ICastInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.jl.base.application.BaseApp;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.media_play.adapter.TVSeleAdapter;
import com.dorlelin.clouddisk.business.media_play.bean.TVImage;
import com.dorlelin.clouddisk.business.photo_preview.adapter.PhotoPreviewAdapter;
import com.dorlelin.clouddisk.business.photo_preview.model.PreviewModel;
import com.dorlelin.clouddisk.business.photo_preview.presenter.PreviewPresenter;
import com.dorlelin.clouddisk.business.photo_preview.view.IPhotoPreview;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.edsfile.EDSFileAPI;
import com.dorlelin.clouddisk.edsfile.EDSFileAPIResult;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.QQUIListener;
import com.dorlelin.clouddisk.manager.FileSendManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.operate.OperatePhoto;
import com.dorlelin.clouddisk.operate.seleAlbum;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;
import com.dorlelin.clouddisk.views.PhotoViewPagerIMG;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fourthline.cling.model.meta.Device;

import uk.co.senab2.photoview2.PhotoView;
import uk.co.senab2.photoview2.PhotoViewAttacher;

/**
 * 图片预览界面
 */
public class PhotoPreviewActivityNew2 extends BaseActivity<IPhotoPreview, PreviewPresenter> implements IPhotoPreview, PopItemClickListener {

    @BindView(R.id.viewpager)
    PhotoViewPagerIMG viewPager;
    @BindView(R.id.preview_tv_indexinfo)
    TextView indexinfo_tv;
    @BindView(R.id.preview_ll_download)
    LinearLayout download_ll;
    @BindView(R.id.preview_ll_fav)
    LinearLayout fav_ll;
    @BindView(R.id.preview_ll_share)
    LinearLayout share_ll;
    @BindView(R.id.preview_iv_fav)
    ImageView fav_iv;
    @BindView(R.id.preview_tv_fav)
    TextView fav_tv;
    @BindView(R.id.rename_img)
    ImageView rename_img;
    @BindView(R.id.rename_tv)
    TextView rename_tv;
    @BindView(R.id.preview_btn_back)
    ImageButton back_btn;
    /**
     * Shown only for a remote image that has no existing local copy. updateCheckView hides it once
     * a copy exists, and Local mode always hides it.
     */
    @BindView(R.id.activity_photopreview_check_original_layout)//查看原图布局
            FrameLayout mLayoutCheckOriginal;
    @BindView(R.id.down_tv)
    TextView down_tv;
    @BindView(R.id.down_img)
    ImageView down_img;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.index_name)
    TextView index_name;
    @BindView(R.id.add_to_album)
    LinearLayout add_to_album;
    /**
     * Cast button. getDLNAurl shows it only for remote, unencrypted images whose cast URL does not
     * start with a loopback prefix. Its background marks an active cast.
     */
    @BindView(R.id.tv)
    ImageView tv;
    @BindView(R.id.preview_ll_rename)
    LinearLayout rename;

    /**
     * Holds the page most recently inflated by instantiateItem. It is overwritten for every new
     * page, so it refers only to the last page built, not to the visible one.
     */
    private FrameLayout view;
    /**
     * Page the ViewPager last reported as primary through setPrimaryItem. setStatus tags this page
     * so the next notifyDataSetChanged rebuilds it.
     */
    private View mCurrentView;

    /**
     * Set once by transformOut, so any repeated call returns before touching the pager again.
     */
    protected boolean isTransformOut = false;
    /**
     * Released and cleared in onDestroy whenever it is non-null.
     */
    private PhotoPreviewAdapter fragmentAdapter;
    /**
     * The same List object is handed to MyViewPagerAdapter. Edits here change what the adapter
     * reports after notifyDataSetChanged, so this list must keep its identity even when its
     * contents are replaced.
     */
    private List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
    private MyViewPagerAdapter adapter;
    /**
     * Reusable request map. Each presenter call in operatorFile clears it first, so keys from a
     * previous operation are not sent with the next one.
     */
    private Map params = new HashMap();
    private int currentIndex = 0;
    /**
     * Total shown in the index label. It is recomputed only in initView and after a delete, so it
     * has to be updated whenever the list size changes.
     */
    private int size = 0;
    /**
     * 0 grants favorite and rename. Any other value greys those two buttons, leaves their click
     * listeners unset in initUI, and the checks in widgetClick reject them again.
     */
    private int operatorRight = 0;
    /**
     * Set after a successful delete or favorite change. finish posts HAS_PREVIEW_PHOTO_OPERATOR
     * only when it is true.
     */
    private boolean hasOperator = false;
    private String fileFrom = "Device";//来自于设备还是本地
    /**
     * Entity of the visible page, set by updateUI. It is the same object stored in the list, so
     * favSuccess and rename changes made through it are seen by the adapter.
     */
    private DeviceFileEntity currentEntity;
    /**
     * Cast parameters for the current page, refreshed by getDLNAurl on every page change and read
     * whenever a cast is sent.
     */
    String DLNAurl = "";
    String DLNAname = "";
    String DLNAid = "";

    /**
     * DLNA dialog state: the device list adapter and the isDLNA flag, the dialog, the chosen
     * renderer, and the search and list views bound in the dialog's onBind.
     */
    TVSeleAdapter tvSeleAdapter;
    boolean isDLNA = false;
    private CustomDialog dlnaDialog;
    Device tVdevice;
    LinearLayout search;
    MyRecyclerView listView;

    @Override
    public PreviewPresenter createPresenter() {
        return ObjectFactory.create(PreviewPresenter.class);
    }

    @Override
    protected void initImmersionBar() {//设置共同沉浸式样式
        ImmersionBar.with(this)
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)  //隐藏状态栏和导航栏
                .init();
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy. String messages arrive in onEvent.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Controls only the visibility of the add-to-album control.
        hasadd = intent.getBooleanExtra("hasadd", false);
        currentIndex = intent.getIntExtra("Index", 0);
        operatorRight = intent.getIntExtra("OperatorRight", 0);

        fileFrom = intent.getStringExtra("FileFrom");
        // A single entity passed in the intent wins. Otherwise the list is parsed from the JSON
        // saved in shared preferences, and the key is then removed so a later launch does not
        // reuse a stale list.
        if ((DeviceFileEntity) intent.getSerializableExtra("DeviceFileEntity") == null) {
            deviceFileEntities.addAll(JSON.parseArray(SharedUtil.instance().getString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER), DeviceFileEntity.class));
            SharedUtil.instance().remove(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER);
        } else {
            deviceFileEntities.add((DeviceFileEntity) intent.getSerializableExtra("DeviceFileEntity"));
        }
        // Local files get no original-image, more or rename controls. updateUI repeats this check
        // on every page change.
        if (TextUtils.equals(fileFrom, "Local")) {
            mLayoutCheckOriginal.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
        }

        add_to_album.setVisibility(hasadd ? View.VISIBLE : View.GONE);
        // Taken after the list is filled, so the label total matches the adapter count.
        size = deviceFileEntities.size();
        Log.e("预览", "总共" + size + "张照片");
        // ViewPager treats limits below 1 as 1, so one neighbour on each side is still built in
        // advance.
        viewPager.setOffscreenPageLimit(0);//预加载
        adapter = new MyViewPagerAdapter(this, deviceFileEntities);
        viewPager.setAdapter(adapter);
        // initUI registers the page listener before updateUI calls setCurrentItem. Jumping to a
        // non-zero start index therefore also runs the listener's posted refresh.
        initUI();
        updateUI();
        getDLNAurl(currentIndex);
    }

    private void initUI() {
        // Only with full rights do favorite and rename receive click listeners. Otherwise they are
        // drawn in translucent white with grey icons.
        if (operatorRight == 0) {//有操作权限
            fav_ll.setOnClickListener(this);
            rename.setOnClickListener(this);
        } else {
            fav_tv.setTextColor(Color.parseColor("#30ffffff"));
            fav_iv.setImageResource(R.drawable.icon_fav_gray);
            rename_tv.setTextColor(Color.parseColor("#30ffffff"));
            rename_img.setImageResource(R.drawable.not_rename);
        }

        back_btn.setOnClickListener(this);
        more.setOnClickListener(this);
        add_to_album.setOnClickListener(this);
        download_ll.setOnClickListener(this);
        share_ll.setOnClickListener(this);
        tv.setOnClickListener(this);
        mLayoutCheckOriginal.setOnClickListener(this);

        // The listener is the only path that moves currentIndex when the user swipes. Everything
        // that depends on the current page reads that field.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex is updated at once. The UI refresh and cast are posted to the UI
                // handler, so they run after the page change has been dispatched.
                currentIndex = position;
                HandlerUtils.postUIHandler(() -> {
                    updateUI();
                    getDLNAurl(currentIndex);
                    // While a cast is active, each swipe sends the new page's URL, id and name to
                    // the same renderer, which getDLNAurl has just refreshed.
                    if (isDLNA)
                        DLNACastManager.getInstance().cast(tVdevice, new TVImage(DLNAurl, DLNAid, DLNAname));
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Dispatches taps from the views registered in initUI. The fav and rename branches still check
     * operatorRight themselves.
     */
    @Override
    public void widgetClick(View view) {
        // The pager is re-enabled before leaving in case transformOut disabled it.
        if (view == back_btn) {
            viewPager.setEnabled(true);
            exit();
        } else if (view == more) {
            // 弹出选择框
            CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_photoview_more) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                            // The bottom sheet only offers delete. The sheet is dismissed before
                            // operatorFile shows its progress dialog, and the presenter result
                            // arrives in deleteSuccess or error.
                            LinearLayout delete = v.findViewById(R.id.delete);
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    operatorFile("Delete");
                                }
                            });
                        }
                    })
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true).setMaskColor(getResources().getColor(R.color.black30))
                    .show();
        } else if (view == rename) {
            if (operatorRight == 0) {
                // The directory is everything before the last '/'. For example,
                // '/photos/2020/a.jpg' gives '/photos/2020'.
                String filePath = currentEntity.getFilePath();
                Map map = new HashMap();
                map.put("fileDir", filePath.substring(0, filePath.lastIndexOf("/")));
                map.put("name", currentEntity.getName());
                map.put("operatorType", "File");
                // The rename pop receives the directory and current name as JSON. It answers with
                // type RenamePost and a JSON value that contains newName.
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(map), getSupportFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        switch (type) {
                            case "RenamePost":
                                Map map = new HashMap();
                                // The pop's map is forwarded to the model unchanged, with the user
                                // id added.
                                map = JSON.parseObject(value, Map.class);
                                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                String newName = (String) map.get("newName");
                                ObjectFactory.create(PreviewModel.class).renameFile(map, new BaseDeviceObserver<Data>("PhotoViewRename") {
                                    @Override
                                    public void onSuccess(Data data) {
                                        // ret 0 is treated as success. Any other value shows the
                                        // server's errMsg through error.
                                        if (data.getRet() == 0) {
                                            showToast("操作成功");
                                            // The paths are patched by plain text replacement of
                                            // the old name. For example, downPath '/a/cat.jpg'
                                            // with newName 'dog.jpg' becomes '/a/dog.jpg'.
                                            // String.replace changes every occurrence, including
                                            // one inside a folder name.
                                            String s = deviceFileEntities.get(currentIndex).getDownPath().replace(currentEntity.getName(), newName);
                                            deviceFileEntities.get(currentIndex).setDownPath(s);
                                            deviceFileEntities.get(currentIndex).setFilePath(deviceFileEntities.get(currentIndex).getFilePath().replace(currentEntity.getName(), newName));
                                            // setName comes last because the replacements above
                                            // read the old name from currentEntity, which is
                                            // normally this same list entry.
                                            deviceFileEntities.get(currentIndex).setName(newName);
                                            // Here the label shows the name without its suffix,
                                            // while updateUI sets the full name on the next page
                                            // change.
                                            index_name.setText(StringUtil.getFileNameNoSuffix(newName));
                                        } else {
                                            error(data.getErrMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailed(String msg, int id) {
                                        error(msg);
                                    }
                                });
                                break;
                        }
                    }
                });
            } else {
                showToast("无重命名权限");
            }
        } else if (view == fav_ll) {
            if (operatorRight == 0) {
                // Fav or UnFav is picked from the label text. updateUI and favSuccess keep that
                // text in step with the entity's fav flag.
                if (TextUtils.equals(fav_tv.getText().toString().trim(), "收藏"))
                    operatorFile("Fav");
                else
                    operatorFile("UnFav");
            } else
                showToast("无收藏权限");
        } else if (view == share_ll) {
            // Only the current file is passed to FileSendManager, with an empty completion
            // callback.
            if (currentEntity == null) return;
            List<DeviceFileEntity> list = new ArrayList<>();
            list.add(currentEntity);
            FileSendManager.getInstance().downloadFile(this, list, () -> {
            });
        } else if (view == download_ll) {
            // The toast appears before the permission check and network prompt, so it shows even
            // if the user then declines.
            showToast("任务添加成功，请去任务列表查看");
            // true adds a download task for an existing copy or saves the original to the image
            // folder. false, used below, only caches the original for viewing.
            viewDown(true);
        } else if (view.getId() == R.id.activity_photopreview_check_original_layout) {
            viewDown(false);
        } else if (view.getId() == R.id.tv) {
            DlnaScreen();
        } else if (view.getId() == R.id.add_to_album) {
            // Only the current photo is added. The list goes through JSON so OperatePhoto receives
            // HashMap entries.
            List<Map> list = formatPathFiles();
            List<HashMap> lists = JSON.parseArray(JSON.toJSONString(list), HashMap.class);
            seleAlbum.showLayout(this, new seleAlbum.onSele() {
                @Override
                public void onsele(String albumId, int albumType) {
                    Map map = new HashMap();
                    map.clear();
                    map.put("toPath", albumId);
                    map.put("power", 0);
                    // totalcount matches the number of paths, which is 1 here.
                    map.put("totalcount", lists.size());
                    map.put("type", albumType);
                    map.put("cmdType", "OPERATE_FILE");
                    map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    map.put("label", AppUtil.getDeviceBrand());
                    map.put("select", 1);
                    map.put("mode", 2);
                    map.put("time", 0);
                    OperatePhoto op = new OperatePhoto();
                    op.addToAlbum(lists, map, new OperatePhoto.CallBack() {
                        @Override
                        public void onSuccess() {
                            showToast("添加成功");
                        }

                        /**
                         * error
                         *
                         * @param errmsg 错误消息
                         */
                        @Override
                        public void onFailed(String errmsg) {
                            showToast(errmsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Gates ViewOriginal on storage permission. On mobile data it also needs the saved
     * mobile-transfer allowance. Without it, a dialog asks first, and ViewOriginal runs only if
     * the answer is "true".
     */
    private void viewDown(final boolean down) {
        PermissionUtil.checkPermissions(PhotoPreviewActivityNew2.this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Log.e("abc", "点击原图");
                    if (NetWorkUtil.isConnectedMobile(BaseApp.getContext()) && !ShareManager.isAllowMobileNetwork()) {
                        DialogManager.showFLOWTRANSFERALLOW(PhotoPreviewActivityNew2.this, "加载高清原图提醒", new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String type, String value) {
                                switch (type) {
                                    case "FLOWTRANSFERALLOW":
                                        if (value.equals("true")) {
                                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                            ViewOriginal(down);
                                        }
                                        break;

                                }
                            }
                        });
                    } else {
                        // When mobile data is already allowed, a data-usage reminder is still
                        // shown before loading.
                        if (NetWorkUtil.isConnectedMobile(BaseApp.getContext())) {
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                        }
                        ViewOriginal(down);

                    }
                }
            }
        });
    }

    /**
     * Receives EventBus string messages. Any message that contains "playMusic" is ignored.
     */
    public void onEvent(String data) {
        if (data.contains("playMusic"))
            return;

        // After ADD_CREATE_SUCCESS, the album picker is opened again 500 ms later by simulating a
        // tap on add_to_album.
        if (TextUtils.equals(data, AppConstant.Message.ADD_CREATE_SUCCESS)) {
            try {
                HandlerUtils.postDelayedUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        add_to_album.performClick();
                    }
                }, 500);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Read from the "hasadd" extra. When false, the add-to-album control stays hidden.
     */
    private boolean hasadd;

    /**
     * 格式化文件路径列表
     *
     * @return 格式化后的路径列表
     */
    private List<Map> formatPathFiles() {
        // Builds a single-element list for the current photo. For example, '/photos/a.jpg' gives
        // [{path: '/photos/a.jpg'}].
        DeviceFileEntity resFileEntity = deviceFileEntities.get(currentIndex);
        List<Map> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("path", resFileEntity.getFilePath());
        list.add(map);
        return list;
    }

    /**
     * 设备文件转换为下载文件并保存
     *
     * @param deviceFileEntity 设备文件
     * @param localPath        本地保存路径
     * @return 下载文件
     */
    private FileDownloadEntity deviceEntityToDownloadEntityAndSave(DeviceFileEntity deviceFileEntity, String localPath) {
        FileDownloadEntity fileDownloadEntity = new FileDownloadEntity();
        // The current time is used for both the task id and the creation date.
        fileDownloadEntity.setTaskId(System.currentTimeMillis());
        fileDownloadEntity.setDownSize(0L);
        fileDownloadEntity.setSize(deviceFileEntity.getSize());
        String str = deviceFileEntity.getName();
        // Pipe characters are removed only from the local file name, while name keeps the
        // original. For example, 'a|b.jpg' is saved as localPath/ab.jpg.
        str = str.replaceAll("\\|", "");
        fileDownloadEntity.setLocalPath(localPath + File.separator + str);
        fileDownloadEntity.setModifyTime(deviceFileEntity.getModifyTime());
        fileDownloadEntity.setStatus(0);
        // The remote downPath becomes the task URL, and downSize starts at 0 for a fresh transfer.
        fileDownloadEntity.setUrl(deviceFileEntity.getDownPath());
        fileDownloadEntity.setName(deviceFileEntity.getName());
        fileDownloadEntity.setType(deviceFileEntity.getType());
        fileDownloadEntity.setUserId(AppConstant.USER_ID);
        fileDownloadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
        fileDownloadEntity.setTaskCreateDate(System.currentTimeMillis());
        fileDownloadEntity.setThumbName(deviceFileEntity.getThumbName() + "");
        // Persists the row before returning it.
        fileDownloadEntity.save();
        return fileDownloadEntity;
    }

    private void ViewOriginal(boolean down) {
        // The current page's downPath serves both as the remote URL and as the SharedUtil key of
        // its local copy.
        DeviceFileEntity deviceFileEntity = deviceFileEntities.get(currentIndex);
        String url = deviceFileEntity.getDownPath();
        LogUtil.e("download", "原图路径", url);
        // Appending "" turns a null lookup into the text "null". The File existence check below
        // therefore decides whether a copy is present.
        String localPath = SharedUtil.instance().getString(url) + "";
        // Existing copies and local /storage paths skip the network. In that branch only a
        // download request adds a task, and a view request does nothing further.
        if ((!TextUtils.isEmpty(localPath) && new File(localPath).exists()) || url.startsWith(File.separator + "storage")) {
            Log.e("abc", "不满足不下载" + localPath);
            if (down) {
                List<DeviceFileEntity> list = new ArrayList<>();
                list.add(deviceFileEntities.get(currentIndex));
                // The task list is the current entity as JSON, saved into LOCAL_IMG_PATH.
                BreakPointDownloadManager.getInstance().addTask(JSON.toJSONString(list), AppConstant.LOCAL_IMG_PATH);
            }
        } else {
            WaitDialog.show("下载中...").setCancelable(true);
            // downloadOnly fetches the file into Glide's cache, and preload starts the request
            // without a view target. Everything that follows happens in the listener.
            Glide.with(PhotoPreviewActivityNew2.this).downloadOnly()
                    .load(ImageLoader.getUrl(url)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // Dialog and tip changes are posted to the UI handler.
                    HandlerUtils.postUIHandler(() -> {
                        WaitDialog.dismiss();
                        PopTip.show(R.drawable.icon_error, getString(R.string.image_load_fail));
                    });
                    // Returning false leaves Glide's default handling in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    HandlerUtils.postUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.dismiss();
                            if (down) {
                                // The saved file name is the downPath with separators removed. For
                                // example, "/photos/2020/a.jpg" becomes "photos2020a.jpg" in
                                // LOCAL_IMG_PATH. The mapping saved below lets updateCheckView and
                                // instantiateItem find this copy later.
                                String localPath = AppConstant.LOCAL_IMG_PATH + File.separator + url.replaceAll(File.separator, "");
                                FileUtil.copyFiles(resource.getAbsolutePath(), localPath);
                                EasyPhotos.notifyMedia(PhotoPreviewActivityNew2.this, localPath);
                                SharedUtil.instance().saveString(url, localPath);
                            } else {
                                // A view-only copy goes under the thumbnail folder with a .jfif
                                // suffix and is not announced to the media store. For example,
                                // '/photos/a.jpg' becomes 'photosa.jpg.jfif'.
                                String localPath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + url.replaceAll(File.separator, "") + ".jfif";
                                FileUtil.copyFiles(resource.getAbsolutePath(), localPath);
                                // The same URL key now points to the cached copy, so
                                // instantiateItem loads it and updateCheckView hides the original
                                // button.
                                SharedUtil.instance().saveString(url, localPath);
                            }
                            // The order matters: updateCheckView hides the button now that a copy
                            // exists, then setStatus tags the primary page so it is rebuilt from
                            // the local file.
                            updateCheckView();
                            adapter.setStatus(currentIndex);
                        }
                    });
                    return false;
                }
            }).preload();
        }
    }

    /**
     * Called on the worker handler by instantiateItem for an encrypted page with no local copy. It
     * downloads the file, decrypts it in place if needed, caches it under the thumbnail folder,
     * and rebuilds the matching page.
     */
    private void DownloadDecryption(DeviceFileEntity deviceFileEntity) {
        String url = deviceFileEntity.getDownPath();
        LogUtil.e("download", "原图路径", url);
        // If the lookup returns null, concatenation yields "null", which is not an existing file.
        // That lets the download branch run.
        String localPath = SharedUtil.instance().getString(url) + "";
        if (!new File(localPath).exists() && !url.startsWith(File.separator + "storage")) {
            Log.e("abc", "正在下载原图" + url);
            // This method runs on the worker handler, so the dialog is posted to the UI handler.
            HandlerUtils.postUIHandler(() -> WaitDialog.show("解密中...").setCancelable(true));
            Glide.with(PhotoPreviewActivityNew2.this).downloadOnly()
                    .load(ImageLoader.getUrl(url)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {

                    HandlerUtils.postUIHandler(() -> {
                        PopTip.show(R.drawable.icon_error, getString(R.string.image_load_fail));
                        WaitDialog.dismiss();
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                    HandlerUtils.postUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.dismiss();
                            // Decryption runs before the copy below, so the cached .jfif holds the
                            // decrypted bytes. The flag is read from the deviceFileEntity argument.
                            if (deviceFileEntity.getEncrypt() == 1) {
                                decrypt(resource.getAbsolutePath());
                            }
                            String localPath = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + url.replaceAll(File.separator, "");
                            // Everything after the last '.' of the full path is replaced with
                            // jfif. For example, a downPath of '/photos/a.jpg' gives
                            // LOCAL_THUMBNAIL_PATH/photosa.jfif.
                            localPath = localPath.substring(0, localPath.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), localPath);
                            // Storing the mapping makes instantiateItem find the decrypted copy
                            // when the page is recreated below.
                            SharedUtil.instance().saveString(url, localPath);
                            updateCheckView();
                            // The loop checks viewPager for null, so a callback arriving after
                            // onDestroy skips the page scan.
                            for (int i = 0; viewPager != null && i < viewPager.getChildCount(); i++) {
                                View page = viewPager.getChildAt(i);
                                // == compares identity with the entity tagged in instantiateItem.
                                // Only the page built for this exact object is marked for
                                // rebuilding.
                                if (page.getTag(R.id.img_layout) == deviceFileEntity) {
                                    page.setTag("changed");
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                    return false;
                }
            }).preload();
        } else Log.e("abc", "不满足不下载" + localPath);
    }

    /**
     * Refreshes the toolbar for currentIndex. It returns early if the index is past the end or no
     * entity could be read.
     */
    private void updateUI() {
        if (currentIndex > deviceFileEntities.size() - 1) return;
        try {
            currentEntity = deviceFileEntities.get(currentIndex);
        } catch (Exception e) {
        }
        if (currentEntity == null) {
            return;
        }
        // The label is one-based. For example, index 2 of 5 is shown through string_count with 3
        // and 5.
        indexinfo_tv.setText(getString(R.string.string_count, currentIndex + 1, size));
        // Keeps the pager on currentIndex, which matters after a delete has moved the index back.
        viewPager.setCurrentItem(currentIndex);
        index_name.setText(currentEntity.getName());

        // A fav value of 0 means the button offers to favorite. Any other value shows the
        // favorited icon and the unfavorite label, whatever the user's rights are.
        if (currentEntity.getFav() == 0) {//没有收藏,actiion为收藏
            fav_tv.setText("收藏");
            if (operatorRight == 0) {
                fav_iv.setImageResource(R.drawable.icon_fav_white);
            } else {
                fav_iv.setImageResource(R.drawable.icon_fav_gray);
            }
        } else {//取消收藏
            fav_iv.setImageResource(R.drawable.hasfav);
            fav_tv.setText("取消收藏");
        }
        // updateCheckView runs at the end of this method and sets fav_ll and share_ll visibility
        // again from the path, so its result is the one shown.
        if (currentEntity.getDownPath().contains(File.separator + ".proteced_files")) {//加密空间
            fav_ll.setVisibility(View.GONE);
            share_ll.setVisibility(View.GONE);
        } else {
            fav_ll.setVisibility(View.VISIBLE);
            share_ll.setVisibility(View.VISIBLE);
        }
        // Repeats the Local check from initView, and rename is shown again for every non-local
        // page.
        if (TextUtils.equals(fileFrom, "Local")) {
            mLayoutCheckOriginal.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
        } else {
            rename.setVisibility(View.VISIBLE);

        }
        // Must run after currentEntity is set above, because it reads that field without a null
        // check.
        updateCheckView();
    }

    /**
     * For /storage paths it hides download, favorite, share and the original button. For remote
     * paths, download is shown, favorite and share are hidden inside .proteced_files, and the
     * original button is shown unless the saved mapping points to an existing file.
     */
    private void updateCheckView() {
        String localPath = SharedUtil.instance().getString(currentEntity.getDownPath());
        if (currentEntity.getDownPath().startsWith(File.separator + "storage")) {
            if (mLayoutCheckOriginal != null && mLayoutCheckOriginal.getVisibility() == View.VISIBLE) {
                mLayoutCheckOriginal.setVisibility(View.GONE);
            }
            download_ll.setVisibility(View.GONE);
            fav_ll.setVisibility(View.GONE);
            share_ll.setVisibility(View.GONE);
        } else {
            download_ll.setVisibility(View.VISIBLE);
            boolean protectedFile = currentEntity.getDownPath().contains(File.separator + ".proteced_files");
            fav_ll.setVisibility(protectedFile ? View.GONE : View.VISIBLE);
            share_ll.setVisibility(protectedFile ? View.GONE : View.VISIBLE);
            // An empty mapping means nothing is saved yet. A mapping whose file has been deleted
            // also brings the button back.
            if (!TextUtils.isEmpty(localPath)) {
                if (new File(localPath).exists()) {
                    if (mLayoutCheckOriginal.getVisibility() == View.VISIBLE) {
                        mLayoutCheckOriginal.setVisibility(View.GONE);
                    }
                } else {
                    if (mLayoutCheckOriginal.getVisibility() != View.VISIBLE)
                        mLayoutCheckOriginal.setVisibility(View.VISIBLE);
                }
            } else {
                if (mLayoutCheckOriginal != null && mLayoutCheckOriginal.getVisibility() == View.GONE) {
                    mLayoutCheckOriginal.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the presenter request for the current entity and shows a progress dialog. The
     * IPhotoPreview callbacks below dismiss it on success, and error dismisses it on failure.
     */
    private void operatorFile(String operator) {
        if (currentEntity == null)
            return;
        List<Map> fileObjectList = new ArrayList<>();
        Map map = new HashMap();
        map.put("path", currentEntity.getFilePath());
        map.put("type", 1);
        fileObjectList.add(map);
        switch (operator) {
            case "Fav":
                showProgressDialog();
                // Fav sends the file path list, while UnFav below sends the favorite record id
                // instead.
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("favList", fileObjectList);
                presenter.favoritePhotoFiles(params);
                break;

            case "UnFav":
                List<Map> favidLists = new ArrayList<>();
                Map map2 = new HashMap();
                // Uses the stored favId of the current entity, not its path.
                map2.put("id", currentEntity.getFavId());
                favidLists.add(map2);
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("ids", favidLists);
                presenter.unFavFiles(params);
                break;

            case "Download":
                showProgressDialog();
                String str = currentEntity.getName();
                // Slashes in the name become underscores, and the entity itself is renamed before
                // the presenter call. For example, 'a/b.jpg' becomes 'a_b.jpg'.
                str = str.replaceAll("/", "_");
                currentEntity.setName(str);
                presenter.downloadFiles(currentEntity);
                break;
            case "Delete":
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("fileList", fileObjectList);
                presenter.deletePhotoFiles(params);
                break;
        }
    }

    /**
     * 退出
     */
    public void transformOut() {

        if (isTransformOut) {
            return;
        }
        viewPager.setEnabled(false);
        isTransformOut = true;

        if (viewPager.getCurrentItem() < deviceFileEntities.size()) {
            viewPager.setEnabled(true);
            exit();
        } else {
            exit();
        }
    }

    private void exit() {
        finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // After super.finish, HAS_PREVIEW_PHOTO_OPERATOR is posted only if a delete or favorite
        // change succeeded during this session.
        super.finish();
        if (hasOperator)
            EventBus.getDefault().post(AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR);
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops onEvent from touching views during teardown.
        EventBus.getDefault().unregister(this);
        if (fragmentAdapter != null) {
            fragmentAdapter.DestroyAllData();
            fragmentAdapter = null;
        }
        if (viewPager != null) {
            // Detaching the adapter and listeners before nulling viewPager releases the pages.
            // Later DownloadDecryption callbacks see null and skip their page loop.
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }
        super.onDestroy();
    }


    @Override
    public void deleteSuccess() {
        // The whole update runs 200 ms later on the UI handler.
        HandlerUtils.postDelayedUIHandler(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                showToast("删除成功");
                hasOperator = true;
                // Removes the entry that currentEntity references, which is the visible page.
                deviceFileEntities.remove(currentEntity);
                // Deleting the last remaining photo closes the screen instead of showing an empty
                // pager.
                if (deviceFileEntities.size() == 0) {
                    exit();
                    return;
                }
                // If the removed item was the last one, the index steps back. For example,
                // deleting index 4 of 5 leaves 4 items and moves to index 3.
                if (currentIndex > deviceFileEntities.size() - 1)
                    currentIndex--;
                // The list is refilled from a JSON copy, so the adapter keeps the same List object
                // but every entry gets a new identity. Tags set in instantiateItem no longer match
                // in DownloadDecryption.
                String jsonString = JSON.toJSONString(deviceFileEntities);
                deviceFileEntities.clear();
                deviceFileEntities.addAll(JSON.parseArray(jsonString, DeviceFileEntity.class));
                size = deviceFileEntities.size();
                // Every live page is tagged so getItemPosition returns POSITION_NONE and all pages
                // rebuild with the shifted data.
                for (int i = 0; i < viewPager.getChildCount(); i++)
                    viewPager.getChildAt(i).setTag("changed");
                adapter.notifyDataSetChanged();
                updateUI();
                EventBus.getDefault().post(AppConstant.Message.PHOTO_DELETA);
                // Tags the primary page again and triggers a second notify.
                adapter.setStatus(currentIndex);//更新适配器
            }
        }, 200);
    }

    @Override
    public void favSuccess() {
        dismissProgressDialog();
        showToast("操作成功");
        if (currentEntity.getFav() == 0) {//没有收藏，应该变成收藏
            currentEntity.setFav(1);
            fav_iv.setImageResource(R.drawable.hasfav);
            fav_tv.setText("取消收藏");
        } else {
            currentEntity.setFav(0);
            fav_iv.setImageResource(R.drawable.icon_fav_white);
            fav_tv.setText("收藏");
        }
        hasOperator = true;
    }

    @Override
    public void addDownloadTaskSuccess() {
        dismissProgressDialog();
        showToast("任务添加成功，请去任务列表查看");
    }

    @Override
    public void getShareSuccess(ShareInfoEntity shareInfoEntity) {
        // Opens the share pop with this activity as listener, so its choices arrive in
        // onPopItemClick.
        dismissProgressDialog();
        DevicePopMgr.showFileSharePop(this, share_ll, shareInfoEntity, this);
    }

    @Override
    public void error(String msg) {
        dismissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onPopItemClick(String key, String value) {
        switch (key) {
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                StringUtil.copyToClip(this, value);
                break;
            case "Validity":
                // The value is two fields joined by ';', with the second parsed as an int. For
                // example, 'abc;7' calls modifyShareValidity("abc", 7).
                String[] strings = value.split(";");
                presenter.modifyShareValidity(strings[0], Integer.parseInt(strings[1]));
                break;

            case "WeiXin"://微信好友
                PopupWindowManager.getInstance().dismiss();
                // The value is a JSON map carrying URL and Caphe. A null parse returns without
                // sharing.
                Map map = JSON.parseObject(value, Map.class);
                if (map == null) return;
                ShareUtils.shareWxWeb(this, map.get("URL").toString(), "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧 提取码：" + map.get("Caphe").toString(), "WeiXin");
                map.clear();
                break;
            case "Friends"://微信朋友圈
                PopupWindowManager.getInstance().dismiss();
                Map map1 = JSON.parseObject(value, Map.class);
                if (map1 == null) return;
                ShareUtils.shareWxWeb(this, map1.get("URL").toString(), "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧 提取码：" + map1.get("Caphe").toString(), "", "Friends");
                map1.clear();
                break;

            case "QQ"://QQ好友
                PopupWindowManager.getInstance().dismiss();
                Map map2 = JSON.parseObject(value, Map.class);
                if (map2 == null) return;
                ShareUtils.shareQQWeb(this, map2.get("URL").toString(), map2.get("Caphe").toString());
                map2.clear();

                break;

            case "FLOWTRANSFERALLOW":
                // Saves the mobile-transfer allowance so later checks skip the prompt, then queues
                // the download.
                if (TextUtils.equals(value, "true")) {
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    operatorFile("Download");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results for this request code go to the Tencent SDK with a QQUIListener built on this
        // activity.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, new QQUIListener(this));
        }
    }

    /**
     * Builds each page as a plain view over the shared entity list. Pages tagged "changed" report
     * POSITION_NONE, so notifyDataSetChanged destroys and re-creates them with current data.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        Context mContext;
        List<DeviceFileEntity> imgs;

        public MyViewPagerAdapter(Context context, List<DeviceFileEntity> imgs) {
            super();
            this.mContext = context;
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem((View) container, position, object);
            // Records the primary page so setStatus can tag it later.
            mCurrentView = (View) object;
        }

        /**
         * Marks whichever page setPrimaryItem last reported, whatever id is passed, then notifies
         * so that page is rebuilt.
         */
        public void setStatus(int id) {

            mCurrentView.setTag("changed");
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Untagged pages keep the default position and are left as they are on notify.
            if ("changed".equals(((View) object).getTag()))
                return POSITION_NONE;
            else
                return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        /**
         * Sources are tried in this order: a /storage path directly; a saved original copy; a
         * saved copy keyed by thumbName; for unencrypted remote images, the thumbnail URL or the
         * original when thumbName is empty; for encrypted ones, DownloadDecryption on the worker
         * thread.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.img_browse_new2, null);
            LinearLayout layout = view.findViewById(R.id.img_layout);
            PhotoView imageView = view.findViewById(R.id.img_plan);
            ImageView loading = view.findViewById(R.id.img);
            DeviceFileEntity deviceFileEntity = imgs.get(position);
            // Each page starts with the spinner showing and the photo view hidden, and every
            // loaded branch swaps them.
            layout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            String path = deviceFileEntity.getDownPath();
            String thumbPath = deviceFileEntity.getThumbName();
            if (path.startsWith(File.separator + "storage")) {
                //LocalImage
                Glide.with(PhotoPreviewActivityNew2.this).load(path).into(imageView);
                imageView.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            } else {
                // The downPath doubles as the key to a saved copy, as written by ViewOriginal and
                // DownloadDecryption.
                String loadLocalPath = SharedUtil.instance().getString(path) + "";
                if (new File(loadLocalPath).exists()) {
                    KLog.e("加载下载过的原图" + loadLocalPath);
                    Glide.with(PhotoPreviewActivityNew2.this).load(loadLocalPath).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ToastUtils.showShort("照片不存在或已被删除");
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } else {
                    // A null thumbName gives the key "null", and concatenation again gives "null"
                    // if nothing is stored. That file does not exist, so the remote branch runs.
                    String loadLocalThumbPath = SharedUtil.instance().getString(thumbPath) + "";
                    if (new File(loadLocalThumbPath).exists()) {
                        KLog.e("加载下载过的缩略图");
                        Glide.with(PhotoPreviewActivityNew2.this).load(loadLocalThumbPath).into(imageView);
                        imageView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    } else {
                        if (deviceFileEntity.getEncrypt() != 1) {
                            String url = imgs.get(position).getThumbName();
                            if (url == null || TextUtils.isEmpty(url)) {
                                KLog.e("加载原图" + imgs.get(position).getDownPath());
                                // Without a thumbnail, the original is fetched but decoded at most
                                // 400 by 400 pixels, with a default image while loading and on
                                // failure.
                                Glide.with(PhotoPreviewActivityNew2.this)
                                        .load(ImageLoader.getUrl(imgs.get(position).getDownPath()))
                                        .apply(new RequestOptions().override(400)// 图片的长和宽
                                                .error(R.drawable.original_default)// 加载失败的图
                                                .placeholder(R.drawable.original_default)//加载中的图
                                        ).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        imageView.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
//                                setImageDrawable设置加载失败和加载成功的图片
                                        imageView.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageView.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        imageView.setImageDrawable(errorDrawable);
                                    }
                                });
                            } else {
                                KLog.e("加载缩略图" + imgs.get(position).getThumbName());
                                Glide.with(PhotoPreviewActivityNew2.this)
                                        .load(ImageLoader.getUrl(imgs.get(position).getThumbName()))
                                        .apply(new RequestOptions().error(R.drawable.original_default)// 加载失败的图
                                                .placeholder(R.drawable.original_default)//加载中的图
                                        ).into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                        imageView.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
//                                setImageDrawable设置加载失败和加载成功的图片
                                        imageView.setImageDrawable(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        imageView.setVisibility(View.VISIBLE);
                                        loading.setVisibility(View.GONE);
                                        imageView.setImageDrawable(errorDrawable);
                                    }
                                });
                            }
                        } else {
                            // Tags the page with its entity object so DownloadDecryption can find
                            // and rebuild exactly this page. Until then the spinner stays visible.
                            view.setTag(R.id.img_layout, imgs.get(position));
                            HandlerUtils.postWorkHandler(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadDecryption(imgs.get(position));
                                }
                            });

                        }
                    }
                }
            }
            // Tapping the photo or the area outside it closes the screen.
            imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }

                @Override
                public void onOutsidePhotoTap() {
                    finish();

                }
            });
            // The inflated view is both added to the pager and returned as the page object that
            // isViewFromObject compares.
            container.addView(view);
            return view;
        }
    }

    /**
     * Builds a bottom dialog that lists DLNA renderers. The registry listener is registered and a
     * search started when the dialog shows, and the listener is removed on dismiss.
     */
    private void DlnaScreen() {
        // The device list belongs to this dialog instance and is shared with the TVSeleAdapter
        // built in onBind.
        ArrayList<Device> devicelist = new ArrayList<>();
        OnDeviceRegistryListener listener = new OnDeviceRegistryListener() {
            @Override
            public void onDeviceAdded(Device<?, ?, ?> device) {
                devicelist.add(device);
                Log.e("abc", "新增" + device.getDetails().getFriendlyName());
                Log.e("abc", "一共" + devicelist.size() + "个");
                if (tvSeleAdapter != null)
                    tvSeleAdapter.notifyDataSetChanged();
                if (dlnaDialog != null) {
                    // Only refreshUI is posted to the UI handler. The adapter notify and the
                    // visibility switch run on the thread that delivers the callback.
                    HandlerUtils.postUIHandler(() -> {
                        dlnaDialog.refreshUI();
                    });
                    if (devicelist.size() == 0) {
                        search.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        search.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDeviceRemoved(Device<?, ?, ?> device) {
                // Removal only happens for a device already in the list. The count is logged in
                // either case.
                if (devicelist.contains(device)) {
                    devicelist.remove(device);
                    Log.e("abc", "删除" + device.getDetails().getFriendlyName());
                    if (tvSeleAdapter != null)
                        tvSeleAdapter.notifyDataSetChanged();
                    if (dlnaDialog != null) {
                        HandlerUtils.postUIHandler(() -> {
                            dlnaDialog.refreshUI();
                        });
                        if (devicelist.size() == 0) {
                            search.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            search.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                Log.e("abc", "一共" + devicelist.size() + "个");
            }

            @Override
            public void onDeviceUpdated(Device<?, ?, ?> device) {

            }

        };

        dlnaDialog = CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_dlna_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        search = v.findViewById(R.id.search);
                        ImageView cancel = v.findViewById(R.id.cancel);
                        TextView refresh = v.findViewById(R.id.refresh);
                        listView = v.findViewById(R.id.list);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PhotoPreviewActivityNew2.this);
                        listView.setLayoutManager(linearLayoutManager);
                        tvSeleAdapter = new TVSeleAdapter(PhotoPreviewActivityNew2.this, devicelist);
                        listView.setAdapter(tvSeleAdapter);
                        // Picking a device stops any current cast, casts the current page, and
                        // registers callbacks that set isDLNA and the button background.
                        tvSeleAdapter.setOnItemClickListener((view, position) -> {
                            DLNACastManager.getInstance().stop();
                            tVdevice = devicelist.get(position);
                            DLNACastManager.getInstance().cast(tVdevice, new TVImage(DLNAurl, DLNAid, DLNAname));
                            DLNACastManager.getInstance().registerActionCallbacks(new ICastInterface.CastEventListener() {
                                @Override
                                public void onSuccess(String result) {
                                    isDLNA = true;
                                    if (tv != null)
                                        tv.setBackgroundResource(R.drawable.img_tv_bg);
                                    PopTip.show("投屏成功");
                                }

                                @Override
                                public void onFailed(String errMsg) {
                                    isDLNA = false;
                                    if (tv != null)
                                        tv.setBackgroundColor(Color.TRANSPARENT);
                                    PopTip.show("投屏失败");
                                }
                            });
                            dialog.dismiss();
                        });


                        cancel.setOnClickListener(view -> dialog.dismiss());
                        refresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clears the list before searching again, so devices found earlier
                                // are re-added only as they are rediscovered.
                                devicelist.clear();
                                DLNACastManager.getInstance().search(null, 60);
                            }
                        });
                    }
                })
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        // Registered on show and unregistered on dismiss, so discovery callbacks
                        // only update this dialog while it is open.
                        DLNACastManager.getInstance().registerDeviceListener(listener);
                        DLNACastManager.getInstance().search(null, 60);
                    }

                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        DLNACastManager.getInstance().unregisterListener(listener);
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true).setHeight(DensityUtil.dp2px(400)).setWidth(getResources().getDisplayMetrics().widthPixels)
                .setMaskColor(getResources().getColor(R.color.black30));
        dlnaDialog.show();
    }

    /**
     * Cast URL is the intranet base or the TUTK_SERVICE_HOST value, chosen by IS_INTRANET_NETWORK,
     * plus /download_sgai and downPath. For example, '/photos/a.jpg' gives base +
     * '/download_sgai/photos/a.jpg'.
     */
    private void getDLNAurl(int currentIndex) {
        if (currentIndex > deviceFileEntities.size() - 1) return;
        if (TextUtils.equals(fileFrom, "Local")) {
            tv.setVisibility(View.GONE);
            return;
        }
        DeviceFileEntity deviceFileEntity = deviceFileEntities.get(currentIndex);
        String url = deviceFileEntity.getDownPath();
        DLNAurl = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP + "/download_sgai" + url : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + url;
        DLNAname = deviceFileEntity.getName();
        DLNAid = deviceFileEntity.getId() + "";
        KLog.e(DLNAurl);
        // The cast button is hidden for a loopback-prefixed URL, a phone storage path or an
        // encrypted file, and shown otherwise.
        if (!(DLNAurl.startsWith("http://127.0.0.") || url.startsWith(File.separator + "storage/emulated/0") || deviceFileEntity.getEncrypt() == 1))
            tv.setVisibility(View.VISIBLE);
        else
            tv.setVisibility(View.GONE);
    }

    /**
     * onStart中获取Dmc实例并运行
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unbind in onStop, so the cast service is bound only while the screen is
        // visible.
        DLNACastManager.getInstance().bindCastService(this);
    }


    /**
     * onStop中停止Dmc服务
     */
    @Override
    protected void onStop() {
        super.onStop();
        DLNACastManager.getInstance().unbindCastService(this);
    }
    /**
     * Checks the file against AppConstant.key and decrypts it in place, using the same input and
     * output path. A null result from either call, or an unencrypted file, leaves the file
     * untouched.
     */
    public void decrypt(String url) {
        EDSFileAPIResult r = null;
        EDSFileAPI api = new EDSFileAPI();
        r = api.IsFileEncryptedWithKey(url, AppConstant.key);
        if (r == null) {
            return;
        }
        if (r.result && r.encrypted) {
            Log.e("查看图片", "文件已加密，准备解密");
            EDSFileAPIResult result = null;
            EDSFileAPI api2 = new EDSFileAPI();
            // Runs inside the UI-handler runnable of DownloadDecryption. The caller copies and
            // caches the file after this returns, whatever the outcome.
            result = api2.DecryptFileWithKey(url, url, AppConstant.key);
            if (result != null) {
                if (!result.result) {
                    PopTip.show(R.drawable.icon_error, "文件解密失败，请下载后查看");
                } else {
                    Log.e("查看图片", "解密成功，文件已还原");
                }
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_photopreview_new2;
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
