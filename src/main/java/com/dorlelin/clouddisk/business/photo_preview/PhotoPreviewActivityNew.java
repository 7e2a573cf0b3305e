/*
 * Shows a full-screen, swipeable preview of device or local photos and videos, with actions for
 * the file on screen: favourite, rename, delete, download, share, add to album, fetch the original
 * and cast to a TV. initView loads the entity list, and MyViewPagerAdapter builds one page per
 * entity: images load through Glide, and videos play through LibVLC players kept in
 * MediaPlayerList by position. Selecting a page updates currentIndex and currentEntity, then
 * updateUI, the cast URL and the players. Actions go to the presenter and come back through the
 * IPhotoPreview callbacks. SharedUtil maps each download path to a local cached copy, and tagging
 * a page "changed" makes the pager rebuild it.
 */
package com.dorlelin.clouddisk.business.photo_preview;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.dorlelin.clouddisk.business.media_play.bean.TVVideo;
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
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.ShareUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.utils.URLEncoderURI;
import com.dorlelin.clouddisk.utils.recyclerview.MyRecyclerView;
import com.dorlelin.clouddisk.views.PhotoViewPagerIMG;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.fourthline.cling.model.meta.Device;
import org.jetbrains.annotations.NotNull;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import uk.co.senab2.photoview2.PhotoView;
import uk.co.senab2.photoview2.PhotoViewAttacher;

/**
 * Serves as the view for PreviewPresenter, which reports results through deleteSuccess, favSuccess
 * and error. It is also the PopItemClickListener for the share popup, which calls back into
 * onPopItemClick.
 */
public class PhotoPreviewActivityNew extends BaseActivity<IPhotoPreview, PreviewPresenter> implements IPhotoPreview, PopItemClickListener {
    /**
     * ButterKnife injects these views from the layout returned by bindLayout. widgetClick tells
     * most of them apart by comparing references, so replacing one of these fields breaks its
     * click branch.
     */
    @BindView(R.id.viewpager)
    PhotoViewPagerIMG viewPager;
    @BindView(R.id.preview_btn_back)
    ImageButton back_btn;
    @BindView(R.id.preview_title_layout)
    RelativeLayout title_layout;
    @BindView(R.id.preview_tv_indexinfo)
    TextView indexinfo_tv;
    @BindView(R.id.bottom_layout)
    FrameLayout bottom_layout;
    @BindView(R.id.preview_ll_share)
    LinearLayout share_ll;
    @BindView(R.id.preview_ll_download)
    LinearLayout download_ll;
    @BindView(R.id.preview_ll_fav)
    LinearLayout fav_ll;
    @BindView(R.id.preview_tv_fav)
    TextView fav_tv;
    @BindView(R.id.preview_iv_fav)
    ImageView fav_iv;
    @BindView(R.id.preview_ll_rename)
    LinearLayout rename;
    @BindView(R.id.more)
    ImageView more;
    @BindView(R.id.index_name)
    TextView index_name;
    @BindView(R.id.bottom_buttons)
    LinearLayout bottomButtons;
    /**
     * This button fetches the original image. updateCheckView shows it while no cached local copy
     * exists for the current download path, and a tap runs viewDown(false).
     */
    @BindView(R.id.activity_photopreview_check_original_layout)
    FrameLayout mLayoutCheckOriginal;
    /**
     * This is the cast button. getDLNAurl decides whether it is visible for the current file, and
     * its background changes when a cast succeeds or fails.
     */
    @BindView(R.id.tv)
    ImageView tv;
    @BindView(R.id.rename_img)
    ImageView rename_img;
    @BindView(R.id.rename_tv)
    TextView rename_tv;
    @BindView(R.id.down_img)
    ImageView down_img;
    @BindView(R.id.down_tv)
    TextView down_tv;
    @BindView(R.id.add_to_album)
    LinearLayout add_to_album;
    /**
     * instantiateItem overwrites this field for every page it inflates, so it only ever refers to
     * the most recently built page.
     */
    private FrameLayout view;

    /**
     * transformOut sets this flag on its first run and returns early on later calls, so exit runs
     * once from that path.
     */
    protected boolean isTransformOut = false;
    /**
     * The adapter receives this same list instance. Edits here, such as the removal in
     * deleteSuccess, change the pager's count directly without handing over a new list.
     */
    private List<DeviceFileEntity> deviceFileEntities = new ArrayList<>();
    /**
     * One map is shared by every presenter request in operatorFile. Each case clears it before
     * filling it, so no keys from an earlier request are sent.
     */
    private Map params = new HashMap();
    /**
     * currentIndex is the pager position on screen and size is the list length shown in the
     * counter. An operatorRight of 0 allows favourite and rename; any other value greys them out.
     */
    private int currentIndex = 0, size = 0, operatorRight = 0;
    /**
     * hasOperator becomes true after a delete or a favourite change, so finish knows to post the
     * change event. hasadd comes from the intent and controls the add-to-album row.
     */
    private boolean hasOperator = false, hasadd;
    private PhotoPreviewAdapter fragmentAdapter;
    /**
     * The intent extra overwrites this value in initView. The value "Local" switches the screen to
     * phone files: no rename, no more menu, no original fetch and no casting.
     */
    private String fileFrom = "Device";
    private Boolean isBlackTheme = false;//默认白色主题(黑色主题隐藏蒙层)
    private MyViewPagerAdapter adapter;
    /**
     * updateUI sets this from currentIndex. Every action reads the file from here, and several
     * return early while it is null.
     */
    DeviceFileEntity currentEntity;
    /**
     * DlnaScreen builds this dialog. Its onBind assigns listView, search and tvSeleAdapter, and
     * the device-registry listener updates them as TVs appear and disappear.
     */
    private CustomDialog dlnaDialog;
    TVSeleAdapter tvSeleAdapter;
    MyRecyclerView listView;
    LinearLayout search;
    /**
     * The adapter constructor creates this instance, and every video page's MediaPlayer is built
     * from it. onDestroy releases it after those players.
     */
    private LibVLC mLibVLC = null;
    /**
     * Maps a pager position to the player on that page. instantiateItem adds entries and
     * destroyItem removes them. Page changes, onPause and onStop walk this map to pause playback.
     */
    private Map<Integer, MediaPlayer> MediaPlayerList = new HashMap<>();
    /**
     * onStart recreates these two objects. stringForTime formats every time label through them, so
     * it needs onStart to have run first.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * getDLNAurl recomputes these values for the current page. Casting sends them to the chosen
     * device as the media URL, id and title.
     */
    String DLNAurl = "", DLNAname = "", DLNAid = "";
    /**
     * A cast success sets this flag and a cast failure clears it. While it is set, every page
     * change re-casts the new page to tVdevice.
     */
    boolean isDLNA = false;
    Device tVdevice;
    /**
     * setPrimaryItem keeps this pointing at the page on screen, so setStatus can tag that page for
     * a rebuild.
     */
    private View mCurrentView;

    @Override
    public PreviewPresenter createPresenter() {
        return ObjectFactory.create(PreviewPresenter.class);
    }

    @Override
    protected void initImmersionBar() {
        // Runs full screen with the system bars hidden, so the image and the overlay bars use the
        // whole display.
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_photopreview_new;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initView() {
        // Registration lets onEvent receive string events. onDestroy unregisters before the views
        // are torn down.
        EventBus.getDefault().register(this);
        // Turns on CHANGING transitions for the root frame, so its children animate their size
        // changes when the title and bottom bars are hidden or shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ViewGroup contentView = findViewById(R.id.frame_layout);
            contentView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }

        Intent intent = getIntent();
        hasadd = intent.getBooleanExtra("hasadd", false);
        currentIndex = intent.getIntExtra("Index", 0);
        operatorRight = intent.getIntExtra("OperatorRight", 0);
        fileFrom = intent.getStringExtra("FileFrom");
        // There are two ways to pass entities in. A single entity can come as a serializable
        // extra. Otherwise a JSON array is read from SharedUtil and the key is removed at once, so
        // the next preview cannot reuse a stale list.
        if (null == intent.getSerializableExtra("DeviceFileEntity")) {
            deviceFileEntities.addAll(JSON.parseArray(SharedUtil.instance().getString(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER), DeviceFileEntity.class));
            SharedUtil.instance().remove(AppConstant.ShareKey.IMAGE_PREVIEW_PARAMETER);
        } else {
            deviceFileEntities.add((DeviceFileEntity) intent.getSerializableExtra("DeviceFileEntity"));
        }
        // Local files have no device-side original, rename or delete, so these controls are hidden
        // before the first page is drawn.
        if (TextUtils.equals(fileFrom, "Local")) {
            mLayoutCheckOriginal.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
        }
        add_to_album.setVisibility(hasadd ? View.VISIBLE : View.GONE);
        size = deviceFileEntities.size();
        Log.e("预览", "总共" + size + "张照片");
        // ViewPager raises any limit below one to its default of one, so the pages on each side of
        // the current one are still built.
        viewPager.setOffscreenPageLimit(0);
        // The adapter constructor clears MediaPlayerList and creates mLibVLC, so it must run
        // before any page is built. After setAdapter the pager instantiates the pages around
        // position 0.
        adapter = new MyViewPagerAdapter(this, deviceFileEntities);
        viewPager.setAdapter(adapter);
        // Order matters here. initUI attaches the listeners, updateUI then moves the pager to
        // currentIndex and sets up the buttons, and getDLNAurl prepares the cast URL for that
        // starting page.
        initUI();
        updateUI();
        getDLNAurl(currentIndex);
    }

    private void initUI() {
        // With operatorRight 0, the favourite and rename rows get click listeners. Otherwise they
        // are only greyed out with translucent white text and grey icons, and since they have no
        // listener they do not react to taps.
        if (operatorRight == 0) {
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
        // Only onPageSelected does anything. It keeps currentIndex in sync with swipes and with
        // setCurrentItem calls made from updateUI.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex changes right away, but the UI refresh is posted to the UI handler
                // and runs after the pager has finished its own selection work.
                currentIndex = position;
                HandlerUtils.postUIHandler(() -> {
                    updateUI();//选中新图片,刷新UI

                    getDLNAurl(currentIndex);
                    // File type 1 is cast as an image and type 3 as a video. Any other type is not
                    // re-cast even while casting is active.
                    if (isDLNA) {
                        if (currentEntity.getFileType() == 1) {
                            DLNACastManager.getInstance().cast(tVdevice, new TVImage(DLNAurl, DLNAid, DLNAname));
                        } else if (currentEntity.getFileType() == 3) {
                            DLNACastManager.getInstance().cast(tVdevice, new TVVideo(DLNAurl, DLNAid, DLNAname));
                        }
                    }
                    // Pausing every player except the one at the new position stops a page that
                    // has scrolled away from playing on in the background.
                    for (Integer key : MediaPlayerList.keySet()) {
                        MediaPlayer mediaPlayer = MediaPlayerList.get(key);
                        if (mediaPlayer != null && currentIndex != key) {
                            mediaPlayer.pause();
                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Bound views are matched by reference; the last three branches are matched by view id
        // instead.
        if (v == back_btn) {
            viewPager.setEnabled(true);
            exit();
        } else if (v == more) {
            // Opens a bottom sheet whose only action is delete. The sheet closes before
            // operatorFile("Delete") starts the request.
            CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_photoview_more) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    LinearLayout linearLayout = v.findViewById(R.id.delete);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            operatorFile("Delete");
                        }
                    });
                }
            }).setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setCancelable(true)
                    .setMaskColor(getResources().getColor(R.color.black30))
                    .show();
        } else if (v == rename) {
            // fileDir is filePath cut at its last "/", for example "/photos/2020/a.jpg" gives
            // "/photos/2020". filePath must contain "/", or the substring call throws.
            if (operatorRight == 0) {
                String filePath = currentEntity.getFilePath();
                Map map = new HashMap();
                map.put("fileDir", filePath.substring(0, filePath.lastIndexOf("/")));
                map.put("name", currentEntity.getName());
                map.put("operatorType", "File");
                DevicePopMgr.showFileRenamePop(JSON.toJSONString(map), getSupportFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        PopupWindowManager.getInstance().dismiss();
                        switch (type) {
                            case "RenamePost":
                                Map map = new HashMap();
                                map = JSON.parseObject(value, Map.class);
                                // The rename popup returns its form as a JSON string in value,
                                // including newName. The user id is added before the map is sent
                                // to renameFile.
                                map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                                String newName = (String) map.get("newName");
                                ObjectFactory.create(PreviewModel.class).renameFile(map, new BaseDeviceObserver<Data>("PhotoViewRename") {
                                    @Override
                                    public void onSuccess(Data data) {
                                        if (data.getRet() == 0) {
                                            showToast("操作成功");
                                            // replace swaps every occurrence of the old name in
                                            // the download path. For example "/photos/a.jpg"
                                            // renamed to "b.jpg" becomes "/photos/b.jpg". This
                                            // keeps the SharedUtil cache key and later downloads
                                            // on the new path.
                                            String s = deviceFileEntities.get(currentIndex).getDownPath().replace(currentEntity.getName(), newName);
                                            deviceFileEntities.get(currentIndex).setDownPath(s);
                                            // filePath follows too, since delete, favourite and add to album send it.
                                            String path = deviceFileEntities.get(currentIndex).getFilePath();
                                            // Keeps the directory up to and including its last
                                            // "/". For example "/photos/a.jpg" with newName
                                            // "b.jpg" gives "/photos/b.jpg".
                                            deviceFileEntities.get(currentIndex).setFilePath(path.substring(0, path.lastIndexOf("/") + 1) + newName);
                                            deviceFileEntities.get(currentIndex).setName(newName);
                                            // index_name shows the modify time rather than the
                                            // name. It is set again here with the same pattern as
                                            // updateUI: date on the first line, then the am/pm
                                            // time on the second.
                                            String s1 = DateUtil.longToString(deviceFileEntities.get(currentIndex).getModifyTime(), "yyyy年MM月dd\naa hh:mm");
                                            index_name.setText(s1);
                                            // The event carries the position and the new name
                                            // separated by "|", for example
                                            // "photoViewRename|2|b.jpg", so subscribers can patch
                                            // their own list entry.
                                            EventBus.getDefault().post("photoViewRename|" + currentIndex + "|" + newName);
                                        } else error(data.getErrMsg());
                                    }

                                    @Override
                                    public void onFailed(String msg, int id) {
                                        error(msg);
                                    }
                                });
                                break;

                            default:
                                break;
                        }
                    }
                });
            } else showToast("无重命名权限");
        } else if (v == fav_ll) {
            // The label that updateUI sets for an unfavourited file decides the action. Matching
            // it sends Fav; any other text sends UnFav.
            if (operatorRight == 0) {
                if (TextUtils.equals(fav_tv.getText().toString().trim(), "收藏")) {
                    operatorFile("Fav");
                } else operatorFile("UnFav");
            } else showToast("无收藏权限");
        } else if (v == share_ll) {
            // A single-item list is handed to FileSendManager, which handles fetching and sending
            // the file. The completion callback is empty.
            if (currentEntity == null) {
                return;
            }

            List<DeviceFileEntity> entities = new ArrayList<>();
            entities.add(currentEntity);
            FileSendManager.getInstance().downloadFile(this, entities, () -> {
            });
        } else if (v == download_ll) {
            // The toast shows before the permission check or the download has happened.
            // viewDown(true) either copies the original into the image folder or queues a
            // break-point download task.
            showToast("任务添加成功，请去任务列表查看");
            viewDown(true);
        } else if (v.getId() == R.id.activity_photopreview_check_original_layout) {
            // viewDown(false) only caches the original into the thumbnail folder for viewing;
            // nothing is added to the task list.
            viewDown(false);
        } else if (v.getId() == R.id.tv) {
            DlnaScreen();
        } else if (v.getId() == R.id.add_to_album) {
            // The JSON round trip turns the List<Map> from formatPathFiles into the List<HashMap>
            // that addToAlbum takes. The list holds only the current file.
            List<Map> maps = formatPathFiles();
            List<HashMap> reportInfos = JSON.parseArray(JSON.toJSONString(maps), HashMap.class);
            seleAlbum.showLayout(this, new seleAlbum.onSele() {
                @Override
                public void onsele(String AlbumName, int type) {
                    Map mapParams = new HashMap();
                    mapParams.clear();
                    // The album name picked in the selector is the destination. totalcount equals
                    // the size of reportInfos, which is 1 here.
                    mapParams.put("toPath", AlbumName);
                    mapParams.put("power", 0);
                    mapParams.put("totalcount", reportInfos.size());
                    mapParams.put("type", type);
                    mapParams.put("cmdType", "OPERATE_FILE");
                    mapParams.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                    mapParams.put("label", AppUtil.getDeviceBrand());
                    mapParams.put("select", 1);
                    mapParams.put("mode", 2);
                    mapParams.put("time", 0);

                    OperatePhoto operatePhoto = new OperatePhoto();
                    operatePhoto.addToAlbum(reportInfos, mapParams, new OperatePhoto.CallBack() {
                        @Override
                        public void onSuccess() {
                            showToast("添加成功");
                        }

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
     * Nothing happens unless storage permission is granted. On mobile data, the user is asked
     * first unless ShareManager already allows mobile transfers.
     */
    private void viewDown(boolean IsDownOriginalFile) {
        PermissionUtil.checkPermissions(this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    Log.e("abc", "点击原图");
                    // This anonymous listener does not store the user's answer, so the prompt
                    // comes back on the next call until mobile transfers are allowed some other
                    // way. The fetch only goes ahead on a FLOWTRANSFERALLOW reply of "true".
                    if (NetWorkUtil.isConnectedMobile(BaseApp.getContext()) && !ShareManager.isAllowMobileNetwork()) {
                        //当前处于移动流量环境还未同意过允许移动流量,再次询问
                        DialogManager.showFLOWTRANSFERALLOW(PhotoPreviewActivityNew.this, "加载高清原图提醒", new PopItemClickListener() {
                            @Override
                            public void onPopItemClick(String type, String value) {
                                if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                    ViewOriginal(IsDownOriginalFile);
                                }
                            }
                        });
                        return;
                    } else {
                        // Once mobile data is allowed, the user is warned about data use and the
                        // fetch goes ahead without a prompt.
                        if (NetWorkUtil.isConnectedMobile(BaseApp.getContext())) {
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                        }
                        ViewOriginal(IsDownOriginalFile);
                    }
                }
            }
        });
    }

    /**
     * Receives string events from the bus registered in initView. Events containing "playMusic"
     * are ignored at once.
     */
    public void onEvent(String event) {
        if (event.contains("playMusic")) {
            return;
        }

        // After another screen creates an album, this waits 500 ms and clicks add_to_album again,
        // which reopens the selector so the new album can be chosen.
        if (TextUtils.equals(event, AppConstant.Message.ADD_CREATE_SUCCESS)) {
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
     * Builds a one-element list holding the current file's filePath under "path", the shape that
     * addToAlbum takes.
     */
    private List<Map> formatPathFiles() {
        DeviceFileEntity fileEntity = deviceFileEntities.get(currentIndex);

        List<Map> maps = new ArrayList<>();
        Map map = new HashMap();
        map.put("path", fileEntity.getFilePath());
        maps.add(map);
        return maps;
    }

    /**
     * Builds a new download record for the entity, saves it and returns it. Status 0 and downSize
     * 0 mark a task that has not started, and the task id and creation date both come from the
     * current time in milliseconds.
     */
    private FileDownloadEntity deviceEntityToDownloadEntityAndSave(DeviceFileEntity Entity, String DiyPath) {
        FileDownloadEntity entity = new FileDownloadEntity();
        entity.setTaskId(System.currentTimeMillis());
        entity.setDownSize(0L);
        entity.setSize(Entity.getSize());
        // Every "|" is removed from the local file name, so "a|b.jpg" is stored as DiyPath +
        // "/ab.jpg". The record's name field keeps the original spelling.
        String s = Entity.getName().replaceAll("\\|", "");
        entity.setLocalPath(DiyPath + File.separator + s);
        entity.setModifyTime(Entity.getModifyTime());
        entity.setStatus(0);
        entity.setUrl(Entity.getDownPath());
        entity.setName(Entity.getName());
        entity.setType(Entity.getType());
        entity.setUserId(AppConstant.USER_ID);
        entity.setDeviceMac(AppConstant.DEVICE_MAC);
        entity.setTaskCreateDate(System.currentTimeMillis());
        entity.setThumbName(Entity.getThumbName() + "");
        entity.save();
        return entity;
    }

    private void ViewOriginal(boolean IsDownOriginalFile) {
        // local is the cached copy recorded for this download path. Adding "" turns a missing
        // entry into the text "null", which fails the exists check just like an empty value.
        String url = deviceFileEntities.get(currentIndex).getDownPath();
        LogUtil.e("download", "原图路径", url);
        String local = SharedUtil.instance().getString(url) + "";
        // A download happens only when there is no usable cached copy and the path is not already
        // a phone storage path. Otherwise the else branch runs, and it only queues a task when the
        // original was requested.
        if ((TextUtils.isEmpty(local) || !new File(local).exists()) && !url.startsWith(File.separator + "storage")) {

            WaitDialog.show("下载中...").setCancelable(true);
            // downloadOnly fetches the file into Glide's cache without decoding it, and preload
            // starts the request without a view target. The results arrive through the listener.
            Glide.with(this).downloadOnly().load(ImageLoader.getUrl(url)).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    HandlerUtils.postUIHandler(() -> {
                        WaitDialog.dismiss();
                        PopTip.show(R.drawable.icon_error, getString(R.string.image_load_fail));
                    });
                    // Returning false lets Glide carry on with its normal failure handling after
                    // the dialog is closed.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {

                    HandlerUtils.postUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.dismiss();
                            if (IsDownOriginalFile) {
                                // Every "/" is stripped from the download path to make a flat file
                                // name. For example "/photos/a.jpg" is copied to LOCAL_IMG_PATH +
                                // "/photosa.jpg", and the media scanner is told so it shows up in
                                // the gallery.
                                String path = AppConstant.LOCAL_IMG_PATH + File.separator + url.replaceAll(File.separator, "");
                                FileUtil.copyFiles(resource.getAbsolutePath(), path);
                                EasyPhotos.notifyMedia(PhotoPreviewActivityNew.this, path);
                                // Storing URL to local path is what lets the pager,
                                // updateCheckView and later calls find this copy.
                                SharedUtil.instance().saveString(url, path);
                                // From API 26 on, the copy's modified time is set to the device
                                // file's modify time, so the local file sorts by when it was taken
                                // rather than when it was copied.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    try {
                                        Files.setLastModifiedTime(FileSystems.getDefault().getPath(path), FileTime.fromMillis(deviceFileEntities.get(currentIndex).getModifyTime()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // Viewing without downloading copies the file to the thumbnail
                                // folder under the flat name plus ".jfif". For example
                                // "/photos/a.jpg" becomes "photosa.jpg.jfif".
                                String path2 = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + url.replaceAll(File.separator, "") + ".jfif";
                                FileUtil.copyFiles(resource.getAbsolutePath(), path2);
                                SharedUtil.instance().saveString(url, path2);
                            }
                            // With the cache entry now in place, updateCheckView hides the
                            // original button. setStatus tags the current page so the pager
                            // rebuilds it from the local copy.
                            updateCheckView();
                            adapter.setStatus(currentIndex);//刷新UI
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Log.e("abc", "不满足不下载" + local);
            // The file is cached already, or is on the phone. Only a real download request adds a
            // break-point task to LOCAL_IMG_PATH; a plain view request does nothing.
            if (IsDownOriginalFile) {
                List<DeviceFileEntity> entities = new ArrayList<>();
                entities.add(deviceFileEntities.get(currentIndex));
                BreakPointDownloadManager.getInstance().addTask(JSON.toJSONString(entities), AppConstant.LOCAL_IMG_PATH);
            }
        }
    }

    /**
     * instantiateItem calls this on the work handler for encrypted files that have no cached copy.
     * It fetches the file, decrypts it in place, caches it as a ".jfif" copy and rebuilds the
     * pages showing it.
     */
    private void DownloadDecryption(DeviceFileEntity dst) {
        String url = dst.getDownPath();
        LogUtil.e("download", "原图路径", url);
        String local = SharedUtil.instance().getString(url) + "";
        if (!new File(local).exists() && !url.startsWith(File.separator + "storage")) {
            Log.e("abc", "正在下载原图" + url);
            // Dialogs need the UI thread, and this method starts on the work handler, so the
            // dialog is posted instead of shown directly.
            HandlerUtils.postUIHandler(() -> {
                WaitDialog.show("解密中...").setCancelable(true);
            });
            Glide.with(this).downloadOnly().load(ImageLoader.getUrl(url)).listener(new RequestListener<File>() {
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
                            // Only files whose entity is marked encrypted are decrypted. decrypt
                            // rewrites Glide's cached file in place before the copy below reads
                            // it.
                            if (dst.getEncrypt() == 1) {
                                decrypt(resource.getAbsolutePath());//解密
                            }
                            // Strips every "/" from the path, then swaps everything after the last
                            // "." of the whole path for ".jfif". For example "/photos/a.jpg"
                            // becomes LOCAL_THUMBNAIL_PATH + "/photosa.jfif". The path must
                            // contain a ".".
                            String path2 = AppConstant.LOCAL_THUMBNAIL_PATH + File.separator + url.replaceAll(File.separator, "");
                            path2 = path2.substring(0, path2.lastIndexOf(".")) + ".jfif";
                            FileUtil.copyFiles(resource.getAbsolutePath(), path2);
                            SharedUtil.instance().saveString(url, path2);
                            updateCheckView();
                            // instantiateItem tagged the page with its entity under the img_layout
                            // key. Comparing by identity finds the pages for this file and marks
                            // only those "changed", so notifyDataSetChanged rebuilds them with the
                            // decrypted copy.
                            for (int i = 0; viewPager != null && i < viewPager.getChildCount(); i++) {
                                View page = viewPager.getChildAt(i);
                                if (page.getTag(R.id.img_layout) == dst) {
                                    page.setTag("changed");
                                }
                            }
                            adapter.notifyDataSetChanged();//刷新UI
                        }
                    });
                    return false;
                }
            }).preload();
        } else {
            Log.e("abc", "不满足不下载" + local);

        }
    }

    private void updateUI() {
        // The guard and the try block protect against an index that has gone out of range, for
        // example after deletions. If get fails, currentEntity keeps its previous value.
        if (currentIndex > deviceFileEntities.size() - 1) {
            return;
        }
        try {
            currentEntity = deviceFileEntities.get(currentIndex);
        } catch (Exception e) {
        }

        if (currentEntity == null) {
            return;
        }
        // The counter is 1-based. For example position 0 in a list of 5 shows 1 and 5 through the
        // string_count format.
        indexinfo_tv.setText(getString(R.string.string_count, currentIndex + 1, size));
        // When called from onPageSelected the pager is already on this item, so the call does
        // nothing. From initView and deleteSuccess it moves the pager to currentIndex.
        viewPager.setCurrentItem(currentIndex);
        String s = DateUtil.longToString(currentEntity.getModifyTime(), "yyyy年MM月dd\naa hh:mm");
        index_name.setText(s);
        // File type 1 is an image and type 3 a video. Types 1 and 3 are the only ones that change
        // the buttons; any other type leaves them as they were.
        if (currentEntity.getFileType() == 1) {
            add_to_album.setVisibility(hasadd ? View.VISIBLE : View.GONE);

            // Unfavourited files get the white icon only when operatorRight allows favouriting;
            // otherwise they keep the grey one. Favourited files always show the filled icon.
            if (currentEntity.getFav() == 0) {//未收藏
                fav_tv.setText("收藏");
                if (operatorRight == 0) {
                    fav_iv.setImageResource(R.drawable.icon_fav_white);
                } else fav_iv.setImageResource(R.drawable.icon_fav_gray);
            } else {
                fav_iv.setImageResource(R.drawable.hasfav);
                fav_tv.setText("取消收藏");
            }
            // Files under a ".proteced_files" directory cannot be favourited or shared, so both
            // rows are hidden.
            if (currentEntity.getDownPath().contains(File.separator + ".proteced_files"))
            {
                fav_ll.setVisibility(View.GONE);
                share_ll.setVisibility(View.GONE);
            } else {
                fav_ll.setVisibility(View.VISIBLE);
                share_ll.setVisibility(View.VISIBLE);
            }

            if (TextUtils.equals(fileFrom, "Local")) {
                mLayoutCheckOriginal.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                rename.setVisibility(View.GONE);
            } else rename.setVisibility(View.VISIBLE);

            bottomButtons.setBackgroundResource(R.drawable.preview_bottom_bg);
            // updateCheckView runs last because it may override the visibility set above, for
            // example hiding everything for phone storage paths.
            updateCheckView();

        } else if (currentEntity.getFileType() == 3) {
            // A video page hides every file action and clears the bar background. Moving back to
            // an image relies on the image branch and updateCheckView to show those rows again.
            fav_ll.setVisibility(View.GONE);
            share_ll.setVisibility(View.GONE);
            download_ll.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
            mLayoutCheckOriginal.setVisibility(View.GONE);
            add_to_album.setVisibility(View.GONE);
            bottomButtons.setBackgroundColor(0);
        }


    }

    private void updateCheckView() {
        // Looks up the cached local copy recorded for this download path. A null or empty result
        // means the original has not been fetched.
        String url = SharedUtil.instance().getString(currentEntity.getDownPath());
        // A phone storage path is itself a local file, so the original button, download, favourite
        // and share are all hidden and the method stops here.
        if (currentEntity.getDownPath().startsWith(File.separator + "storage")) {
            if (mLayoutCheckOriginal != null && mLayoutCheckOriginal.getVisibility() == View.VISIBLE) {
                mLayoutCheckOriginal.setVisibility(View.GONE);
            }
            download_ll.setVisibility(View.GONE);
            fav_ll.setVisibility(View.GONE);
            share_ll.setVisibility(View.GONE);
            return;
        }
        download_ll.setVisibility(View.VISIBLE);
        // Apart from the protected folder, favourite and share are shown here. This restores them
        // after a video page or a storage page had hidden them.
        int shown = currentEntity.getDownPath().contains(File.separator + ".proteced_files") ? View.GONE : View.VISIBLE;
        fav_ll.setVisibility(shown);
        share_ll.setVisibility(shown);
        // The original button is hidden only when the cache entry points at a file that still
        // exists. A stale entry whose file was deleted shows the button again.
        if (!TextUtils.isEmpty(url)) {
            if (new File(url).exists()) {
                if (mLayoutCheckOriginal.getVisibility() == View.VISIBLE) {
                    mLayoutCheckOriginal.setVisibility(View.GONE);
                }
            } else {
                if (mLayoutCheckOriginal.getVisibility() != View.VISIBLE) {
                    mLayoutCheckOriginal.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mLayoutCheckOriginal != null && mLayoutCheckOriginal.getVisibility() == View.GONE) {
                mLayoutCheckOriginal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a request for the current file and hands it to the presenter. The result comes back
     * through favSuccess, deleteSuccess, addDownloadTaskSuccess or error. Every case except the
     * default shows the progress dialog, which those callbacks close.
     */
    private void operatorFile(String type) {
        if (currentEntity == null) {
            return;
        }
        List<Map> maps = new ArrayList<>();
        Map map = new HashMap();
        // Fav and Delete send this path map. UnFav sends the favourite record id instead.
        map.put("path", currentEntity.getFilePath());
        map.put("type", 1);
        maps.add(map);
        switch (type) {
            case "Fav":
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("favList", maps);
                presenter.favoritePhotoFiles(params);
                break;
            case "UnFav":
                List<Map> maps1 = new ArrayList<>();
                Map map2 = new HashMap();
                map2.put("id", currentEntity.getFavId());
                maps1.add(map2);
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("ids", maps1);
                presenter.unFavFiles(params);
                break;
            case "Download":
                showProgressDialog();
                // Each "/" in the name becomes "_", so "a/b.jpg" becomes "a_b.jpg". The entity
                // itself is changed, so the new name stays for later actions too.
                String name = currentEntity.getName().replaceAll("/", "_");
                currentEntity.setName(name);
                presenter.downloadFiles(currentEntity);
                break;
            case "Delete":
                showProgressDialog();
                params.clear();
                params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                params.put("fileList", maps);
                presenter.deletePhotoFiles(params);
                break;
            default:
                break;
        }
    }


    /**
     * Both branches end in exit; the guard flag only stops a second call from running it again.
     */
    public void transformOut() {
        if (isTransformOut)
            return;
        viewPager.setEnabled(false);
        isTransformOut = true;
        if (viewPager.getCurrentItem() < deviceFileEntities.size()) {
            viewPager.setEnabled(true);
            exit();
        } else
            exit();
    }

    /**
     * Passing 0 and 0 to overridePendingTransition turns off the closing animation, so the preview
     * disappears at once.
     */
    private void exit() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // After super.finish, subscribers are told a delete or favourite change happened, but only
        // when one did.
        if (hasOperator) {
            EventBus.getDefault().post(AppConstant.Message.HAS_PREVIEW_PHOTO_OPERATOR);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing every player when the screen leaves the foreground keeps videos from playing on
        // unseen.
        for (Integer key : MediaPlayerList.keySet()) {
            MediaPlayer mediaPlayer = MediaPlayerList.get(key);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: unregister from the bus, detach the pager and adapter, stop and release
        // every player, then release mLibVLC last, since the players were created from it.
        EventBus.getDefault().unregister(this);
        if (fragmentAdapter != null) {
            fragmentAdapter.DestroyAllData();
            fragmentAdapter = null;
        }
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }
        for (Integer key : MediaPlayerList.keySet()) {
            MediaPlayer mediaPlayer = MediaPlayerList.get(key);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.stop();
                mediaPlayer.detachViews();
                mediaPlayer.release();  //销毁对象
            }
        }
        if (mLibVLC != null) {
            mLibVLC.release();
            mLibVLC = null;
        }
        super.onDestroy();
    }

    @Override
    public void deleteSuccess() {
        // The 200 ms delay runs the UI update later on the UI handler. currentEntity is removed
        // from the shared list; an empty list closes the screen.
        HandlerUtils.postDelayedUIHandler(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                showToast("删除成功");
                hasOperator = true;
                deviceFileEntities.remove(currentEntity);
                if (deviceFileEntities.size() == 0) {
                    exit();
                    return;
                }
                // the last item was removed: step back to the new last item
                if (currentIndex > deviceFileEntities.size() - 1) {
                    currentIndex--;
                }
                // The list is refilled in place with copies parsed from its own JSON. Because the
                // list instance stays the same, the adapter still sees it without being handed a
                // new list.
                String s = JSON.toJSONString(deviceFileEntities);
                deviceFileEntities.clear();
                deviceFileEntities.addAll(JSON.parseArray(s, DeviceFileEntity.class));
                size = deviceFileEntities.size();
                // Every live page is marked because positions shifted after the removal.
                // getItemPosition then returns POSITION_NONE for each, and the pager rebuilds
                // them.
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    viewPager.getChildAt(i).setTag("changed");
                }
                // setStatus tags the current page and calls notifyDataSetChanged. updateUI then
                // selects the corrected index and refreshes the buttons.
                adapter.setStatus(currentIndex);//刷新UI
                updateUI();
                EventBus.getDefault().post(AppConstant.Message.PHOTO_DELETA);

            }
        }, 200);


    }

    /**
     * One callback serves both Fav and UnFav, so it flips the entity's fav flag from its current
     * value and sets the icon and label to match.
     */
    @Override
    public void favSuccess() {
        dismissProgressDialog();
        showToast("操作成功");
        if (currentEntity.getFav() == 0) {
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
    public void getShareSuccess(ShareInfoEntity entity) {
        dismissProgressDialog();
        // The share popup uses this activity as its listener, so the user's choice arrives in
        // onPopItemClick.
        DevicePopMgr.showFileSharePop(this, share_ll, entity, this);
    }

    @Override
    public void error(String msg) {
        dismissProgressDialog();
        showToast(msg);
    }


    @Override
    public void onPopItemClick(String type, String value) {
        // For the share targets, value is JSON holding "URL" and "Caphe". A null map returns
        // without sharing, and the popup is dismissed first in every share case.
        switch (type) {
            case "WeiXin":
                PopupWindowManager.getInstance().dismiss();
                Map map = JSON.parseObject(value, Map.class);
                if (map == null)
                    return;
                // The first target sends the link with a title and a description containing the
                // Caphe code.
                ShareUtils.shareWxWeb(this, map.get("URL").toString(),
                        "【速界】分享文件", "Hi，这是我用“速界”给你分享的内容，快查看吧" + " 提取码：" + map.get("Caphe").toString(), "WeiXin");//分享微信
                map.clear();
                break;
            case "Friends":
                PopupWindowManager.getInstance().dismiss();
                Map map1 = JSON.parseObject(value, Map.class);
                if (map1 == null)
                    return;
                // The Friends target puts all the text into the title slot and leaves the
                // description empty.
                ShareUtils.shareWxWeb(this, map1.get("URL").toString(),
                        "[链接]Hi，这是我用“速界”给你分享的内容，快点击链接查看吧" + " 提取码：" + map1.get("Caphe").toString(), "", "Friends");//分享朋友圈
                map1.clear();
                break;
            case "QQ":
                PopupWindowManager.getInstance().dismiss();
                Map map2 = JSON.parseObject(value, Map.class);
                if (map2 == null)
                    return;
                ShareUtils.shareQQWeb(this, map2.get("URL").toString(),
                        map2.get("Caphe").toString());//分享QQ
                map2.clear();
                break;
            case "Link":
                PopupWindowManager.getInstance().dismiss();
                // For Link, value is copied to the clipboard as is, with no JSON parsing.
                StringUtil.copyToClip(this, value);
                break;
            case "FLOWTRANSFERALLOW":
                //是否开启移动流量传输
                if (TextUtils.equals(value, "true")) {
                    // Accepting mobile data stores the choice so later downloads skip the prompt,
                    // then starts the download through the presenter.
                    SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                    operatorFile("Download");
                }

                break;

            case "Validity":
                // value must have the form "id;number", for example "abc;7" calls
                // modifyShareValidity("abc", 7). Without a ";" the index 1 lookup throws.
                String[] strings = value.split(";");
                presenter.modifyShareValidity(strings[0], Integer.parseInt(strings[1]));//修改分享有效期
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is passed to the Tencent SDK, with a QQUIListener to handle the
        // outcome of the share.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQUIListener(this));
        }
    }

    /**
     * First checks whether the file is encrypted with AppConstant.key, and only then decrypts. The
     * same path is given as source and destination, so the file is replaced. A null result from
     * either call skips the rest with no message.
     */
    public void decrypt(String path) {
        EDSFileAPI edsFileAPI = new EDSFileAPI();
        EDSFileAPIResult result = edsFileAPI.IsFileEncryptedWithKey(path, AppConstant.key);
        if (result != null) {
            if (result.result && result.encrypted) {
                Log.e("查看图片", "文件已加密，准备解密");
                EDSFileAPIResult result1 = new EDSFileAPI().DecryptFileWithKey(path, path, AppConstant.key);
                if (result1 != null) {
                    if (result1.result) {
                        Log.e("查看图片", "解密成功，文件已还原");
                    } else {
                        PopTip.show(R.drawable.icon_error, "文件解密失败，请下载后查看");
                    }
                }
            }
        }
    }

    /**
     * Opens a bottom sheet that lists TVs found by the DLNA search and casts the current file to
     * the one picked. devicelist is captured by both the registry listener and the adapter, so
     * they share one list.
     */
    private void DlnaScreen() {
        ArrayList devicelist = new ArrayList<>();
        OnDeviceRegistryListener listener = new OnDeviceRegistryListener() {

            @Override
            public void onDeviceAdded(Device<?, ?, ?> device) {
                devicelist.add(device);
                Log.e("abc", "新增" + device.getDetails().getFriendlyName());
                Log.e("abc", "一共" + devicelist.size() + "个");
                if (tvSeleAdapter != null) {
                    tvSeleAdapter.notifyDataSetChanged();
                }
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

            @Override
            public void onDeviceRemoved(Device<?, ?, ?> device) {
                // Only devices already in the list are removed and cause a refresh; other removals
                // are just logged.
                if (devicelist.contains(device)) {
                    devicelist.remove(device);
                    Log.e("abc", "删除" + device.getDetails().getFriendlyName());
                    if (tvSeleAdapter != null) {
                        tvSeleAdapter.notifyDataSetChanged();
                    }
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

        // Bottom dialog 400 dp tall and as wide as the screen. The search starts when it shows and
        // the listener is removed when it is dismissed, so device callbacks only arrive while it
        // is open.
        dlnaDialog=CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_video_dlna_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        search = v.findViewById(R.id.search);
                        ImageView Cancel = v.findViewById(R.id.cancel);
                        TextView refresh = v.findViewById(R.id.refresh);
                        listView = v.findViewById(R.id.list);
                        LinearLayoutManager manager = new LinearLayoutManager(PhotoPreviewActivityNew.this);
                        listView.setLayoutManager(manager);
                        tvSeleAdapter = new TVSeleAdapter(PhotoPreviewActivityNew.this, devicelist);
                        listView.setAdapter(tvSeleAdapter);
                        // Picking a device first stops any running cast, then casts the current
                        // file as an image or a video. The result listener sets isDLNA, which
                        // onPageSelected checks to re-cast on later swipes.
                        tvSeleAdapter.setOnItemClickListener((view, i) -> {
                            DLNACastManager.getInstance().stop();
                            tVdevice = (Device) devicelist.get(i);
                            if (currentEntity.getFileType() == 1) {
                                DLNACastManager.getInstance().cast(tVdevice, new TVImage(DLNAurl, DLNAid, DLNAname));
                            } else if (currentEntity.getFileType() == 3) {
                                DLNACastManager.getInstance().cast(tVdevice, new TVVideo(DLNAurl, DLNAid, DLNAname));
                            }
                            DLNACastManager.getInstance().registerActionCallbacks(new ICastInterface.CastEventListener() {
                                @Override
                                public void onSuccess(String url) {
                                    isDLNA = true;
                                    if (tv != null) {
                                        tv.setBackgroundResource(R.drawable.img_tv_bg);
                                    }
                                    PopTip.show("投屏成功");
                                }

                                @Override
                                public void onFailed(String error) {
                                    isDLNA = false;
                                    if (tv != null) {
                                        tv.setBackgroundColor(0);
                                    }
                                    PopTip.show("投屏失败");
                                }
                            });
                            dialog.dismiss();

                        });
                        Cancel.setOnClickListener(v1 -> dialog.dismiss());
                        refresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refresh clears the list before searching again, so devices that
                                // are gone do not stay listed.
                                devicelist.clear();
                                DLNACastManager.getInstance().search(null, 60);
                            }
                        });
                    }
                }).setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        DLNACastManager.getInstance().registerDeviceListener(listener);
                        DLNACastManager.getInstance().search(null, 60);

                    }

                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        DLNACastManager.getInstance().unregisterListener(listener);
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setHeight(DensityUtil.dp2px(400))
                .setWidth(getResources().getDisplayMetrics().widthPixels)
                .setMaskColor(getResources().getColor(R.color.black30));
        dlnaDialog.show();
    }

    /**
     * The parameter hides the field of the same name. Positions past the end are ignored and the
     * previous cast values are kept.
     */
    private void getDLNAurl(int currentIndex) {
        if (currentIndex > deviceFileEntities.size() - 1) {
            return;
        }
        // Local files cannot be cast, so the button is hidden and the cast fields are not updated.
        if (TextUtils.equals(fileFrom, "Local")) {
            tv.setVisibility(View.GONE);
            return;
        }
        DeviceFileEntity albumFileEntity = deviceFileEntities.get(currentIndex);
        DLNAurl = albumFileEntity.getDownPath();
        // The cast URL is the intranet or service host, then "/download_sgai", then the download
        // path, encoded as the video player's cast URL is. For example, a path "/a/b c.jpg"
        // becomes host + "/download_sgai/a/b%20c.jpg".
        DLNAurl = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ?
                ApiConstant.Base_Intranet_IP + "/download_sgai" + DLNAurl :
                SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + DLNAurl;
        try {
            // URL encoding turns spaces into "+", and the replace turns them into "%20". If the
            // encoding is not supported, the unencoded URL is kept.
            DLNAurl = URLEncoderURI.encode(DLNAurl, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        DLNAname = albumFileEntity.getName();
        DLNAid = albumFileEntity.getId() + "";
        KLog.e(DLNAurl);
        // The cast button is hidden for a loopback host, which a TV on the network cannot reach,
        // for files already on the phone, and for encrypted files. All other files show it.
        if (DLNAurl.startsWith("http://127.0.0.") || albumFileEntity.getDownPath().startsWith("/storage/emulated/0") || albumFileEntity.getEncrypt() == 1) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Creating the formatter here means stringForTime works from the first video event. The
        // cast service is bound here and unbound in onStop, so the two calls stay paired.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        DLNACastManager.getInstance().bindCastService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds the service bound in onStart, then pauses every player while the screen is
        // hidden.
        DLNACastManager.getInstance().unbindCastService(this);
        for (Integer key : MediaPlayerList.keySet()) {
            MediaPlayer mediaPlayer = MediaPlayerList.get(key);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Formats milliseconds as H:MM:SS when there are hours, otherwise as MM:SS. For example
     * 3725000 gives "1:02:05" and 65000 gives "01:05". The builder is cleared first because the
     * formatter appends to it.
     */
    private String stringForTime(long millis) {
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Builds one page per entity. Each page is either an image view or a VLC player with its own
     * controls. Pages tagged "changed" are rebuilt on notifyDataSetChanged, and all others are
     * kept.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * This flag is shared by every video page. While a seek bar is being dragged, playback
         * events stop updating the time label and the progress.
         */
        boolean mDragging;
        Context mContext;
        List<DeviceFileEntity> imgs = new ArrayList<>();
        /**
         * These options are passed to LibVLC when it is created: RTSP over TCP, OpenSL ES audio
         * output, audio time stretching, a 10000 ms network cache, and verbose logging.
         */
        ArrayList<String> args = new ArrayList<>();

        public MyViewPagerAdapter(Context mContext, List<DeviceFileEntity> imgs) {
            this.mContext = mContext;
            // The list passed in is kept as is, not copied, which is why deleteSuccess can edit it
            // in place.
            this.imgs = imgs;
            MediaPlayerList.clear();
            args.add("--rtsp-tcp");
            args.add("--aout=opensles");
            args.add("--audio-time-stretch");
            args.add("--network-caching=10000");
            args.add("-vvv");
            mLibVLC = new LibVLC(PhotoPreviewActivityNew.this, args);
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            MediaPlayer MmediaPlayer = MediaPlayerList.get(position);
            if (MmediaPlayer != null) {
                MmediaPlayer.release();  //销毁对象
            }
            MediaPlayerList.remove(position);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem((View) container, position, object);
            mCurrentView = (View) object;
        }

        /**
         * The argument is not used: the page tagged is always the one last set by setPrimaryItem.
         */
        public void setStatus(int id) {
            mCurrentView.setTag("changed");
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // A "changed" tag makes the pager destroy this page and build it again. Untagged pages
            // keep their views, which is why callers tag a page before calling
            // notifyDataSetChanged.
            if ("changed".equals(((View) object).getTag())) {
                return POSITION_NONE;
            } else
                return POSITION_UNCHANGED;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int newposition) {
            // Every page inflates the same layout, which has both an image part and a video part;
            // the branches below show one and hide the other.
            view = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.img_browse_new, null);
            LinearLayout img_layout = view.findViewById(R.id.img_layout);
            FrameLayout video_layout = view.findViewById(R.id.video_layout);
            PhotoView imgplan = view.findViewById(R.id.img_plan);
            ImageView img = view.findViewById(R.id.img);
            VLCVideoLayout vlc_video = view.findViewById(R.id.vlc_video);
            TextView current_time = view.findViewById(R.id.current_time);
            TextView total_time = view.findViewById(R.id.total_time);
            SeekBar seekbar = view.findViewById(R.id.seekbar);
            ProgressBar progressbar = view.findViewById(R.id.videoloading);
            ImageView controller_start = view.findViewById(R.id.controller_start);
            ImageView videocover = view.findViewById(R.id.videocover);
            ImageView goplay = view.findViewById(R.id.goplay);
            KLog.e("" + newposition);
            DeviceFileEntity albumFileEntity = imgs.get(newposition);
            if (albumFileEntity.getFileType() == 3) {
                img_layout.setVisibility(View.GONE);
                video_layout.setVisibility(View.VISIBLE);
                //创建一个Media.Player
                MediaPlayer mMediaPlayer = new MediaPlayer(mLibVLC);
                // The player draws into the page's VLC layout and scales the video to the best fit
                // for the surface.
                mMediaPlayer.attachViews(vlc_video, null, true, false);
                mMediaPlayer.setVideoScale(MediaPlayer.ScaleType.SURFACE_BEST_FIT);
                if (TextUtils.equals(fileFrom, "Local")) {
                    String sourceurl = albumFileEntity.getDownPath();
                    try {
                        // Local videos play straight from their phone path. The player is put in
                        // the map only when the media was set without an exception.
                        Media m = new Media(mLibVLC, sourceurl);
                        mMediaPlayer.setMedia(m);
                        m.release();
                        MediaPlayerList.put(newposition, mMediaPlayer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Glide.with(mContext)
                            .load(albumFileEntity.getDownPath())
                            .into(videocover);
                } else {
                    // Device videos use the stored thumbnail when there is one, or else a frame
                    // taken from the video itself, as the cover.
                    if (!TextUtils.isEmpty(albumFileEntity.getThumbName())) {
                        ImageLoader.ViewVideoThumb(mContext, albumFileEntity.getThumbName(), videocover);
                    } else
                        ImageLoader.ViewVideoFrame(mContext, albumFileEntity.getDownPath(), videocover);
                    String sourceurl = albumFileEntity.getDownPath();
                    // The stream URL is built like the cast URL: the intranet or service host,
                    // then "/download_sgai", then the download path, encoded with spaces as "%20".
                    sourceurl = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ?
                            ApiConstant.Base_Intranet_IP + "/download_sgai" + sourceurl :
                            SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + sourceurl;

                    try {
                        Uri uri = Uri.parse(URLEncoderURI.encode(sourceurl, "UTF-8").replaceAll("\\+", "%20"));
                        Media m = new Media(mLibVLC, uri);
                        // The ":video-paused" option opens the media without starting it. setMedia
                        // keeps its own reference, so the local Media is released right away.
                        m.addOption(":video-paused");
                        mMediaPlayer.setMedia(m);
                        m.release();
                        MediaPlayerList.put(newposition, mMediaPlayer);
                    } catch (Exception ignored) {
                    }
                }
                // With the maximum at 1000, progress counts thousandths of the video. For example
                // a length of 120000 ms and progress 250 gives 120 × 250 = 30000 ms, shown as
                // "00:30".
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mMediaPlayer != null) {
                            long mDuration = mMediaPlayer.getLength();
                            long newposition = (mDuration / 1000 * progress);
                            current_time.setText(stringForTime(newposition));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        mDragging = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mDragging = false;
                        if (mMediaPlayer != null) {
                            // Seeking happens when the finger lifts. Progress 250 becomes position
                            // 0.25, a quarter of the way through.
                            float position = (float) seekBar.getProgress() / 1000.0f;
                            mMediaPlayer.setPosition(position);
                        }
                    }
                });
                seekbar.setMax(1000);
                seekbar.setProgress(0);
                videocover.setVisibility(View.VISIBLE);
                // The first tap hides the cover. The same button then switches between play and
                // pause, and the big play icon simply forwards its tap here.
                controller_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videocover.setVisibility(View.GONE);
                        if (mMediaPlayer == null) {
                            return;
                        }
                        if (mMediaPlayer.isPlaying()) {
                            goplay.setVisibility(View.GONE);
                            mMediaPlayer.pause();
                            controller_start.setImageResource(R.drawable.ic_player_play);
                        } else {
                            mMediaPlayer.play();
                            goplay.setVisibility(View.GONE);
                            controller_start.setImageResource(R.drawable.ic_player_pause);
                        }
                    }
                });
                goplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        controller_start.performClick();
                    }
                });
                mMediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                    @Override
                    public void onEvent(MediaPlayer.Event event) {
                        // Opening shows the spinner. Buffering at 100 starts playback and fills in
                        // the total length. Lower buffering values keep the spinner and the play
                        // icon showing.
                        if (event.type == MediaPlayer.Event.Opening) {
                            progressbar.setVisibility(View.VISIBLE);
                            videocover.setVisibility(View.GONE);
                        } else if (event.type == MediaPlayer.Event.Buffering) {
                            if (event.getBuffering() >= 100.0f) {
                                //媒体准备完毕，开始播放
                                progressbar.setVisibility(View.GONE);
                                mMediaPlayer.play();
                                total_time.setText(stringForTime(mMediaPlayer.getLength()));
                                controller_start.setImageResource(R.drawable.ic_player_pause);
                            } else {
                                controller_start.setImageResource(R.drawable.ic_player_play);
                                progressbar.setVisibility(View.VISIBLE);
                            }
                        } else if (event.type == MediaPlayer.Event.Paused) {
                            // Pausing shows the big play icon, so the user can resume from the
                            // middle of the screen.
                            controller_start.setImageResource(R.drawable.ic_player_play);
                            goplay.setVisibility(View.VISIBLE);
                        } else if (event.type == MediaPlayer.Event.Playing) {
                            goplay.setVisibility(View.GONE);
                            controller_start.setImageResource(R.drawable.ic_player_pause);
                        } else if (event.type == MediaPlayer.Event.EndReached) {
                            // At the end, the controls are reset and the media is set again the
                            // same way as when the page was built, so the next play starts over
                            // from the beginning.
                            goplay.setVisibility(View.VISIBLE);
                            controller_start.setImageResource(R.drawable.ic_player_play);
                            current_time.setText("00:00");
                            seekbar.setProgress(1000);
                            if (TextUtils.equals(fileFrom, "Local")) {
                                String sourceurl = albumFileEntity.getDownPath();
                                try {
                                    Media m = new Media(mLibVLC, sourceurl);
                                    mMediaPlayer.setMedia(m);
                                    m.release();
                                    MediaPlayerList.put(newposition, mMediaPlayer);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String sourceurl = albumFileEntity.getDownPath();
                                sourceurl = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ?
                                        ApiConstant.Base_Intranet_IP + "/download_sgai" + sourceurl :
                                        SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/download_sgai" + sourceurl;
                                try {
                                    Uri uri = Uri.parse(URLEncoderURI.encode(sourceurl, "UTF-8").replaceAll("\\+", "%20"));
                                    Media m = new Media(mLibVLC, uri);
                                    m.addOption(":video-paused");
                                    mMediaPlayer.setMedia(m);
                                    m.release();
                                    MediaPlayerList.put(newposition, mMediaPlayer);
                                } catch (Exception ignored) {
                                }
                            }
                            Log.d("abc", "VLC EndReached");
                        } else if (event.type == MediaPlayer.Event.MediaChanged) {
                            Log.d("abc", "VLC MediaChanged");
                        } else if (event.type == MediaPlayer.Event.TimeChanged) {
                            // Time and position updates are skipped while dragging, so they do not
                            // fight the user's finger. Position runs from 0 to 1 and is scaled to
                            // the 1000-step bar.
                            if (!mDragging)
                                current_time.setText(stringForTime(event.getTimeChanged()));
                        } else if (event.type == MediaPlayer.Event.PositionChanged) {
                            if (!mDragging)
                                seekbar.setProgress((int) (event.getPositionChanged() * 1000));
                        } else if (event.type == MediaPlayer.Event.Stopped) {
                            progressbar.setVisibility(View.GONE);
                        } else if (event.type == MediaPlayer.Event.EncounteredError) {
                            // On a playback error the big play icon comes back and a toast is
                            // shown, so the user can retry.
                            goplay.setVisibility(View.VISIBLE);
                            showToast("播放错误");
                        }
                    }
                });
            } else if (albumFileEntity.getFileType() == 1) {
                // Image sources are tried in order: a phone path, a cached original, a cached
                // thumbnail, decryption for encrypted files, the remote thumbnail, and finally the
                // remote original at a reduced size.
                img_layout.setVisibility(View.VISIBLE);
                video_layout.setVisibility(View.GONE);
                imgplan.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                String url = albumFileEntity.getDownPath();
                String mThumbName = albumFileEntity.getThumbName();
                if (url.startsWith(File.separator + "storage")) {
                    Glide.with(PhotoPreviewActivityNew.this).load(url).into(imgplan); //加载手机路径的图片
                    imgplan.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                } else {
                    // Adding "" turns a missing cache entry into "null", which fails the exists
                    // check and moves on to the next source.
                    String local = SharedUtil.instance().getString(url) + "";
                    if (new File(local).exists()) {//加载已经下载好的原图
                        KLog.e("加载下载过的原图" + local);
                        Glide.with(PhotoPreviewActivityNew.this).load(local).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                //加载失败后执行操作
                                ToastUtils.showShort("照片不存在或已被删除");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(imgplan);//加载原图
                        imgplan.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                    } else if (new File("" + SharedUtil.instance().getString(mThumbName)).exists()) {
                        // Cached thumbnails are stored in SharedUtil under the thumbnail name, not
                        // under the download path.
                        KLog.e("加载下载过的缩略图");
                        Glide.with(PhotoPreviewActivityNew.this).load("" + SharedUtil.instance().getString(mThumbName)).into(imgplan);//加载缩略图
                        imgplan.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                    } else if (imgs.get(newposition).getEncrypt() == 1) {//缩略图加密
                        // Tagging the page with its entity lets DownloadDecryption find this page
                        // by identity once the file is ready. Until then, no image is loaded onto
                        // this page.
                        view.setTag(R.id.img_layout, imgs.get(newposition));
                        HandlerUtils.postWorkHandler(new Runnable() {
                            @Override
                            public void run() {
                                DownloadDecryption(imgs.get(newposition));
                            }
                        });
                    } else {
                        // When a thumbnail name exists, the remote thumbnail is loaded, with the
                        // default original image shown while it loads and if it fails.
                        String thumb = imgs.get(newposition).getThumbName();
                        if (thumb != null && !TextUtils.isEmpty(thumb)) {
                            KLog.e("加载缩略图" + imgs.get(newposition).getThumbName());
                            Glide.with(PhotoPreviewActivityNew.this).load(ImageLoader.getUrl(imgs.get(newposition).getThumbName()))
                                    .apply(new RequestOptions().error(R.drawable.original_default).placeholder(R.drawable.original_default))
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                                            imgplan.setVisibility(View.VISIBLE);
                                            img.setVisibility(View.GONE);
                                            imgplan.setImageDrawable(resource);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable Drawable errorDrawable) {
                                            imgplan.setVisibility(View.VISIBLE);
                                            img.setVisibility(View.GONE);
                                            imgplan.setImageDrawable(errorDrawable);
                                        }
                                    });
                        } else {
                            KLog.e("加载原图" + imgs.get(newposition).getDownPath());
                            // Without a thumbnail, the remote original is loaded but limited to
                            // 400 by 400 pixels to keep memory use low. Success and failure both
                            // make the photo view visible.
                            Glide.with(PhotoPreviewActivityNew.this).load(ImageLoader.getUrl(imgs.get(newposition).getDownPath()))
                                    .apply(new RequestOptions().override(400).error(R.drawable.original_default).placeholder(R.drawable.original_default))
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull @NotNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                                            imgplan.setVisibility(View.VISIBLE);
                                            img.setVisibility(View.GONE);
                                            imgplan.setImageDrawable(resource);
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable Drawable errorDrawable) {
                                            imgplan.setVisibility(View.VISIBLE);
                                            img.setVisibility(View.GONE);
                                            imgplan.setImageDrawable(errorDrawable);
                                        }
                                    });
                        }
                    }
                }

                // Tapping on or beside the photo toggles the title and bottom bars and switches
                // the background between white and black. isBlackTheme is shared, so every page
                // switches together.
                imgplan.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        if (isBlackTheme) {
                            title_layout.setVisibility(View.VISIBLE);
                            bottom_layout.setVisibility(View.VISIBLE);
                            viewPager.setBackgroundColor(0xffffffff);
                        } else {
                            title_layout.setVisibility(View.GONE);
                            bottom_layout.setVisibility(View.GONE);
                            viewPager.setBackgroundColor(0xff000000);
                        }
                        isBlackTheme = !isBlackTheme;
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                        if (isBlackTheme) {
                            title_layout.setVisibility(View.VISIBLE);
                            bottom_layout.setVisibility(View.VISIBLE);
                            viewPager.setBackgroundColor(0xffffffff);
                        } else {
                            title_layout.setVisibility(View.GONE);
                            bottom_layout.setVisibility(View.GONE);
                            viewPager.setBackgroundColor(0xff000000);
                        }
                        isBlackTheme = !isBlackTheme;
                    }
                });
            }
            // The page view is both added to the container and returned as the page key. That is
            // why isViewFromObject compares by identity and getItemPosition casts the key to a
            // View.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
