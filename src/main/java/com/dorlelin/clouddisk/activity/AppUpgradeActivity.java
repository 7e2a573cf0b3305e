/*
 * Downloads an app update package and installs it, blocking the screen until the download finishes
 * or fails. doBusiness reads the AppVersionEntity extra and calls download(). download() checks
 * for a finished copy in the public Downloads folder, or else starts a FileDownloader task whose
 * listener drives the progress bar. It installs the file and closes the activity on completion,
 * and closes it on error. The task is held in a field so onDestroy can pause it, and the bound
 * views are cleared there too.
 */
package com.dorlelin.clouddisk.activity;

import android.content.Context;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jl.base.log.KLog;
import com.jl.base.log.LogUtil;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.SharedUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.common.AppVersionEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.SystemUtil;

import java.io.File;

/**
 * Its progress views are filled in by AppUpgradeActivity_ViewBinding when initView calls
 * ButterKnife.bind, and set back to null by mUnbinder.unbind().
 */
public class AppUpgradeActivity extends BaseActivity {
    private Unbinder mUnbinder;
    @BindView(R.id.activity_app_upgrade_layout_download_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.activity_app_upgrade_layout_download_progress_text)
    TextView mTextViewProgressText;
    /**
     * Read from the intent in doBusiness and required by download(). A missing "AppVersionEntity"
     * extra makes it null and download() throws.
     */
    private AppVersionEntity mAppVersionEntity;
    /**
     * Stays null when the file already exists with the right size, which is why onDestroy checks
     * it before pausing.
     */
    private BaseDownloadTask mDownloadTask;

    @Override
    public int bindLayout() {
        return R.layout.activity_app_upgrade_layout;
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        mUnbinder = ButterKnife.bind(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        mAppVersionEntity = (AppVersionEntity) getIntent().getSerializableExtra("AppVersionEntity");
        download();
    }

    /**
     * An empty body makes the back key do nothing, so the screen stays until completed() or
     * error() calls finish().
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloadTask != null) {
            // Pausing stops the transfer after the activity is gone. The paused() callback may
            // still fire and show its toast.
            mDownloadTask.pause();
        }
        // Unbinding nulls mProgressBar and mTextViewProgressText, so any later progress() call
        // returns early.
        mUnbinder.unbind();
    }

    private void download() {
        FileDownloader.setup(getApplicationContext());
        // The package is saved under the shared public Downloads directory, so the installer can
        // reach it there after this activity ends.
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // getName() keeps only the last path segment of the server's file name. For example,
        // "pkg/app-2.apk" is saved as "Downloads/app-2.apk".
        String savePath = new File(downloadDir, new File(mAppVersionEntity.getFileName()).getName()).getAbsolutePath();
        File file = new File(savePath);
        // An existing file counts as complete only when its byte length equals the size reported
        // in AppVersionEntity. A partial or different file falls through to a fresh download.
        if (file.exists() && (file.length()) == mAppVersionEntity.getSize()) {
            // 先检测文件是否存在且大小一致，存在则直接安装，否则才执行下载
            SystemUtil.installAPK(file);
            finish();
            return;
        }
        // The stored login token is sent as a "token" header. setForceReDownload(true) makes the
        // library fetch again rather than reuse the stale file at savePath.
        mDownloadTask = FileDownloader.getImpl().create(mAppVersionEntity.getUrl())
                .addHeader("token", SharedUtil.instance().getString(AppConstant.ShareKey.TOKEN))
                .setPath(savePath)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        KLog.e("下载进度：" + soFarBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Callbacks can arrive after onDestroy has unbound the views, and touching
                        // them then would throw a NullPointerException.
                        if (mTextViewProgressText == null || mProgressBar == null) {
                            return;
                        }
                        mTextViewProgressText.setText("正在下载升级包：" + StringUtil.formatFileSize(getApplicationContext(), soFarBytes) + "/" + StringUtil.formatFileSize(getApplicationContext(), totalBytes));
                        mProgressBar.setProgress(StringUtil.getNasProgress(totalBytes, soFarBytes));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        KLog.e("下载完成");
                        // The same File that the size check used is handed to the installer, and
                        // the activity closes right after.
                        SystemUtil.installAPK(file);
                        finish();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.d("UpdateDownloadService", "paused", soFarBytes + "");
                        showToast("已暂停下载更新");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtil.e("UpdateDownloadService", "error", e.getMessage());
                        // The task is cancelled before finishing, so a failed transfer is dropped
                        // rather than left paused.
                        task.cancel();
                        showToast("下载更新失败");
                        finish();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtil.d("UpdateDownloadService", "warn", "warn");
                    }
                });
        mDownloadTask.start();
    }
}
