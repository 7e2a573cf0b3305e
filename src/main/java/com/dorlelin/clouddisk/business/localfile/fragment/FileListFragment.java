/*
 * Lets the user browse local storage from AppConstant.SDCard_PATH, tick files, pick a destination
 * directory on the device's NAS, and pass the selection to the presenter for upload. Opening a
 * folder pushes the current path onto pathStack and loads the child. rollBack pops the stack, and
 * both the hardware back key and back_ll lead there. Each listing arrives in getFileList, which
 * refills the adapter and calls updateUI to recount selected files and restyle the buttons. The
 * destination comes from the fragment arguments or a saved preference and can be changed through
 * DiskPathSelectPop, whose events arrive in onPopItemClick. A successful upload request starts the
 * upload service and closes the fragment.
 */
package com.dorlelin.clouddisk.business.localfile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.adapter.FileListAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.FileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.presenter.FileListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IFileListView;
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
import java.util.Stack;

public class FileListFragment extends BaseFragment<IFileListView, FileListPresenter> implements IFileListView, ItemCheckListener, PopItemClickListener {
    /**
     * Parent directories of filePath, newest on top; pushed when a folder is opened and popped by
     * rollBack.
     */
    private Stack<String> pathStack = new Stack<>();
    private FileListAdapter adapter;
    /**
     * Directory currently listed; set to the root in initView and changed only by folder taps and
     * rollBack.
     */
    private String filePath;
    /**
     * Last path segment of filePath, shown in hint_tv whenever the listing is below the root.
     */
    private String fileName;
    /**
     * Flipped by all_tv; updateUI resets it to false and sets it back to true only when every file
     * is selected.
     */
    private boolean isAllSelected = false;
    @BindView(R.id.file_tv_back)
    TextView back_tv;
    @BindView(R.id.file_tv_title)
    TextView title_tv;
    @BindView(R.id.file_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.file_tv_hint)
    TextView hint_tv;
    @BindView(R.id.file_tv_all)
    TextView all_tv;
    @BindView(R.id.file_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.file_rview)
    RecyclerView recyclerView;
    @BindView(R.id.file_ll_uploadpath)
    LinearLayout uploadpath_ll;
    @BindView(R.id.file_tv_uploadpath)
    TextView uploadpath_tv;
    @BindView(R.id.file_btn_upload)
    Button upload_btn;
    /**
     * Number of selected entries that are files, recomputed in updateUI; while it is zero the
     * upload button does nothing.
     */
    private int count = 0;
    /**
     * Destination directory: taken from the arguments, else the saved default, else whatever the
     * picker confirms.
     */
    private String uploadPath;
    /**
     * Caller tag; the value "SafeFragment" changes the path labels and rewrites picker paths in
     * onPopItemClick.
     */
    private String uploadFrom;
    /**
     * When true, the path picker never opens and the destination is not saved as the new default.
     */
    private boolean isFixedUploadPath = false;
    private DiskPathSelectPop diskPathSelectPop;
    private List<DeviceDiskEntity> diskEntities;
    /**
     * Breadcrumb entries from the arguments; when present, the picker reopens at them instead of
     * showing the disk list.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;
    /**
     * Request map shared by selectDeviceDir and addDeviceDir and cleared before each use.
     */
    private Map params;

    @Override
    public FileListPresenter createPresenter() {
        return ObjectFactory.create(FileListPresenter.class);
    }

    @Override
    public void initView(View view) {
        // The root must be set here because doBusiness loads filePath and updateUI compares
        // against the root.
        filePath = AppConstant.SDCard_PATH;
        initUI();
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment's view must be focusable and focused to receive key events; returning false
        // at the root lets the host handle back as usual.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press climbs one level instead of two (down
                // and up).
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!TextUtils.equals(filePath, AppConstant.SDCard_PATH)) {
                        rollBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initUI() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uploadFrom = bundle.getString("UploadFrom");
            isFixedUploadPath = bundle.getBoolean("FixedUploadPath", false);
            uploadPath = bundle.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>) bundle.getSerializable("DirList");
            // An empty argument falls back to the saved default destination.
            if (TextUtils.isEmpty(uploadPath))
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.FILE_DEFAULT_UPLOAD_PATH);
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {
                // Takes the last segment, so for "/x/y/" + USER_ID the label becomes "保险箱".
                String dirName = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (dirName.equals(AppConstant.USER_ID))
                    uploadpath_tv.setText("保险箱");
                else
                    uploadpath_tv.setText(dirName);
            } else {
                // NAS base path plus USER_ID is the personal root and gets the fixed label "个人空间".
                if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                    uploadpath_tv.setText("个人空间");
                } else
                    uploadpath_tv.setText(StringUtil.uploadDirName(uploadPath));
            }
        }
        // The fragment listens to all five clickable views, and widgetClick tells them apart by
        // identity.
        back_tv.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        uploadpath_ll.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new FileListAdapter(getContext());
        // Span count 1 makes the grid a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 1, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Taps on list items come back through onItemCheckListener.
        adapter.setOnItemChecked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog is dismissed by getFileList or error, whichever the presenter calls.
        showProgressDialog();
        presenter.getFileList(filePath);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_filelist;
    }

    @Override
    public void widgetClick(View v) {
        // back_tv is visible only at the root and closes the screen, while back_ll goes up one
        // level.
        if (v == back_tv) {
            finish();
        } else if (v == back_ll) {
            rollBack();
        } else if (v == all_tv) {
            // updateUI runs after the toggle to recount and may set isAllSelected again.
            isAllSelected = !isAllSelected;
            adapter.setAllSelect(isAllSelected);
            updateUI();
        } else if (v == uploadpath_ll) {
            if (!isFixedUploadPath) {
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                if (diskEntities == null || diskEntities.size() == 0) {
                    showToast("设备暂无本地存储");
                    return;
                }
                // The popup is created once and reused on later opens.
                if (diskPathSelectPop == null)
                    diskPathSelectPop = new DiskPathSelectPop(getContext());
                DevicePopMgr.showDiskPathSelectPop(getActivity(), uploadpath_ll, diskPathSelectPop, "Upload", null, this);
                // Without breadcrumbs the picker starts at the disk list; with them it reopens at
                // the last chosen directory.
                if (mOpenDirList == null) {
                    diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
                } else {
                    diskPathSelectPop.openDirList(mOpenDirList);
                }
            }
        } else if (v == upload_btn) {
            if (count == 0)
                return;
            if (TextUtils.isEmpty(uploadPath)) {
                showToast("请选择上传设备地址");
                return;
            }
            // Remembers the destination so initUI can use it the next time the screen opens.
            if (!isFixedUploadPath) {
                SharedUtil.instance().saveString(AppConstant.ShareKey.FILE_DEFAULT_UPLOAD_PATH, uploadPath);
            }
            // On mobile data without permission, the upload waits for the dialog's "true" answer.
            // Otherwise it goes ahead at once, with a data-use toast when on mobile.
            if (NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()) {
                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        if (type.equals("FLOWTRANSFERALLOW") && value.equals("true")) {
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            showProgressDialog();
                            presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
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

    private void rollBack() {
        // Restores the parent path; for "/sdcard/a/b" fileName becomes "b".
        filePath = pathStack.pop();
        fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        showProgressDialog();
        presenter.getFileList(filePath);
    }

    private void updateUI() {
        // At the root only back_tv shows; below it back_ll shows with the folder name.
        if (TextUtils.equals(filePath, AppConstant.SDCard_PATH)) {
            back_tv.setVisibility(View.VISIBLE);
            back_ll.setVisibility(View.GONE);
        } else {
            back_tv.setVisibility(View.GONE);
            back_ll.setVisibility(View.VISIBLE);
            hint_tv.setText(fileName);
        }

        // An empty listing hides the content area and the select-all button.
        if (adapter.getItems() == null || adapter.getItemCount() == 0) {
            content_ll.setVisibility(View.GONE);
            all_tv.setVisibility(View.GONE);
        } else {
            content_ll.setVisibility(View.VISIBLE);
            all_tv.setVisibility(View.VISIBLE);
            // Selection state is reset before the recount so it reflects only the current items.
            isAllSelected = false;
            all_tv.setText("全选");
            count = 0;
            // Folders are skipped even when selected, so only files count toward the upload.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                FileEntity entity = adapter.getItems().get(i);
                if (entity.isFile() && entity.isSelect())
                    count++;
            }
            if (count == 0) {
                title_tv.setText("请选择");
                upload_btn.setText("上传");
                upload_btn.setTextColor(getResources().getColor(R.color.color_30212732));
                upload_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
            } else {
                title_tv.setText("已选择 " + count + " 项");
                // When count equals adapter.getFileCount(), the label switches to "取消全选" so the
                // next tap deselects.
                if (count == adapter.getFileCount()) {
                    all_tv.setText("取消全选");
                    isAllSelected = true;
                }
                upload_btn.setText("上传(" + count + ")");
                upload_btn.setTextColor(getResources().getColor(R.color.white));
                upload_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
            }
        }
    }

    @Override
    public void getFileList(List<FileEntity> list) {
        dissmissProgressDialog();
        // Null or empty results clear the adapter so the previous folder's items do not linger.
        if (list == null || list.size() == 0)
            adapter.clear();
        else
            adapter.setData(list);
        updateUI();
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> mList) {
        dissmissProgressDialog();
        // The directory list is shown only if the popup has already been created.
        if (diskPathSelectPop != null) {
            diskPathSelectPop.setDirList(mList);
        }
    }

    @Override
    public void addDeviceDirSuccess(String msg) {
        showToast(msg);
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void fileToUploadSuccess() {
        // The entries have been queued, so the upload service is started and the screen closes.
        dissmissProgressDialog();
        UploadManager.startUploadService(getContext());
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // Redraws the UI so button and title states match the adapter after a failed load.
        updateUI();
    }

    @Override
    public void onProgress(int progress) {
        // Shows how many entries the scan has found so far.
        updateDialogText("已找到 " + progress);
    }

    @Override
    public void onItemCheckListener(int position) {
        FileEntity entity = adapter.getItem(position);
        // A file tap only changes the selection. A folder tap pushes the current path and then
        // loads the folder.
        if (entity.isFile()) {
            updateUI();
        } else {
            pathStack.push(filePath);
            filePath = entity.getPath();
            fileName = entity.getName();
            showProgressDialog();
            presenter.getFileList(filePath);
        }
    }

    @Override
    public void onPopItemClick(String type, String value) {
        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        if (value != null) {
            // For the safe caller, "/mnt/nas/u1/docs" with userId "u1" becomes
            // "/mnt/nas/.proteced_files/u1/docs" before any branch below uses it.
            if (TextUtils.equals(uploadFrom, "SafeFragment") && value.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userId)) {
                value = value.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + userId,
                        File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + userId);
            }
        }
        // Dispatches on the popup's event type; unknown types are ignored.
        if (TextUtils.equals(type, "RequestData")) {
            selectDeviceDir(value);
        } else if (TextUtils.equals(type, "Close")) {
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "AddDIR")) {
            addDeviceDir(value);
        } else if (TextUtils.equals(type, "SeleDir")) {
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                // Rebuilds the breadcrumb chain from uploadPath when its last entry does not
                // match. With nasPath "/mnt/nas/" and uploadPath
                // "/mnt/nas/u1/a", the segments are ["u1","a"]. This gives "个人空间" at "/mnt/nas/u1"
                // and "a" at "/mnt/nas/u1/a".
                if (!TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                    String nasPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String[] list = uploadPath.replace(nasPath, "").split("/");
                    mOpenDirList.clear();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < list.length; i++) {
                        DeviceFileEntity fileEntity = new DeviceFileEntity();
                        if (i == 0) {
                            fileEntity.setName("个人空间");
                            sb.append(nasPath).append(list[i]);
                        } else {
                            fileEntity.setName(list[i]);
                            sb.append("/").append(list[i]);
                        }
                        fileEntity.setFilePath(sb.toString());
                        mOpenDirList.add(fileEntity);
                    }
                }
            }

        } else if (TextUtils.equals(type, "Confirm")) {
            // Adopts the chosen directory and picks its label, using "保险箱" when the last segment
            // is USER_ID for the safe caller.
            PopupWindowManager.getInstance().dismiss();
            uploadPath = value;
            if (TextUtils.equals(value, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath_tv.setText("个人空间");
            } else {
                String name = StringUtil.uploadDirName(uploadPath);
                if (name.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom, "SafeFragment")) {
                    uploadpath_tv.setText("保险箱");
                } else
                    uploadpath_tv.setText(name);
            }
            // Rebuilds the breadcrumbs as in the "SeleDir" branch, so the next picker opening
            // starts at the confirmed directory.
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                if (!TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                    String nasPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String[] list = uploadPath.replace(nasPath, "").split("/");
                    mOpenDirList.clear();
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < list.length; i++) {
                        DeviceFileEntity fileEntity = new DeviceFileEntity();
                        if (i == 0) {
                            fileEntity.setName("个人空间");
                            sb.append(nasPath).append(list[i]);
                        } else {
                            fileEntity.setName(list[i]);
                            sb.append("/").append(list[i]);
                        }
                        fileEntity.setFilePath(sb.toString());
                        mOpenDirList.add(fileEntity);
                    }
                }
            }
        } else if (TextUtils.equals(type, "FLOWTRANSFERALLOW")) {
            if (TextUtils.equals(value, "true")) {
                // The permission is saved before uploading, so the mobile-data dialog is skipped
                // on later uploads.
                SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
                showProgressDialog();
                presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
            }
        }
    }

    /**
     * 获取文件夹列表
     *
     * @param path 路径
     */
    private void selectDeviceDir(String path) {
        if (params == null) params = new HashMap<String, Object>();
        else params.clear();
        params.put("path", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Asks for page 1 with a page size of 200, type 0.
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    /**
     * 添加文件夹
     *
     * @param path 路径
     */
    private void addDeviceDir(String path) {
        if (params == null) params = new HashMap<String, Object>();
        else params.clear();
        // Creating a directory sends the path under "dir" rather than "path".
        params.put("dir", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        presenter.addDeviceDir(params);
    }
}
