/*
 * Runs resumable tus uploads of local files to a NAS, with at most two uploads running at once.
 * addUploadTask either starts an upload through StartUploading or, when two are already running,
 * saves a copy of the record into the WaitUploadEntity table. BombFilling later takes the first
 * waiting row and starts it. StartUploading marks the record status 1 and, for protected folders,
 * may first make an encrypted copy. It then builds a TusClient whose resume URLs are stored in
 * preferences kept per user and device. Finally it registers an UploadTask in mTaskMap under its
 * task id and runs it on a two-thread executor. Each UploadTask sends 1 MB chunks and writes
 * offset and speed into the record. On completion it sets status 2, uploads a thumbnail for types
 * 1 to 3, and leaves mTaskMap, which triggers the next refill.
 */
package com.dorlelin.clouddisk.business.task.presenter;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.NetworkConfig;
import com.jl.base.log.KLog;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.jl.base.utils.SharedUtil;
import com.nanchen.compresshelper.CompressHelper;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.BackUp.VideoBackUploadManager;
import com.dorlelin.clouddisk.common.UploadModel;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.edsfile.EDSFileAPI;
import com.dorlelin.clouddisk.edsfile.EDSFileAPIResult;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.sql_entity.HasUploadPhotoEntity;
import com.dorlelin.clouddisk.sql_entity.WaitUploadEntity;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.ImageUtil;
import com.dorlelin.clouddisk.utils.NetUtils;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import io.tus.android.client.TusAndroidUpload;
import io.tus.android.client.TusPreferencesURLStore;
import io.tus.java.client.TusClient;
import io.tus.java.client.TusURLStore;
import io.tus.java.client.TusUpload;
import io.tus.java.client.TusUploader;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

public class TusUploadManager
{
    /**
     * Connect timeout in milliseconds handed to each TusClient, so 10000 is ten seconds.
     */
    private final int TIME_OUT = 10000;

    /**
     * CPU 线程池
     */
    private ThreadPoolExecutor threadPoolExecutor;

    /**
     * 当前并发上传线程数
     */
    private final int MAXTASK = 2;
    /**
     * 正在运行的任务
     */
    private ConcurrentHashMap<Long, UploadTask> mTaskMap = new ConcurrentHashMap<>();
    /**
     * 固定上传线程池
     */
    private Executor mExecutor;
    /**
     * 返回cpu个数
     */
    private int CPU_COUNT;


    /**
     * Compared with the current time in startAllUploadTask; a call made less than 3 whole seconds
     * after this value returns before any records are loaded.
     */
    private long lastTime = 0;

    /**
     * Creates the two-thread executor that runs UploadTasks, matching MAXTASK, and the general
     * pool that startAllUploadTask uses to walk its record list off the handler thread.
     */
    public TusUploadManager()
    {
        mExecutor = Executors.newFixedThreadPool(MAXTASK);
        CPU_COUNT = Runtime.getRuntime().availableProcessors();

        createThread();
    }

    /**
     * The core size clamps CPU_COUNT - 1 into 2..4: with 8 CPUs, min(7, 4) = 4 core threads and a
     * maximum of 17; with 2 CPUs, min(1, 4) = 1 is raised to 2 core threads and a maximum of 5.
     * The queue is unbounded, so extra work waits in the queue rather than adding threads past the
     * core size.
     */
    private void createThread()
    {
        threadPoolExecutor = new ThreadPoolExecutor(
                Math.max(2, Math.min(CPU_COUNT - 1, 4)),
                CPU_COUNT * 2 + 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Returns the one shared manager, so every caller sees the same mTaskMap and pools.
     */
    public static TusUploadManager getInstance()
    {
        return TusUploadManagerHolder.sInstance;
    }

    /**
     * Holder idiom: sInstance is built when this class is first used, which happens on the first
     * getInstance call, and the JVM's class initialisation makes that creation happen once.
     */
    private static class TusUploadManagerHolder
    {
        public static final TusUploadManager sInstance = new TusUploadManager();
    }

    /**
     * 添加上传任务
     */
    public synchronized void addUploadTask(FileUploadEntity ft)
    {
        // A task already running is not started again: start-all can run again, on another
        // thread, while uploads go.
        if (mTaskMap.containsKey(ft.getTaskId()))
        {
            // The record is neither started a second time nor queued.
            return;
        }
        // With both slots busy, the record is parked in the wait table instead of being started;
        // BombFilling picks it up once a slot frees.
        if (mTaskMap.size() >= MAXTASK)
        {
            // Skips queueing when a wait row with this record id already exists for the current
            // user and device, so repeated start-all runs do not stack duplicates.
            int count = LitePal.where("id=? and userId=? and deviceMac=?", "" + ft.getId(), "" + AppConstant.USER_ID,
                    "" + AppConstant.DEVICE_MAC).count(WaitUploadEntity.class);

            if (count > 0)
            {
                return;
            }
            
            // The wait row copies the record field by field, including its id, so BombFilling can
            // look the upload record up again by that id.
            WaitUploadEntity wf = new WaitUploadEntity();
            wf.setId(ft.getId());
            wf.setTaskId(ft.getTaskId());
            wf.setName(ft.getName());
            wf.setUploadDir(ft.getUploadDir());
            wf.setUploadFrom(ft.getUploadFrom());
            wf.setPath(ft.getPath());

            // A size of 0 is filled from the file's length on disk; for a missing file,
            // File.length gives 0.
            if (ft.getSize() == 0)
            {
                wf.setSize(new File(ft.getPath()).length());
            }
            else
            {
                wf.setSize(ft.getSize());
            }
            wf.setUpSize(ft.getUpSize());
            wf.setStatus(ft.getStatus());
            wf.setType(ft.getType());
            wf.setModifyTime(ft.getModifyTime());
            wf.setTaskTime(ft.getTaskTime());
            wf.setUserId(ft.getUserId());
            wf.setDeviceMac(ft.getDeviceMac());
            wf.setTaskCreateDate(ft.getTaskCreateDate());
            wf.setTaskFinishDate(ft.getTaskFinishDate());
            wf.setUploadSpeedSize(ft.getUploadSpeedSize());
            wf.save();
        }
        else
        {
            // Fewer than two tasks are running, so this one starts now; BombFilling then checks
            // 500 ms later whether the other slot can take a waiting row.
            StartUploading(ft);
            BombFilling();
        }
    }

    /**
     * 任务填充,当有上传任务完成,从数据库取等待队列(waitUploadFile)任务补位
     */
    private void BombFilling()
    {
        // The slot count is read again when the delayed job runs on the work handler, not when it
        // is posted, so tasks that finished in the meantime are counted.
        HandlerUtils.postDelayedWorkHandler(() -> {
            if (mTaskMap.size() < MAXTASK)
            {
                // The task started is the row of the first wait entry (not any status 0 row, which
                // may be one the user paused); at most one task is started per call. An entry whose
                // row is gone or no longer pending is dropped and the next one tried.
                WaitUploadEntity wait = LitePal.where("userId=? and deviceMac=?", AppConstant.USER_ID,
                        AppConstant.DEVICE_MAC).findFirst(WaitUploadEntity.class);

                // An empty wait table for this user and device ends the refill chain.
                if (wait != null)
                {
                    // 加载
                    FileUploadEntity fileUploadEntity = LitePal.where("id=? and status=0", "" + wait.getId()).findFirst(FileUploadEntity.class);

                    // Only a record still at status 0 is started, so a wait row whose record was
                    // paused elsewhere or finished does not restart it.
                    if (fileUploadEntity != null)
                    {
                        KLog.e("准备装弹:fileuploadentity---" + fileUploadEntity.getName());
                        StartUploading(fileUploadEntity);
                    }
                    else
                    {
                        // Drops the stale wait row and posts another check, so one bad entry does
                        // not block the rows behind it.
                        wait.delete();
                        BombFilling();
                    }
                }
            }
        }, 500);
    }

    /**
     * Prepares and launches one upload. A missing file, a failed encryption or any other exception
     * sets status 3 and refills instead of registering a task. A record is only put into mTaskMap
     * once its client and upload are fully built.
     */
    private void StartUploading(FileUploadEntity ft)
    {
        // 开始创建上传任务
        if (ft.getTaskId() == 0)
        {
            // A task id of 0 means none has been given yet; a new one is taken from
            // BreakPointDownloadManager.nextTaskId, because mTaskMap and the stop and delete calls
            // look tasks up by this id.
            ft.setTaskId(BreakPointDownloadManager.nextTaskId());
            ft.update(ft.getId());
            ft.save();
        }

        // 上传中的状态为1
        ft.setStatus(1);
        // The status is saved before the upload thread starts, so a later start-all sees the
        // record as in progress.
        ft.update(ft.getId());
        ft.save();

        // 从等待队列中移除
        WaitUploadEntity waitUploadEntity = LitePal.where("id=? and userId=? and deviceMac=?", "" + ft.getId(), AppConstant.USER_ID,
                AppConstant.DEVICE_MAC).findFirst(WaitUploadEntity.class);
        if (waitUploadEntity != null)
        {
            // A started record must not stay in the wait table, or BombFilling would pick it
            // again.
            waitUploadEntity.delete();
        }
        // 创建 Tus client
        TusClient client = new TusClient();
        client.setConnectTimeout(TIME_OUT);

        // With this set, the tus client drops the stored URL for the file's fingerprint once the
        // upload finishes, so uploading the same file again creates a new upload rather than
        // resuming the finished one.
        client.enableRemoveFingerprintOnSuccess();

        // Adding the user id and device MAC to the preferences name keeps resume URLs separate for
        // each account and device.
        SharedPreferences pref = App.getContext().getSharedPreferences("upload_progress" + AppConstant.USER_ID + AppConstant.DEVICE_MAC, 0);

        // Maps a file fingerprint to the server URL of its partly sent upload;
        // resumeOrCreateUpload reads it to continue from the server's offset.
        TusURLStore store = new TusPreferencesURLStore(pref);
        // Every tus request carries the app's shared HTTP headers.
        client.setHeaders(NetworkConfig.getHeaderMap());
        try
        {

            // 属于私密文件夹，并且文件大小小于1G，进行加密
            if (ft.getUploadDir().contains(File.separator + ".proteced_files") && new File(ft.getPath()).length() < 1 * 1024 * 1024 * 1024)
            {
                Log.e("上传", "小于1G");
                // May switch ft's path to the encrypted copy, so the existence check below tests
                // the file that will really be sent. An encryption failure throws here and lands
                // in the catch, giving status 3.
                copyAndEncrypt(ft);
            }

            Log.e("上传---", ft.getPath());
            File file = new File(ft.getPath());
            // No task is registered for a missing file; marking it 3 keeps start-all, which loads
            // only statuses below 2, from retrying it, and the free slot is refilled.
            if (!file.exists())
            {
                HandlerUtils.postUIHandler(() -> ToastUtils.showShort("文件不存在"));
                KLog.e("文件不存在：" + ft.getPath());
                ft.setStatus(3);
                ft.update(ft.getId());
                ft.save();
                BombFilling();
                return;
            }


            Uri fileUri;
            // From API 24, the file is handed over as a FileProvider content Uri under the package
            // name plus ".provider"; older versions use a plain file Uri. TusAndroidUpload reads
            // the data through this Uri and the context.
            if (Build.VERSION.SDK_INT >= 24)
            {
                fileUri = FileProvider.getUriForFile(App.getContext(), App.getContext().getPackageName() + ".provider", file);
            }
            else
            {
                fileUri = Uri.fromFile(file);
            }
            final TusAndroidUpload upload = new TusAndroidUpload(fileUri, App.getInstance().getApplicationContext());

            // Non-null when an earlier start of the same file left a partly sent upload on the
            // server.
            URL uploadURL = store.get(upload.getFingerprint());

            if (ft.getStatus() == 3)
            {
                store.remove(upload.getFingerprint());
            }

            // A stored URL whose host and port are not part of the current upload address was made
            // through another route, for example intranet versus remote. It is rebuilt on the
            // current host with the same path and saved back to the store.
            if (uploadURL != null)
            {
                if (!ImageLoader.getUpLoadUrl().contains(uploadURL.getAuthority()))
                {
                    String hostAdress;
                    if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false))
                    {
                        hostAdress = ApiConstant.Base_Intranet_IP;
                    }
                    else
                    {
                        hostAdress = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
                    }
                    uploadURL = new URL(hostAdress + uploadURL.getPath());
                    store.set(upload.getFingerprint(), uploadURL);
                }
                // The client is pointed at the stored upload's URL when one exists, otherwise at
                // the base upload address. With resuming enabled below, resumeOrCreateUpload first
                // tries the stored URL for the fingerprint and creates a new upload when there is
                // none.
                client.setUploadCreationURL(uploadURL);
                KLog.e("aaa", uploadURL.toString());
            }
            else
            {
                client.setUploadCreationURL(new URL(ImageLoader.getUpLoadUrl()));
                KLog.e("aaa", ImageLoader.getUpLoadUrl());
            }
            client.enableResuming(store);

            // 附加请求头
            Map<String, String> metadata = upload.getMetadata();
            // Sent with the tus creation request as upload metadata. "filename" takes the on-disk
            // name; an encrypted copy keeps the original's last path segment, so the name is the
            // same.
            metadata.put("NAS_PATH", ft.getUploadDir());
            metadata.put("USER_ID", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
            metadata.put("FILE_TIME", "" + ft.getModifyTime());
            metadata.put("filename", file.getName());
            upload.setMetadata(metadata);

            // Start the upload in a background thread
            UploadTask uploadTask = new UploadTask(client, upload, ft);
            // Put into the map before execution so that a stop or delete arriving at once can find
            // and cancel the task, and so it counts toward MAXTASK straight away.
            mTaskMap.put(ft.getTaskId(), uploadTask);
            // Runs on the two-thread executor, so at most two uploads send data at the same moment
            // even if more are registered.
            uploadTask.executeOnExecutor(mExecutor);
            Log.e("abc", "添加任务--" + ft.getName());
            Log.e("abc", "开始id " + ft.getTaskId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Clears any registration made before the exception, so the failed record does not
            // keep a slot.
            mTaskMap.remove(ft.getTaskId());
            ft.setStatus(3);
            ft.update(ft.getId());
            ft.save();
            BombFilling();
        }
    }

    /**
     * 开始所有上传任务，多线程开始上传
     */
    public void startAllUploadTask()
    {
        // 上传前检查一下网络  无网络不允许启动上传
        if (NetUtils.getNetType() == -1)
        {
            // Start-all is refused while NetUtils reports no network (-1).
            HandlerUtils.postUIHandler(() -> com.dorlelin.clouddisk.utils.ToastUtils.showShort("暂无网络"));
            return;
        }

        // 清空等待上传的数据
        LitePal.deleteAll(WaitUploadEntity.class);

        // The wait table is emptied before this check, so even a call turned away here clears
        // queued rows.
        if (((System.currentTimeMillis() - lastTime) / 1000) < 3)
        {
            return;
        }

        if (AppConstant.USER_ID == null)
        {
            return;
        }

        if (AppConstant.DEVICE_MAC == null)
        {
            return;
        }
        // Status below 2 loads waiting (0) and uploading (1) rows; rows marked 3 are left out.
        // They are ordered by taskCreateDate, oldest first, so earlier tasks take the two slots.
        List<FileUploadEntity> fileUploadEntities = LitePal.where("status<? and userId=? and deviceMac=?",
                "2", "" + AppConstant.USER_ID, "" + AppConstant.DEVICE_MAC).order("taskCreateDate").find(FileUploadEntity.class);

        if ((fileUploadEntities != null) && (fileUploadEntities.size() > 0))
        {
            Log.e("abc", "即将开始上传任务" + fileUploadEntities.size() + "个");
            // stopAllUploadTask and deleteAllUploadTask shut down and null the pool, so it is
            // rebuilt here before the next start.
            if (threadPoolExecutor == null)
            {
                createThread();
            }

            HandlerUtils.postDelayedWorkHandler(new Runnable()
            {
                @Override
                public void run()
                {
                    // Read into a local because a stop can null the field between posting and
                    // running; a pool that is null or shut down means a stop came in and nothing
                    // is started.
                    ThreadPoolExecutor pool = threadPoolExecutor;
                    if (pool == null || pool.isShutdown())
                    {
                        return;
                    }
                    //线程池的方式启动上传任务线程
                    pool.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Each record goes through addUploadTask in order. Rows marked 1 are
                            // first reset to 0, so they are resumed like waiting ones. The first
                            // free slots start uploads, the rest land in the wait table, and ids
                            // already in mTaskMap are skipped.
                            for (int i = 0; i < fileUploadEntities.size(); i++)
                            {
                                FileUploadEntity ft = fileUploadEntities.get(i);

                                // 1上传中  在重新启动上传的时候将其改为未启动
                                if (ft.getStatus() == 1)
                                {
                                    ft.setStatus(0);
                                    ft.save();
                                }
                                addUploadTask(ft);
                            }
                        }
                    });
                }
            }, 200);
        }
        // Posted right away, whether or not records were found and before the delayed loop starts
        // anything, so listeners refresh from the database.
        EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
    }

    /**
     * 暂停上传任务
     */
    public void stopUploadTask(FileUploadEntity uploadTaskItem)
    {
        // Pauses one upload. For a running task the record's reset happens in onCancelled;
        // otherwise it happens directly here.
        Log.e("abc", "暂停id " + uploadTaskItem.getTaskId());
        UploadTask uploadTask = mTaskMap.get(uploadTaskItem.getTaskId());
        if (uploadTask != null)
        {
            Log.e("abc", "正在暂停任务id " + uploadTaskItem.getTaskId());
            // cancel(false) only sets the AsyncTask's cancelled flag. The chunk loop checks it
            // between chunks, so sending stops within about one 1 MB chunk, and AsyncTask then
            // calls onCancelled instead of onPostExecute.
            uploadTask.cancel(false);//不中断正在执行的线程
        }
        else
        {
            Log.e("abc", "没找到任务id " + uploadTaskItem.getTaskId());

            // With no running task to cancel, the record is reset to waiting (0) with zero speed
            // here.
            uploadTaskItem.setUploadSpeedSize(0);
            uploadTaskItem.setStatus(0);
            uploadTaskItem.save();
        }
    }


    /**
     * 暂停所有上传任务
     */
    public void stopAllUploadTask()
    {
        // The map is cleared at once. When each cancelled task later reaches removeRunningTask, it
        // finds nothing to remove, and its BombFilling finds the wait table emptied below, so
        // nothing restarts.
        if (mTaskMap != null && mTaskMap.size() > 0)
        {
            for (UploadTask task : mTaskMap.values())
            {
                if (task != null)
                {
                    task.cancel(false);
                }
            }
            mTaskMap.clear();
        }

        if (threadPoolExecutor != null)
        {
            // shutdown lets work already queued finish but refuses new work, and the null makes
            // the next start-all build a fresh pool.
            threadPoolExecutor.shutdown();
        }
        threadPoolExecutor = null;

        int count = LitePal.deleteAll(WaitUploadEntity.class);
        KLog.e("删除了" + count + "个等待任务");

        EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
        // Also stops the separate video backup manager's uploads.
        VideoBackUploadManager.getInstance().stopAllUploadTask();
    }

    /**
     * 删除上传任务
     */
    public void deleteUploadTask(FileUploadEntity uploadTaskItem)
    {
        // A running task is flagged for deletion and cancelled, and onCancelled removes its record
        // and encrypted copy. An idle record is deleted at once; any wait row left for it is
        // dropped later by BombFilling because the record is gone.
        UploadTask uploadTask = mTaskMap.get(uploadTaskItem.getTaskId());
        if (uploadTask != null)
        {
            uploadTask.setDelete(true);
            uploadTask.cancel(false);
        }
        else
        {
            uploadTaskItem.delete();
        }
    }

    public void deleteAllUploadTask()
    {
        // Runs only when the current user and device have records with status below 2. Rows at 2
        // or higher (finished, failed) stay in the database.
        if (LitePal.where("status<? and userId=? and deviceMac=?", "2", AppConstant.USER_ID,
                AppConstant.DEVICE_MAC).count(FileUploadEntity.class) > 0)
        {

            for (UploadTask uploadTask : mTaskMap.values())
            {
                if (uploadTask != null)
                {
                    uploadTask.setDelete(true);
                    uploadTask.cancel(false);
                }
            }
            // Deletes the rows directly instead of waiting for each task's onCancelled, which
            // deletes its own row again by id.
            LitePal.deleteAll(FileUploadEntity.class, "status<? and userId=? and deviceMac=?", "2",
                    AppConstant.USER_ID, AppConstant.DEVICE_MAC);
            LitePal.deleteAll(WaitUploadEntity.class);

            mTaskMap.clear();
        }

        if (threadPoolExecutor != null)
        {
            threadPoolExecutor.shutdown();
        }
        threadPoolExecutor = null;

        // The event is posted 200 ms later, after the deletions above have run.
        HandlerUtils.postDelayedWorkHandler(() -> {
            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
        }, 200);
    }

    /**
     * 移除已结束的任务，以及启动新的任务
     */
    private void removeRunningTask(long taskid)
    {
        // Removes the finished task's key through the ConcurrentHashMap iterator, which supports
        // remove while other threads change the map. A task id of 0 removes nothing, but the
        // refill still runs.
        Iterator<Long> iter = mTaskMap.keySet().iterator();
        while (iter.hasNext() && taskid != 0)
        {
            long key = iter.next();
            if (key == taskid)
            {
                Log.e("abc", "删除了任务id " + key);
                iter.remove();
            }
        }
        KLog.e("正在上传的任务数：" + mTaskMap.size());
        // Each finished, failed or cancelled task ends here, so its slot can go to the next
        // waiting row.
        BombFilling();
    }

    /**
     * 上传缩略图
     */
    public static void upLoadThumbnail(String path, String nasPath, String fileTime)
    {
        // Sends the thumbnail as an ordinary multipart POST to the current host plus "/upload",
        // not through tus. The intranet flag picks the same host as StartUploading's URL rewrite.
        String upLoadUrl;

        if (SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false))
        {
            upLoadUrl = ApiConstant.Base_Intranet_IP + "/upload";
        }
        else
        {
            upLoadUrl = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/upload";
        }

        File file = null;
        try
        {
            file = new File(path);
            // ".jfif" becomes ".jpg" in the sent name. URLEncoder turns spaces into "+", which is
            // then rewritten to "%20": "a b.jpg_thumbnail.jfif" becomes "a b.jpg_thumbnail.jpg",
            // then "a+b.jpg_thumbnail.jpg", then "a%20b.jpg_thumbnail.jpg".
            String encodeStr = URLEncoder.encode(file.getName().replace(".jfif", ".jpg"), "UTF-8");
            final String encode = encodeStr.replaceAll("\\+", "%20");
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            App.getInstance().myOkHttp.upload().url(upLoadUrl).addParam("NAS_PATH", nasPath).addParam("USER_ID",
                    SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID)).
                    addParam("FILE_TIME", fileTime).addFile("", encode, requestBody).enqueue(new GsonResponseHandler<UploadModel>()
            {
                @Override
                public void onSuccess(int statusCode, UploadModel response)
                {
                    KLog.e("缩略图 上传成功" + path + "-----" + encode);
                    try
                    {
                        // The local thumbnail is deleted only after a successful upload; on
                        // failure it stays on disk. Exceptions here and below are swallowed, so a
                        // thumbnail problem never affects the main upload record.
                        FileUtil.deleteFile(path);
                    }
                    catch (Exception e)
                    {
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg)
                {
                    KLog.e("缩略图" + path + "----缩略图上传失败");
                }
            });
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 在拷贝的目录中进行加密
     *
     * @param fileUploadEntity
     */
    private void copyAndEncrypt(FileUploadEntity fileUploadEntity)
    {
        // Copies the file into LOCAL_ENCRYPT_PATH, encrypts the copy in place and points the
        // record's path at it. Copypath keeps the original location, which later thumbnail code
        // reads.
        String oldPath = fileUploadEntity.getPath();

        // Path already on the encrypted copy from an earlier start: that copy is uploaded again.
        String copyPath = fileUploadEntity.getCopypath();
        // The record already points at a copy when copypath differs from path and path equals
        // LOCAL_ENCRYPT_PATH plus its own last segment. If that copy is still on disk it is reused
        // as is; otherwise path falls back to the original in copypath and a new copy is made.
        if (copyPath != null && !copyPath.equals(oldPath)
                && oldPath.equals(AppConstant.LOCAL_ENCRYPT_PATH + oldPath.substring(oldPath.lastIndexOf("/"))))
        {
            if (new File(oldPath).exists())
            {
                return;
            }
            oldPath = copyPath;
            fileUploadEntity.setPath(oldPath);
        }

        // Copypath is set to the source before copying, so the original location survives even
        // after path is switched to the copy.
        fileUploadEntity.setCopypath(oldPath);
        fileUploadEntity.save();

        // Despite its name, fileType is the last segment with its leading slash:
        // "/sdcard/DCIM/a.jpg" gives "/a.jpg", so newPath is LOCAL_ENCRYPT_PATH + "/a.jpg".
        String fileType = oldPath.substring(oldPath.lastIndexOf("/"), oldPath.length());
        File parentFile = new File(AppConstant.LOCAL_ENCRYPT_PATH);
        String newPath = AppConstant.LOCAL_ENCRYPT_PATH + fileType;
        Log.e("abc", "加密后文件地址" + newPath);

        // If the folder can neither be found nor created, the method returns with path still set
        // to the source file.
        if (!parentFile.exists() && !parentFile.mkdirs())
        {
            return;
        }

        // Path equals oldPath here, including after the fallback above restored the original.
        boolean isCopy = ImageUtil.copyFile(fileUploadEntity.getPath(), newPath);
        if (isCopy)
        {
            KLog.e("复制OK，准备加密");
            EDSFileAPI edsfileAPi = new EDSFileAPI();
            //加密后覆盖拷贝的文件
            EDSFileAPIResult result = edsfileAPi.EncryptFileWithKey(newPath, newPath, AppConstant.key);
            // The upload continues only with a confirmed encryption; a null or false result
            // throws, and StartUploading's catch marks the record 3.
            if (result != null && result.result)
            {
                // 更改数据库地址
                fileUploadEntity.setPath(newPath);
                fileUploadEntity.save();
                Log.e("上传", "文件已加密");
                Log.e("上传", "新加密文件地址 " + newPath);
            }
            else
            {
                Log.e("上传", "加密失败" + fileUploadEntity.getPath());
                throw new IllegalStateException("加密失败");
            }
        }
        else
        {
            // On a failed copy the path is left at the source file, and StartUploading carries on
            // with it.
            KLog.e("复制失败，中止加密");
        }
    }

    /**
     * 删除文件
     *
     * @param fileUploadEntity
     */
    private void deteleFile(FileUploadEntity fileUploadEntity)
    {
        // Deletes only when the folder is protected and the path contains an "encrypt" segment, as
        // the copies made by copyAndEncrypt do. The deletion runs on the work handler after 3 s.
        if (fileUploadEntity.getUploadDir().contains(File.separator + ".proteced_files") && fileUploadEntity.getPath().contains(File.separator + "encrypt"))
        {
            HandlerUtils.postDelayedWorkHandler(new Runnable()
            {
                @Override
                public void run()
                {
                    Log.e("上传", "保险箱上传完毕删除文件" + fileUploadEntity.getPath());
                    File deteleFile = new File(fileUploadEntity.getPath());
                    if (deteleFile.exists())
                    {
                        FileUtil.deleteFile(fileUploadEntity.getPath());
                    }
                }
            }, 3000);
        }
    }

    //异步上传任务类 参数，进度类型，结果类型
    private class UploadTask extends AsyncTask<Void, Long, URL>
    {
        /**
         * Per upload, a client and upload built by StartUploading, and the record that
         * doInBackground keeps writing progress into.
         */
        private TusClient client;
        private TusUpload upload;
        private FileUploadEntity fileUploadEntity;
        /**
         * Set by the delete calls before cancel(false); onCancelled reads it to choose between
         * deleting the record and resetting it to waiting.
         */
        private boolean isDelete = false;

        public void setDelete(boolean delete)
        {
            isDelete = delete;
        }

        public UploadTask(TusClient client, TusUpload upload, FileUploadEntity fileUploadEntity)
        {
            this.client = client;
            this.upload = upload;
            this.fileUploadEntity = fileUploadEntity;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread only when the task was not cancelled; the URL argument is null
         * after an exception. The record's state, not the argument, decides between a paused,
         * unfinished or completed upload.
         */
        @Override
        protected void onPostExecute(URL uploadURL)
        {
            KLog.e("上传成功--" + fileUploadEntity.getUpSize() + "--------/----------" + fileUploadEntity.getSize());

            // 情况1  网络断开
            if (!NetWorkUtil.isConnected(App.getInstance())) //非蜂窝或者非无线网(不是流量和wifi)
            {
                KLog.e("网络断开，暂停上传");
                stopUploadTask(fileUploadEntity);
                mTaskMap.remove(fileUploadEntity.getTaskId());
                EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
                return;
            }

            // 情况2  上传的大小，小于  文件大小
            if (fileUploadEntity.getUpSize() < fileUploadEntity.getSize())
            {
                KLog.e("上传的大小，小于文件大小，删除");
                removeRunningTask(fileUploadEntity.getTaskId());
                EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
                return;
            }

            // Status 2 marks the record finished, which keeps it out of every "status<2" query
            // here.
            fileUploadEntity.setStatus(2);
            fileUploadEntity.update(fileUploadEntity.getId());
            fileUploadEntity.save();

            // Posts the remote path, built from upload source, folder and name, so listeners can
            // react to this file.
            EventBus.getDefault().post(fileUploadEntity.getUploadFrom() + fileUploadEntity.getUploadDir() + File.separator + fileUploadEntity.getName());
            EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);

            KLog.e("任务" + fileUploadEntity.getName() + "结束 状态为" + fileUploadEntity.getStatus());

            // Thumbnail work runs on the work handler, apart from this main-thread callback. For
            // photos (type 1) the path is first recorded once per path, user and device in
            // HasUploadPhotoEntity. For protected folders the thumbnail is made from copypath, the
            // unencrypted original, instead of the encrypted copy.
            if (fileUploadEntity.getType() == 1)
            {
                // 生成缩略图
                HandlerUtils.postWorkHandler(() -> {
                    // 将其记录插入到已经上传的数据中去
                    try
                    {
                        int count = LitePal.where("path=? and userId=? and deviceMac=?", fileUploadEntity.getPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(HasUploadPhotoEntity.class);

                        if (count == 0)
                        {
                            HasUploadPhotoEntity hasUploadPhotoEntity = new HasUploadPhotoEntity();
                            hasUploadPhotoEntity.setPath(fileUploadEntity.getPath());
                            hasUploadPhotoEntity.setUserId(AppConstant.USER_ID);
                            hasUploadPhotoEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                            hasUploadPhotoEntity.update(hasUploadPhotoEntity.getId());
                            hasUploadPhotoEntity.save();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    String oldUrl;
                    if (fileUploadEntity.getUploadDir().contains(File.separator + ".proteced_files"))
                    {
                        oldUrl = fileUploadEntity.getCopypath();
                    }
                    else
                    {
                        oldUrl = fileUploadEntity.getPath();
                    }
                    // A photo at "/sdcard/DCIM/a.jpg" named "a.jpg" gives
                    // "/sdcard/DCIM/a.jpg_thumbnail.jfif": a quality-80 compressed copy is written
                    // there and uploaded.
                    String newUrl = oldUrl.replace(fileUploadEntity.getName(), fileUploadEntity.getName() + "_thumbnail.jfif");
                    KLog.e("加密图片" + oldUrl);
                    KLog.e("新地址" + newUrl);

                    try
                    {
                        File thumbnailFile = new CompressHelper.Builder(App.getInstance())
                                .setQuality(80)
                                .build()
                                .compressToFile(new File(oldUrl));

                        boolean copy = ImageUtil.copyFile(thumbnailFile.getAbsolutePath(), newUrl);
                        if (copy)
                        {
                            KLog.e("压缩复制成功" + StringUtil.formatFileSize(App.getInstance(), thumbnailFile.length()));
                            upLoadThumbnail(newUrl, fileUploadEntity.getUploadDir(), fileUploadEntity.getModifyTime() + "");
                        }
                    }
                    catch (Exception e)
                    {
                    }

                });

            }
            else if (fileUploadEntity.getType() == 2)
            {
                // 生成 music 缩略图
                HandlerUtils.postWorkHandler(() -> {
                    // Music (type 2) uses the album image read from the original file's tags; no
                    // thumbnail is sent when BitmaptoFile returns null.
                    String thumbPath;
                    if (fileUploadEntity.getUploadDir().contains(File.separator + ".proteced_files"))
                    {
                        thumbPath = fileUploadEntity.getCopypath();
                    }
                    else
                    {
                        thumbPath = fileUploadEntity.getPath();
                    }
                    Bitmap thumb = ImageUtil.getAlbumImage(thumbPath);
                    String finalThumbPath = ImageUtil.BitmaptoFile(thumb, fileUploadEntity.getName());
                    if (finalThumbPath != null)
                    {
                        upLoadThumbnail(finalThumbPath, fileUploadEntity.getUploadDir(), fileUploadEntity.getModifyTime() + "");
                    }
                });

            }
            else if (fileUploadEntity.getType() == 3)
            {
                // 生成视频截图
                HandlerUtils.postWorkHandler(() -> {
                    // 将其记录插入到已经上传的数据中去
                    try
                    {
                        int count = LitePal.where("path=? and userId=? and deviceMac=?", fileUploadEntity.getPath(), AppConstant.USER_ID, AppConstant.DEVICE_MAC).count(HasUploadPhotoEntity.class);

                        if (count == 0)
                        {
                            HasUploadPhotoEntity hasUploadPhotoEntity = new HasUploadPhotoEntity();
                            hasUploadPhotoEntity.setPath(fileUploadEntity.getPath());
                            hasUploadPhotoEntity.setUserId(AppConstant.USER_ID);
                            hasUploadPhotoEntity.setDeviceMac(AppConstant.DEVICE_MAC);
                            hasUploadPhotoEntity.update(hasUploadPhotoEntity.getId());
                            hasUploadPhotoEntity.save();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Video (type 3) records the path like photos do, then takes a frame from the
                    // original as its thumbnail.
                    String path;
                    if (fileUploadEntity.getUploadDir().contains(File.separator + ".proteced_files"))
                    {
                        path = fileUploadEntity.getCopypath();
                    }
                    else
                    {
                        path = fileUploadEntity.getPath();
                    }
                    KLog.e("准备提取视频缩略图" + path);
                    Bitmap bitmap = ImageUtil.getLocalVideoBitmap(path);
                    KLog.e(bitmap == null ? "Bitmap空" : "Bitmap非空");

                    String finalPath = ImageUtil.BitmaptoFile(bitmap, fileUploadEntity.getName());

                    if (finalPath != null)
                    {
                        upLoadThumbnail(finalPath, fileUploadEntity.getUploadDir(), fileUploadEntity.getModifyTime() + "");
                    }

                });
            }

            Log.e("abc", "任务完成删除id" + fileUploadEntity.getTaskId());
            // Frees the slot and refills right after the thumbnail jobs are posted, without
            // waiting for them.
            removeRunningTask(fileUploadEntity.getTaskId());

            // The encrypted copy is deleted 3 s later; the thumbnail jobs above read copypath, not
            // this copy.
            deteleFile(fileUploadEntity);

            // The "finished" event fires only when no task is running and no waiting row below
            // status 2 is left for this user and device.
            int remainCount = LitePal.where("status<? and userId=? and deviceMac=?", "2", "" + AppConstant.USER_ID,
                    "" + AppConstant.DEVICE_MAC).count(WaitUploadEntity.class);

            if ((mTaskMap.size() == 0) && (remainCount == 0))
            {
                EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK_FINISHED);
            }
        }

        @Override
        protected URL doInBackground(Void... params)
        {
            try
            {
                KLog.e("上传地址：" + client.getUploadCreationURL().toString());
                // Resumes from the server offset when the store has a URL for this fingerprint,
                // otherwise creates a new upload; network errors from either throw into the catch
                // below.
                final TusUploader uploader = client.resumeOrCreateUpload(upload);
                fileUploadEntity.setStatus(1);
                fileUploadEntity.update(fileUploadEntity.getId());
                fileUploadEntity.save();
                Log.e("上传", "开始任务-" + fileUploadEntity.getName());

                // 1M  块数据传输
                uploader.setChunkSize(1024 * 1024);

                // Speed is sampled at most every half second: bytes sent since the last sample
                // divided by elapsed seconds. 3145728 bytes over 1.5 s gives 2097152 bytes per
                // second. lastSize starts at the saved upSize, so after a resume the first sample
                // counts from the resumed offset.
                long startTime = System.currentTimeMillis();//上次执行时间点
                long nowTime = 0;//当前时间
                double intervalTime = 0;//时间间隔
                long aver_size = 0;

                long lastSize = fileUploadEntity.getUpSize();
                do
                {
                    nowTime = System.currentTimeMillis();
                    intervalTime = (double) (nowTime - startTime);
                    if (intervalTime > 0)
                    {
                        intervalTime = intervalTime / 1000;
                        if (intervalTime > 0.5)
                        {

                            long offset = uploader.getOffset();
                            long uploadOffset = offset - lastSize;
                            aver_size = (long) (uploadOffset / intervalTime);
                            fileUploadEntity.setUploadSpeedSize(aver_size);
                            KLog.e("AAA大小" + uploadOffset);
                            KLog.e("秒" + intervalTime);
                            fileUploadEntity.setUpSize(offset);
                            fileUploadEntity.update(fileUploadEntity.getId());
                            fileUploadEntity.save();
                            lastSize = uploader.getOffset();
                            startTime = nowTime;
                        }
                    }

                    // After break, the lines below still run, so a cancelled upload still stores
                    // its offset and calls finish. Otherwise the loop ends once uploadChunk
                    // returns no positive byte count.
                    if (isCancelled())
                    {
                        break;
                    }
                }
                while (uploader.uploadChunk() > 0);

                fileUploadEntity.setUpSize(uploader.getOffset());
                uploader.finish();

                fileUploadEntity.setTaskFinishDate(System.currentTimeMillis());
                fileUploadEntity.update(fileUploadEntity.getId());
                fileUploadEntity.save();
                // Because cancel(false) does not stop this method, a cancelled task also returns
                // here; AsyncTask then calls onCancelled instead of onPostExecute.
                return uploader.getUploadURL();
            }
            catch (Exception e)
            {
                KLog.e(e.getMessage());
                // 清除上传速度
                fileUploadEntity.setUploadSpeedSize(0);

                // 连接被重置，不同于其他错误，改为待上传的状态
                if ((e.getMessage() + "").contains("reset"))
                {
                    // 更新状态
                    fileUploadEntity.setStatus(0);
                }
                else
                {
                    // 更新状态
                    fileUploadEntity.setStatus(3);
                }

                fileUploadEntity.update(fileUploadEntity.getId());
                fileUploadEntity.save();
            }

            // A null result sends a non-cancelled task to onPostExecute, where upSize is usually
            // below size and the task is removed as unfinished.
            return null;
        }

        @Override
        protected void onCancelled()
        {
            // Delete requests remove the record by id and its encrypted copy. A plain stop resets
            // the record to waiting with zero speed 1 s later, on the work handler.
            if (isDelete)
            {
                LitePal.delete(FileUploadEntity.class, fileUploadEntity.getId());
                KLog.e("任务" + fileUploadEntity.getName() + "删除");
                deteleFile(fileUploadEntity);
            }
            else
            {
                KLog.e("任务id" + fileUploadEntity.getTaskId() + "停止");

                HandlerUtils.postDelayedWorkHandler(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fileUploadEntity.setUploadSpeedSize(0);
                        fileUploadEntity.setStatus(0);

                        fileUploadEntity.update(fileUploadEntity.getId());
                        fileUploadEntity.save();
                    }
                }, 1000);

            }
            Log.e("abc", "任务取消删除id" + fileUploadEntity.getTaskId());
            // Both paths free the slot and refill from the wait table; after a stop-all, the wait
            // table is already empty.
            removeRunningTask(fileUploadEntity.getTaskId());
        }

        /**
         * Left empty: progress is written to the database in doInBackground, not published through
         * this callback.
         */
        @Override
        protected void onProgressUpdate(Long... values) {}
    }
}
