/*
 * Lists local documents of a requested kind, queries and creates device directories, and turns
 * selected documents into upload tasks for the current user and device. The docType string is
 * passed unchanged to the storage scan, and scan results go straight to the view. Device replies
 * are accepted only with ret 0, and each callback path of each request ends in exactly one view
 * call.
 */
package com.dorlelin.clouddisk.business.localfile.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BasePresenter;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.entity.DocEntity;
import com.dorlelin.clouddisk.business.localfile.model.ILocalModel;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.business.localfile.view.IDocListView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.service.AlxMultiTask;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class DocListPresenter extends BasePresenter<IDocListView>{
    private ILocalModel iLocalModel=ObjectFactory.create(LocalModel.class);
    public void getDocList(Context context,String docType){
        final IDocListView iDocListView=getView();
        // A scan error replaces any list, and the view gets a fixed message rather than the cause.
        LocalStorageOperate.getAllDoc(context, docType, new LocalStorageOperate.DocListCallback() {
            @Override
            public void getDocList(List<DocEntity> docEntities) {
                // The scanned list is handed to the view as is, with no database write.
                iDocListView.getDocList(docEntities);
            }

            @Override
            public void error() {
                iDocListView.error("未读取到本地文件，请稍后重试");
            }
        });
    }

    public void getDeviceDir(Map param){
        final IDocListView iDocListView=getView();
        // The model adds a command type to the caller's map before the map is sent.
        iLocalModel.selectDeviceDir(param, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("DocList_getDeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceDirEntity> data) {
                if (data.getRet() == 0 ) {
                    iDocListView.getDeviceDir(data.getFiles());
                } else {
                    iDocListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iDocListView.error(msg);
            }
        });
    }

    public void addDeviceDir(Map param){
        final IDocListView iDocListView=getView();
        iLocalModel.addDeviceDir(param, new BaseDeviceObserver<Data>("DocList_addDeviceDir") {
            @Override
            public void onSuccess(Data data) {
                if (data.getRet() == 0) {
                    iDocListView.addDeviceDirSuccess("创建成功");
                } else {
                    iDocListView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int id) {
                iDocListView.error(msg);
            }
        });
    }

    /**
     * Returns at once; the view learns the outcome only after the background task completes.
     */
    public void addFileToUpload(List<DocEntity> docEntities,String uploadDir,String uploadFrom){
        final IDocListView iDocListView=getView();
        new AlxMultiTask<Void, Void, ArrayList<FileUploadEntity>>() {

            @Override
            protected ArrayList<FileUploadEntity> doInBackground(Void... params) {
                // Null or empty input, or an empty upload directory, returns null before any
                // database query, and onPostExecute turns that into an error.
                if (docEntities==null||docEntities.size()==0||TextUtils.isEmpty(uploadDir)) return null;
                ArrayList<FileUploadEntity> uploadEntities = new ArrayList<>();
                for (int i = 0; i < docEntities.size(); i++) {
                    DocEntity entity = docEntities.get(i);
                    // A document is skipped when a task with the same name, a status below 2, this
                    // user and this device already exists. The check sees only saved rows, and
                    // this batch is saved after the loop, so two entries with the same name in one
                    // call both become tasks.
                    List<FileUploadEntity> fileUploadEntity = LitePal.where("name=? and status<? and userId=? and deviceMac=?", entity.getName(), "2", AppConstant.USER_ID, AppConstant.DEVICE_MAC).find(FileUploadEntity.class);
                    if (fileUploadEntity != null && fileUploadEntity.size() > 0) {
                        KLog.e("有相同文件名的任务在上传");
                        continue;
                    }
                    FileUploadEntity uploadEntity = new FileUploadEntity();
                    uploadEntity.setName(entity.getName());
                    uploadEntity.setPath(entity.getPath());
                    uploadEntity.setSize(entity.getSize());
                    uploadEntity.setModifyTime(entity.getTime());
                    uploadEntity.setUploadFrom(uploadFrom);
                    uploadEntity.setStatus(0);
                    // Type is 4 for documents; uploadFrom and uploadDir are copied as given.
                    uploadEntity.setType(4);
                    uploadEntity.setUpSize(0L);
                    uploadEntity.setUploadDir(uploadDir);
                    // The task day and creation time come from separate clock reads.
                    uploadEntity.setTaskTime(DateUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));
                    uploadEntity.setTaskCreateDate(System.currentTimeMillis());
                    uploadEntity.setUserId(AppConstant.USER_ID);
                    uploadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                    uploadEntities.add(uploadEntity);
                }
                // The batch is saved only after every document has been checked.
                LitePal.saveAll(uploadEntities);
                return uploadEntities;
            }

            @Override
            protected void onPostExecute(ArrayList<FileUploadEntity> fileUploadList) {
                super.onPostExecute(fileUploadList);
                // An empty list means every document was skipped, and the view sees this as the
                // same error as empty input.
                if (fileUploadList==null||fileUploadList.size()==0){
                    iDocListView.error("请添加要上传的文件");
                    return;
                }
                iDocListView.fileToUploadSuccess();
                // Clearing leaves the returned list empty once the view has been notified.
                fileUploadList.clear();
            }
        }.executeDependSDK();
    }
}
