/*
 * Lays out device albums in a sectioned grid, where rows whose content type is "title" act as
 * headers for the personal or shared albums. getItemViewType picks the header (0) or album card
 * (1) type, and onCreateDefaultViewHolder builds the matching holder. When a GridLayoutManager is
 * present, onAttachedToRecyclerView makes headers span two columns. Album cards load their cover
 * only while AppConstant.allowTrafficToLoadPictures is set, and they report taps through the
 * PopItemClickListener. Headers count the albums of their type across the whole list to decide
 * whether to show their "all" link.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceAlbumEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

public class AlbumAdapter extends BaseRecyclerAdapter<DeviceAlbumEntity> {

  /**
   * Shared by both holder types; while it is null, taps are dropped. Events are told apart by
   * their first argument: "AlbumOperator" with a position, or "AlbumList" with an album type.
   */
  private PopItemClickListener listener;

  public AlbumAdapter(Context context) {
    super(context);
  }

  /**
   * Cover height in px: screen width less 42dp, halved. For example, 1080 px at density 3 gives
   * 477. It is fixed once per adapter.
   */
  private final int imgW_h = ((int) (DensityUtil.getWidthInPx(App.getContext())) - DensityUtil.dip2px(App.getContext(), 42)) / 2;


  @Override
  protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
    // 0 selects the header layout; any other value selects the album card.
    if (viewType == 0) {
      return new AlbumTitleViewHolder(parent.getContext(), parent, R.layout.album_item_title_layout);
    } else {
      return new AlbumViewHolder(parent.getContext(), parent, R.layout.album_item_layout);
    }
  }

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceAlbumEntity item, int position) {

    // The cast follows the item's content type, which must agree with the holder chosen by
    // getItemViewType for the same position.
    if (TextUtils.equals(getItem(position).getContentType(), "title")) {
      ((AlbumTitleViewHolder) holder).bindData(item);
    } else {
      ((AlbumViewHolder) holder).bindData(item);
    }
  }

  public void setOnItemchecked(PopItemClickListener itemchecked) {
    listener = itemchecked;
  }

  @Override
  public int getItemViewType(int position) {
    // The first row always gets the header type, whatever its content type.
    if (position == 0) return 0;
    if (TextUtils.equals(getItem(position).getContentType(), "title")) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * Counts every list entry with type 0, including headers that carry that type. A personal header
   * uses the result to decide on its "all" link. The whole list is walked on each call.
   */
  public int getPersonAlbumCount() {
    int count = 0;
    for (int i = 0; i < getItems().size(); i++) {
      if (getItems().get(i).getType() == 0) {
        count++;
      }
    }
    return count;

  }

  /**
   * The same walk for type 1, which the shared section header uses.
   */
  public int getShareAlbumCount() {
    int count = 0;
    for (int i = 0; i < getItems().size(); i++) {
      if (getItems().get(i).getType() == 1) {
        count++;
      }
    }
    return count;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    if (manager instanceof GridLayoutManager) {
      GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
      // This only takes effect if the RecyclerView already has a GridLayoutManager when the
      // adapter is attached. If the manager is set later, headers fall back to one span.
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // Headers take two spans and cards take one, so with a span count of 2 each header fills
          // a row and the cards pair up beneath it.
          return getItemViewType(position) == 0 ? 2 : 1;
        }
      });
    }
  }


  public class AlbumViewHolder extends BaseViewHolder {

    private ImageView pic_iv = itemView.findViewById(R.id.item_iv_pic);
    private ImageView fav_iv = itemView.findViewById(R.id.item_iv_fav);
    private LinearLayout more_ll = itemView.findViewById(R.id.item_image_more_layout);
    private TextView name_tv = itemView.findViewById(R.id.item_tv_name);
    private TextView creator_tv = itemView.findViewById(R.id.item_tv_craetor);
    private TextView count_tv = itemView.findViewById(R.id.item_tv_count);
    private TextView name = itemView.findViewById(R.id.name);
    private TextView count = itemView.findViewById(R.id.count);
    private TextView author = itemView.findViewById(R.id.author);

    public AlbumViewHolder(Context context, ViewGroup root, int lay) {
      super(context, root, lay);

      ViewGroup.LayoutParams layoutParams = pic_iv.getLayoutParams();
      layoutParams.height = imgW_h;
      pic_iv.setLayoutParams(layoutParams);
    }

    @Override
    public void bindData(Object o) {
      if (o == null) {
        return;
      }

      if (o instanceof DeviceAlbumEntity) {
        DeviceAlbumEntity entity = (DeviceAlbumEntity) o;
        // When the flag is off, no cover is fetched and a default drawable is shown instead. That
        // drawable also replaces any image left over from a recycled row.
        if (AppConstant.allowTrafficToLoadPictures) {

          String cover = entity.getCover();
          // Cloud-host covers load from the network, and other covers load from the device using
          // the downloaded path when it is non-empty. Corners are rounded by 6dp in every case.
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

        } else {
          Glide.with(getContext()).load(R.drawable.icon_default_img).into(pic_iv);
        }

        // creator_tv and author always get the same label. It is blank for the user's own type-0
        // albums and "My share" for the user's other albums. Otherwise it is the first non-empty
        // of backup name, nickname and user name, else an unknown-user label. Two null ids compare
        // equal here.
        if (TextUtils.equals(entity.getCreateUserId(), SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID))) {
          if (entity.getType() == 0) {
            creator_tv.setText(" ");
            author.setText(" ");
          } else {
            creator_tv.setText("我的共享");
            author.setText("我的共享");
          }
        } else if (!TextUtils.isEmpty(entity.getCreatebackName())) {
          creator_tv.setText(entity.getCreatebackName() + " 的共享");
          author.setText(entity.getCreatebackName() + " 的共享");
        } else if (!TextUtils.isEmpty(entity.getCreateNickName())) {
          creator_tv.setText(entity.getCreateNickName() + " 的共享");
          author.setText(entity.getCreateNickName() + " 的共享");
        } else if (!TextUtils.isEmpty(entity.getCreateUserName())) {
          creator_tv.setText(entity.getCreateUserName() + " 的共享");
          author.setText(entity.getCreateUserName() + " 的共享");
        } else {
          creator_tv.setText("未知用户 的共享");
          author.setText("未知用户 的共享");
        }

        // count_tv shows the bare number, while count adds " 张"; for example, 8 gives "8" and "8
        // 张".
        count_tv.setText(String.valueOf(entity.getFileCount()));
        count.setText(String.valueOf(entity.getFileCount()) + " 张");
        if (entity.getFav() == 0) {
          fav_iv.setVisibility(View.GONE);
        } else {
          fav_iv.setVisibility(View.VISIBLE);
        }

        name_tv.setText(entity.getName());
        name.setText(entity.getName());
        // The listener is replaced on every bind. The position is read at tap time and sent as a
        // string, so the third row sends "2", and a detached holder would send "-1".
        more_ll.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onPopItemClick("AlbumOperator", getAdapterPosition() + "");
            }
          }
        });
      }
    }
  }

  /**
   * A section header whose title and "all" link depend only on the entity's type: 0 means
   * personal, and any other value shows the shared title.
   */
  public class AlbumTitleViewHolder extends BaseViewHolder {
    private TextView title_tv = itemView.findViewById(R.id.item_tv_name);
    private TextView all_tv = itemView.findViewById(R.id.item_tv_all);


    public AlbumTitleViewHolder(Context context, ViewGroup root, int lay) {
      super(context, root, lay);
    }

    @Override
    public void bindData(Object o) {
      if (o == null) {
        return;
      }
      if (o instanceof DeviceAlbumEntity) {
        DeviceAlbumEntity entity = (DeviceAlbumEntity) o;
        if (entity.getType() == 0) {
          title_tv.setText("个人相册");
          // The "all" link appears only when the list holds more than four entries of this type.
          // For example, five personal entries show it and four hide it.
          if (getPersonAlbumCount() <= 4) {
            all_tv.setVisibility(View.GONE);
          } else {
            all_tv.setVisibility(View.VISIBLE);
          }
        } else {
          title_tv.setText("共享相册");
          if (getShareAlbumCount() <= 4) {
            all_tv.setVisibility(View.GONE);
          } else {
            all_tv.setVisibility(View.VISIBLE);
          }
        }

        // The click sends the section's type as a string, such as "0" for personal, so the
        // listener can tell which section's full list was asked for.
        all_tv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (listener != null) {
              listener.onPopItemClick("AlbumList", entity.getType() + "");
            }
          }
        });

      }
    }
  }
}
