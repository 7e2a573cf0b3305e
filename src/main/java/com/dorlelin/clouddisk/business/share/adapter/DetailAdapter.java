/*
 * Renders a list of ShareFileEntity items in a RecyclerView, one row per entity.
 * BaseRecyclerAdapter calls onCreateDefaultViewHolder to inflate a sharedetail_item_layout row
 * wrapped in a DetailViewHolder, and onBindViewHolder hands each entity to that holder's bindData.
 * The holder picks an icon and background from the entity's type and file name, shows the name,
 * and fills the second line with text built by StringUtil.getShareDetailItemInfo.
 */
package com.dorlelin.clouddisk.business.share.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.share.model.ShareFileEntity;
import com.dorlelin.clouddisk.utils.StringUtil;

public class DetailAdapter extends BaseRecyclerAdapter<ShareFileEntity> {

    public DetailAdapter(Context context) {
        super(context);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout because viewType is not consulted, so all rows
        // from this adapter are DetailViewHolder instances.
        return new DetailViewHolder(parent.getContext(), parent, R.layout.sharedetail_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, ShareFileEntity entity, int position) {
        // The cast holds as long as holders come from onCreateDefaultViewHolder above; a holder of
        // any other class would throw ClassCastException here.
        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        viewHolder.bindData(entity);
    }

    /**
     * Looks up its three views once at construction, so each bind only sets content on them.
     */
    public class DetailViewHolder extends BaseViewHolder {
        private ImageView   pic_iv;
        private TextView    name_tv;
        private TextView    info_tv;

        public DetailViewHolder(Context context, ViewGroup parent, int layoutId) {
            super(context, parent, layoutId);

            // These ids must exist in sharedetail_item_layout; a missing id leaves the field null,
            // and bindData would then throw NullPointerException.
            pic_iv = itemView.findViewById(R.id.item_iv_pic);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object object) {
            // Null input returns early without touching the views, and an object of any other type
            // is skipped the same way.
            if (object == null) {
                return;
            }
            if (object instanceof ShareFileEntity) {
                ShareFileEntity entity = (ShareFileEntity) object;
                // Type 0 takes the folder drawables without looking at the name; any other type
                // goes to the name-based lookup.
                if (entity.getType() == 0) {
                    pic_iv.setBackgroundResource(R.drawable.rec_folder_bg);
                    pic_iv.setImageResource(R.drawable.icon_folder_bg);
                } else {
                    // The number returned for the file name selects a paired icon and background,
                    // e.g. a result of 6 sets icon_pdf_bg over rec_pdf_bg. The labels are not in
                    // numeric order, so check every one before adding a case.
                    switch (StringUtil.judgeFileAllType(entity.getFileName())) {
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
                        // Any other result leaves the image and background of pic_iv untouched by
                        // this bind.
                        default:
                            break;
                    }
                }
                name_tv.setText(entity.getFileName());
                // The info line is built entirely by StringUtil from the context and the whole
                // entity, for folders and files alike.
                info_tv.setText(StringUtil.getShareDetailItemInfo(getContext(), entity));
            }
        }

    }
}
