/*
 * Lists audio files in a RecyclerView, each row with a tick box, name, formatted size and album
 * art, and keeps each row's selection in the AudioEntity's own flag. A tap anywhere on the row
 * flips that flag, redraws the row and then passes its adapter position to the ItemCheckListener,
 * if one is set. setAllSelect and getSelectedEntity read and write the same flags, so a selection
 * outlives view recycling.
 */
package com.dorlelin.clouddisk.business.localfile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.localfile.entity.AudioEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageUtil;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseRecyclerAdapter<AudioEntity> {

    public AudioListAdapter(Context context) {
        super(context);
    }

    /**
     * Walks the items by index, sets each flag to the same value and then redraws every row. The
     * listener hears nothing of this bulk change.
     */
    public void setAllSelect(boolean selectAll) {
        for (int i=0; i<mItems.size(); i++) {
            mItems.get(i).setSelect(selectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a fresh list of the ticked entities in display order. It is empty, not null, when
     * none are ticked.
     */
    public List<AudioEntity> getSelectedEntity() {
        List<AudioEntity> list = new ArrayList<>();
        for (int i=0; i<getItems().size(); i++) {
            AudioEntity entity = getItems().get(i);
            if (entity.isSelect()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * May be null; a tap then only toggles the flag and redraws the row.
     */
    private ItemCheckListener listener;
    public void setOnItemChecked(ItemCheckListener listener) {
        this.listener =listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup viewGroup, int viewType) {
        return new AudioViewHolder(viewGroup.getContext(), viewGroup, R.layout.audiolist_item_layout);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, AudioEntity entity, int position) {
        // The cast is valid because onCreateDefaultViewHolder only builds AudioViewHolder.
        AudioViewHolder holder = (AudioViewHolder)viewHolder;
        holder.bindData(entity);
    }

    public class AudioViewHolder extends BaseViewHolder {
        private ImageView check_iv;
        private ImageView pic_iv;
        private TextView name_tv;
        private TextView info_tv;
        public AudioViewHolder(Context context, ViewGroup parentView, int layoutRes) {
            super(context, parentView, layoutRes);
            check_iv = itemView.findViewById(R.id.item_cbox);
            pic_iv = itemView.findViewById(R.id.pic_iv);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof AudioEntity) {
                AudioEntity entity = (AudioEntity)data;
                // Both branches are needed because holders are reused; skipping the else would
                // leave a recycled row showing an earlier item's tick.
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

                // The image is cropped to fill the view, then its corners are rounded with an 18
                // dp radius converted to pixels. override(200) asks Glide for a 200 by 200 pixel
                // image. The music drawable shows while the image loads and stays in place when
                // the load fails.
                RequestOptions options = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(getContext(), 18)))
                        .override(200)
                        .error(R.drawable.icon_music_bg)
                        .placeholder(R.drawable.icon_music_bg);
                // The image source comes from ImageUtil.getAlbumImage applied to the file path.
                // Because into() targets pic_iv, Glide replaces any older request still bound to
                // that view from a recycled row.
                Glide.with(getContext())
                        .load(ImageUtil.getAlbumImage(entity.getPath()))
                        .apply(options)
                        .into(pic_iv);

                // The whole row is clickable. The flag is flipped before the row redraws and
                // before the listener runs, so both see the new state.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setSelect(!entity.isSelect());
                        // The adapter position is taken at click time, so the row that redraws
                        // matches the item's current place in the list.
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
