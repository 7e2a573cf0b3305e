/*
 * Screen that lists local audio files, lets the user check some of them, pick a destination
 * directory on the device's NAS and queue the checked files for upload. Fragment arguments supply
 * the calling screen, whether the path is fixed, a starting path and a directory trail. doBusiness
 * asks the presenter for the audio list, and the presenter answers through the IAudioListView
 * callbacks, which close the progress dialog, then fill the list, feed the directory picker or
 * finish the screen. The directory picker popup reports back through onPopItemClick with a type
 * string; "Confirm" is what changes uploadPath. The checked count lives in count and is shown by
 * updateUI.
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

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.adapter.AudioListAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.AudioEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.presenter.AudioListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IAudioListView;
import com.dorlelin.clouddisk.config.AppConstant;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioListFragment extends BaseFragment<IAudioListView, AudioListPresenter> implements IAudioListView, ItemCheckListener,
                                                                                                    PopItemClickListener {

    @BindView(R.id.audio_tv_back)
    TextView back_tv;
    @BindView(R.id.audio_tv_title)
    TextView title_tv;
    @BindView(R.id.audio_tv_all)
    TextView all_tv;
    @BindView(R.id.audio_rview)
    RecyclerView recyclerView;
    @BindView(R.id.audio_ll_uploadpath)
    LinearLayout uploadpath_ll;
    @BindView(R.id.audio_tv_uploadpath)
    TextView uploadpath_tv;
    @BindView(R.id.audio_btn_upload)
    Button upload_btn;

    /**
     * Name of the calling screen; "SafeFragment" changes the path labels and rewrites picker paths
     * into the protected tree.
     */
    private String uploadFrom;
    /**
     * Raw map shared by both directory requests; it is cleared before each use so keys from a
     * listing request do not leak into an add request.
     */
    private Map params;
    /**
     * Flipped by the select-all view, but updateUI resets it and sets it true only when every item
     * is checked.
     */
    private boolean isAllSelect = false;
    private int count = 0;
    private AudioListAdapter adapter;
    private DiskPathSelectPop diskPathSelectPop;

    /**
     * When true, taps on the path row are ignored and the chosen path is not saved as the default.
     */
    private boolean isFixedUploadPath = false;
    private String uploadPath;
    private List<DeviceDiskEntity> diskEntities;
    /**
     * Directory trail passed in the arguments; when present the picker opens at this trail instead
     * of the disk list, and picker events rebuild it to match uploadPath.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;

    @Override
    public int bindLayout() {
        return R.layout.fragment_audiolist;
    }

    @Override
    public AudioListPresenter createPresenter() {
        return ObjectFactory.create(AudioListPresenter.class);
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    /**
     * Without arguments, uploadPath stays null and the path label is left as the layout sets it;
     * the click listeners are registered either way.
     */
    private void initUI() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            uploadFrom = arguments.getString("UploadFrom");
            isFixedUploadPath = arguments.getBoolean("FixedUploadPath", false);
            uploadPath = arguments.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>) arguments.getSerializable("DirList");

            // With no path in the arguments, falls back to the last path saved as the default for
            // audio uploads.
            if (TextUtils.isEmpty(uploadPath)) {
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.MUSIC_DEFAULT_UPLOAD_PATH);
            }

            // In safe mode the label shows the last path segment, or the safe-box label when that
            // segment equals AppConstant.USER_ID; for "/x/u1" with USER_ID "u1" it shows the
            // safe-box label.
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                String substring = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (substring.equals(AppConstant.USER_ID)) {
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(substring);
                }
            } else {
                // A path equal to the saved NAS base path followed by AppConstant.USER_ID is shown
                // as personal space; any other path is shown by StringUtil.uploadDirName.
                if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                    uploadpath_tv.setText("个人空间");
                } else {
                    uploadpath_tv.setText(StringUtil.uploadDirName(uploadPath));
                }
            }
        }
        // widgetClick compares the clicked view against these four fields to pick its branch.
        back_tv.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        uploadpath_ll.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new AudioListAdapter(getContext());
        // A one-column vertical grid, so the items lay out as a plain list; check events come back
        // through onItemCheckListener.
        GridLayoutManager grid = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(grid);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChecked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog shown here is closed when the presenter answers through getAudioList or
        // error.
        showProgressDialog();
        presenter.getLocalAudioList(getContext());
    }

    /**
     * Example with 5 items: 3 checked shows "已选择 3 项", the select-all label and "上传(3)"; all 5
     * checked switches to the clear-all label and sets isAllSelect; 0 checked shows the prompt and
     * the grey button.
     */
    private void updateUI() {
        isAllSelect = false;
        if (count == 0) {
            title_tv.setText("请选择");
            all_tv.setText("全选");
            upload_btn.setText("上传");
            upload_btn.setTextColor(getResources().getColor(R.color.color_30212732));
            upload_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        } else {
            title_tv.setText("已选择 " + count + " 项");

            if (count == adapter.getItemCount()) {
                all_tv.setText("取消全选");
                isAllSelect = true;
            } else {
                all_tv.setText("全选");
            }

            upload_btn.setText("上传(" + count + ")");
            upload_btn.setTextColor(getResources().getColor(R.color.white));
            upload_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            this.finish();
        } else if (v == all_tv) {
            // count is set straight to the item count or to zero instead of recounting, and
            // updateUI runs before the adapter is told; with an empty list, count stays 0,
            // updateUI sets isAllSelect back to false, and setAllSelect receives false.
            isAllSelect = !isAllSelect;
            if (isAllSelect) {
                count = adapter.getItemCount();
            } else {
                count = 0;
            }
            updateUI();
            adapter.setAllSelect(isAllSelect);
        } else if (v == uploadpath_ll) {
            if (isFixedUploadPath) {
                return;
            }
            // The disk list is fetched again on every tap; with none, only a toast is shown and
            // the picker does not open.
            diskEntities = DeviceOperatorHelper.getDeviceNasList();
            if (diskEntities == null || diskEntities.size() == 0) {
                showToast("设备暂无本地存储");
                return;
            }

            // The picker is created once and reused for later taps.
            if (diskPathSelectPop == null) {
                diskPathSelectPop = new DiskPathSelectPop(getContext());

            }
            DevicePopMgr.showDiskPathSelectPop(getActivity(), uploadpath_ll, diskPathSelectPop, "Upload", null, this);

            // Without a trail the picker starts at the disk list; otherwise it opens at the
            // directories of the trail.
            if (mOpenDirList == null) {
                diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
            } else {
                diskPathSelectPop.openDirList(mOpenDirList);
            }
        } else if (v == upload_btn) {
            // Nothing happens with no checked items, and a missing path only prompts the user to
            // choose one.
            if (count == 0) {
                return;
            }
            if (TextUtils.isEmpty(uploadPath)) {
                showToast("请选择上传设备地址");
                return;
            }
            // The chosen path becomes the default for the next visit unless it was fixed by the
            // caller.
            if (!isFixedUploadPath) {
                SharedUtil.instance().saveString(AppConstant.ShareKey.MUSIC_DEFAULT_UPLOAD_PATH, uploadPath);
            }

            // On mobile data without permission, a dialog asks first and the upload is queued only
            // when it reports "true"; on mobile data with permission a warning toast is shown
            // before queuing.
            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                DialogManager.showFLOWTRANSFERALLOW(getContext(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        if (type.equals("FLOWTRANSFERALLOW")) {
                            if (value.equals("true")) {
                                ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                                showProgressDialog();
                                presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
                            }
                        }
                    }
                });
            } else {
                if (NetWorkUtil.isConnectedMobile(getContext())) {
                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                }
                showProgressDialog();
                presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
            }
        }
    }

    @Override
    public void getAudioList(List<AudioEntity> audioEntities) {
        dissmissProgressDialog();
        adapter.setData(audioEntities);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dirEntities) {
        dissmissProgressDialog();
        // The picker is created only on the first path-row tap, so it may not exist yet.
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(dirEntities);
        }
    }

    @Override
    public void addDeviceDirSuccess(String msg) {
        showToast(msg);
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void fileToUploadSuccess() {
        dissmissProgressDialog();
        HandlerUtils.postDelayedUIHandler(() -> ToastUtils.showShortSafe("任务添加成功，请去任务列表查看"), 1000);
        UploadManager.startUploadService(getContext());
        finish();
    }

    @Override
    public void error(String string) {
        dissmissProgressDialog();
        showToast(string);
    }

    @Override
    public void onItemCheckListener(int position) {
        count = 0;
        for (AudioEntity entity : adapter.getItems()) {
            if (entity.isSelect()) {
                count++;
            }
        }
        updateUI();
    }

    @Override
    public void onPopItemClick(String type, String value) {
        // Read from the user-id key; later reused to hold the confirmed directory name.
        String userUseName = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);

        // For safe uploads, paths under /mnt/nas/<userId> are moved into the protected tree before
        // any branch runs. For example, "/mnt/nas/u1/a" becomes "/mnt/nas/.proteced_files/u1/a".
        if (value != null && TextUtils.equals(uploadFrom, "SafeFragment")) {
            if (value.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userUseName)) {
                value = value.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + userUseName,
                                      File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator
                                      + userUseName);
            }
        }
        // Picker events: "RequestData" lists a directory, "Close" dismisses, "AddDIR" creates a
        // directory, "SeleDir" and "Confirm" sync the trail, and "FLOWTRANSFERALLOW" with "true"
        // queues the upload.
        if (TextUtils.equals(type, "RequestData")) {
            selectDeviceDir(value);
        } else if (TextUtils.equals(type, "Close")) {
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "AddDIR")) {
            addDeviceDir(value);
        } else if (TextUtils.equals(type, "SeleDir")) {

            // Rebuilds the breadcrumb trail from uploadPath when the last entry's path
            // differs. With root "/mnt/nas/" and path
            // "/mnt/nas/u1/a", the entries are ("personal space", "/mnt/nas/u1") and ("a",
            // "/mnt/nas/u1/a"). The first segment always gets the personal-space name.
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                if (!TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                    String rootPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    // Strips the root from the path and splits the rest on "/"; each entry's path
                    // extends the previous one by one segment.
                    String split = uploadPath.replace(rootPath, "");
                    String[] fileList = split.split("/");

                    mOpenDirList.clear();
                    StringBuffer dir = new StringBuffer();
                    for (int i = 0; i < fileList.length; i++) {
                        DeviceFileEntity fileEntity = new DeviceFileEntity();
                        if (i == 0) {
                            fileEntity.setName("个人空间");
                            dir.append(rootPath);
                            dir.append(fileList[i]);
                        } else {
                            fileEntity.setName(fileList[i]);
                            dir.append("/");
                            dir.append(fileList[i]);
                        }
                        fileEntity.setFilePath(dir.toString());
                        mOpenDirList.add(fileEntity);
                    }
                }
            }
        } else if (TextUtils.equals(type, "Confirm")) {
            // Confirm closes the picker and stores the chosen path before labelling it, so the
            // label and the later trail rebuild both use the new path.
            PopupWindowManager.getInstance().dismiss();
            uploadPath = value;
            if (TextUtils.equals(value, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath_tv.setText("个人空间");
            } else {

                userUseName = StringUtil.uploadDirName(uploadPath);
                // A last segment equal to AppConstant.USER_ID is shown as the safe box only in
                // safe mode; otherwise the segment itself is shown.
                if (userUseName.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom, "SafeFragment")) {
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(userUseName);
                }
            }
            //根据上传路径 同步已打开的最后一个路径
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                // Same trail rebuild as in the "SeleDir" branch; both copies must change together
                // to keep the trail consistent.
                if (!TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                    String rootPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String split = uploadPath.replace(rootPath, "");
                    String[] fileList = split.split("/");

                    mOpenDirList.clear();
                    StringBuffer dir = new StringBuffer();
                    for (int i = 0; i < fileList.length; i++) {
                        DeviceFileEntity fileEntity = new DeviceFileEntity();
                        if (i == 0) {
                            fileEntity.setName("个人空间");
                            dir.append(rootPath);
                            dir.append(fileList[i]);
                        } else {
                            fileEntity.setName(fileList[i]);
                            dir.append("/");
                            dir.append(fileList[i]);
                        }
                        fileEntity.setFilePath(dir.toString());
                        mOpenDirList.add(fileEntity);
                    }
                }
            }

        } else if (TextUtils.equals(type, "FLOWTRANSFERALLOW") && TextUtils.equals(value, "true")) {
            // Records the consent under FLOW_TRANSFER_ALLOW, then queues the checked files to the
            // current path.
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
            showProgressDialog();
            presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
        }
    }

    /**
     * Asks for the first page of up to 200 entries of the directory with type 0; the answer
     * arrives in getDeviceDir or error.
     */
    private void selectDeviceDir(String dir) {
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("path", dir);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    /**
     * Asks the presenter to create the directory for the current user; the answer arrives in
     * addDeviceDirSuccess or error.
     */
    private void addDeviceDir(String dir) {
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("dir", dir);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        presenter.addDeviceDir(params);
    }
}
