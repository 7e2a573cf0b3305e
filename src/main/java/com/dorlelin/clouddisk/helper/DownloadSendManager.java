package com.dorlelin.clouddisk.helper;

import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.tsy.sdk.myokhttp.ConfigData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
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

/**
 * Process-wide singleton. The holder class creates the instance lazily, and class loading makes
 * that creation thread-safe.
 */
public class DownloadSendManager {
    private final ConcurrentHashMap<String, Call> mCallMap = new ConcurrentHashMap<>();

    private boolean isTermination = false;

    public static DownloadSendManager getInstance() {
        return DownloadSendManagerHelp.sDownloadSendManager;
    }

    private static class DownloadSendManagerHelp {
        private static final DownloadSendManager sDownloadSendManager = new DownloadSendManager();
    }

    public void addDownload(final DeviceFileEntity entity) {

        // A new download clears an earlier termination, so transfers can start again after
        // terminationDownload.
        if (isTermination) {
            isTermination = false;
        }

        if (ConfigData.HOST_URL.isEmpty()) {
            return;
        }

        Request.Builder requestBuilder = new Request.Builder()
                .url(ConfigData.HOST_URL + entity.getDownPath())
                .addHeader("RANGE", "bytes=0-")
                .addHeader("Connection", "close");

        // Only a negative result stops here. The request still asks for the file from byte 0.
        long fileSize = checkFilePath(entity.getFile());
        if (fileSize < 0) {
            KLog.e("发送的文件下载中预创建文件失败");
            return; // 预创建文件失败
        }

        Request request = requestBuilder.build();
        final Call call = new OkHttpClient.Builder().build().newBuilder().build().newCall(request);           //创建Call对象

        // The call is stored by download path. saveFile removes it only once the full size has
        // been written; it is stored before enqueue so a fast completion finds it.
        mCallMap.put(entity.getDownPath(), call);       //保存对象

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.e(entity.getName() + "下载失败" + e.getMessage());
                removeFailedCall(entity.getDownPath(), call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ResponseBody body = response.body();
                if (response.isSuccessful()) {
                    try {
                        // 保存到目标文件
                        saveFile(response, entity, call);
                    } finally {
                        if (body != null) {
                            body.close();
                        }
                    }
                } else {
                    if (body != null) {
                        body.close();
                    }
                    removeFailedCall(entity.getDownPath(), call);
                }
            }
        });


    }

    private void removeFailedCall(String path, Call call) {
        mCallMap.remove(path, call);
        if (mCallMap.isEmpty() && !isTermination) {
            EventBus.getDefault().post(AppConstant.Message.FILE_SENT_ALL_DOWNLOAD);
        }
    }

    /**
     * 预创建文件
     */
    private long checkFilePath(String filePath) {
        // Returns -1 on failure or when the path is a directory, 0 for a newly created file, and
        // the existing length otherwise.
        long targetFileSize = -1;
        try {
            File targetFile = new File(filePath);
            if (!targetFile.exists()) {
                if (!targetFile.getParentFile().exists()) {
                    if (targetFile.getParentFile().mkdirs()) {
                        if (targetFile.createNewFile()) {
                            targetFileSize = 0;
                        } else {
                            KLog.e("创建目标文件失败！");
                        }
                    } else {
                        KLog.e("创建目标文件所在目录失败！");
                    }
                } else {
                    if (targetFile.createNewFile()) {
                        targetFileSize = 0;
                    } else {
                        KLog.e("创建目标文件失败！");
                    }
                }
            } else {
                if (targetFile.isFile()) {
                    targetFileSize = targetFile.length();
                    KLog.e("已下载的大小：" + targetFileSize);
                } else {
                    KLog.e("文件路径错误：" + filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFileSize;
    }

    private void saveFile(Response response, DeviceFileEntity entity, Call call) {
        InputStream is = null;
        Source source = null;
        OutputStream out = null;
        Sink sink = null;
        RandomAccessFile raf = null;
        try {
            is = response.body().byteStream();
            // Mode "rwd" writes file content synchronously to storage. Writing starts at offset 0
            // of the file.
            raf = new RandomAccessFile(entity.getFile(), "rwd");
            raf.setLength(0);
            out = new FileOutputStream(raf.getFD());
            source = Okio.source(is);
            sink = Okio.sink(out);
            Buffer buffer = new Buffer();
            long count = 0;
            long readCount;

            while (true) {
                // Termination and cancellation are checked before each read of up to 10 MB, so a
                // stop takes effect between reads.
                if (isTermination || call.isCanceled()) {
                    break;
                }
                readCount = source.read(buffer, 1024 * 1024 * 10);
                if (readCount == -1) {
                    break;
                }
                sink.write(buffer, readCount);
                count += readCount;
            }

            // A download counts as complete only when the bytes written equal the expected size.
            // Short or stopped transfers stay in the map.
            if (count == entity.getSize() && !isTermination) {
                // 任务完成时 移除
                mCallMap.remove(entity.getDownPath());
                // The all-done event is posted only when the last pending call finishes.
                if (mCallMap.isEmpty() && !isTermination) {
                    EventBus.getDefault().post(AppConstant.Message.FILE_SENT_ALL_DOWNLOAD);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                raf.close();
                source.close();
                out.close();
                sink.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no call is pending. Otherwise it forgets all calls and stops running
     * transfers through the flag rather than cancelling them.
     */
    public void terminationDownload() {
        if (mCallMap.size() > 0) {
            isTermination = true;
            mCallMap.clear();
        }
    }
}
