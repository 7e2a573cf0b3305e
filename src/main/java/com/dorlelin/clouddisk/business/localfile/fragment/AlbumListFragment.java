/*
 * Lists the phone's albums in a single column and lets the user either tick albums for backup or
 * open one album to pick photos for upload to a device folder. The start arguments set the mode,
 * the preselected albums, the upload path and whether that path may change. doBusiness checks the
 * storage read permission and asks the presenter to load albums. The success callback reads them
 * back from LitePal and marks the preselected ones. After each change the selection count is
 * recounted from the adapter items, and updateUI turns it into the title, the select-all label and
 * the button text. The folder popup reports back through onPopItemClick with string flags that
 * list folders, create one, confirm a path or rebuild the breadcrumb. Backup and back leave
 * through EventBus posts, while upload hands the selected albums to the presenter and then starts
 * the upload service.
 */
package com.dorlelin.clouddisk.business.localfile.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.permission.PermissionResult;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.img.ImgSeleActivity;
import com.dorlelin.clouddisk.business.localfile.adapter.AlbumListAdapter;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.presenter.AlbumListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IAlbumListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.helper.UploadManager;
import com.dorlelin.clouddisk.manager.ShareManager;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

/**
 * 相册列表
 */
public class AlbumListFragment extends BaseFragment<IAlbumListView, AlbumListPresenter> implements IAlbumListView, ItemCheckListener, PopItemClickListener {

    @BindView(R.id.album_tv_back)
    TextView back_tv;
    @BindView(R.id.album_tv_title)
    TextView title_tv;
    @BindView(R.id.album_tv_all)
    TextView all_tv;
    @BindView(R.id.album_rview)
    RecyclerView rview;
    @BindView(R.id.album_ll_uploadpath)
    LinearLayout uploadpath_ll;
    @BindView(R.id.album_tv_uploadpath)
    TextView uploadpath_tv;
    @BindView(R.id.album_ll_upload)
    LinearLayout upload_ll;
    @BindView(R.id.album_btn_upload)
    Button upload_btn;
    @BindView(R.id.album_btn_backup)
    Button backup_btn;

    /**
     * Albums passed in as already chosen. Once the albums load, each entry whose folder path
     * matches a loaded album receives that album's photo list.
     */
    private List<AlbumEntity> selectEntities;    //传过来的已选择得相册
    private AlbumListAdapter albumListAdapter;
    private List<DeviceDiskEntity> diskEntities;            //内置和外部磁盘
    /**
     * One map reused by both folder requests. It is cleared before each request, so the listing
     * keys never mix with the "dir" key used for folder creation.
     */
    private Map params;
    /**
     * initUI and updateUI treat any value other than "upload" as backup mode. The row click
     * handler, by contrast, tests for "backup" exactly and opens photo selection for every other
     * value.
     */
    private String operatorType = "upload";       //backup/upload   备份/上传
    private String uploadFrom;    //上传来源

    private DiskPathSelectPop diskPathSelectPop; //选择文件夹弹框
    /**
     * Comes from the arguments, otherwise from the saved default picture upload path, and is
     * replaced when the popup confirms a folder. If it stays empty, the upload button shows a
     * toast and stops.
     */
    private String uploadPath;  //要上传得地址
    /**
     * Flipped by the select-all label, but updateUI recomputes it from count, so after each
     * refresh it is true only when every item is selected.
     */
    private boolean isAllSelect = false;  //是否是全选
    /**
     * When true, tapping the path row does nothing and a successful upload press does not store
     * the path as the new default.
     */
    private boolean isFixedUploadPath = false;  //是否是固定得上传地址
    /**
     * Set directly by initUI and by select-all, otherwise recounted from the adapter in
     * onItemCheckListener. A value of zero blocks both the upload and the backup button.
     */
    private int count = 0;  //已选数量

    /**
     * Breadcrumb of opened folders, taken from the arguments and forwarded to ImgSeleActivity.
     * When present, the popup opens on it instead of the disk list, and the SeleDir and Confirm
     * branches rebuild it in place.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;        //文件夹路径列表

    @Override
    public AlbumListPresenter createPresenter() {
        return ObjectFactory.create(AlbumListPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_albumlist;
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so onEvent receives string messages for
        // the fragment's whole lifetime.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            uploadFrom = bundle.getString("UploadFrom");
            selectEntities = (ArrayList<AlbumEntity>) bundle.getSerializable("AlbumEntities");
            operatorType = bundle.getString("OperatorType", "upload");
            isFixedUploadPath = bundle.getBoolean("FixedUploadPath", false);
            uploadPath = bundle.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>) bundle.getSerializable("DirList");

            if (TextUtils.isEmpty(uploadPath)) {
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH);  //文件上传路径
            }
            // For vault uploads the label is the last path segment, and a segment equal to USER_ID
            // is shown as "保险箱". For example, ".../.proteced_files/7" with USER_ID "7" is labelled
            // "保险箱".
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                String uploadDirName = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (uploadDirName.equals(AppConstant.USER_ID)) uploadDirName = "保险箱";
                uploadpath_tv.setText(uploadDirName);
            } else {
                // A path equal to the stored NAS base path plus USER_ID is labelled as personal
                // space; any other path is named by StringUtil.uploadDirName.
                if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                    uploadpath_tv.setText("个人空间");
                } else {
                    String uploadDirName = StringUtil.uploadDirName(uploadPath);
                    uploadpath_tv.setText(uploadDirName);
                }
            }
        }
        // Both steps run after the arguments are read, because initUI and initAdapter branch on
        // operatorType.
        initUI();
        initAdapter();
    }

    private void initUI() {
        if (TextUtils.equals(operatorType, "upload")) {
            upload_ll.setVisibility(View.VISIBLE);
            backup_btn.setVisibility(View.GONE);
        } else {
            upload_ll.setVisibility(View.GONE);
            backup_btn.setVisibility(View.VISIBLE);
            // The backup button first shows how many albums were passed in; the recount after
            // loading replaces this number.
            if (selectEntities == null) count = 0;
            else count = selectEntities.size();
            backup_btn.setText("确认备份所选相册" + "（" + count + "）");
        }

        back_tv.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        uploadpath_ll.setOnClickListener(this);
        backup_btn.setOnClickListener(this);
    }

    private void initAdapter() {
        albumListAdapter = new AlbumListAdapter(getContext());
        // A grid with a span count of 1 lays the albums out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(rview.getContext(), 1, RecyclerView.VERTICAL, false);
        rview.setLayoutManager(layoutManager);
        rview.setAdapter(albumListAdapter);
        albumListAdapter.setOperatorType(operatorType);
        albumListAdapter.setOnItemChecked(this);                  //勾选监听
        albumListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String action) {
                // In backup mode a row tap toggles that album and then recounts through the same
                // path the checkbox uses. In upload mode the tap opens ImgSeleActivity with this
                // album and the current path settings, and photos are picked there.
                if (TextUtils.equals(operatorType, "backup")) {
                    AlbumEntity albumEntity = albumListAdapter.getItems().get(position);
                    albumEntity.setSelect(!albumEntity.isSelect());
                    albumListAdapter.notifyItemChanged(position, albumEntity);
                    AlbumListFragment.this.onItemCheckListener(position);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("UploadFrom", uploadFrom);
                    bundle.putSerializable("AlbumEntity", albumListAdapter.getItem(position));
                    bundle.putString("UploadPath", uploadPath);
                    bundle.putBoolean("FixedUploadPath", isFixedUploadPath);
                    bundle.putSerializable("DirList", mOpenDirList);
                    ActivityHelper.getInstance().startActivity(getActivity(), ImgSeleActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // Albums load only after the read permission is granted. If it is denied, the list stays
        // empty and no progress dialog appears.
        PermissionUtil.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    showProgressDialog();
                    presenter.getAlbumList(mContext);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            // Posts the bare ALBUM_BACK_UP message, without the JSON suffix that the backup button
            // appends.
            EventBus.getDefault().post(AppConstant.Message.ALBUM_BACK_UP);
            finish();
        } else if (v == all_tv) {
            // The adapter applies the new state to every item. count is then set to the item count
            // or to zero without a recount, and updateUI rederives isAllSelect from it.
            isAllSelect = !isAllSelect;
            albumListAdapter.setAllSelect(isAllSelect);
            if (isAllSelect) count = albumListAdapter.getItemCount();
            else count = 0;
            updateUI();
        } else if (v == upload_btn) {
            // With nothing selected the button does nothing and shows no message.
            if (count == 0) return;
            if (TextUtils.isEmpty(uploadPath)) {
                showToast("请选择上传设备地址");
                return;
            } else {
                // The default path is stored here, before the network check, so it is kept even if
                // the mobile-data dialog is declined.
                if (!isFixedUploadPath) {  //如果是固定得路径，则不支持修改默认路径
                    SharedUtil.instance().saveString(AppConstant.ShareKey.PIC_DEFAULT_UPLOAD_PATH, uploadPath);
                }
            }
            // On mobile data without permission a dialog asks first, and only a "true" answer
            // queues the upload.
            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                //是否允许使用流量传输
                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String flag, String content) {
                        if (flag.equals("FLOWTRANSFERALLOW")) {
                            if (content.equals("true")) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                showProgressDialog();
                                presenter.addFileToUpload(getContext(), albumListAdapter.getSelectedEntity(), uploadPath, uploadFrom);
                            }
                        }
                    }
                });
            } else {
                // On an allowed mobile connection the user is warned and the upload is queued; on
                // other connections it is queued directly.
                if (NetWorkUtil.isConnectedMobile(getContext()))
                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                showProgressDialog();
                presenter.addFileToUpload(getContext(), albumListAdapter.getSelectedEntity(), uploadPath, uploadFrom);
            }
        } else if (v == uploadpath_ll) {
            //文件上传路径
            if (isFixedUploadPath) return;  //如果是固定路径不允许修改上传路径.
            //获取存储设备信息
            diskEntities = DeviceOperatorHelper.getDeviceNasList();
            // At least one internal or external disk is needed before the folder popup is shown.
            if (diskEntities == null || diskEntities.size() == 0) {
                showToast("设备暂无内置或外挂硬盘");
                return;
            }
            // This call creates the popup on first use, so diskPathSelectPop is not null in the
            // lines below.
            showUploadPathSelectPop();
            if (mOpenDirList == null) {
                diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
            } else {
                diskPathSelectPop.openDirList(mOpenDirList);
            }

        } else if (v == backup_btn) {
            if (count == 0) {
                showToast("请勾选备份相册");
                return;
            }
            // The selected albums are serialized with fastjson and appended to the message
            // constant, and then the fragment closes.
            EventBus.getDefault().post(AppConstant.Message.ALBUM_BACK_UP + JSON.toJSONString(albumListAdapter.getSelectedEntity()));
            finish();
        }
    }

    private void updateUI() {
        // isAllSelect is set back to true only when count equals the item count. With 3 albums and
        // 3 selected the label reads "取消全选"; with 2 selected it reads "全选" and the title "已选择 2
        // 项".
        isAllSelect = false;
        if (count == 0) {
            title_tv.setText("请选择");
            all_tv.setText("全选");
        } else {
            if (count == albumListAdapter.getItemCount()) {
                all_tv.setText("取消全选");
                isAllSelect = true;
            } else all_tv.setText("全选");
            title_tv.setText("已选择 " + count + " 项");
        }

        // With zero selected the upload button is grey and shows no number; otherwise it turns
        // blue and shows the count.
        if (TextUtils.equals(operatorType, "upload")) {
            if (count == 0) {
                upload_btn.setText("上传");
                upload_btn.setTextColor(getResources().getColor(R.color.color_30212732));
                upload_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
            } else {
                upload_btn.setText("上传(" + count + ")");
                upload_btn.setTextColor(getResources().getColor(R.color.white));
                upload_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
            }
        } else {
            backup_btn.setText("确认备份所选相册" + "（" + count + "）");
        }
    }

    @Override
    public void getAlbumListSuccess() {
        dissmissProgressDialog();
        // The albums are read from the LitePal table rather than received as a callback argument.
        List<AlbumEntity> albumEntities = LitePal.findAll(AlbumEntity.class);
        // Each loaded album is compared with each preselected entry by folder path. A match marks
        // the loaded album selected and copies its photos onto the preselected entry.
        if (selectEntities != null && selectEntities.size() > 0) {
            for (int i = 0; i < albumEntities.size(); i++) {
                AlbumEntity albumEntity = albumEntities.get(i);
                for (int j = 0; j < selectEntities.size(); j++) {
                    AlbumEntity AlbumEntity2 = selectEntities.get(j);
                    if (TextUtils.equals(albumEntity.getFolderPath(), AlbumEntity2.getFolderPath())) {
                        albumEntity.setSelect(true);
                        AlbumEntity2.setPhotoEntities(albumEntity.getPhotoEntities());
                        selectEntities.set(j, AlbumEntity2);
                    }
                }
            }
        }
        albumListAdapter.setData(albumEntities);
        // Called only to recount the selection and refresh the labels; the 0 is not used.
        onItemCheckListener(0);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dirEntities) {
        dissmissProgressDialog();
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(dirEntities);
        }
    }

    @Override
    public void addDeviceDirSuccess(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void fileToUploadSuccess() {
        dissmissProgressDialog();
        // The toast is posted on the UI handler 1000 ms later, after finish() below has already
        // run.
        HandlerUtils.postDelayedUIHandler(() -> {
            ToastUtils.showShortSafe("任务添加成功，请去任务列表查看");
        }, 1_000);
        UploadManager.startUploadService(getContext());
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        if (diskPathSelectPop != null) {
            // The popup is told about every presenter error, whichever request failed.
            diskPathSelectPop.operatorError();
        }
    }

    @Override
    public void onItemCheckListener(int number) {
        count = 0;
        List<AlbumEntity> fileEntities = albumListAdapter.getItems();
        for (AlbumEntity entity : fileEntities) {
            if (entity.isSelect()) count++;
        }
        updateUI();
    }

    /***
     * 选择设备目录
     */
    private void selectDeviceDir(String location) {
        if (params == null) {
            params = new HashMap<>();
        } else params.clear();
        // Asks for page 1 with a page size of 200, so at most 200 entries are requested for the
        // given location.
        params.put("path", location);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);    //文件夹类型

        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    /***
     * 选择文件上传目录
     */
    private void showUploadPathSelectPop() {
        // The popup is created once and reused, with this fragment as its listener, so its flags
        // arrive in onPopItemClick.
        if (diskPathSelectPop == null) {
            diskPathSelectPop = new DiskPathSelectPop(getContext());
            diskPathSelectPop.setPopListener(this);
        }
        // Any popup the manager is showing is dismissed before it is set up with this one.
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance().init(diskPathSelectPop).showAtLocation(uploadpath_ll, Gravity.BOTTOM);
        PopupWindowManager.getInstance().setBackgroundShadow(getActivity());
        // On dismiss the window alpha goes back to 1.0 and the dim-behind flag is cleared, undoing
        // any dimming of the background.
        PopupWindowManager.getInstance().setPopDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /***
     * 新增文件夹
     */
    private void addDeviceDir(String path) {
        if (params == null) {
            params = new HashMap<>();
        } else params.clear();
        // Folder creation sends the target under "dir", not the "path" key used by the listing
        // request.
        params.put("dir", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));

        showProgressDialog();
        presenter.addDeviceDir(params);
    }

    @Override
    public void onPopItemClick(String flag, String content) {
        // The rewrite below runs before the flag dispatch, so it applies to whichever flag carries
        // a matching path.
        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        //保险箱上传时转换为受保护目录下的路径
        if (content != null && TextUtils.equals(uploadFrom, "SafeFragment") && content.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userId)) {
            // For example, with userId "7" the path "/mnt/nas/7/photos" becomes
            // "/mnt/nas/.proteced_files/7/photos".
            content = content.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + userId, File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + userId);
        }
        if (TextUtils.equals(flag, "RequestData")) {
            selectDeviceDir(content);
        } else if (TextUtils.equals(flag, "Close")) {
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(flag, "AddDIR")) {
            addDeviceDir(content);
        } else if (TextUtils.equals(flag, "SeleDir")) {
            //下级目录
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                // The breadcrumb list is rebuilt only when its last entry's path differs from
                // uploadPath.
                if (!TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                    // Example trace with path "/mnt/nas/" and uploadPath "/mnt/nas/7/a/b".
                    // filePath becomes "7/a/b" and splits into three parts. The entries are "个人空间"
                    // at "/mnt/nas/7", "a" at "/mnt/nas/7/a" and "b" at "/mnt/nas/7/a/b".
                    String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String filePath = uploadPath.replace(path, "");
                    String[] pathSplit = filePath.split("/");
                    mOpenDirList.clear();
                    StringBuffer path_str = new StringBuffer();
                    for (int i = 0; i < pathSplit.length; i++) {
                        DeviceFileEntity dirEntity = new DeviceFileEntity();
                        if (i == 0) {
                            dirEntity.setName("个人空间");
                            path_str.append(path);
                            path_str.append(pathSplit[i]);
                        } else {
                            dirEntity.setName(pathSplit[i]);
                            path_str.append("/");
                            path_str.append(pathSplit[i]);
                        }
                        dirEntity.setFilePath(path_str.toString());
                        mOpenDirList.add(dirEntity);
                    }
                }
            }

        } else if (TextUtils.equals(flag, "Confirm")) {
            //确认
            PopupWindowManager.getInstance().dismiss();
            // The confirmed folder becomes the upload target at once; it is saved as the default
            // only when the upload button is pressed.
            uploadPath = content;
            if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath_tv.setText("个人空间");
            } else {
                String uploadDirName = StringUtil.uploadDirName(uploadPath);
                // For vault uploads a last segment equal to USER_ID is shown as "保险箱" instead of
                // the raw ID.
                if (uploadDirName.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom, "SafeFragment")) {
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(uploadDirName);
                }
            }

            //下级目录
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                // Same breadcrumb rebuild as the SeleDir branch, run after the confirmed path is
                // applied whenever the last entry's path differs from it. The list is cleared
                // before refilling, so no old entries remain.
                if (!TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                    // Each entry's path is the prefix up to its own segment, built on the NAS info
                    // path, so the deepest entry names the confirmed folder.
                    String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String filePath = uploadPath.replace(path, "");
                    String[] pathSplit = filePath.split("/");
                    mOpenDirList.clear();
                    StringBuffer path_str = new StringBuffer();
                    for (int i = 0; i < pathSplit.length; i++) {
                        DeviceFileEntity dirEntity = new DeviceFileEntity();
                        if (i == 0) {
                            dirEntity.setName("个人空间");
                            path_str.append(path);
                            path_str.append(pathSplit[i]);
                        } else {
                            dirEntity.setName(pathSplit[i]);
                            path_str.append("/");
                            path_str.append(pathSplit[i]);
                        }
                        dirEntity.setFilePath(path_str.toString());
                        mOpenDirList.add(dirEntity);
                    }
                }
            }
        } else if (TextUtils.equals(flag, "FLOWTRANSFERALLOW")) {
            // The allow flag is stored before the upload is queued, and only after a "true"
            // answer.
            if (TextUtils.equals(content, "true")) {
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                showProgressDialog();
                presenter.addFileToUpload(getContext(), albumListAdapter.getSelectedEntity(), uploadPath, uploadFrom);
            }
        }
    }

    public void onEvent(String message) {
        // Messages containing "playMusic" are ignored before any logging.
        if (message.contains("playMusic")) {
            return;
        }
        KLog.e(message);
        // The upload task message closes this fragment.
        if (TextUtils.equals(message, AppConstant.Message.UPLOAD_TASK)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }


}
