/*
 * Shows photos and videos in a four-column grid, grouped by day under full-width title rows, and
 * lets the user pick many of them. Each selection is kept in two places: the select flag on each
 * PhotoEntity and mSelected, a set of adapter positions of the chosen media rows. toggleSelection
 * and selectRange change both, then CheckTimeSelectAll makes the day's title row checked only when
 * all of that day's media rows are selected. The holders pass check-icon taps to
 * ItemClickListener, plain taps to onLookImgClick, and drags to the long-click callback. Taps on a
 * title's check icon go to onTitleClick.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ImgAndVideoSeleAdapterNew
        extends BaseRecyclerAdapter<PhotoEntity> {
    /**
     * Holds adapter positions of selected non-title rows only. The positions go stale if the item
     * list is changed without resetting this set.
     */
    private HashSet<Integer> mSelected = new HashSet<>();
    private onTitleClick onTitleClick;
    private List<PhotoEntity> seletedEntities;
    private onLookImgClick onLookImgClick;
    /**
     * Side of each square cell in pixels: screen width minus 54dp of spacing, split over four
     * columns with integer division. For example, a 1080px screen at density 3 gives (1080 - 162)
     * / 4 = 229.
     */
    private final int imgW_h;
    /**
     * These touch-tracking fields belong to the adapter, not to a holder, so every cell writes to
     * the same values.
     */
    long timeDown;
    long timeMove;
    float moveX, moveY, downX, downY;
    boolean isLongClick;
    private ItemClickListener mClickListener;

    public ImgAndVideoSeleAdapterNew(Context context) {
        super(context);
        imgW_h = ((int) DensityUtil.getWidthInPx(App.getContext())
                - DensityUtil.dip2px(App.getContext(), 54))
                / 4;
    }

    //全选特征值，true为全选，false为取消全选
    public void setAllSelected(boolean flag) {
        // Title rows get the flag too, so the day headers show as checked or unchecked along with
        // their media.
        for (int i = 0; i < getItems().size(); i++) {
            getItems().get(i).setSelect(flag);
        }
        if (flag) {
            mSelected.clear();
            for (int i = 0; i < getItems().size(); i++) {
                // Only media rows go into the set, so getSelectSize counts files and not headers.
                if (!TextUtils.equals(getItems().get(i).getType(), "title")) {
                    mSelected.add(i);
                }
            }
        } else {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Counts every row that is not a title. This is the total that a select-all is compared
     * against.
     */
    public int getImgAndVideoItemCount() {
        int count = 0;
        for (PhotoEntity item : getItems()) {
            if (!TextUtils.equals(item.getType(), "title")) {
                count++;
            }
        }
        return count;
    }

    // 返回全部被筛选出来的文件
    public List<PhotoEntity> getSelectedFiles() {
        // The same list object is returned on every call and is cleared at the start of the next
        // call. Callers that keep the result see it change.
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<PhotoEntity>();
        }
        seletedEntities.clear();
        for (int i = 0; i < getItems().size(); i++) {
            // The type check is needed because setAllSelected also sets the flag on title rows.
            if (getItems().get(i).isSelect() && !TextUtils.equals(getItems().get(i).getType(), "title")) {
                seletedEntities.add(getItems().get(i));
            }
        }
        return seletedEntities;
    }

    /**
     * Returns the live set, not a copy. getSelection returns the same set.
     */
    public HashSet<Integer> getSelect() {
        return mSelected;
    }

    public int getSelectSize() {
        return mSelected.size();
    }

    // 切换指定位置文件的选中状态
    public void toggleSelection(int pos) {
        PhotoEntity entity = getItems().get(pos);
        if (mSelected.contains(pos)) {
            // mSelected.remove is passed an Integer here, so it removes the value pos and not an
            // element at an index.
            mSelected.remove(pos);
            entity.setSelect(false);
        } else {
            mSelected.add(pos);
            entity.setSelect(true);
        }
        // The day's title row is rechecked before this row is redrawn, so the header and the cell
        // change together.
        CheckTimeSelectAll(pos);
        notifyItemChanged(pos);
    }

    private void CheckTimeSelectAll(int pos) {
        Runnable check = () -> {
            // Runs on the calling thread, so it reads the item list as it is now. The title row
            // is notified through the UI handler. pos is read as an index into the current list.
            int posInt = pos;
            // The day key is the formatted date string. Rows whose timestamps fall on the same
            // calendar day share one key.
            String time = getDateToString(getItems().get(posInt).getModifyTime());

            int titlePos = -1;
            //检测当前天的图片是否全选
            int allNum = 0;
            int selectNum = 0;
            // Scans the whole list for the day, finding that day's title index and counting its
            // media rows and how many of them are selected.
            for (int i = 0; i < getItems().size(); i++) {
                PhotoEntity photoEntity = getItems().get(i);
                if (getDateToString(photoEntity.getModifyTime()).equals(time)) {
                    if (TextUtils.equals(photoEntity.getType(), "title")) {
                        titlePos = i;
                    } else {
                        allNum++;
                        if (photoEntity.isSelect()) {
                            selectNum++;
                        }
                    }

                }
            }
            int titleIndex = titlePos;
            // Example: a day with 3 media rows, all selected, makes allNum == selectNum == 3, so
            // the title becomes checked. Unselecting one of them unchecks the title again.
            if (allNum == selectNum) {
                // The title row is only redrawn when its flag actually changes.
                if (!getItems().get(titleIndex).isSelect()) {
                    getItems().get(titleIndex).setSelect(true);
                    HandlerUtils.postUIHandler(() -> notifyItemChanged(titleIndex));
                }
            } else {
                if (getItems().get(titleIndex).isSelect()) {
                    getItems().get(titleIndex).setSelect(false);
                    HandlerUtils.postUIHandler(() -> notifyItemChanged(titleIndex));
                }
            }

        };
        check.run();
    }

    public void selectRange(int start, int end, boolean isCheck) {
        // end is inclusive, which is why the notified count below is end - start + 1. Every day
        // touched by the range has its title rechecked.
        for (int i = start; i <= end; i++) {
            if (!TextUtils.equals(getItems().get(i).getType(), "title")) {
                if (isCheck) {
                    mSelected.add(i);
                } else {
                    mSelected.remove(i);
                }
                getItems().get(i).setSelect(isCheck);
            }
        }
        // A range can span several days. Comparing against the previous day key runs the title
        // check once for each day, in order.
        String lastDay = null;
        for (int i = start; i <= end; i++) {
            if (!TextUtils.equals(getItems().get(i).getType(), "title")) {
                String day = getDateToString(getItems().get(i).getModifyTime());
                if (!day.equals(lastDay)) {
                    CheckTimeSelectAll(i);
                    lastDay = day;
                }
            }
        }
        // Example: start 2 and end 6 notify five rows starting at 2.
        notifyItemRangeChanged(start, end - start + 1);
    }

    public HashSet<Integer> getSelection() {
        return mSelected;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a title row and any other type is a media cell, matching getItemViewType.
        if (viewType == 0) {
            return new ImgTitleViewHolder(parent.getContext(), parent, R.layout.title_sele_item);
        } else {
            return new ImgViewHolder(parent.getContext(), parent, R.layout.upload_img_and_video_sele_item);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoEntity item, int position) {
        // Reads the row from mItems by position rather than using the item argument.
        PhotoEntity file = mItems.get(position);
        // Any exception from the cast or from binding leaves the holder unbound, without crashing
        // the list.
        try {
            if (TextUtils.equals(file.getType(), "title")) {
                ((ImgTitleViewHolder) holder).bindData(file);
            } else {
                ((ImgViewHolder) holder).bindData(file);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (TextUtils.equals(getItem(position).getType(), "title"))
            return 0;
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Span sizes are set only when a GridLayoutManager is already attached. A title row takes
        // all 4 spans, which matches the four-way split in imgW_h.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (viewType != 0) {
                        return 1;
                    } else {
                        return 4;
                    }
                }
            });
        }
    }

    /**
     * The timestamp is treated as seconds, so it is multiplied by 1000 for Date. The result is a
     * year-month-day string in the default time zone. It is used both as the header text and as
     * the key that groups rows by day.
     */
    public String getDateToString(long time) {
        Date d = new Date(time * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        return sf.format(d)+"";
    }

    public void setOnTitleClick(ImgAndVideoSeleAdapterNew.onTitleClick onTitleClick) {
        this.onTitleClick = onTitleClick;
    }

    public class ImgTitleViewHolder extends BaseViewHolder {
        private TextView titletv;
        private ImageView check;

        public ImgTitleViewHolder(Context context, ViewGroup parent, int layoutRes) {
            super(context, parent, layoutRes);
            titletv = itemView.findViewById(R.id.titletv);
            check = itemView.findViewById(R.id.check);
        }

        @Override
        public void bindData(Object o) {
            if (o == null) return;
            if (o instanceof PhotoEntity) {
                PhotoEntity entity = (PhotoEntity) o;
                titletv.setText(getDateToString(entity.getModifyTime()));
                // Flips the title entity's flag and then reports !isSelect(), which is the flag's
                // value before the flip. Position comes from getAdapterPosition when the tap
                // happens.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        entity.setSelect(!entity.isSelect());
                        if (onTitleClick != null)
                            onTitleClick.ontitle(getAdapterPosition(), !entity.isSelect());
                    }
                });
                // Sets the icon from the flag as it is at bind time. A flip made in the click
                // handler only shows after the row is rebound.
                if (entity.isSelect()) {
                    check.setImageResource(R.drawable.check_true_white);
                } else {
                    check.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
            }
        }
    }

    public class ImgViewHolder extends BaseViewHolder implements View.OnTouchListener {
        private ImageView pic;
        private TextView duration;
        private FrameLayout layout;
        private ImageView check_iv;
        private ImageView isvideo;

        private RequestOptions options;

        public ImgViewHolder(Context context, ViewGroup parent, int layoutRes) {
            super(context, parent, layoutRes);
            pic = itemView.findViewById(R.id.pic);
            duration = itemView.findViewById(R.id.duration);
            layout = itemView.findViewById(R.id.frame_layout);
            check_iv = itemView.findViewById(R.id.check_iv);
            isvideo = itemView.findViewById(R.id.isvideo);
            //调整layout高度，使得正好占差不多1/4屏幕长度，保证视觉上差不多是正方形
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Cells are made square, imgW_h on each side, so four of them fill a row.
            layoutParams.height = imgW_h;
            layoutParams.width = imgW_h;
            layout.setLayoutParams(layoutParams);
            // The holder acts as its own touch listener to tell taps from drags.
            layout.setOnTouchListener(this);

            //图片加载器设置
            options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DensityUtil.dip2px(getContext(), 12))).placeholder(R.drawable.icon_default_img).error(R.drawable.icon_default_img).diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        @Override
        public void bindData(Object o) {
            if (o == null) return;
            if (o instanceof PhotoEntity) {
                PhotoEntity entity = (PhotoEntity) o;
                // Loads the thumbnail with center-crop, 12dp rounded corners and a default image
                // for the placeholder and for errors. Disk caching covers both the source and the
                // transformed image.
                Glide.with(getContext()).load(entity.getUrl()).apply(options).into(pic);
                //检测是否为视频类型，来逐一设置显示
                if (entity.getFiletype() == 0) {
                    isvideo.setVisibility(View.GONE);
                    duration.setVisibility(View.GONE);
                    duration.setText("");
                } else {
                    isvideo.setVisibility(View.VISIBLE);
                    duration.setVisibility(View.VISIBLE);
                    duration.setText(DateUtil.longToString(entity.getDuration(), "mm:ss"));
                }

                if (entity.isSelect()) {
                    check_iv.setImageResource(R.drawable.check_true_white);
                } else {
                    check_iv.setImageResource(R.drawable.white_nosele);
                }
                // A tap on the check icon only reports the position. Toggling the selection is
                // left to the listener, for example by calling toggleSelection.
                check_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            mClickListener.onItemClick(view, getAdapterPosition());
                        }
                    }
                });
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //当手指触摸listItem时，记录此时的时间 ,系统时间:System.currentTimeMillis()
                    timeDown = System.currentTimeMillis();
                    isLongClick = false;
                    //记录落点距离屏幕左上角的像素位置
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // An up event counts as a tap only when no move passed the drag threshold
                    // since the last down.
                    if (!isLongClick) {
                        if (onLookImgClick != null) {
                            int pos = 0;
                            // Counts the title rows above this cell and subtracts them, giving an
                            // index among media rows only. Example: titles at positions 0 and 3
                            // turn position 5 into index 3.
                            for (int i = 0; i < getAdapterPosition(); i++) {
                                if (((PhotoEntity) getItems().get(i)).getType().equals("title")) {
                                    pos++;
                                }
                            }
                            onLookImgClick.onlook(getAdapterPosition() - pos);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    timeMove = System.currentTimeMillis();
                    //按下超过80毫秒后移动，视为长按拖动
                    if ((timeMove - timeDown) > 80) {
                        isLongClick = true;
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        downX = moveX;
                        downY = moveY;
                        if (mClickListener != null) {
                            // During a drag, the listener's return value decides whether the touch
                            // is consumed.
                            return mClickListener.onItemLongClick(v, getAdapterPosition());   //向外传出长按事件
                        }
                    }
                    break;
            }
            // The event is consumed in every other case, so the cell gets the whole gesture,
            // including the up event.
            return true;
        }
    }

    /**
     * Receives the title's position and its select flag as it was before the tap.
     */
    public interface onTitleClick {
        public void ontitle(int pos, boolean isselect);
    }

    public void setOnLookImgClick(ImgAndVideoSeleAdapterNew.onLookImgClick onLookImgClick) {
        this.onLookImgClick = onLookImgClick;
    }

    public interface onLookImgClick {
        /**
         * Receives an index that counts media rows only, with title rows skipped.
         */
        public void onlook(int pos);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        mClickListener = itemClickListener;
    }   //向外导出点击及长按事件

    // view为每个item的原始View，position为item的position
    public interface ItemClickListener {
        void onItemClick(View view, int position);

        /**
         * The boolean is passed back from onTouch, so returning false lets the drag event go to
         * other handlers.
         */
        boolean onItemLongClick(View view, int position);
    }

}
