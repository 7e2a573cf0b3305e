/*
 * Queues and runs resumable HTTP downloads of device files, at most five at a time, and keeps each
 * task's progress and status in the LitePal FileDownloadEntity table. A task enters through
 * addTask. addNewDownload either starts it or, when five calls are running, puts it at the front
 * of mWaitList; waiting tasks are taken from the tail, so the list works first in, first out. A
 * start picks a resume offset with checkFilePath, sends a Range request through OkHttp and records
 * the Call in mCallMap, and saveFile2 then streams the body to disk on OkHttp's callback thread.
 * Finished, failed and cancelled tasks leave mCallMap through removeRunningTask, which may start
 * the next waiting task. mWaitList is only changed under the instance lock; the status values used
 * are 0 paused or waiting, 1 downloading, 2 done and 3 failed.
 */
package com.dorlelin.clouddisk.business.task.presenter;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.EasyPhotos;
import com.jl.base.application.BaseApp;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.PopTip;
import com.dorlelin.clouddisk.BackUp.BackUps;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.edsfile.EDSFileAPI;
import com.dorlelin.clouddisk.edsfile.EDSFileAPIResult;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.NetUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.ToastUtils;
import com.tsy.sdk.myokhttp.ConfigData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;

import org.litepal.LitePal;

/**
 * <description> 断点续传下载管理
 */
public class BreakPointDownloadManager {

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once, even across threads.
     */
    private static class DownloadManagerHolder {
        public static final BreakPointDownloadManager sInstance = new BreakPointDownloadManager();
    }

    public static BreakPointDownloadManager getInstance() {
        return DownloadManagerHolder.sInstance;
    }

    /**
     * 等候队列，待开始的文件
     */
    private final LinkedList<FileDownloadEntity> mWaitList = new LinkedList<>();

    /**
     * 当前正在下载的身份标识 取消任务时用
     */
    private final ConcurrentHashMap<Long, Call> mCallMap = new ConcurrentHashMap<>();

    /**
     * 添加下载任务，开始下载
     */
    public boolean addTask(String deviceFileEntity,String localPath) {

        // Parsing, file checks and database queries run on the work thread, so the true returned
        // below only means the job was posted, not that any task was added.
        HandlerUtils.postWorkHandler(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(deviceFileEntity)){
                    return;
                }
                List<DeviceFileEntity> mDeviceFileEntityList = JSON.parseArray(deviceFileEntity,DeviceFileEntity.class);
                if(mDeviceFileEntityList==null || mDeviceFileEntityList.size()==0){
                    return;
                }
                for (int i = 0;i<mDeviceFileEntityList.size();i++){
                    DeviceFileEntity mDeviceFileEntity = mDeviceFileEntityList.get(i);
                    //TODO 检测下载路径是否相同同，相同的文件名，需要重命名
                    //TODO 检测文件下载路径如果与文件备份的路径相同，则会出现重名
                    File file = new File(localPath + File.separator + toLocalFileName(mDeviceFileEntity.getName()));
                    // A local file with the same name and the same size gets a renamed copy
                    // instead. For example "a.jpg" splits at its last dot into "a" and becomes
                    // "a(1).jpg"; a name with no dot, such as "a", becomes "a(1)".
                    if (file.exists() && file.length() == mDeviceFileEntity.getSize()) {
                        //TODO 如果文件已经存在，并且路径相同，则文件名添加（1）
                        String deviceFileEntityName = mDeviceFileEntity.getName();
                        int dotIndex = deviceFileEntityName.lastIndexOf(".");
                        String mBeforePart = dotIndex >= 0 ? deviceFileEntityName.substring(0, dotIndex) : deviceFileEntityName;
                        String mLastPart = deviceFileEntityName.replace(mBeforePart, mBeforePart+"(1)");
                        boolean isB = new File(mLastPart).exists();
                        if (isB) {
                            //TODO 如果存在，则删除次文件，然后再次下载
                            new File(mLastPart).delete();
                            // Both branches store the renamed name, so the record built below
                            // derives a new local path from it.
                            mDeviceFileEntity.setName(mLastPart);
                        }else {
                            mDeviceFileEntity.setName(mLastPart);
                        }
                    }
                    // A file is skipped when an unfinished record (status below 2) with the same
                    // name already exists for this user and device, so repeated requests do not
                    // queue it twice; finished records do not block it.
                    List<FileDownloadEntity> mFileDownloadEntityList = LitePal
                            .where("name=? and status<? and userId=? and deviceMac=?",mDeviceFileEntity.getName(),"2", AppConstant.USER_ID,AppConstant.DEVICE_MAC)
                            .find(FileDownloadEntity.class);
                    if(mFileDownloadEntityList==null || mFileDownloadEntityList.size()==0){
                        //TODO 如果数据库没有此文件，则添加数据库和下载列表
                        FileDownloadEntity mFileDownloadEntity = deviceEntityToDownloadEntityAndSave(mDeviceFileEntity,localPath);
                        synchronized (BreakPointDownloadManager.this) {
                            // New tasks go on the front because tasks are started from the tail,
                            // which keeps the requested order.
                            mWaitList.addFirst(mFileDownloadEntity);
                        }
                    }
                }
                // 最多同时下载 5 个任务
                synchronized (BreakPointDownloadManager.this) {
                    // Only one task is started here; addNewDownload then chains further starts
                    // until five are running or the list is empty.
                    if (mCallMap.size() < 5 && mWaitList.size() > 0) {
                        addNewDownload(mWaitList.getLast(),false);
                    }
                }
            }
        });
        return true;
    }


    /**
     * 添加下载任务，开始下载
     */
    public boolean addTask(DeviceFileEntity mDeviceFileEntity,String localPath) {
        if (mDeviceFileEntity == null) {
            return false;
        }
        // Unlike the JSON overload, this runs on the caller's thread and skips the duplicate and
        // existing-file checks. It saves a fresh record and starts or queues it at once.
        FileDownloadEntity mFileDownloadEntity = deviceEntityToDownloadEntityAndSave(mDeviceFileEntity,localPath);

        addNewDownload(mFileDownloadEntity,true);

        return true;
    }

    public void addTask(FileDownloadEntity mFileDownloadEntity) {
        if (mFileDownloadEntity == null) {
            return;
        }

        addNewDownload(mFileDownloadEntity,true);
    }

    /**
     * 开始所有下载任务
     */
    public void startAllDownloadTask() {
            if(NetUtils.getNetType() == -1){
                HandlerUtils.postUIHandler(()-> ToastUtils.showShort("暂无网络"));
                return;
            }
            List<FileDownloadEntity> mFileDownloadEntityList = LitePal.where("status<? and userId=? and deviceMac=?","2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).find(FileDownloadEntity.class);
            if(mFileDownloadEntityList!=null && mFileDownloadEntityList.size()>0) {
                for (int i = 0; i < mFileDownloadEntityList.size(); i++) {
                    FileDownloadEntity fileDownloadEntity = mFileDownloadEntityList.get(i);
                    // Skipping tasks that are already running or waiting avoids a second Call for
                    // the same taskId, which would replace the first one's mCallMap entry.
                    if (isQueued(fileDownloadEntity)) {
                        continue;
                    }
                    // Status 1 without a live call is left over from an interrupted run; resetting
                    // it to 0 marks the task as waiting again.
                    if (fileDownloadEntity.getStatus() == 1) {
                        fileDownloadEntity.setStatus(0);
                        fileDownloadEntity.save();
                    }
                    addTask(fileDownloadEntity);
                }
            }
        EventBus.getDefault().post(AppConstant.Message.DISMISS_LOADING_DIALOG);
        BackUps.inspectSize();
    }

    /**
     * 停止某个下载任务
     *
     * @param mFileDownloadEntity 将要停止的任务
     */
    public synchronized void stopDownload(FileDownloadEntity mFileDownloadEntity) {
        if(mFileDownloadEntity == null){
            return;
        }
        // Cancelling makes the saveFile2 loop stop and save status 0, or makes onFailure save 0 if
        // the body was not being read yet.
        Call call = mCallMap.get(mFileDownloadEntity.getTaskId());
        if (call != null) {//如果在 mCallMap 里面状态也是1，需要用户自己手动处理，在saveFile2方法将状态变为0
            call.cancel();
        }else {
            //TODO mCallMap没有拿到值，但是状态值是1，说明在队列里面，手动将其更新为0
            removeFromWaitList(mFileDownloadEntity);
            if(mFileDownloadEntity.getStatus() == 1){
                mFileDownloadEntity.setStatus(0);
                mFileDownloadEntity.save();
            }
        }
    }

    /**
     * 停止全部下载任务
     */
    public void stopAllDownload() {
        synchronized (this){
            // Cleared first, so finishing downloads find nothing left to start.
            mWaitList.clear();
            if (mCallMap != null && mCallMap.size() > 0) {
                for (long taskid : mCallMap.keySet()) {//TODO mCallMap 最多保存5条…待验证
                    Call call = mCallMap.get(taskid);
                    if (call != null) {
                        call.cancel();
                    }
                }
                mCallMap.clear();
            }
            // The pause is taken while holding the lock, so callbacks of the cancelled calls that
            // need it in removeRunningTask wait and then find an empty map.
            SystemClock.sleep(300L);
        }

        EventBus.getDefault().post(AppConstant.Message.DISMISS_LOADING_DIALOG);
    }

    /**
     * 删除某个下载任务
     *
     * @param mFileDownloadEntity 将要删除的任务
     */
    public void deleteDownload(FileDownloadEntity mFileDownloadEntity) {
        synchronized (this){
            if (mFileDownloadEntity != null){
                removeFromWaitList(mFileDownloadEntity);
                //todo 如果当前文件正在下载，需要关闭流程，否则子线程会一直继续，有可能会出现上一个文件下载完成后，下一个文件才调用 stopDownload 方法，所以文件无法停止下载的bug
                Call call = mCallMap.get(mFileDownloadEntity.getTaskId());
                if (call != null) {//如果在 mCallMap 里面状态也是1，需要用户自己手动处理，在saveFile2方法将状态变为0
                    call.cancel();
                    // The pause gives the streaming thread time to see the cancel before the
                    // record and the partly written file are deleted below.
                    SystemClock.sleep(300L);
                }
                LitePal.delete(FileDownloadEntity.class, mFileDownloadEntity.getId());//根据 id 删除数据库记录
                File file = new File(mFileDownloadEntity.getLocalPath());
                if (file.exists()) {
                    boolean flag = file.delete();
                    KLog.e(mFileDownloadEntity.getLocalPath()+"---删除结果："+flag);
                }
            }
        }
    }

    /**
     * 删除全部下载任务
     */
    public void deleteAllDownload() {
        //TODO 先清除队列
        synchronized (this) {
            mWaitList.clear();
        }
        // Only unfinished tasks (status below 2) are selected, so completed downloads and their
        // files are kept. Each running task costs a 300 ms pause in deleteDownload, so five
        // running tasks block the caller for about 1.5 s.
        List<FileDownloadEntity> mFileDownloadEntityList = LitePal.where("status<? and userId=? and deviceMac=?","2", AppConstant.USER_ID,AppConstant.DEVICE_MAC).order("id desc").find(FileDownloadEntity.class);//todo 查询全部未完成的下载
        if(mFileDownloadEntityList!=null && mFileDownloadEntityList.size()>0){
            for (int i = 0;i<mFileDownloadEntityList.size();i++){
                FileDownloadEntity fileDownloadEntity = mFileDownloadEntityList.get(i);
                deleteDownload(fileDownloadEntity);
            }
            // This clear runs outside the lock; mCallMap is a ConcurrentHashMap, so the call
            // itself is thread safe.
            mCallMap.clear();
         }
    }


    /**
     * 添加新的下载
     */
    private void addNewDownload(final FileDownloadEntity entity,boolean isAddToLast) {
        synchronized (this){
            // With five calls running, a task passed with true joins the front and runs after
            // every task already waiting. Callers that pass false hand in mWaitList.getLast(), so
            // removeLast takes that same entry off the list.
            if (mCallMap.size()==5){//如果当前工作列表已经有 5 个任务了，则将此任务加入到等候队列的一侧
                if(isAddToLast){
                    mWaitList.addFirst(entity);
                }else {
                    //todo 如果mCallMap因为某种原因没有及时将其删除导致的此情况，需要将mWaitList 中方法一份
                    mWaitList.removeLast();
                }
                return;
            }
            //（手机连接设备的wifi时可下载备份内网手机资源）
            boolean isIntranetConnect_overCloudService = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
            if (isIntranetConnect_overCloudService) {
                ConfigData.HOST_URL = ApiConstant.Base_Intranet_IP + "/download_sgai";
            }else {
                ConfigData.HOST_URL = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST)+"/download_sgai";
            }

            // checkFilePath returns -1 on failure, else the offset to resume from: the length of
            // the file this task already wrote part of, or 0.
            long isSuccess = checkFilePath(entity.getLocalPath(), entity.getDownSize());
            if (isSuccess == -1) {
                return;
            }
            // When a resumable file already has the full size, the task is marked done without a
            // request. For example, size 5000 and a 5000-byte file give status 2. An offset of 0
            // never takes this branch, even for a zero-size file.
            if(isSuccess!=0 && isSuccess==entity.getSize()){//todo 如果如果isSuccess没有等于文件大小，则接着之前的模式下载
                entity.setStatus(2);// 本地下载完成
                entity.save();
                return;
            }

            // The saved offset is where saveFile2 seeks and the base its first speed figure is
            // computed from.
            entity.setDownSize(isSuccess);
            entity.update(entity.getId());
            //创建下载任务
            final Request request = new Request.Builder()
                    .url(ConfigData.HOST_URL + entity.getUrl())
                    .addHeader("RANGE", "bytes=" + isSuccess + "-")
                    .addHeader("Connection", "close")
                    .build();
            final OkHttpClient client = new OkHttpClient.Builder().build();

            // Each start builds its own client. The Range header asks for the rest of the file,
            // for example "bytes=4096-" for an offset of 4096. The Call is put into mCallMap after
            // enqueue but still inside this lock, and callbacks reach removeRunningTask only
            // through the same lock, so the entry always exists before it can be removed.
            Call call = client.newBuilder().build().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call mCall, IOException e) {
                    KLog.e(entity.getName()+"下载失败"+e.getMessage());
                    // A transport failure is stored as failed (3), a cancel as paused (0). false
                    // means the next waiting task is not started from here.
                    entity.setStatus(mCall.isCanceled() ? 0 : 3);
                    entity.save();
                    removeRunningTask(entity.getTaskId(),false);
                }

                @Override
                public void onResponse(final Call mCall, Response response) throws IOException {
                    KLog.e(entity.getName()+"下载：code = "+response.code()+"message = "+response.message());
                    KLog.e("url = "+request.url().toString());
                    ResponseBody body = response.body();
                    // A non-2xx reply stores status 0 rather than 3, so the task stays among the
                    // unfinished ones that startAllDownloadTask picks up again.
                    if (response.isSuccessful()){
                        try {
                            saveFile2(response, entity, mCall);
                        }finally {
                            if (body!=null)
                                body.close();
                        }
                    }else {
                        if (body!=null)
                            body.close();
                        entity.setStatus(0);
                        entity.save();
                        removeRunningTask(entity.getTaskId(),false);
                        if (mCallMap.size()==0){
                            //TODO 如果无法下载了，则从头再来
                            KLog.e("下载失败，打洞");
                        }
                    }
                }
            });
            //TODO 要不要做成自动清理掉其他文件下载任务？
            mCallMap.put(entity.getTaskId(), call);
            // Drops the started task from the wait list by id, scanning from the tail where
            // started tasks are usually taken.
            Iterator<FileDownloadEntity> iterator = mWaitList.descendingIterator();//从队尾遍历
            while (iterator.hasNext()) {
                if (iterator.next().getId() == entity.getId()) {
                    mWaitList.remove(entity);
                    break;
                }
            }
            // removeRunningTask(0, true) removes nothing and starts the tail task, which re-enters
            // this method through the reentrant lock. Slots therefore fill recursively: 3 running
            // and 4 waiting lead to two more starts.
            if (mCallMap.size() < 5 && mWaitList.size() > 0) {
                removeRunningTask(0,true);
            }
        }
    }

    /**
     * Returns the start offset for the download, or -1 when the path is a directory or the file or
     * its parent cannot be created. A task that already wrote part of its file (downSize > 0)
     * resumes from the file's length; any other file at the path is replaced.
     */
    private long checkFilePath(String local, long downSize) {
        long currentLength = 0;
        try {
            File file = new File(local);
            if (file.exists()) {
                if (file.isFile()) {
                    // The file length is used rather than downSize because downSize is saved at
                    // most once a second and can lag the bytes written. A record at 3000000 with a
                    // 3400000-byte file resumes at 3400000.
                    if (downSize > 0) {
                        return file.length();
                    }
                    // The file is not recreated here; the RandomAccessFile opened in saveFile2
                    // creates it again.
                    file.delete();
                    currentLength = 0;
                } else {
                    KLog.e("文件路径错误：" + local);
                    return -1;
                }
            } else {
                // A path with no parent directory gives a null parent, and the resulting exception
                // is caught below and returns -1.
                if (file.getParentFile().exists()) {
                    if (file.createNewFile()) {
                        return 0;
                    } else {
                        KLog.e("创建目标文件失败！");
                        return -1;
                    }
                } else {
                    if (file.getParentFile().mkdirs()) {
                        if (file.createNewFile()) {
                            return 0;
                        } else {
                            KLog.e("创建目标文件失败！");
                            return -1;
                        }
                    } else {
                        KLog.e("创建目标文件所在目录失败！");
                        return -1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return currentLength;
    }

    /**
     * Streams the response body into the task's file from its saved offset, saves progress about
     * once a second, and ends in exactly one of three outcomes: finished (status 2, next task
     * started), cancelled (status 0) or exception (status 0, no next start).
     */
    private void saveFile2(final Response response, final FileDownloadEntity entity, Call mCall) {
        InputStream is = null;
        RandomAccessFile accessFile = null;
        Source source = null;
        OutputStream outputStream = null;
        Sink sink = null;
        Buffer sinkBuffer = new Buffer();
        try {
            is = response.body().byteStream();
            // Mode "rwd" writes file content through to storage on every write, so a crash loses
            // at most the current write.
            accessFile = new RandomAccessFile(entity.getLocalPath(),"rwd");
            long position = entity.getDownSize();
            if(position > 0){
                accessFile.seek(position);
            }
            // The FileOutputStream shares the RandomAccessFile's descriptor and file pointer, so
            // writes start at the seek position.
            outputStream = new FileOutputStream(accessFile.getFD());
            source = Okio.source(is);
            sink = Okio.sink(outputStream);
            long downloadsize = 0;
            long lastSpendTime = System.currentTimeMillis();
            KLog.e(entity.getName() + "开始下载");
            // Cancellation is checked before each read. Each read moves at most 10485760 bytes
            // into the buffer, which is then written out whole.
            while (!mCall.isCanceled() && (downloadsize = source.read(sinkBuffer, 10485760L)) != -1) {
                sink.write(sinkBuffer, downloadsize);
                position += downloadsize;
                long currentSpendTime = System.currentTimeMillis();
                // 每隔一秒更新一次进度和速度
                if (currentSpendTime - lastSpendTime > 1000) {
                    // Speed is the bytes written since the last checkpoint. With downSize 1000000
                    // and position 3000000 after 1.2 s, it stores 2000000 and moves downSize to
                    // 3000000.
                    entity.setDownloadSpeedSize(position - entity.getDownSize());
                    entity.setStatus(1);
                    entity.setDownSize(position);
                    entity.update(entity.getId());
                    lastSpendTime = currentSpendTime;
                }
            }
            entity.setDownloadSpeedSize(0);
            if (!mCall.isCanceled()) {
                KLog.e(entity.getName()+"下载完成");
                entity.setStatus(2);
                entity.setTaskFinishDate(System.currentTimeMillis());
                entity.save();
                // The running slot is released before decryption and the other follow-up steps, so
                // the next waiting task starts at once.
                removeRunningTask(entity.getTaskId(),true);
                EventBus.getDefault().post(AppConstant.Message.REFRESH_DOWNLOAD_TASK_FINISH);
                //TODO 如果是 .proteced_files 文件夹里面的文件，则调用sdk解密。文件需要，必须定位到私密文件头
                HandlerUtils.postWorkHandler(new Runnable() {
                    @Override
                    public void run() {
                        // Files whose URL contains "/.proteced_files" are checked for encryption
                        // with AppConstant.key and decrypted in place on the work thread.
                        if (entity.getUrl().contains(File.separator+".proteced_files")){
                            EDSFileAPI mEDSFileAPI = new EDSFileAPI();
                            EDSFileAPIResult mEDSFileAPIResult = mEDSFileAPI.IsFileEncryptedWithKey(entity.getLocalPath(), AppConstant.key);
                            if(mEDSFileAPIResult!=null){
                                if (mEDSFileAPIResult.result && mEDSFileAPIResult.encrypted){
                                    //TODO 如果是加密文件，则开始解密文件
                                    Log.e("abc","下载的文件被加密过，正在解密");
                                    EDSFileAPIResult mEDSFileAPIResult_temp = new EDSFileAPI().DecryptFileWithKey(entity.getLocalPath(),entity.getLocalPath(), AppConstant.key);
                                    if(mEDSFileAPIResult_temp!=null){
                                        if(mEDSFileAPIResult_temp.result){
                                            HandlerUtils.postUIHandler(() -> PopTip.show(R.drawable.icon_success,"解密文件成功"));
                                            Log.e("abc","解密文件成功");
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
                // The check comes after this task has left mCallMap, so the last download to
                // finish sends the all-finished event.
                if(mCallMap.size() == 0 && mWaitList.size() == 0){
                    EventBus.getDefault().post(AppConstant.Message.DOWNLOAD_ALLTASK_FINISHED);
                }
                //TODO 「下载文件无法更改修改时间」只能从根本上修改，保持原文件的时间戳参数
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Files.setLastModifiedTime(FileSystems.getDefault().getPath(entity.getLocalPath()), FileTime.fromMillis(entity.getModifyTime()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Only when StringUtil.judgeFileAllType returns 1 is the new file passed to
                // EasyPhotos.notifyMedia.
                if(StringUtil.judgeFileAllType(entity.getName()) == 1) {
                    EasyPhotos.notifyMedia(BaseApp.getContext(), entity.getLocalPath());
                }
            } else {
                //todo 下载中途中断，或者暂停
                KLog.e(entity.getName()+"暂停:"+mCall.isCanceled()+"---len="+downloadsize);
                // A cancelled task leaves mCallMap here. It is saved as paused so it can
                // be resumed.
                mCallMap.remove(entity.getTaskId(), mCall);
                entity.setStatus(0);
                entity.save();
            }
        }catch (Exception e){
            e.printStackTrace();
            // Both branches end the same way: the slot is freed without starting another task, and
            // status 0 keeps the task resumable from its file length.
            if(e instanceof SocketException){
                //todo 连接断开，终止任务，状态设置为非正在下载状态
                removeRunningTask(entity.getTaskId(),false);
                entity.setDownloadSpeedSize(0);
                entity.setStatus(0);
                entity.save();
            }else {
                removeRunningTask(entity.getTaskId(),false);
                entity.setDownloadSpeedSize(0);
                entity.setStatus(0);//TODO 此处不设为3，是因为出现异常应该是暂停，可以继续下载（后期要加重试机制---得统计重试的次数）
                entity.save();
                KLog.e(entity.getName()+"---异常暂停");
            }
        }finally {
            // The first exception thrown while closing skips the remaining closes.
            try {
                if (is != null)
                    is.close();
                if (accessFile != null)
                    accessFile.close();

                if (source != null)
                    source.close();
                if (outputStream!=null)
                outputStream.close();
                if (sink != null)
                    sink.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * name keeps the device's name, used by the duplicate query in addTask, while localPath uses
     * the cleaned toLocalFileName form.
     */
    private FileDownloadEntity deviceEntityToDownloadEntityAndSave(DeviceFileEntity mDeviceFileEntity,String localPath){
        FileDownloadEntity mFileDownloadEntity = new FileDownloadEntity();
        // A unique id based on the creation time in milliseconds is the key used in mCallMap.
        mFileDownloadEntity.setTaskId(nextTaskId());
        mFileDownloadEntity.setDownSize(0);
        mFileDownloadEntity.setSize(mDeviceFileEntity.getSize());
        String localName = toLocalFileName(mDeviceFileEntity.getName());//todo 本地文件名去掉|
        mFileDownloadEntity.setLocalPath(localPath + File.separator + localName);
        mFileDownloadEntity.setModifyTime(mDeviceFileEntity.getModifyTime());
        mFileDownloadEntity.setStatus(0);
        mFileDownloadEntity.setUrl(mDeviceFileEntity.getDownPath());
        mFileDownloadEntity.setName(mDeviceFileEntity.getName());
        mFileDownloadEntity.setType(mDeviceFileEntity.getType());
        mFileDownloadEntity.setUserId(AppConstant.USER_ID);
        mFileDownloadEntity.setDeviceMac(AppConstant.DEVICE_MAC);
        mFileDownloadEntity.setTaskCreateDate(System.currentTimeMillis());
        // The string concatenation stores a null thumbnail name as the text "null".
        mFileDownloadEntity.setThumbName(""+mDeviceFileEntity.getThumbName());

        mFileDownloadEntity.save();

        return mFileDownloadEntity;
    }

    /**
     * 本地文件名：去掉|，只保留最后一级名称
     */
    private static String toLocalFileName(String name) {
        // For example, "a|b/c.txt" loses its bar to become "ab/c.txt", and getName keeps only
        // "c.txt".
        return new File(name.replaceAll("\\|","")).getName();
    }

    private static long sLastTaskId = 0;

    static synchronized long nextTaskId() {
        // Ids increase strictly within the process. Two calls in the same millisecond 1000 return
        // 1000 and then 1001.
        long id = Math.max(System.currentTimeMillis(), sLastTaskId + 1);
        sLastTaskId = id;
        return id;
    }

    /**
     * A task counts as queued when its taskId has a live call or its database id matches a waiting
     * entry.
     */
    private synchronized boolean isQueued(FileDownloadEntity entity) {
        if (mCallMap.containsKey(entity.getTaskId())) {
            return true;
        }
        for (FileDownloadEntity waiting : mWaitList) {
            if (waiting.getId() == entity.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on database id, not object identity, and removes only the first match.
     */
    private synchronized void removeFromWaitList(FileDownloadEntity entity) {
        Iterator<FileDownloadEntity> it = mWaitList.iterator();
        while (it.hasNext()) {
            if (it.next().getId() == entity.getId()) {
                it.remove();
                break;
            }
        }
    }

    /**
     * 移除正在进行的下载任务
     *
     * @param id 要移除的任务 id，为 0 时不移除
     * @param isFinished 是否继续下载等候队列中的下一个任务
     */
    private void removeRunningTask(long id, boolean isFinished) {
        // An id of 0 skips the removal loop, so the call only starts the tail task. Only when
        // isFinished is true does it start the tail task through addNewDownload.
        synchronized (this){
            synchronized (this){
                Iterator iter = mCallMap.keySet().iterator();
                while (iter.hasNext() && id!=0) {
                    if((Long) iter.next() == id){
                        iter.remove();// 使用迭代器的remove()方法删除元素
                        break;
                    }
                }
                if (mWaitList.size() > 0 && isFinished) {
                    addNewDownload(mWaitList.getLast(),false);
                }
            }
        }
    }
}
