/*
 * Shows device albums as cards, each with a rounded cover image, an owner or share label, a
 * picture count and a favourite marker. The base adapter passes each DeviceAlbumEntity to
 * onBindViewHolder, which hands it to AlbumViewHolder.bindData. Every holder sets its cover height
 * once at creation from imgW_h. Taps on a card's more area are reported to the ItemCheckListener
 * set through setOnItemchecked, along with the holder's adapter position.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class AListAdapter extends BaseRecyclerAdapter<DeviceAlbumEntity> {

  /**
   * Optional; while it is null, taps on the more area are ignored. It can be set after holders
   * exist, because the click handlers read it at tap time.
   */
  private ItemCheckListener listener;

  public AListAdapter(Context context) {
    super(context);
  }

  /**
   * Cover height in px: screen width minus 42dp, halved with integer division. For example, a 1080
   * px wide screen at density 3 gives (1080 - 126) / 2 = 477. It is computed once per adapter from
   * the app context, so it does not follow later width changes.
   */
  private final int imgW_h = ((int) (DensityUtil.getWidthInPx(App.getContext())) - DensityUtil.dip2px(App.getContext(), 42)) / 2;

  @Override
  protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
    // All rows use one layout, and viewType is not consulted.
    return new AlbumViewHolder(parent.getContext(), parent, R.layout.alist_item_layout);
  }

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceAlbumEntity item, int position) {
    ((AlbumViewHolder) holder).bindData(item);
  }

  public void setOnItemchecked(ItemCheckListener itemCheckListener) {
    this.listener = itemCheckListener;
  }

  public class AlbumViewHolder extends BaseViewHolder {

    private ImageView pic_iv = itemView.findViewById(R.id.item_iv_pic);
    private ImageView fav_iv = itemView.findViewById(R.id.item_iv_fav);
    private LinearLayout mLinearLayoutMore = itemView.findViewById(R.id.item_image_more_layout);
    private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
    private TextView mTextViewCreator = itemView.findViewById(R.id.item_tv_craetor);
    private TextView mTextViewCount = itemView.findViewById(R.id.item_tv_count);
    private TextView name = itemView.findViewById(R.id.name);
    private TextView count = itemView.findViewById(R.id.count);
    private TextView author = itemView.findViewById(R.id.author);

    public AlbumViewHolder(Context context, ViewGroup root, int lay) {
      super(context, root, lay);

      // The height is fixed here rather than in bindData because a recycled holder keeps its size.
      // Only the height in the layout params changes; the width stays as the layout defines it.
      ViewGroup.LayoutParams layoutParams = pic_iv.getLayoutParams();
      layoutParams.height = imgW_h;
      pic_iv.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(Object o) {
      // Null items, and objects of any other type, leave the holder showing whatever it last
      // bound.
      if (o == null) {
        return;
      }

      if (o instanceof DeviceAlbumEntity) {
        final DeviceAlbumEntity entity = (DeviceAlbumEntity) o;
        String cover = entity.getCover();

        // A cover whose path contains the cloud service host goes through the network loader. Any
        // other cover is treated as a device path, and the downloaded copy is preferred when its
        // path is non-empty. All three branches round the corners by 6dp.
        if (cover.contains("services.cloud.example")) {

        ImageLoader.loadnetworkImageByCorner(getContext(), cover, DensityUtil.dip2px(getContext(), 6), pic_iv);
      } else {

        //查看下载路径
        if (!TextUtils.isEmpty(entity.getCoverDownPath())) {
          //有,加载下载路径
          ImageLoader.loadDeviceImageByCorner(getContext(), entity.getCoverDownPath(), DensityUtil.dip2px(getContext(), 6), pic_iv);
        } else {
          //没有,加载原图路径
          ImageLoader.loadDeviceImageByCorner(getContext(), cover, DensityUtil.dip2px(getContext(), 6), pic_iv);
        }
      }

        // For albums created by the current user, the owner label is blank for type 0 and "My
        // share" otherwise. For other owners, the first non-empty of backup name, nickname and
        // user name is used, with an unknown-user label as the fallback. TextUtils.equals treats
        // two nulls as equal, so a missing creator id matches a missing stored USER_ID.
        if (TextUtils.equals(entity.getCreateUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))) {
          if (entity.getType() == 0) {
            author.setText(" ");
          } else {
            author.setText("我的共享");
          }
        } else if (!TextUtils.isEmpty(entity.getCreatebackName())) {
          author.setText(entity.getCreatebackName() + " 的共享");
        } else if (!TextUtils.isEmpty(entity.getCreateNickName())) {
          author.setText(entity.getCreateNickName() + " 的共享");
        } else if (!TextUtils.isEmpty(entity.getCreateUserName())) {
          author.setText(entity.getCreateUserName() + " 的共享");
        } else {
          author.setText("未知用户 的共享");
        }

        // The label is the file count followed by the picture unit character; for example, 12
        // becomes "12张".
        count.setText(String.valueOf(entity.getFileCount()) + "张");

        if (entity.getFav() == 0) {
          // Both visibility states are set explicitly so a recycled holder does not keep the
          // previous album's marker.
          fav_iv.setVisibility(View.GONE);
        } else {
          fav_iv.setVisibility(View.VISIBLE);
        }

        name.setText(entity.getName());

        // A new listener is attached on every bind. It reads the position at tap time, so it stays
        // correct after items move, but the position can be -1 if the holder is no longer
        // attached.
        mLinearLayoutMore.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onItemCheckListener(getAdapterPosition());
            }
          }
        });
      }
    }
  }
}
