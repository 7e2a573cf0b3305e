/*
 * Binds server task entries (TaskProgress.FilesDTO) into task_item_layout rows of a load-more list
 * without any speed display. For each entity handed over by the base adapter, convert writes the
 * file name, an operation label, the parent folder of the target path, a 0–100 progress bar,
 * done/total sizes and a file-type icon. Taps on the row's status area are forwarded with the file
 * name and time to a listener set through setOnAdapterItem. The listener is read when the tap
 * happens, so it can be registered after rows are already bound.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TaskProgress;
import com.dorlelin.clouddisk.utils.Formatter;
import com.dorlelin.clouddisk.utils.PathToString;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.io.File;
import java.util.List;

public class TaskAdapter2 extends LoadMoreAdapter<TaskProgress.FilesDTO> {

    /**
     * Stays null until setOnAdapterItem runs; taps are ignored while it is null.
     */
    private OnAdapterItemOperator listener;

    public TaskAdapter2(Context context, List<TaskProgress.FilesDTO> mData) {
        // One shared layout for all rows, so every view id looked up in convert exists in each
        // row.
        super(context, R.layout.task_item_layout, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder,  TaskProgress.FilesDTO entity, int indexOfData) {

        // Null entries bind nothing and get no click handler.
        if (entity != null) {

            ImageView pic = holder.getView(R.id.pic);
            TextView name = holder.getView(R.id.name);
            TextView type = holder.getView(R.id.type);
            TextView topath = holder.getView(R.id.topath);
            ProgressBar progress = holder.getView(R.id.progress);
            TextView have_size = holder.getView(R.id.have_size);
            TextView speed =holder.getView(R.id.speed);
            LinearLayout stauts = holder.getView(R.id.stauts);


            name.setText(entity.getFilename());

            // Types 1 to 5 map to fixed labels. An unknown type gets an empty label but keeps its
            // path row visible, because only type 3 hides it.
            if(entity.getType()  == 1) {
                type.setText("移动至");
            }else if(entity.getType() == 2){
                type.setText("复制至");
            }else if(entity.getType()==3){
                type.setText("删除");
            }else if(entity.getType() == 4){
                type.setText("压缩至");
            }else if(entity.getType() == 5){
                type.setText("解压至");
            }else {
                type.setText("");
            }

            // Only type 3 removes the path row from the layout (GONE, taking no space).
            topath.setVisibility(entity.getType()==3?View.GONE:View.VISIBLE);

            // The path is only read for types other than 3. Cutting at the last separator leaves
            // the parent folder: "/a/b/c.txt" gives "/a/b"; a path with no separator is shown whole.
            if (entity.getType() == 3) {
                topath.setText("");
            } else {
                int lastIndexOf = entity.getTopath().lastIndexOf(File.separator);
                topath.setText(PathToString.transition(lastIndexOf < 0 ? entity.getTopath() : entity.getTopath().substring(0,lastIndexOf)));
            }

            // The bar's range is 0–100, so getProgress is treated as a percentage and out-of-range
            // values are clamped by ProgressBar.
            progress.setMax(100);
            progress.setProgress(entity.getProgress());
            // Done and total sizes are formatted with the application context and joined as
            // done/total.
            have_size.setText(Formatter.formatFileSize(App.getContext(),entity.getDoneSize())+"/"+Formatter.formatFileSize(App.getContext(),entity.getSize()));
            // The speed view is only ever set to GONE here, so speed never appears in this list
            // and takes no space in the row.
            speed.setVisibility(View.GONE);

            // The icon and background follow the type code derived from the file name. Results 1
            // to 12 are covered; any other result leaves both images unset for this row.
            switch (StringUtil.judgeFileAllType(entity.getFilename())) {
                case 1:
                    pic.setImageResource(R.drawable.icon_img_bg);
                    pic.setBackgroundResource(R.drawable.rec_photo_bg);
                    break;
                case 2:
                    pic.setImageResource(R.drawable.icon_video_bg);
                    pic.setBackgroundResource(R.drawable.rec_video_bg);
                    break;
                case 3:
                    pic.setImageResource(R.drawable.icon_music_bg);
                    pic.setBackgroundResource(R.drawable.rec_music_bg);
                    break;
                case 4:
                    pic.setImageResource(R.drawable.icon_txt_bg);
                    pic.setBackgroundResource(R.drawable.rec_txt_bg);
                    break;
                case 5:
                    pic.setImageResource(R.drawable.icon_doc_new_bg);
                    pic.setBackgroundResource(R.drawable.rec_doc_new_bg);
                    break;
                case 6:
                    pic.setImageResource(R.drawable.icon_pdf_bg);
                    pic.setBackgroundResource(R.drawable.rec_pdf_bg);
                    break;
                case 7:
                    pic.setImageResource(R.drawable.icon_ppt_bg);
                    pic.setBackgroundResource(R.drawable.rec_ppt_bg);
                    break;
                case 8:
                    pic.setImageResource(R.drawable.icon_xls_bg);
                    pic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 9:
                    pic.setImageResource(R.drawable.icon_rar_bg);
                    pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 10:
                    pic.setImageResource(R.drawable.android);
                    pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;
                case 11:
                    pic.setImageResource(R.drawable.bt);
                    pic.setBackgroundResource(R.drawable.rec_xls_bg);
                    break;
                case 12:
                    pic.setImageResource(R.drawable.icon_unknown_file);
                    pic.setBackgroundResource(R.drawable.rec_rar_bg);
                    break;

            }
            // Each bind attaches a new handler. It checks the listener at tap time and reports
            // this entity's file name and time.
            stauts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemOperator(entity.getFilename(),entity.getTime());
                    }
                }
            });
        }
    }

    /**
     * Callback for a tap on a row's status area, carrying that row's file name and time.
     */
    public interface OnAdapterItemOperator {
        void onItemOperator(String fileName, long time);
    }

    public void setOnAdapterItem(OnAdapterItemOperator listener) {
        this.listener = listener;
    }

}
