/*
 * Shows a device's video files in a RecyclerView and tracks which ones the user has ticked. When
 * each holder is created, a shared boolean setting picks a list row or a grid cell, and binding
 * hands the entity to whichever holder class that holder has. Selection lives on the entities
 * themselves. A row's check area flips its entity's flag, redraws that row and tells the optional
 * check listener the position, while the adapter's methods count, collect or set the flag across
 * all items. Both holders also show a saved per-file progress value read from shared settings.
 */
package com.dorlelin.clouddisk.business.video.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.SharedUtil;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {
   /**
    * May stay null; ticking a row still flips its flag, but nothing is notified.
    */
   private ItemCheckListener listener;

   public VideoAdapter(Context context) {
      super(context);
   }

   public void setOnItemCheck(ItemCheckListener listener) {
      this.listener = listener;
   }

   /**
    * Created on the first call to getSelectedFiles and reused by every later call.
    */
   private List<DeviceFileEntity> seletedEntities;

   /**
    * Clears and refills the same list instance on every call, so a list returned earlier changes
    * when this is called again. With no items, or none ticked, it comes back empty.
    */
   public List<DeviceFileEntity> getSelectedFiles() {
      if (seletedEntities == null) {
         seletedEntities = new ArrayList<>();
      }
      seletedEntities.clear();
      for (DeviceFileEntity entity : getItems()) {
         if (entity.isSelect()) {
            seletedEntities.add(entity);
         }
      }
      return seletedEntities;
   }

   /**
    * Redraws the whole list because every row's check state may have changed.
    */
   public void setAllSelected(boolean value) {
      for (DeviceFileEntity entity : getItems()) {
         entity.setSelect(value);
      }
      notifyDataSetChanged();
   }

   /**
    * Counts afresh on each call; ten items with three ticked give 3.
    */
   public int getSelectSize() {
      int size = 0;
      for (DeviceFileEntity entity : getItems()) {
         if (entity.isSelect()) {
            size++;
         }
      }
      return size;
   }

   /**
    * Inserts at position 0, so every existing item moves down by one and the whole list is
    * redrawn.
    */
   public void addEntity(DeviceFileEntity deviceFileEntity) {
      getItems().add(0, deviceFileEntity);
      notifyDataSetChanged();
   }

   @Override
   protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
      // The tablist setting, false when it was never saved, picks the grid cell when true. Holders
      // that already exist keep their layout.
      if(SharedUtil.instance().getBoolean("tablist",false)){
         return new VideoViewHolderGrid(parent.getContext(),parent,R.layout.video_item_layout_grid);
      }
      return new VideoViewHolder(parent.getContext(), parent, R.layout.video_item_layout);
   }

   @Override
   protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final DeviceFileEntity item, int position) {
      // The holder's own class decides, since the flag may have changed since it was made.
      if(viewHolder instanceof VideoViewHolderGrid){
         ((VideoViewHolderGrid)viewHolder).bindData(item);
      }else {
         ((VideoViewHolder) viewHolder).bindData(item);
      }

   }


   /**
    * List row holder: thumbnail, favourite mark, name, info text, check area and progress bar.
    */
   public class VideoViewHolder extends BaseViewHolder {
      private FrameLayout content_fl;
      private ImageView pic_iv;
      private ImageView favorite_iv;
      private ImageView checked_iv;
      private TextView name_tv;
      private TextView info_tv;
      private LinearLayout checked_ll;
      private ProgressBar lastprogress;

      public VideoViewHolder(Context context, ViewGroup root, int res) {
         super(context, root, res);
         content_fl = itemView.findViewById(R.id.item_fl_content);
         pic_iv = itemView.findViewById(R.id.item_iv_pic);
         favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
         checked_iv = itemView.findViewById(R.id.item_iv_checked);
         name_tv = itemView.findViewById(R.id.item_tv_name);
         info_tv = itemView.findViewById(R.id.item_tv_info);
         checked_ll = itemView.findViewById(R.id.item_ll_checked);
         lastprogress=itemView.findViewById(R.id.lastprogress);
      }

      @Override
      public void bindData(Object data) {
         if (null == data) { return; }
         if (data instanceof DeviceFileEntity) {
            final DeviceFileEntity entity = (DeviceFileEntity) data;
            lastprogress.setVisibility(View.INVISIBLE);
            // When picture loading over traffic is turned off, a fixed video icon stands in for
            // the thumbnail.
            if(AppConstant.allowTrafficToLoadPictures){
               ImageLoader.loadVideoThumbnail(getContext(), entity.getThumbName(), pic_iv);
            }else {
               Glide.with(getContext()).load(R.drawable.icon_video).into(pic_iv);
            }
            // A fav value of 0 hides the favourite mark; any other value shows it.
            if (entity.getFav() == 0) {
               favorite_iv.setVisibility(View.GONE);
            } else {
               favorite_iv.setVisibility(View.VISIBLE);
            }
            name_tv.setText(entity.getName());
            info_tv.setText(StringUtil.getItemInfo(getContext(), entity));
            // Both branches set the background and the check icon, so a recycled row never keeps
            // the previous file's look.
            if (entity.isSelect()) {
               content_fl.setBackgroundResource(R.color.color_f2f3f7);
               checked_iv.setImageResource(R.drawable.icon_check_focus);
            } else {
               content_fl.setBackgroundResource(R.color.white);
               checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }

            // Saved progress is keyed by the file's download path. 0, which is also the default
            // when nothing was saved, hides the bar; any other value is shown as it is.
            int progress = SharedUtil.instance().getInt("lastProgress" + entity.getDownPath(), 0);
            if (progress != 0) {
               lastprogress.setVisibility(View.VISIBLE);
               lastprogress.setProgress(progress);
            } else {
               lastprogress.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind, so it captures the entity that is in this row
            // now. A click flips the flag, rebinds this row through notifyItemChanged, and then
            // reports the holder's current adapter position.
            checked_ll.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  entity.setSelect(!entity.isSelect());
                  notifyItemChanged(getAdapterPosition());
                  if (null != listener) {
                     listener.onItemCheckListener(getAdapterPosition());
                  }
               }
            });
         }
      }
   }
   /**
    * Grid cell holder: like the list row, but with no info text and no background shading, and
    * with a play overlay shown only over a real thumbnail.
    */
   public class VideoViewHolderGrid extends BaseViewHolder {
      private ImageView pic_iv;
      private ImageView playbg;
      private ImageView favorite_iv;
      private ImageView checked_iv;
      private TextView name_tv;
      private LinearLayout checked_ll;
      private ProgressBar lastprogress;
      public VideoViewHolderGrid(Context context, ViewGroup root, int res) {
         super(context, root, res);
         pic_iv = itemView.findViewById(R.id.item_iv_pic);
         playbg=itemView.findViewById(R.id.playbg);
         favorite_iv = itemView.findViewById(R.id.item_iv_favorite);
         checked_iv = itemView.findViewById(R.id.item_iv_checked);
         name_tv = itemView.findViewById(R.id.item_tv_name);
         checked_ll = itemView.findViewById(R.id.item_ll_checked);
         lastprogress=itemView.findViewById(R.id.lastprogress);
      }

      @Override
      public void bindData(Object data) {
         if (null == data) { return; }
         if (data instanceof DeviceFileEntity) {
            final DeviceFileEntity entity = (DeviceFileEntity) data;
            // The overlay starts hidden on each bind; only the real-thumbnail branch below turns
            // it back on.
            playbg.setVisibility(View.GONE);
            lastprogress.setVisibility(View.INVISIBLE);
            if(AppConstant.allowTrafficToLoadPictures){
               KLog.e(""+entity.getThumbName());
               // A null thumb name concatenates to the text null and so lands in this branch, as
               // does any name that contains that text. Such cells get the padded, centred video
               // icon.
               if((""+entity.getThumbName()).contains("null")){
                  // 10 dp is turned into pixels for the current screen by dp2px.
                  int padding = DensityUtil.dp2px(10f);
                  pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                  pic_iv.setPadding(padding, padding, padding, padding);
                  Glide.with(getContext()).load(R.drawable.icon_video).into(pic_iv);
               }else {
                  playbg.setVisibility(View.VISIBLE);
                  // Padding and scale type are reset in every branch because a recycled cell keeps
                  // whatever the last file left behind.
                  pic_iv.setPadding(0, 0, 0, 0);
                  pic_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                  ImageLoader.Grid_loadVidioThumbnail(getContext(), entity.getThumbName(), pic_iv);
               }
            }else {
               int padding = DensityUtil.dp2px(10f);
               pic_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
               pic_iv.setPadding(padding, padding, padding, padding);
               pic_iv.setImageResource(R.drawable.icon_video);
            }
            if (entity.getFav() == 0) {
               favorite_iv.setVisibility(View.GONE);
            } else {
               favorite_iv.setVisibility(View.VISIBLE);
            }
            int progress = SharedUtil.instance().getInt("lastProgress" + entity.getDownPath(), 0);
            if (progress != 0) {
               lastprogress.setVisibility(View.VISIBLE);
               lastprogress.setProgress(progress);
            } else {
               lastprogress.setVisibility(View.INVISIBLE);
            }
            name_tv.setText(entity.getName());
            if (entity.isSelect()) {
               checked_iv.setImageResource(R.drawable.icon_check_focus);
            } else {
               checked_iv.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }
            // Same toggle-and-report behaviour as the list row: flip the flag, redraw the cell,
            // then notify the listener.
            checked_ll.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  entity.setSelect(!entity.isSelect());
                  notifyItemChanged(getAdapterPosition());
                  if (null != listener) {
                     listener.onItemCheckListener(getAdapterPosition());
                  }
               }
            });
         }
      }
   }
}
