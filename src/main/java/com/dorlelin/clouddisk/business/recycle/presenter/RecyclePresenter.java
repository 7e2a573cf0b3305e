/*
 * Drives the recycle-bin screen: each public call asks IRecycleModel for one request and turns the
 * reply into a view callback. A ret of 0 counts as success; any other ret, or a transport failure,
 * goes to error. Deleting or restoring many files is split into batches of at most 200. The paging
 * method sends one batch, and that batch's success callback starts the next, so batches go out
 * strictly one after another and operatorSuccess fires only after the last. A failure at any batch
 * stops the chain and leaves the later batches unsent.
 */
package com.dorlelin.clouddisk.business.recycle.presenter;

import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.recycle.model.RecycleModel;
import com.dorlelin.clouddisk.business.recycle.model.interf.IRecycleModel;
import com.dorlelin.clouddisk.business.recycle.view.IRecycleView;
import com.dorlelin.clouddisk.config.AppConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclePresenter extends BasePresenter<IRecycleView> {
    private IRecycleModel iRecycleModel = ObjectFactory.create(RecycleModel.class);
    /**
     * 获取文件列表
     * @param map
     */
    public void getRecycleFiles(Map map){
        // The view is taken when the request starts and is used by the callbacks when the reply
        // arrives.
        final IRecycleView iRecycleView = getView();
        iRecycleModel.getRecycleFiles(map, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("getRecycleFiles") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                if(data.getRet() == 0){
                    iRecycleView.getRecycleFiles(data);
                }else{
                    iRecycleView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int dbId) {
                iRecycleView.error(msg);
            }
        });
    }

    /**
     * 分页删除文件操作，每次最多提交200个
     * @param fileMaps 待删除文件
     */
    public void pagingDeleteFiles(List<Map> fileMaps){
        Map map = new HashMap();
        // The user id is read again for each batch.
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        // Example with 450 maps: this call sends the first 200 and keeps 250; after that succeeds,
        // 200 more go and 50 remain; the last call sends those 50 with no remainder, and only then
        // does the view get operatorSuccess.
        if(fileMaps.size() > 200){
            List<Map> deleteNames = new ArrayList<>(fileMaps.subList(0,200));
            // The caller's list is changed in place: the sent batch is removed from it, and what
            // is left is passed on as the remainder.
            fileMaps.removeAll(deleteNames);
            map.put("files", deleteNames);
            deleteFiles(map, fileMaps);
        }else{
            map.put("files", fileMaps);
            // A null remainder marks this as the final batch.
            deleteFiles(map, null);
        }
    }

    /**
     * 删除回收站文件
     * @param map
     */
    public void deleteFiles(Map map, List<Map> fileMaps){
        final IRecycleView iRecycleView = getView();
        iRecycleModel.deleteFiles(map, new BaseDeviceObserver<Data>("RecycledeleteFiles") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    // If files remain, the next batch is sent before the view hears anything.
                    if(fileMaps != null && fileMaps.size() > 0){
                        pagingDeleteFiles(fileMaps);
                    }else{
                        iRecycleView.operatorSuccess();
                    }
                }else{
                    iRecycleView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int dbId) {
                iRecycleView.error(msg);
            }
        });
    }

    /**
     * 分页恢复回收站文件，每次最多提交200个
     * @param fileMaps
     */
    public void pagingrestoreFiles(List<Map> fileMaps){
        Map map = new HashMap();
        map.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        if(fileMaps.size() > 200){
            List<Map> deleteNames = new ArrayList<>(fileMaps.subList(0,200));
            fileMaps.removeAll(deleteNames);
            map.put("files", deleteNames);
            restoreFiles(map, fileMaps);
        }else{
            map.put("files", fileMaps);
            restoreFiles(map, null);
        }
    }

    /**
     * 恢复回收站文件
     * @param map
     */
    public void restoreFiles(Map map, List<Map> fileMaps){
        final IRecycleView iRecycleView = getView();
        iRecycleModel.restoreFiles(map, new BaseDeviceObserver<Data>("restoreFiles") {
            @Override
            public void onSuccess(Data data) {
                // Same chain as deleteFiles, with the error check made first.
                if(data.getRet() != 0){
                    iRecycleView.error(data.getErrMsg());
                }else if(fileMaps != null && fileMaps.size() > 0){
                    pagingrestoreFiles(fileMaps);
                }else{
                    iRecycleView.operatorSuccess();
                }
            }

            @Override
            public void onFailed(String msg, int dbId) {
                iRecycleView.error(msg);
            }
        });
    }

    /**
     * 清空回收站
     * @param map
     */
    public void clearRecycle(Map map){
        final IRecycleView iRecycleView = getView();
        iRecycleModel.clearRecycle(map, new BaseDeviceObserver<Data>("clearRecycle") {
            @Override
            public void onSuccess(Data data) {
                if(data.getRet() == 0){
                    // Clearing is a single request with its own success callback, separate from
                    // operatorSuccess.
                    iRecycleView.clearRecycleSuccess();
                }else{
                    iRecycleView.error(data.getErrMsg());
                }
            }

            @Override
            public void onFailed(String msg, int dbId) {
                iRecycleView.error(msg);
            }
        });
    }
}
