/*
 * Uploads local backup files one at a time with the tus resumable protocol and, after each
 * success, sends a video thumbnail by multipart POST. Rows of BackupFileEntity drive the queue:
 * startAllUploadTask resets and prunes the current user and device's rows on a pool thread and
 * starts the first, and each finished, failed or missing file leads to BombFilling, which starts
 * the next row with status 0. Statuses used here are 0 waiting, 1 uploading, 2 done and 3 failed.
 * Running tasks are tracked in mTaskMap by taskId, and a new upload is started only while that map
 * holds fewer than MAXTASK entries.
 */
package com.dorlelin.clouddisk.BackUp;

import android.content.Context;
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
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.common.UploadModel;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.sql_entity.BackupFileEntity;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.ImageUtil;
import com.dorlelin.clouddisk.utils.NetUtils;
import com.dorlelin.clouddisk.utils.ToastUtils;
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

public class VideoBackUploadManager {

    /**
     * Connect timeout in milliseconds: 10 * 1_000 = 10000, applied to every TusClient.
     */
    private final int TIME_OUT = 10 * 1_000;
    /**
     * 再添加任务的时候需要判断mTaskMap的数量
     */
    private final int MAXTASK = 1;

    /**
     * The JVM initializes this holder on the first getInstance call, so the shared instance is
     * built lazily and once.
     */
    private static class TusUploadManagerHolder {

        public static final VideoBackUploadManager sInstance = new VideoBackUploadManager();
    }

    public VideoBackUploadManager() {
        createThread();
    }

    /**
     * Maps taskId to its running UploadTask; its size is the gate for starting uploads, and
     * entries leave through removeRunningTask or stopAllUploadTask.
     */
    private ConcurrentHashMap<Long, UploadTask> mTaskMap = new ConcurrentHashMap<>();
    /**
     * With MAXTASK 1 this pool has one thread, so UploadTasks submitted here run one after
     * another.
     */
    private Executor mExecutor = Executors.newFixedThreadPool(MAXTASK);
    private ThreadPoolExecutor threadPoolExecutor;
    private int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private long lastTime=0;

    private void createThread() {
        // Core size is clamped to 2..4: 8 CPUs give min(7, 4) = 4 and 2 CPUs give max(2, 1) = 2;
        // the maximum is 8 * 2 + 1 = 17. With an unbounded LinkedBlockingQueue the pool does not
        // grow beyond the core size.
        threadPoolExecutor = new ThreadPoolExecutor(
                Math.max(2, Math.min(CPU_COUNT - 1, 4))
                , CPU_COUNT * 2 + 1
                , 30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    public static VideoBackUploadManager getInstance() {
        return TusUploadManagerHolder.sInstance;
    }


    /**
     * While a task is registered nothing happens here; the row is reached later through
     * BombFilling only if its status is 0.
     */
    public void addUploadTask(BackupFileEntity fileUploadEntity) {
        if (mTaskMap.size() < MAXTASK) {
            StartUploading(fileUploadEntity);
        }
    }

    /**
     * 任务完成时调用,获取下一个任务来装弹
     */
    private void BombFilling() {
        if (mTaskMap.size() < MAXTASK) {
            // Takes the first status 0 row for the current user and device; null ends the chain
            // until startAllUploadTask runs again.
            BackupFileEntity entity = LitePal.where("status=0 and userId=? and deviceMac=?", AppConstant.USER_ID, AppConstant.DEVICE_MAC).findFirst(BackupFileEntity.class);
            if (entity != null) {
                KLog.e("准备装弹:BackupFileEntity---" + entity.getName());
                StartUploading(entity);
            }
        }
    }

    /**
     * Builds and launches one tus upload for the row. A taskId from the current time is assigned
     * once and saved, since mTaskMap and removeRunningTask key on it. A missing file or any
     * exception while preparing marks the row 3 and moves on through BombFilling, so one bad row
     * does not stall the queue.
     */
    private void StartUploading(BackupFileEntity fileUploadEntity) {
        if (fileUploadEntity.getTaskId() == 0) {
            fileUploadEntity.setTaskId(System.currentTimeMillis());
            fileUploadEntity.update(fileUploadEntity.getId());
            fileUploadEntity.save();
        }
        fileUploadEntity.setStatus(1);
        fileUploadEntity.save();
        TusClient client = new TusClient();
        client.setConnectTimeout(TIME_OUT);
        client.enableRemoveFingerprintOnSuccess();
        // Upload URLs are kept per user and device in a private SharedPreferences file, keyed by
        // the upload's fingerprint, so an interrupted upload can resume at the same server URL.
        SharedPreferences prefs = App.getContext().getSharedPreferences("upload_progress" + AppConstant.USER_ID + AppConstant.DEVICE_MAC, Context.MODE_PRIVATE);
        TusURLStore urlStore = new TusPreferencesURLStore(prefs);
        client.setHeaders(NetworkConfig.getHeaderMap());
        try {
            Log.e("上传---", fileUploadEntity.getPath());
            File file = new File(fileUploadEntity.getPath());
            if (!file.exists()) {
                KLog.e("文件不存在：" + fileUploadEntity.getPath());
                fileUploadEntity.setStatus(3);
                fileUploadEntity.update(fileUploadEntity.getId());
                fileUploadEntity.save();
                BombFilling();
                return;
            }
            Uri uri;
            // API 24 and later read the file through a FileProvider content Uri with authority
            // packageName + ".provider"; older versions use a file Uri.
            if (Build.VERSION.SDK_INT >= 24) {
                //动态生成content://
                uri = FileProvider.getUriForFile(App.getContext(), App.getContext().getPackageName() + ".provider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            TusUpload upload = new TusAndroidUpload(uri, App.getInstance().getApplicationContext());
            URL url = urlStore.get(upload.getFingerprint());
            if (fileUploadEntity.getStatus() == 3) {
                urlStore.remove(upload.getFingerprint());
            }
            // A stored URL whose authority is not part of the current upload URL is moved to the
            // intranet or service host, keeping its path: host a:1 with path /files/x becomes the
            // new host + /files/x, and the result is stored back.
            if (url != null) {
                if (!ImageLoader.getUpLoadUrl().contains(url.getAuthority())) {
                    String UPLOAD_BASE_URL = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP :
                            SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
                    url = new URL(UPLOAD_BASE_URL + url.getPath());
                    urlStore.set(upload.getFingerprint(), url);
                }
                client.setUploadCreationURL(url);
            } else {
                client.setUploadCreationURL(new URL(ImageLoader.getUpLoadUrl()));
            }
            client.enableResuming(urlStore);

            // Metadata sent with the tus creation request: target NAS directory, user id from
            // preferences, modification time and file name.
            Map<String, String> metadata = upload.getMetadata();
            metadata.put("NAS_PATH", fileUploadEntity.getUploadDir());
            metadata.put("USER_ID", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
            metadata.put("FILE_TIME", fileUploadEntity.getModifyTime() + "");
            metadata.put("filename", file.getName());
            upload.setMetadata(metadata);
            UploadTask uploadTask = new UploadTask(client, upload, fileUploadEntity);
            // Registering before execution makes the size checks see this task while it runs.
            mTaskMap.put(fileUploadEntity.getTaskId(), uploadTask);
            uploadTask.executeOnExecutor(mExecutor);
            Log.e("abc", "添加任务--" + fileUploadEntity.getName());
            Log.e("abc","开始id "+fileUploadEntity.getTaskId());
        } catch (Exception e) {
            e.printStackTrace();
            fileUploadEntity.setStatus(3);
            fileUploadEntity.save();
            BombFilling();
        }
    }

    /**
     * Returns early with a toast when there is no network, and silently when the user id or device
     * MAC is unset. Every row for this user and device whose status is not 2 is loaded; the pool
     * thread resets status 1 rows to 0, deletes rows whose file is gone and hands the first
     * remaining row to addUploadTask.
     */
    public void startAllUploadTask() {
        if(NetUtils.getNetType()==-1){
            HandlerUtils.postUIHandler(() -> ToastUtils.showShort("暂无网络"));
            return;
        }
        long curr=System.currentTimeMillis();
        if(((curr-lastTime)/1000)<3){
            return;
        }
        if (AppConstant.USER_ID == null) {
            return;
        }
        if (AppConstant.DEVICE_MAC == null) {
            return;
        }
        List<BackupFileEntity> fileUploadEntities = LitePal.where("status!=? and userId=? and deviceMac=?", "2", "" + AppConstant.USER_ID, "" + AppConstant.DEVICE_MAC).find(BackupFileEntity.class);
        if (fileUploadEntities != null && fileUploadEntities.size() > 0) {
            Log.e("abc", "即将开始备份视频任务" + fileUploadEntities.size() + "个");
            // stopAllUploadTask sets the pool to null, so it is rebuilt here on the next run.
            if (threadPoolExecutor == null) {
                createThread();
            }
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < fileUploadEntities.size(); i++) {
                        BackupFileEntity fileUploadEntity = fileUploadEntities.get(i);
                        if (fileUploadEntity.getStatus() == 1) {
                            fileUploadEntity.setStatus(0);
                            fileUploadEntity.save();
                        }
                        String filePath = fileUploadEntity.getPath();
                        File fileIsExists = new File(filePath);
                        if (!fileIsExists.exists()) {
                            fileUploadEntity.delete();//文件不存在，需删除数据库记录
                            // i-- keeps the index on the element shifted into the removed slot:
                            // with [A, B] and A missing, i goes 0, -1, 0 and B is checked next.
                            fileUploadEntities.remove(i--);
                        }
                    }
                    if (fileUploadEntities.size() > 0) {
                        // Only the first row starts here; the rest follow one by one through
                        // BombFilling as tasks end.
                        addUploadTask(fileUploadEntities.get(0));
                    }
                }
            });
        }
    }

    /**
     * cancel(false) does not interrupt doInBackground; its chunk loop stops at the next chunk. When
     * it returns, onCancelled runs instead of onPostExecute. The pool is shut down here and created
     * again by startAllUploadTask.
     */
    public void stopAllUploadTask() {
        if (mTaskMap != null && mTaskMap.size() > 0) {
            for (UploadTask task : mTaskMap.values()) {
                if (task != null) {
                    task.cancel(false);
                }
            }
            mTaskMap.clear();
        }
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdown();
        }
        threadPoolExecutor = null;
    }

    /**
     * Returns the tus upload URL on success and null on failure; its main-thread callbacks update
     * the row, free its mTaskMap entry and start the next row.
     */
    private class UploadTask extends AsyncTask<Void, Long, URL> {
        private TusUpload upload;
        private TusClient client;
        private BackupFileEntity fileUploadEntity;
        private boolean isDelete = false;

        /**
         * Read by onCancelled to choose between deleting the row and resetting it to status 0.
         */
        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public UploadTask(TusClient client, TusUpload upload, BackupFileEntity fileUploadEntity) {
            this.client = client;
            this.upload = upload;
            this.fileUploadEntity = fileUploadEntity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected URL doInBackground(Void... params) {
            try {
                KLog.e("上传地址：" + client.getUploadCreationURL().toString());
                // Resumes from the offset stored for this fingerprint, or creates a new upload at
                // the creation URL.
                TusUploader uploader = client.resumeOrCreateUpload(upload);
                fileUploadEntity.setStatus(1);
                fileUploadEntity.update(fileUploadEntity.getId());
                Log.e("上传", "开始任务-" + fileUploadEntity.getName());
                // Each uploadChunk call sends at most 1 MiB (1,048,576 bytes).
                uploader.setChunkSize(1024 * 1024);
                while (true) {

                    long totalBytes = upload.getSize();
                    long bytesUploaded = uploader.getOffset();
                    // Percent done, e.g. 3 MiB of 10 MiB gives 30.0; a 0-byte file gives 0/0,
                    // which is NaN. The value is only logged.
                    double progress = (double) bytesUploaded / totalBytes * 100;
                    KLog.e(fileUploadEntity.getName() + "上传进度:" + progress);
                    if (isCancelled()) {
                        break;
                    }
                    // uploadChunk returns -1 once every byte is sent, which ends the loop.
                    if (uploader.uploadChunk() > -1) {

                    } else {
                        break;
                    }
                }

                uploader.finish();
                fileUploadEntity.setBackupTime(System.currentTimeMillis() + "");
                fileUploadEntity.save();
                return uploader.getUploadURL();
            } catch (Exception e) {
                KLog.e(e.getMessage());
                // Any failure, including a network error in a chunk, marks the row 3 and returns
                // null, which onPostExecute treats as failure.
                fileUploadEntity.setStatus(3);
                fileUploadEntity.save();
                return null;
            }
        }

        /**
         * The row is deleted when isDelete is set, otherwise reset to 0 so a later run can pick it
         * up. BombFilling is not called here, so the queue stays stopped.
         */
        @Override
        protected void onCancelled() {

            if (isDelete == true) {
                LitePal.delete(BackupFileEntity.class, fileUploadEntity.getId());
                KLog.e("任务" + fileUploadEntity.getName() + "删除");
            } else {
                fileUploadEntity.setStatus(0);
                fileUploadEntity.save();
                KLog.e("任务id" + fileUploadEntity.getTaskId() + "停止");
            }
            Log.e("abc","任务取消删除id"+fileUploadEntity.getTaskId());
            removeRunningTask(fileUploadEntity.getTaskId());
        }

        @Override
        protected void onProgressUpdate(Long... progresvalues) {
        }

        @Override
        protected void onPostExecute(URL uploadURL) {
            // A failed upload (null URL) keeps the status 3 set in doInBackground; the next
            // pending row is started.
            if (uploadURL == null) {
                removeRunningTask(fileUploadEntity.getTaskId());
                BombFilling();
                return;
            }

            // Status 2 rows are excluded by startAllUploadTask's query, so a finished file is not
            // uploaded again.
            fileUploadEntity.setStatus(2);
            fileUploadEntity.update(fileUploadEntity.getId());
            EventBus.getDefault().post(AppConstant.Message.VIDEO_BACKUP_FINISH);
            KLog.e("任务" + fileUploadEntity.getName() + "结束 " + "状态为" + fileUploadEntity.getStatus());

            //提取缩略图
            HandlerUtils.postWorkHandler(() -> {
                KLog.e("准备提取视频缩略图" + fileUploadEntity.getPath());
                // Frame extraction and writing run on the work handler, not the main thread; when
                // BitmaptoFile returns null no thumbnail is sent.
                Bitmap bitmap = ImageUtil.getLocalVideoBitmap(fileUploadEntity.getPath());
                KLog.e(bitmap == null ? "Bitmap空" : "Bitmap非空");
                String thumbpath = ImageUtil.BitmaptoFile(bitmap, fileUploadEntity.getName());
                if (thumbpath != null) {
                    VideoBackUploadManager.upLoadThumbnail(thumbpath, fileUploadEntity.getUploadDir(), fileUploadEntity.getModifyTime() + "");
                }
            });
            Log.e("abc","任务完成删除id"+fileUploadEntity.getTaskId());
            // The entry is freed before BombFilling so its size check lets the next row start.
            removeRunningTask(fileUploadEntity.getTaskId());
            BombFilling();
        }
    }

    /**
     * Removes the key equal to id through the key-set iterator; an id of 0 removes nothing because
     * the loop stops before reading a key.
     */
    private void removeRunningTask(long id) {
        Iterator<Long> iterator = mTaskMap.keySet().iterator();
        while (iterator.hasNext()) {
            if (id == 0) {
                break;
            }
            long key = iterator.next();
            if (key == id) {
                Log.e("abc","删除了任务id "+key);
                iterator.remove();
            }
        }
    }

    /**
     * 上传视频缩略图
     */
    public static void upLoadThumbnail(String path, String nasPath, String fileTime) {
        // Same host choice as in StartUploading: the intranet address when IS_INTRANET_NETWORK is
        // set, otherwise the stored service host, with /upload appended.
        String UPLOAD_BASE_URL = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
        String UPLOAD_URL = UPLOAD_BASE_URL + "/upload";
        try {

            File file = new File(path);

            // Names ending in .jfif are sent as .jpg.
            String fileName = file.getName().replace(".jfif", ".jpg");
            // URLEncoder writes spaces as +, which is then replaced with %20: "my clip.jpg"
            // becomes "my%20clip.jpg".
            String encodedfileName = URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+", "%20");//处理加号
            MediaType fileType = MediaType.parse("multipart/form-data");
            RequestBody requestFile = RequestBody.create(fileType, file);

            App.getInstance().myOkHttp.upload()
                    .url(UPLOAD_URL)
                    .addParam("NAS_PATH", nasPath)
                    .addParam("USER_ID", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))
                    .addParam("FILE_TIME", fileTime)
                    .addFile("", encodedfileName, requestFile)
                    .enqueue(new GsonResponseHandler<UploadModel>() {
                        @Override
                        public void onSuccess(int statusCode, UploadModel response) {
                            KLog.e("缩略图 上传成功" + path + "-----" + encodedfileName);
                            try {
                                // The local thumbnail is removed only after the server accepts it;
                                // on failure it stays on disk and the error is only logged.
                                FileUtil.deleteFile(path);
                            } catch (Exception e) {

                            }
                        }


                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            KLog.e("缩略图" + path + "----缩略图上传失败");
                        }

                    });
        } catch (Exception e) {

        }

    }
}
