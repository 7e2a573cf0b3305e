/*
 * Shows a details panel for one file: its name, an info line from StringUtil, where it sits on
 * phone storage and a type icon. The panel inflates its layout into itself and binds the annotated
 * fields. Each of its three action views reports a fixed string key to a PopItemClickListener set
 * with setPopListener. setData accepts either a downloaded-file record or a device-file record.
 * The device variant hides the delete and local-play actions, leaving only the other-app option.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.sql_entity.FileDownloadEntity;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.io.File;

public class DownloadedFilePop extends FrameLayout {

    @BindView(R.id.pop_tv_name)
    TextView name_tv;
    @BindView(R.id.pop_tv_info)
    TextView info_tv;
    @BindView(R.id.pop_rl_delete)
    RelativeLayout delete_fl;//删除
    @BindView(R.id.pop_rl_other)
    RelativeLayout other_fl;//其他应用打开
    @BindView(R.id.pop_btn_local)
    Button local_btn;//本地播放
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.pic)
    ImageView pic_iv;
    /**
     * May stay null; clicks then do nothing, so the pop can be shown before a listener is
     * attached.
     */
    private PopItemClickListener listener;

    public DownloadedFilePop(Context context) {
        this(context,null);
    }
    public DownloadedFilePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init() {
        // With this view as root, inflate attaches the layout to it and returns this view, so the
        // bind below fills this instance's @BindView fields. The listeners that follow need those
        // fields set first.
        View content = LinearLayout.inflate(getContext(), R.layout.pop_downloaded_file, this);
        ButterKnife.bind(content);
        delete_fl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The key tells the listener which action was tapped; no item data is passed,
                    // so the caller must know which file the pop shows.
                    listener.onPopItemClick("Delete", null);
                }
            }
        });
        other_fl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("Other", null);
                }
            }
        });
        local_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPopItemClick("Local", null);
                }
            }
        });
    }
    public void setPopListener(PopItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * A null item leaves the pop unchanged.
     */
    public void setData(FileDownloadEntity item) {
        if (item != null) {
            name_tv.setText(item.getName());
            info_tv.setText(StringUtil.getItemInfo(getContext(),item));
            // Concatenating with "" turns a null path into the text "null" rather than throwing.
            // The path is split on "/0/" (File.separator is "/" on Android):
            // "/storage/emulated/0/Download/a.mp4" gives ["/storage/emulated", "Download/a.mp4"],
            // shown as 手机存储/Download/a.mp4. Only split[1] is shown, so "/x/0/a/0/b" shows "a".
            // Without "/0/" the location text keeps its previous value.
            String[] split = ("" + item.getLocalPath()).split(File.separator+"0"+File.separator);
            if(split.length>1){
                location.setText("文件下载在 : 手机存储/"+split[1]);
            }
            setimg(item.getName());
        }
    }
    public void setData(DeviceFileEntity item) {
        if (item != null) {
            // These two actions apply only to downloaded records, and nothing in this class makes
            // them visible again if the same pop later gets a FileDownloadEntity.
            delete_fl.setVisibility(GONE);
            local_btn.setVisibility(GONE);
            name_tv.setText(item.getName());
            info_tv.setText(StringUtil.getItemInfo(getContext(),item));
            String[] split = ("" + item.getFilePath()).split(File.separator+"0"+File.separator);
            if(split.length>1){
                location.setText("文件下载在 : 手机存储/"+split[1]);
            }
            setimg(item.getName());
        }
    }
    /**
     * Chooses an icon and background drawable from the type code returned by
     * StringUtil.judgeFileAllType. Codes outside 1 to 12 leave the previous images in place, and
     * codes 10 to 12 reuse background drawables of other cases.
     */
    private void setimg(String name){
        switch (StringUtil.judgeFileAllType(name)){
            case 1:
                pic_iv.setImageResource(R.drawable.icon_img_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                break;
            case 2:
                pic_iv.setImageResource(R.drawable.icon_video_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
                break;
            case 3:
                pic_iv.setImageResource(R.drawable.icon_music_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                break;
            case 4:
                pic_iv.setImageResource(R.drawable.icon_txt_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                break;
            case 5:
                pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                break;
            case 6:
                pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                break;
            case 7:
                pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                break;
            case 8:
                pic_iv.setImageResource(R.drawable.icon_xls_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 9:
                pic_iv.setImageResource(R.drawable.icon_rar_bg);
                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 10:
                pic_iv.setImageResource(R.drawable.android);
                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
            case 11:
                pic_iv.setImageResource(R.drawable.bt);
                pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                break;
            case 12:
                pic_iv.setImageResource(R.drawable.icon_unknown_file);
                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
