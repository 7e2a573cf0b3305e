/*
 * Lets the user pick documents of one category and queue them for upload to a device folder.
 * Fragment arguments supply the upload source, the starting upload path and an optional folder
 * trail. The presenter loads documents for currentTag and answers through the view callbacks,
 * which refill the adapter and reset count. Every selection change recomputes count, and updateUI
 * derives the title, the select-all label and the upload button from it. The path picker popup
 * reports back through onPopItemClick, which browses folders, creates folders or confirms
 * uploadPath. The upload button then passes the selected entities, uploadPath and uploadFrom to
 * the presenter, after a mobile-data check.
 */
package com.dorlelin.clouddisk.business.localfile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.dorlelin.clouddisk.business.localfile.adapter.DocListAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.DocEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.presenter.DocListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IDocListView;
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

/**
 * 文档列表
 * {@linkplain com.dorlelin.clouddisk.business.localfile.view.IDocListView}
 * 展示单个分类下的所有文档列表(文档、ppt、pdf、xls、txt)
 * 可全选，可多选
 * 可选择上传位置，可新建文件夹
 * 内置{@linkplain DocListAdapter}来展示RecyclerView
 */
public class DocListFragment extends BaseFragment<IDocListView, DocListPresenter> implements IDocListView, ItemCheckListener, PopItemClickListener {

    @BindView(R.id.doc_tv_back)
    TextView back_tv;
    @BindView(R.id.doc_tv_title)
    TextView title_tv;
    @BindView(R.id.doc_tv_all)
    TextView all_tv;
    @BindView(R.id.doc_radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.doc_rview)
    RecyclerView recyclerView;
    @BindView(R.id.doc_ll_uploadpath)
    LinearLayout uploadpath_ll;
    @BindView(R.id.doc_tv_uploadpath)
    TextView uploadpath_tv;
    @BindView(R.id.doc_btn_upload)
    Button upload_btn;

    /**
     * Holds the document list and each item's selection flag; count is always derived from it or
     * set alongside it.
     */
    private DocListAdapter adapter;
    private boolean isAllSelect = false;//是否全选
    private boolean isFixedUploadPath = false;//是否固定上传路径（true则不能修改上传路径 false可以修改上传路径）
    /**
     * Reset to 0 on each new list, recounted on each item check, and set directly to the item
     * count or 0 by select-all.
     */
    private int count = 0;//recyclerview中被选择的item项数量
    /**
     * Compared with the pressed category so that tapping the already active category does not
     * reload.
     */
    private String currentTag = "all";//当前刷新分类，默认all
    //上传文档相关字段
    private String uploadFrom;//上传来源
    /**
     * Comes from the arguments, falling back to the saved default; replaced when the picker
     * confirms a folder; in the safe box it is rewritten under the protected tree.
     */
    private String uploadPath;//上传路径
    /**
     * Shared request map for selectDeviceDir and addDeviceDir; it is cleared before each use so
     * keys from one request never reach the other.
     */
    private Map params;
    private List<DeviceDiskEntity> diskEntities;//设备disk list
    /**
     * Created on the first tap of the path row and reused, so later callbacks such as getDeviceDir
     * can fill the same popup.
     */
    private DiskPathSelectPop diskPathSelectPop;
    /**
     * When present, the picker opens at this folder trail instead of the disk list; it is rebuilt
     * whenever a different folder is chosen.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;//传递过来的打开文件夹列表

    @Override
    public DocListPresenter createPresenter() {
        return ObjectFactory.create(DocListPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_doclist;
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    private void initUI() {
        Bundle arguments = getArguments();
        // Without arguments, uploadPath stays null and the label is left unset, so the upload
        // button only shows the choose-address toast.
        if (arguments != null) {
            uploadFrom = arguments.getString("UploadFrom");
            isFixedUploadPath = arguments.getBoolean("FixedUploadPath", false);
            uploadPath = arguments.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>) arguments.getSerializable("DirList");
            // Falls back to the path saved by the last upload that did not use a fixed path.
            if (TextUtils.isEmpty(uploadPath)) {
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.DOC_DEFAULT_UPLOAD_PATH);
            }
            //获取当前路径的名字
            if (TextUtils.equals(uploadFrom, "SafeFragment")) {//保险箱处理
                // Takes the last path segment, e.g. "/mnt/nas/x/Docs" gives "Docs"; the segment
                // equal to AppConstant.USER_ID is the safe box root.
                String name = uploadPath.substring(uploadPath.lastIndexOf("/") + 1);
                if (name.equals(AppConstant.USER_ID)) {
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(name);
                }
            } else {
                // The NAS base path plus the user id is the root of the personal space, labelled
                // "个人空间".
                if (TextUtils.equals(uploadPath, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                    uploadpath_tv.setText("个人空间");
                } else {
                    uploadpath_tv.setText(StringUtil.uploadDirName(uploadPath));
                }
            }
        }

        back_tv.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        uploadpath_ll.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                // Ignores check changes that did not come from a press, so setting a button from
                // code does not reload the list.
                if(!rGroup.findViewById(checkedId).isPressed()) return;
                switch (checkedId) {
                    case R.id.doc_rbtn_all:
                        // Each case returns before the dialog and the request when the category is
                        // unchanged.
                        if (TextUtils.equals(currentTag, "all")) return;
                        currentTag = "all";
                        break;
                    case R.id.doc_rbtn_doc:
                        if (TextUtils.equals(currentTag, "doc")) return;
                        currentTag = "doc";
                        break;
                    case R.id.doc_rbtn_ppt:
                        if (TextUtils.equals(currentTag, "ppt")) return;
                        currentTag = "ppt";
                        break;
                    case R.id.doc_rbtn_pdf:
                        if (TextUtils.equals(currentTag, "pdf")) return;
                        currentTag = "pdf";
                        break;
                    case R.id.doc_rbtn_xls:
                        if (TextUtils.equals(currentTag, "xls")) return;
                        currentTag = "xls";
                        break;
                    case R.id.doc_rbtn_txt:
                        if (TextUtils.equals(currentTag, "txt")) return;
                        currentTag = "txt";
                        break;
                }
                // The dialog is dismissed again in getDocList or error.
                showProgressDialog();
                presenter.getDocList(getContext(), currentTag);
            }
        });
    }

    private void initAdapter() {
        adapter = new DocListAdapter(getContext());
        // A one-column vertical grid, which shows as a plain list.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Check events come back to onItemCheckListener, which recounts the selection.
        adapter.setOnItemChecked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The first load uses the default tag "all".
        showProgressDialog();
        presenter.getDocList(getContext(), currentTag);
    }

    /**
     * Rebuilds the header and button from count alone. Example: 5 items with 5 checked gives
     * "取消全选", isAllSelect true and "上传(5)"; 3 checked gives "已选择 3 项" and "上传(3)"; 0 gives the
     * grey disabled look.
     */
    private void updateUI() {
        all_tv.setText("全选");
        // Cleared first so select-all is set only when every item is checked.
        isAllSelect = false;
        if (count == 0) {
            title_tv.setText("请选择");
            upload_btn.setText("上传");
            upload_btn.setTextColor(getResources().getColor(R.color.color_30212732));
            upload_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        } else {
            title_tv.setText("已选择 " + count + " 项");
            if (count == adapter.getItemCount()) {
                all_tv.setText("取消全选");
                isAllSelect = true;
            }
            upload_btn.setText("上传(" + count + ")");
            upload_btn.setTextColor(getResources().getColor(R.color.white));
            upload_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_tv) {
            finish();
        } else if (v == all_tv) {
            // Toggles the flag, lets the adapter mark all or none, and sets count directly instead
            // of recounting.
            isAllSelect = !isAllSelect;
            adapter.setAllSelect(isAllSelect);
            if (isAllSelect) {
                count = adapter.getItemCount();
            } else {
                count = 0;
            }
            updateUI();
        } else if (v == uploadpath_ll) {//上传文件路径
            // A fixed path from the caller disables the picker.
            if (isFixedUploadPath) return;
            diskEntities = DeviceOperatorHelper.getDeviceNasList();
            if (diskEntities == null || diskEntities.size() == 0) {
                showToast("设备暂无本地存储");
                return;
            }
            if (diskPathSelectPop == null) diskPathSelectPop = new DiskPathSelectPop(getContext());
            // The popup is shown first, then filled either with the disk list or with the saved
            // folder trail.
            DevicePopMgr.showDiskPathSelectPop(getActivity(), uploadpath_ll, diskPathSelectPop, "Upload", null, this);
            if (mOpenDirList == null) {
                diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
            }else{
                diskPathSelectPop.openDirList(mOpenDirList);
            }
        } else if (v == upload_btn) {
            // With nothing selected the button does nothing.
            if (count == 0) return;
            if (TextUtils.isEmpty(uploadPath)){
                showToast("请选择上传设备地址");
                return;
            }
            // Only a path the user could choose is remembered as the default; a fixed path from
            // the caller is not saved.
            if(!isFixedUploadPath)SharedUtil.instance().saveString(AppConstant.ShareKey.DOC_DEFAULT_UPLOAD_PATH, uploadPath);//保留上传文件路径
            boolean isConnectedMobile = NetWorkUtil.isConnectedMobile(getContext());
            boolean allowMobileNetwork = ShareManager.isAllowMobileNetwork();
            // On mobile data without permission, the upload starts only when the dialog answers
            // type "FLOWTRANSFERALLOW" with value "true"; any other answer leaves nothing queued.
            if (isConnectedMobile && (!allowMobileNetwork)) {//当前是移动网络，且不允许使用移动流量传输
                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String value) {
                        if (!type.equals("FLOWTRANSFERALLOW")) return;
                        if (value.equals("true")) {//允许移动网络使用
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            showProgressDialog();
                            presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
                        }
                    }
                });
            } else {//wifi不提示流量，或者允许使用移动网络
                // Rechecks the network only to warn about data use; the upload goes ahead either
                // way.
                if (NetWorkUtil.isConnectedMobile(getContext())) {//当前是移动网络。提示已经在使用流量传输了
                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                }
                showProgressDialog();
                presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
            }
        }
    }

    @Override
    public void getDocList(List<DocEntity> entities) {
        dissmissProgressDialog();
        // An empty result clears the list, resets count and the title, and returns early.
        if (entities == null || entities.size() == 0) {
            showToast("暂无该类型文档");
            adapter.clear();
            count = 0;
            updateUI();
            return;
        }
        // A new list starts with no selection, so the header and button go back to the empty
        // state.
        count = 0;
        adapter.setData(entities);
        updateUI();
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dirEntities) {
        dissmissProgressDialog();
        // Fills the open popup with the folders returned for the path requested in
        // selectDeviceDir.
        if (diskPathSelectPop != null) diskPathSelectPop.setDirList(dirEntities);
    }

    @Override
    public void addDeviceDirSuccess(String msg) {
        showToast(msg);
        // Lets the popup react to the folder created through addDeviceDir.
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void fileToUploadSuccess() {
        dissmissProgressDialog();
        // Once the tasks are queued, the upload service is started and the screen closes.
        ToastUtils.showShortSafe("任务添加成功，请去任务列表查看");
        UploadManager.startUploadService(getContext());
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onItemCheckListener(int position) {
        // Counts every selected item again instead of adding or subtracting one, so the total
        // stays right for any toggle.
        count = 0;
        for (DocEntity entity : adapter.getItems()) {
            if (entity.isSelect()) count++;
        }
        updateUI();
    }

    //上传路径选择弹框回调
    @Override
    public void onPopItemClick(String type, String value) {
        //uploadPath 回显用的，此处需要根据是否为保险箱(uploadfrom == SafeFragment)做处理
        String userid = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // Only for the safe box: a chosen path under /mnt/nas/<userid> is moved into the protected
        // tree, e.g. /mnt/nas/42/a becomes /mnt/nas/.proteced_files/42/a. This runs before the
        // type dispatch, so RequestData and AddDIR also get the rewritten path. uploadPath is
        // updated here only on Confirm.
        if (value != null && TextUtils.equals(uploadFrom, "SafeFragment") &&
                value.startsWith(File.separator + "mnt" + File.separator + "nas" + File.separator + userid)) {
            // Swaps only the matching prefix of the path, so the folders below the user id are
            // kept.
            value = value.replace(File.separator + "mnt" + File.separator + "nas" + File.separator + userid,
                    File.separator + "mnt" + File.separator + "nas" + File.separator + ".proteced_files" + File.separator + userid);
            if (TextUtils.equals(type, "Confirm")) uploadPath = value;
        }

        // Dispatches on the popup action: browse, close, create folder, select folder, confirm, or
        // mobile-data consent.
        if (TextUtils.equals(type, "RequestData")) {//细项目录点击
            selectDeviceDir(value);
        } else if (TextUtils.equals(type, "Close")) {//关闭弹框
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type, "AddDIR")) {//新建文件夹
            addDeviceDir(value);
        } else if (TextUtils.equals(type, "SeleDir")) {//选择文件夹
            // The breadcrumb is rebuilt only when the last entry's path differs from uploadPath.
            if (mOpenDirList != null && mOpenDirList.size() > 0 && !TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                // Splits uploadPath below the NAS base into a trail. Example: with base
                // "/mnt/nas/" and uploadPath "/mnt/nas/42/a", the parts are [42, a], giving "个人空间"
                // → "/mnt/nas/42" and "a" → "/mnt/nas/42/a". This branch compares against the
                // current uploadPath, not value.
                String nasbasePath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                String[] newPaths = uploadPath.replace(nasbasePath, "").split("/");
                mOpenDirList.clear();
                StringBuffer already = new StringBuffer();
                for (int i = 0; i < newPaths.length; i++) {
                    DeviceFileEntity fileEntity = new DeviceFileEntity();
                    if (i == 0) {//起始位置
                        fileEntity.setName("个人空间");
                        already.append(nasbasePath);
                        already.append(newPaths[i]);
                    } else {
                        fileEntity.setName(newPaths[i]);
                        already.append("/");
                        already.append(newPaths[i]);
                    }
                    fileEntity.setFilePath(already.toString());

                    mOpenDirList.add(fileEntity);
                }
            }
        } else if (TextUtils.equals(type, "Confirm")) {//选择上传路径,选择后刷新
            // Closes the popup, then takes value as the new upload path and labels it.
            PopupWindowManager.getInstance().dismiss();
            uploadPath = value;
            // The personal space root gets its own label, as in initUI.
            if (TextUtils.equals(value, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath_tv.setText("个人空间");
            } else {
                String name = StringUtil.uploadDirName(uploadPath);
                // The user-id folder is labelled as the safe box only when the screen was opened
                // from the safe box.
                if (name.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom, "SafeFragment")) {//保险箱
                    uploadpath_tv.setText("保险箱");
                } else {
                    uploadpath_tv.setText(name);
                }
            }

            // Same trail rebuild as SeleDir, now against the confirmed path, so the next opening
            // of the picker starts at that folder.
            if (mOpenDirList != null && mOpenDirList.size() > 0 && !TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                String nasbasePath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                String[] newPaths = uploadPath.replace(nasbasePath, "").split("/");
                mOpenDirList.clear();
                StringBuffer already = new StringBuffer();
                for (int i = 0; i < newPaths.length; i++) {
                    DeviceFileEntity fileEntity = new DeviceFileEntity();
                    if (i == 0) {//起始位置
                        fileEntity.setName("个人空间");
                        already.append(nasbasePath);
                        already.append(newPaths[i]);
                    } else {
                        fileEntity.setName(newPaths[i]);
                        already.append("/");
                        already.append(newPaths[i]);
                    }
                    fileEntity.setFilePath(already.toString());

                    mOpenDirList.add(fileEntity);
                }
            }
        }else if (TextUtils.equals(type, "FLOWTRANSFERALLOW") && TextUtils.equals(value, "true")) {//当前是移动网络，且不允许使用移动流量传输，选择了允许移动流量传输
            // Stores permission to use mobile data for later transfers, then queues the selected
            // documents.
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW, true);
            showProgressDialog();
            presenter.addFileToUpload(adapter.getSelectedEntity(), uploadPath, uploadFrom);
        }
    }

    /**
     * 上传文档，选择路径相关方法
     */
    //获得某个路径下的所有目录（加载出设备下所有文件夹路径）
    private void selectDeviceDir(String path) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            params.clear();
        }
        // path is the folder being browsed; the answer arrives in getDeviceDir, or in error.
        params.put("path", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户id
        params.put("pageSize", 200);//页容量
        params.put("pageIndex", 1);//页码
        params.put("type", 0);//文件类型 0 文件夹
        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    //新建文件夹 path:文件夹全路径
    private void addDeviceDir(String path) {
        if (params == null) {
            params = new HashMap<>();
        } else {
            params.clear();
        }
        // dir is the full path of the new folder; the answer arrives in addDeviceDirSuccess, or in
        // error.
        params.put("dir", path);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));//用户id
        showProgressDialog();
        presenter.addDeviceDir(params);
    }
}
