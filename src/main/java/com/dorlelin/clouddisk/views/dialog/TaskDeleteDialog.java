/*
 * Shows a bottom-anchored confirmation sheet for deleting one transfer task, either an upload or a
 * download as chosen by the type passed to the constructor. ButterKnife binds the views in
 * onCreate, and the non-null unbinder then lets updateUI fill in the icon, name, time and source
 * and destination labels from the stored entity. Because updateUI returns early before binding,
 * the entity must be set after the dialog has been created for the labels to appear. Tapping
 * delete dismisses the sheet, removes the task through the matching transfer manager or straight
 * from its LitePal table, and posts an event on the shared bus.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jl.base.eventBus.EventBus;
import com.jl.base.toast.ToastUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.task.presenter.BreakPointDownloadManager;
import com.dorlelin.clouddisk.business.task.presenter.TusUploadManager;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.sql_entity.FileUploadEntity;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;

import org.litepal.LitePal;

/**
 * 任务删除dialog
 */
public class TaskDeleteDialog extends CustomDialog {

    /**
     * Stays null until onCreate binds the views; updateUI treats a non-null value as the sign that
     * the views exist and can be filled.
     */
    public Unbinder mUnbinder;

    @BindView(R.id.dialog_task_delete_layout_type)
    public ImageView mImageViewType;
    @BindView(R.id.dialog_task_delete_layout_name)
    public TextView mTextViewName;
    @BindView(R.id.dialog_task_delete_layout_time)
    public TextView mTextViewDateTime;
    @BindView(R.id.dialog_task_delete_layout_from_value)
    public TextView mTextViewFrom;
    @BindView(R.id.dialog_task_delete_layout_to_value)
    public TextView mTextViewTo;

    @BindView(R.id.dialog_task_delete_layout_delete)
    public Button mButtonDelete;

    /**
     * Only the entity matching mType is read; the upload entity is the one filled by
     * setUploadData.
     */
    private FileUploadEntity mFileUploadEntity;
    private FileDownloadEntity mFileDownloadEntity;

    // 0：上传，1：下载
    private int mType = 0;

    /**
     * The type fixed here decides, in every method below, which entity is read and which labels
     * are shown.
     */
    public TaskDeleteDialog(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before binding, or ButterKnife would not find the required
        // views.
        setContentView(R.layout.dialog_task_delete_layout);
        mUnbinder = ButterKnife.bind(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // Anchors the sheet to the bottom at full screen width, with its height following the
        // content and a transparent window background so only the layout's own shape shows.
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),
                R.color.transparent));
    }

    /**
     * Calling this before the dialog is created only stores the entity, since updateUI does
     * nothing until the views are bound.
     */
    public void setUploadData(FileUploadEntity fileUploadEntity) {
        mFileUploadEntity = fileUploadEntity;
        updateUI();
    }

    private void updateUI() {
        if (mUnbinder == null) {
            return;
        }

        // The file kind comes from the name: case 1 gets a placeholder and then a thumbnail with
        // corner radius 18, loaded from the local path for uploads or the device URL for
        // downloads; cases 2 to 12 set a matching icon and background; any other value, including
        // -1, leaves the image as it was.
        switch (getFileType()) {
            case 1:
                mImageViewType.setImageResource(R.drawable.icon_img_bg);
                if (mType == 0) {
                    ImageLoader.loadLocalImageByCorner(getContext(),
                            mFileUploadEntity.getPath(), 18, mImageViewType);
                } else {
                    ImageLoader.loadDeviceImageByCorner(getContext(),
                            mFileDownloadEntity.getUrl(), 18, mImageViewType);
                }
                break;
            case 2:
                mImageViewType.setImageResource(R.drawable.icon_video_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_video_bg);
                break;
            case 3:
                mImageViewType.setImageResource(R.drawable.icon_music_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_music_bg);
                break;
            case 4:
                mImageViewType.setImageResource(R.drawable.icon_txt_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_txt_bg);
                break;
            case 5:
                mImageViewType.setImageResource(R.drawable.icon_doc_new_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_doc_new_bg);
                break;
            case 6:
                mImageViewType.setImageResource(R.drawable.icon_pdf_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_pdf_bg);
                break;
            case 7:
                mImageViewType.setImageResource(R.drawable.icon_ppt_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_ppt_bg);
                break;
            case 8:
                mImageViewType.setImageResource(R.drawable.icon_xls_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 9:
                mImageViewType.setImageResource(R.drawable.icon_rar_bg);
                mImageViewType.setBackgroundResource(R.drawable.rec_rar_bg);
                break;

            case 10:
                mImageViewType.setImageResource(R.drawable.android);
                mImageViewType.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 11:
                mImageViewType.setImageResource(R.drawable.bt);
                mImageViewType.setBackgroundResource(R.drawable.rec_xls_bg);
                break;

            case 12:
                mImageViewType.setImageResource(R.drawable.icon_unknown_file);
                mImageViewType.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
        }

        // A ten-digit value is taken as seconds and scaled to milliseconds, e.g. 1600000000
        // becomes 1600000000000; the entity itself is changed, so a later call sees thirteen
        // digits and does not scale again.
        if (mType == 0 && (mFileUploadEntity.getModifyTime()+"").length() == 10) {
            mFileUploadEntity.setModifyTime(mFileUploadEntity.getModifyTime()*1000L);
        }

        if (mType == 0) {
            mTextViewName.setText(mFileUploadEntity.getName());
            mTextViewDateTime.setText(StringUtil.longDateToString(mFileUploadEntity.getModifyTime(), "yyyy-MM-dd HH:mm:ss"));
            // Uploads go from local storage to a device folder labelled by filterDirectory;
            // downloads go from the device to local storage.
            mTextViewFrom.setText(getContext().getString(R.string.location));
            mTextViewTo.setText(filterDirectory(mFileUploadEntity.getUploadDir()));
        } else {
            mTextViewName.setText(mFileDownloadEntity.getName());
            mTextViewDateTime.setText(StringUtil.longDateToString(mFileDownloadEntity.getModifyTime(), "yyyy-MM-dd HH:mm:ss"));
            mTextViewFrom.setText(getContext().getString(R.string.device));
            mTextViewTo.setText(getContext().getString(R.string.location));
        }
    }

    @OnClick({ R.id.dialog_task_delete_layout_delete })
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除按钮
            case R.id.dialog_task_delete_layout_delete:
                // The toast is raised before the dismiss below, so feedback stays visible even
                // though the sheet closes at once.
                ToastUtil.showToast(getContext(), "删除中，请等待...",true,false);

                // Dismissing comes before the delete calls; the same UPLOAD_TASK message is posted
                // afterwards for upload and download tasks alike.
                dismiss();

                // 任务删除
                if (mType == 0) {
                    // Status 1 goes through the transfer manager's delete call; every other status
                    // just removes the LitePal row by its id.
                    if (mFileUploadEntity.getStatus() == 1) {
                        TusUploadManager.getInstance().deleteUploadTask(mFileUploadEntity);
                    } else {
                        LitePal.delete(FileUploadEntity.class, mFileUploadEntity.getId());
                    }
                } else {
                    if (mFileDownloadEntity.getStatus() == 1) {
                        BreakPointDownloadManager.getInstance().deleteDownload(mFileDownloadEntity);
                    } else {
                        LitePal.delete(FileDownloadEntity.class, mFileDownloadEntity.getId());
                    }
                }

                // 删除操作完成后更新界面
                EventBus.getDefault().post(AppConstant.Message.UPLOAD_TASK);
                break;
        }
    }

    /**
     * Returns the kind code that StringUtil.judgeFileAllType gives for the entity's name, or -1
     * when the type is neither 0 nor 1, which matches no case in updateUI.
     */
    private int getFileType() {
        if (mType == 0) {
            return StringUtil.judgeFileAllType(mFileUploadEntity.getName());
        } else if (mType == 1) {
            return StringUtil.judgeFileAllType(mFileDownloadEntity.getName());
        } else {
            return -1;
        }
    }

    /**
     * Turns a device path into the destination label, testing in order: the four fixed folders
     * under the user's directory, anything else under it, the protected folder, public space,
     * group space, else an empty string. The disk path is joined to USER_ID with no separator, so
     * it must end in one: with disk path /mnt/ and user 42, /mnt/42/a/b becomes 个人空间/a/b.
     */
    public String filterDirectory(String path) {
        DeviceDiskEntity diskEntity = DeviceOperatorHelper.getDeviceNasInfo();
        if (path.equals(diskEntity.getPath() + AppConstant.USER_ID + File.separator + "图片")) {
            return "个人空间" + File.separator + "图片";
        } else if (path.equals(diskEntity.getPath() + AppConstant.USER_ID + File.separator + "视频")) {
            return "个人空间" + File.separator + "视频";
        } else if (path.equals(diskEntity.getPath() + AppConstant.USER_ID + File.separator + "音频")) {
            return "个人空间" + File.separator + "音频";
        } else if (path.equals(diskEntity.getPath() + AppConstant.USER_ID + File.separator + "文档")) {
            return "个人空间" + File.separator + "文档";
        } else if (path.contains(diskEntity.getPath() + AppConstant.USER_ID)) {
            return "个人空间" + path.replace(diskEntity.getPath() + AppConstant.USER_ID, "");
        } else if (path.contains(".proteced_files" + File.separator + AppConstant.USER_ID)) {
            // Strips the disk path, protected folder name and user id, so with the same example
            // values /mnt/.proteced_files/42/x becomes 个人空间/保险箱/x.
            return "个人空间"+ File.separator + "保险箱"+path.replace(diskEntity.getPath() + ".proteced_files" + File.separator + AppConstant.USER_ID, "");
        }else if (path.contains(AppConstant.PUBLIC_SPACE)) {
            return path.replace(diskEntity.getPath(), "");
        } else if (path.contains(AppConstant.GROUP_SPACE)) {
            // Group paths keep everything from the first occurrence of GROUP_SPACE onward, while
            // public paths above only lose the disk prefix.
            return path.substring(path.indexOf(AppConstant.GROUP_SPACE));
        } else {
            return "";
        }
    }
}
