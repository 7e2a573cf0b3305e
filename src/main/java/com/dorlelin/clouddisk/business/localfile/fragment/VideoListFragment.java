/*
 * Lists the videos that the presenter finds on the phone, lets the user check some of them, and
 * queues them for upload to a folder on the NAS device. Setup reads the fragment arguments and
 * builds the adapter. doBusiness then starts the scan, and the presenter answers through the
 * IVideoListView callbacks. Check events from the adapter and the select-all button both drive
 * count, and updateUI turns count into the title, the select-all text and the upload button state.
 * The path popup sends its events to onPopItemClick, which updates uploadPath and the breadcrumb
 * list mOpenDirList, or asks the presenter to list or create folders. The upload button hands the
 * checked entries and uploadPath to the presenter, and on success the fragment starts the upload
 * service and closes.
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
import com.dorlelin.clouddisk.business.localfile.adapter.VideoListAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.presenter.VideoListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IVideoListView;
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

public class VideoListFragment extends BaseFragment<IVideoListView, VideoListPresenter> implements IVideoListView, ItemCheckListener, PopItemClickListener {

    @BindView(R.id.video_tv_title)
    TextView title_tv;

    @BindView(R.id.video_tv_all)
    TextView all_tv;

   @BindView(R.id.video_tv_back)
    TextView back_tv;

    @BindView(R.id.video_rview)
    RecyclerView recyclerView;

    @BindView(R.id.video_tv_uploadpath)
    TextView uploadpath_tv;

    @BindView(R.id.video_ll_uploadpath)
    LinearLayout uploadpath_ll;

    @BindView(R.id.video_btn_upload)
    Button upload_btn;

    private VideoListAdapter adapter;

    private DiskPathSelectPop diskPathSelectPop;

    private List<DeviceDiskEntity> diskEntities;

    /**
     * Breadcrumb trail of opened folders, taken from the "DirList" argument. When it is non-null
     * the popup opens at this trail instead of the disk list. The SeleDir and Confirm events
     * rebuild it from uploadPath.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;

    /**
     * Not an independent toggle: updateUI recomputes it from count on every call.
     */
    private boolean isAllSelect=false;
    private boolean isFixedUploadPath = false;
    /**
     * Upload destination. It comes from the "UploadPath" argument, falls back to the saved
     * default, and is replaced by the Confirm event.
     */
    private String uploadPath;
    private String uploadFrom;

    /**
     * Request map shared by selectDeviceDir and addDeviceDir. It is cleared before each request,
     * so keys from one request never leak into the other.
     */
    private Map params;
    /**
     * Number of checked items. onItemCheckListener recounts it, and the select-all button sets it
     * to all or zero.
     */
    private int count=0;

    @Override
    public VideoListPresenter createPresenter() {
        return ObjectFactory.create(VideoListPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_videolist;
    }

    @Override
    public void initView(View view) {
        initUI();
        initAdapter();
    }

    private void initUI(){
        Bundle bundle = getArguments();
        if(bundle!=null){
            uploadFrom = bundle.getString("UploadFrom");
            isFixedUploadPath = bundle.getBoolean("FixedUploadPath",false);
            uploadPath = bundle.getString("UploadPath");
            mOpenDirList = (ArrayList<DeviceFileEntity>)bundle.getSerializable("DirList");

            // Falls back to the default that widgetClick saves before each upload to a path that
            // is not fixed.
            if(TextUtils.isEmpty(uploadPath)){
                uploadPath = SharedUtil.instance().getString(AppConstant.ShareKey.VIDEO_DEFAULT_UPLOAD_PATH);
            }

            // For the SafeFragment origin the label is the last path segment, so "/a/b/c" shows
            // "c", or the safe-box label when that segment equals USER_ID. Otherwise the NAS base
            // path plus USER_ID shows the personal-space label. Without arguments the label is
            // left unchanged.
            if(TextUtils.equals(uploadFrom,"SafeFragment")){
                String tempFileName=uploadPath.substring(uploadPath.lastIndexOf("/")+1);
                if(tempFileName.equals(AppConstant.USER_ID)){
                    uploadpath_tv.setText("保险箱");
                }else{
                    uploadpath_tv.setText(tempFileName);
                }
            }else{
                if(TextUtils.equals(uploadPath,SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH)+AppConstant.USER_ID)){
                    uploadpath_tv.setText("个人空间");
                }else{
                    uploadpath_tv.setText(StringUtil.uploadDirName(uploadPath));
                }
            }
        }

        // All four clickable views register the fragment itself, and widgetClick tells them apart
        // by comparing the clicked view with each field.
        back_tv.setOnClickListener(this);
        all_tv.setOnClickListener(this);
        uploadpath_ll.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
    }

    private void initAdapter(){
        adapter=new VideoListAdapter(getContext());
        // A span count of 1 gives a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Check changes in the adapter come back through onItemCheckListener.
        adapter.setOnItemChecked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog stays up until getVideoList or error dismisses it, and onProgress rewrites
        // its text meanwhile.
        showProgressDialog();
        presenter.getVidelList(getContext());
    }

    /**
     * With 5 items and 3 checked, the title shows 3 selected, the button shows "上传(3)" and the
     * select-all text stays "全选". With all 5 checked the text becomes "取消全选" and isAllSelect
     * becomes true. With 0 checked the button goes back to its grey style.
     */
    private void updateUI(){
        isAllSelect=false;
        if(count==0){
            title_tv.setText("请选择");
            all_tv.setText("全选");
            upload_btn.setText("上传");
            upload_btn.setTextColor(getResources().getColor(R.color.color_30212732));
            upload_btn.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        }else{
            title_tv.setText("已选择 "+count+" 项");
            if(count==adapter.getItemCount()){
                all_tv.setText("取消全选");
                isAllSelect=true;
            }else{
                all_tv.setText("全选");
            }
            upload_btn.setText("上传("+count+")");
            upload_btn.setTextColor(getResources().getColor(R.color.white));
            upload_btn.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }
    }

    @Override
    public void widgetClick(View v) {
        if(v==back_tv){
            finish();
        }else if(v == all_tv){
            // updateUI runs before setAllSelect and recomputes isAllSelect. So on an empty list a
            // toggle to true gives count 0, the flag resets to false, and false is what reaches
            // the adapter.
            isAllSelect=!isAllSelect;
            if(isAllSelect){
                count=adapter.getItemCount();
            }else{
                count=0;
            }
            updateUI();
            adapter.setAllSelect(isAllSelect);
            return;
        }else if(v == uploadpath_ll){
            // A fixed path from the arguments makes the path row do nothing.
            if (isFixedUploadPath) return;
            diskEntities = DeviceOperatorHelper.getDeviceNasList();
            if(diskEntities==null || diskEntities.size()==0){
                showToast("设备暂无本地存储");
                return;
            }
            // The popup is created once and reused, so later getDeviceDir results can reach it.
            if(diskPathSelectPop==null){
                diskPathSelectPop = new DiskPathSelectPop(getContext());
            }
            DevicePopMgr.showDiskPathSelectPop(getActivity(),uploadpath_ll,diskPathSelectPop,"Upload",null,this);
            if(mOpenDirList == null){
                //选择存储盘
                diskPathSelectPop.setDiskList(diskEntities, uploadFrom);
            }else{
                diskPathSelectPop.openDirList(mOpenDirList);
            }

        }else if(v==upload_btn){
            // Taps with nothing checked are ignored without a message.
            if(count==0){
                return;
            }

            if(TextUtils.isEmpty(uploadPath)){
                showToast("请选择上传设备地址");
                return;
            }

            // Only a path the user could choose becomes the saved default, so a fixed path never
            // overwrites it.
            if (!isFixedUploadPath){
                //保存本地文件上传路径
                SharedUtil.instance().saveString(AppConstant.ShareKey.VIDEO_DEFAULT_UPLOAD_PATH,uploadPath);
            }

            // On mobile data without permission, the upload starts only from the dialog callback
            // and this method returns. That anonymous listener does not save FLOW_TRANSFER_ALLOW,
            // unlike the FLOWTRANSFERALLOW branch of onPopItemClick.
            if(NetWorkUtil.isConnectedMobile(getContext()) && !ShareManager.isAllowMobileNetwork()){
                DialogManager.showFLOWTRANSFERALLOW(getActivity(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String text) {
                        if(type.equals("FLOWTRANSFERALLOW") && text.equals("true")){
                            ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                            showProgressDialog();
                            presenter.addFileToUpload(adapter.getSelectedEntity(),uploadPath, uploadFrom);
                        }
                    }
                });
                return;
            }else{
                // Mobile data is already permitted here, so the user only gets a traffic warning.
                if(NetWorkUtil.isConnectedMobile(getContext())){
                    ToastUtils.showShort("当前处于非Wi-Fi环境\n请注意流量消耗");
                }
            }
            showProgressDialog();
            presenter.addFileToUpload(adapter.getSelectedEntity(),uploadPath, uploadFrom);
        }
    }

    @Override
    public void getVideoList(List<VideoEntity> videoEntities) {
        dissmissProgressDialog();
        // Replaces the adapter data with the scan result.
        adapter.setData(videoEntities);
    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dirEntities) {
        dissmissProgressDialog();
        // Directory results arriving before the popup exists are dropped.
        if(diskPathSelectPop!=null){
            diskPathSelectPop.setDirList(dirEntities);
        }
    }

    @Override
    public void addDeviceDirSuccess(String basePath) {
        showToast(basePath);
        diskPathSelectPop.addSuccess();
    }

    @Override
    public void fileToUploadSuccess() {
        dissmissProgressDialog();
        // The toast is posted 1000 ms later on the UI handler, so it appears after finish() below
        // has been called. Before closing, the upload service is started and an UPLOAD_TASK event
        // is posted.
        HandlerUtils.postDelayedUIHandler(() -> ToastUtils.showShortSafe("任务添加成功，请去任务列表查看"),1000);
        UploadManager.startUploadService(getContext());
        com.jl.base.eventBus.EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
    }

    @Override
    public void onProgress(int videoCount) {
        updateDialogText("已找到 " + videoCount);
    }

    @Override
    public void onItemCheckListener(int pos) {
        // pos is ignored: every item is recounted, so count always matches the adapter whichever
        // item changed.
        count=0;
        for(int index=0;index<adapter.getItems().size();index++){
            if(adapter.getItems().get(index).isSelect())count++;
        }
        updateUI();
    }

    @Override
    public void onPopItemClick(String type, String text) {
        String userId = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        // For uploads from "SafeFragment", a chosen path under /mnt/nas/<userId> is rewritten to
        // /mnt/nas/.proteced_files/<userId>, and text takes the result. This runs before the
        // type dispatch, so every branch below, including "RequestData", sees the rewritten path.
        if (text!=null && TextUtils.equals(uploadFrom,"SafeFragment") && text.startsWith(File.separator+"mnt"+File.separator+"nas"+File.separator+userId)){
            text = text.replace(File.separator+"mnt"+File.separator+"nas"+File.separator+userId,File.separator+"mnt"+File.separator+"nas"+File.separator+".proteced_files"+File.separator+userId);
        }
        // Event types from the path popup: RequestData lists a folder, Close dismisses, AddDIR
        // creates a folder, SeleDir rebuilds the trail, Confirm sets the destination, and
        // FLOWTRANSFERALLOW grants mobile data use.
        if(TextUtils.equals(type,"RequestData")){//请求数据
            selectDeviceDir(text);
        }else if(TextUtils.equals(type,"Close")){//关闭弹窗
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(type,"AddDIR")){//新建文件夹
            addDeviceDir(text);
        }else if(TextUtils.equals(type,"SeleDir")) {//选择文件夹
            // The breadcrumb rebuild is skipped when there is no trail yet, or when the last trail
            // entry's path equals uploadPath, meaning the trail already ends at uploadPath.
            if (mOpenDirList == null || mOpenDirList.size() <= 0
                    || TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)) {
                return;
            }
            // The trail is rebuilt from the current uploadPath, not from text. If path were
            // "/mnt/nas/" and uploadPath "/mnt/nas/u1/a", dirs would be ["u1","a"], giving a
            // personal-space entry at "/mnt/nas/u1" and an "a" entry at "/mnt/nas/u1/a".
            String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
            String temp = uploadPath.replace(path, "");
            String[] dirs = temp.split("/");
            mOpenDirList.clear();
            DeviceFileEntity dirEntity;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < dirs.length; i++) {
                dirEntity = new DeviceFileEntity();
                if (i == 0) {
                    dirEntity.setName("个人空间");
                    stringBuffer.append(path).append(dirs[i]);
                } else {
                    dirEntity.setName(dirs[i]);
                    stringBuffer.append("/").append(dirs[i]);
                }
                dirEntity.setFilePath(stringBuffer.toString());
                mOpenDirList.add(dirEntity);
            }
        }else if(TextUtils.equals(type,"Confirm")){//选中文件夹
            PopupWindowManager.getInstance().dismiss();
            // text already carries the SafeFragment rewrite, so the chosen destination is the
            // rewritten path. The label checks the personal-space path first, then the safe-box
            // case, and otherwise shows uploadDirName.
            uploadPath = text;
            if(TextUtils.equals(uploadPath,SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH)+AppConstant.USER_ID)){
                uploadpath_tv.setText("个人空间");
            }else{
                String tempFileName = StringUtil.uploadDirName(uploadPath);
                if(tempFileName.equals(AppConstant.USER_ID) && TextUtils.equals(uploadFrom,"SafeFragment")){
                    uploadpath_tv.setText("保险箱");
                }else{
                    uploadpath_tv.setText(tempFileName);
                }
            }
            if(mOpenDirList == null || mOpenDirList.size() <= 0
                    || TextUtils.equals(mOpenDirList.get(mOpenDirList.size() - 1).getFilePath(), uploadPath)){
                return;
            }

            // Same trail rebuild as SeleDir, now from the newly confirmed uploadPath.
            String path = DeviceOperatorHelper.getDeviceNasInfo().getPath();
            String temp =uploadPath.replace(path,"");
            String [] dirs = temp.split("/");
            mOpenDirList.clear();
            DeviceFileEntity dirEntity;
            StringBuffer stringBuffer = new StringBuffer();
            for(int i =0 ; i<dirs.length;i++){
                dirEntity = new DeviceFileEntity();
                if(i == 0){
                    dirEntity.setName("个人空间");
                    stringBuffer.append(path).append(dirs[i]);
                }else{
                    dirEntity.setName(dirs[i]);
                    stringBuffer.append("/").append(dirs[i]);
                }
                dirEntity.setFilePath(stringBuffer.toString());
                mOpenDirList.add(dirEntity);
            };
        }else if(TextUtils.equals(type,"FLOWTRANSFERALLOW") && TextUtils.equals(text,"true")){
            //允许在非WI-FI下传输
            SharedUtil.instance().saveBoolean(AppConstant.ShareKey.FLOW_TRANSFER_ALLOW,true);
            // Saves the permission first, so later uploads skip the mobile-data dialog while the
            // flag holds.
            showProgressDialog();
            presenter.addFileToUpload(adapter.getSelectedEntity(),uploadPath, uploadFrom);
        }
    }

    /**
     * Asks for the first page of up to 200 entries of type 0 under Dir. The reply arrives in
     * getDeviceDir or error.
     */
    private void selectDeviceDir(String Dir){
        if(params==null){
            params=new HashMap();
        }else{
            params.clear();
        }
        params.put("path",Dir);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize",200);
        params.put("pageIndex",1);
        params.put("type",0);
        showProgressDialog();
        presenter.getDeviceDir(params);
    }

    /**
     * Asks the presenter to create folder Dir for the stored user. The reply arrives in
     * addDeviceDirSuccess or error.
     */
    private void addDeviceDir(String Dir){
        if(params==null){
            params=new HashMap();
        }else{
            params.clear();
        }
        params.put("dir",Dir);
        params.put("userId",SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        showProgressDialog();
        presenter.addDeviceDir(params);
    }
}
