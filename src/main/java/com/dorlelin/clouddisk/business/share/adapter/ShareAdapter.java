/*
 * Shows the user's shares as RecyclerView rows and keeps a per-row selection flag on each
 * ShareInfoEntity. A string mode switches rows between a normal look, with a more button, and a
 * selection look, with a checkbox; setModel only stores the value, so rows change on their next
 * bind. The selection helpers read and write the isSelect flags of the items from getItems, and
 * clicks on a row's checkbox or more button report the row position to an ItemCheckListener. Each
 * row's icon, name and info text come from the share's first file and its file count.
 */
package com.dorlelin.clouddisk.business.share.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.share.model.ShareInfoEntity;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 我的分享适配器
 */
public class ShareAdapter extends BaseRecyclerAdapter<ShareInfoEntity> {

    /**
     * Compared with "normal" in bindData; any other value, including null, puts rows in checkbox
     * mode.
     */
    private String model = "normal";
    /**
     * Result list for getSelectedFiles, created on its first call and reused after that.
     */
    private List<ShareInfoEntity> seletedEntities;
    /**
     * May stay null; both click handlers check it before calling.
     */
    private ItemCheckListener listener;

    public ShareAdapter(Context context) {
        super(context);
    }

    public void setOnItemCheck(ItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * To switch rows that are already visible, a redraw such as notifyDataSetChanged must follow.
     */
    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    /**
     * 获取选中的文件列表
     */
    public List<ShareInfoEntity> getSelectedFiles () {
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes its contents when this runs again; copy it if it must stay fixed. Order follows
        // getItems, and an adapter with no items yields an empty list.
        Iterator<ShareInfoEntity> iterator;

        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }

        seletedEntities.clear();
        for (iterator = getItems().iterator(); iterator.hasNext();) {
            ShareInfoEntity file = iterator.next();
            if (file.isSelect()) {
                seletedEntities.add(file);
            }
        }

        return seletedEntities;
    }

    /**
     * 设置全选
     * @param allSelect
     */
    public void setAllSelected(boolean allSelect) {
        // Writes the flag on every item, then redraws all rows so their checkbox icons and
        // backgrounds match.
        List<ShareInfoEntity> lists = getItems();
        for (ShareInfoEntity entity : lists) {
            entity.setSelect(allSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中文件的个数
     */
    public int getSelectSize() {
        // Recounts the flags on each call instead of caching a total, so it stays in step with
        // checkbox clicks; three items with two selected return 2.
        int size = 0;

        List<ShareInfoEntity> lists = getItems();
        for (ShareInfoEntity entity : lists) {
            if (entity.isSelect()) {
                size ++;
            }
        }
        return size;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(parent.getContext(), parent, R.layout.share_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ShareInfoEntity entity, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        viewHolder.bindData(entity);
    }

    /**
     * Holds the row's views, found once in the constructor; as an inner class, its bindData reads
     * the adapter's model and listener fields directly.
     */
    public class ShareViewHolder extends BaseViewHolder {
        private FrameLayout content_fl;
        private ImageView   pic_iv;
        private ImageView   fav_iv;
        private ImageView   checked_iv;
        private TextView    name_tv;
        private TextView    info_tv;
        private LinearLayout checked_ll;
        private LinearLayout more_ll;

        public ShareViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);

            content_fl = itemView.findViewById(R.id.item_fl_content);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            fav_iv = itemView.findViewById(R.id.item_iv_fav);
            checked_iv = itemView.findViewById(R.id.item_iv_checked);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
            checked_ll = itemView.findViewById(R.id.item_ll_checked);
            more_ll = itemView.findViewById(R.id.item_ll_more);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) return;
            if (object instanceof ShareInfoEntity) {
                final ShareInfoEntity entity = (ShareInfoEntity) object;

                // The mode is read at bind time, so rows bound before a setModel call keep their
                // old controls until they are bound again.
                if (TextUtils.equals(model, "normal")) {
                    more_ll.setVisibility(View.VISIBLE);
                    checked_ll.setVisibility(View.GONE);
                } else {
                    more_ll.setVisibility(View.GONE);
                    checked_ll.setVisibility(View.VISIBLE);
                }

                // A count above 1 gets the multi-file drawables; a count of 0 or 1 goes to the
                // single-file branch, keyed on the first file.
                if (entity.getFileNumber() > 1) {
                    pic_iv.setBackgroundResource(R.drawable.rec_more_file_bg);
                    pic_iv.setImageResource(R.drawable.icon_more_file);
                } else {
                    // 只有一个文件
                    if (entity.getFirstFileType() == 0) {
                        pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                        pic_iv.setImageResource(R.drawable.icon_folder_bg);
                    } else {
                        // Same number-to-drawables mapping as the share detail list, applied to
                        // the first file's name; results outside the listed cases leave pic_iv
                        // unchanged.
                        switch (StringUtil.judgeFileAllType(entity.getFirstFileName())) {
                            case 1:
                                pic_iv.setImageResource(R.drawable.icon_img_bg);
                                pic_iv.setBackgroundResource(R.drawable.rec_photo_bg);
                                break;
                            case 3:
                                pic_iv.setImageResource(R.drawable.icon_music_bg);
                                pic_iv.setBackgroundResource(R.drawable.rec_music_bg);
                                break;
                            case 4:
                                pic_iv.setImageResource(R.drawable.icon_txt_bg);
                                pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                                break;
                            case 2:
                                pic_iv.setImageResource(R.drawable.icon_video_bg);
                                pic_iv.setBackgroundResource(R.drawable.rec_video_bg);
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
                                pic_iv.setImageResource(R.drawable.icon_unknown_file);
                                pic_iv.setBackgroundResource(R.drawable.rec_rar_bg);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // A share of three files whose first is a.txt is named a.txt等3个文件.
                if (entity.getFileNumber() > 1) {
                    name_tv.setText(entity.getFirstFileName() + "等" + entity.getFileNumber() + "个文件");
                } else {
                    name_tv.setText(entity.getFirstFileName());
                }

                // When the info text contains the expiry marker, the text before it is drawn gray
                // and the text from the marker to the end red; if the marker starts at index 8 of
                // a 15-character string, gray covers 0 to 8 and red 8 to 15. The contains check
                // ensures indexOf does not return -1, so the span bounds are valid.
                String info = StringUtil.getShareItemInfo(getContext(), entity);
                if (!TextUtils.isEmpty(info) && info.contains("分享已过期")) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(info);
                    ForegroundColorSpan span_gray = new ForegroundColorSpan(Color.parseColor("#737c91"));
                    ForegroundColorSpan span_red = new ForegroundColorSpan(Color.parseColor("#D9757C"));
                    int red_start = info.indexOf("分享已过期");
                    builder.setSpan(span_gray, 0, red_start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(span_red, red_start, info.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    info_tv.setText(builder);
                } else {
                    info_tv.setText(info);
                }

                // Both branches set both the background and the check icon, so a recycled row does
                // not keep the state of its previous item.
                if (entity.isSelect()) {
                    content_fl.setBackgroundResource(R.color.color_f2f3f7);
                    checked_iv.setImageResource(R.drawable.icon_check_focus);
                } else {
                    content_fl.setBackgroundResource(R.color.white);
                    checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                // A new listener is attached on every bind, replacing the one from the holder's
                // previous item; it captures the entity from this bind.
                checked_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag flips before the row redraws and before the listener runs, so
                        // the listener already sees the new state, e.g. through getSelectSize.
                        entity.setSelect(!entity.isSelect());
                        // The position is read at click time rather than taken from the bind, so
                        // it follows item moves; RecyclerView returns NO_POSITION while the row is
                        // being removed.
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });

                // Reports the position through the same callback as the checkbox but leaves the
                // selection flag alone, so the call itself does not say which control was clicked.
                more_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });

            }
        }
    }
}
