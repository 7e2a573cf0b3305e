/*
 * Lists documents in a RecyclerView, picking an icon and a tinted background from the extension of
 * the file name, and showing a tick box, name and formatted size. Selection lives in each
 * DocEntity's flag. A tap on the row flips that flag, redraws the row and reports the row's
 * adapter position to the ItemCheckListener, if one is set. setAllSelect and getSelectedEntity act
 * on the same flags in the adapter's item list, so ticks persist as rows scroll and rebind.
 */
package com.dorlelin.clouddisk.business.localfile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.DocEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DocListAdapter extends BaseRecyclerAdapter<DocEntity> {
    public DocListAdapter(Context context) {
        super(context);
    }

    /**
     * Sets every document's flag to the same value and redraws all rows. No listener call is made
     * for this bulk change.
     */
    public void setAllSelect(boolean selectAll) {
        for (int i=0; i<mItems.size(); i++) {
            mItems.get(i).setSelect(selectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Reads mItems directly and collects the ticked entities into a new list in display order. The
     * list is empty, never null, when nothing is ticked.
     */
    public List<DocEntity> getSelectedEntity() {
        List<DocEntity> list = new ArrayList<>();
        for (int i=0; i<mItems.size(); i++) {
            DocEntity entity = mItems.get(i);
            if (entity.isSelect()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Optional; when it is null, taps still toggle the flag and redraw the row.
     */
    private ItemCheckListener listener;
    public void setOnItemChecked(ItemCheckListener listener) {
        this.listener =listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup viewGroup, int viewType) {
        return new DocViewHolder(viewGroup.getContext(), viewGroup, R.layout.doclist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, DocEntity entity, int position) {
        // The cast holds because onCreateDefaultViewHolder only creates DocViewHolder.
        DocViewHolder holder = (DocViewHolder)viewHolder;
        holder.bindData(entity);
    }

    public class DocViewHolder extends BaseViewHolder {
        private ImageView pic_iv;
        private ImageView check_iv;
        private TextView name_tv;
        private TextView info_tv;
        public DocViewHolder(Context context, ViewGroup parentView, int layoutRes) {
            super(context, parentView, layoutRes);
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            check_iv = itemView.findViewById(R.id.item_cbox);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof DocEntity) {
                DocEntity entity = (DocEntity)data;

                // Takes everything after the last dot: "notes.txt" gives "txt" and
                // "archive.tar.gz" gives "gz". A name with no dot has lastIndexOf -1, so
                // substring(0) returns the whole name and the switch goes to default. A name
                // ending in a dot gives an empty string, which also goes to default.
                String type = entity.getName().substring(entity.getName().lastIndexOf(".") + 1);
                // Matching is case sensitive. "Report.PDF" gives "PDF", which falls to default and
                // gets the plain document icon with no background.
                switch (type) {
                    case "pdf":
                        pic_iv.setImageResource(R.drawable.icon_pdf_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_pdf_bg);
                        break;
                    case "txt":
                        pic_iv.setImageResource(R.drawable.icon_txt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_txt_bg);
                        break;
                    case "xls":
                    case "xlsx":
                        pic_iv.setImageResource(R.drawable.icon_xls_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_xls_bg);
                        break;
                    case "ppt":
                    case "pptx":
                        pic_iv.setImageResource(R.drawable.icon_ppt_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_ppt_bg);
                        break;
                    case "doc":
                    case "docx":
                        pic_iv.setImageResource(R.drawable.icon_doc_new_bg);
                        pic_iv.setBackgroundResource(R.drawable.rec_doc_new_bg);
                        break;
                    // Setting the background to 0 removes any tint left over from a reused row
                    // that last showed a known type.
                    default:
                        pic_iv.setImageResource(R.drawable.icon_doc_bg);
                        pic_iv.setBackgroundResource(0);
                        break;
                }

                // The icon is set in both branches so that a reused holder never keeps the tick
                // state of an earlier document.
                if (entity.isSelect()) {
                    check_iv.setImageResource(R.drawable.icon_check_focus);
                }else {
                    check_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }

                name_tv.setText(entity.getName());
                // Only sizes above zero are formatted. For zero or less, the info text is
                // cleared.
                if (entity.getSize() > 0) {
                    info_tv.setText(StringUtil.formatFileSize(getContext(), entity.getSize()));
                } else {
                    info_tv.setText("");
                }

                // A tap anywhere on the row flips the flag first, then redraws the row, then
                // notifies the listener, so the listener reads the updated state.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        // The position is read when the click happens, not captured at bind time,
                        // so it follows the item if rows above it are added or removed.
                        notifyItemChanged(getAdapterPosition());
                        if (listener != null) {
                            listener.onItemCheckListener(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }
}
