/*
 * Backs a four-column grid for picking videos grouped under per-day title rows, keeping a position
 * set and each entity's select flag in step. Selection changes come through toggleSelection,
 * selectRange or setAllSelect. After single or range changes, a day's title flag is re-derived by
 * counting the selected items whose formatted day string matches. View type 0 is a title spanning
 * the full row and type 1 a square thumbnail. Thumbnail touches are classed as a delayed move or a
 * tap and reported through ItemClickListener and onLookImgClick, while title check clicks go to
 * onTitleClick.
 */
package com.dorlelin.clouddisk.business.localfile;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorlelin.clouddisk.business.localfile.entity.VideoEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 视频选择
 */
public class VideoSeleAdapterNew extends BaseRecyclerAdapter<VideoEntity> {
    /**
     * Receives check-icon clicks and the move-after-delay signal from thumbnails.
     */
    private ItemClickListener mClickListener;
    /**
     * Adapter positions of selected non-title items; they are indices into the current item list,
     * so they only match entities while that list keeps its order.
     */
    private HashSet<Integer> mSelected = new HashSet<Integer>();
    /**
     * Side of each square thumbnail in pixels: the screen width minus 12+21+21 dp of margins,
     * split into four columns. On a 1080 px screen where 54 dp come to 162 px, (1080 - 162) / 4
     * gives 229 after integer division.
     */
    private final int imgW_h = ((int) DensityUtil.getWidthInPx(App.getContext()) - DensityUtil.dip2px(App.getContext(), 12 + 21 + 21)) / 4;
    /**
     * Gesture state is held on the adapter, so all thumbnail holders share one set of these
     * fields.
     */
    long timeDown;
    long timeMove;
    float downX;
    float downY;
    float moveX;
    float moveY;
    /**
     * Set once a move arrives more than 80 ms after the down event; it stops the following up
     * event from counting as a tap.
     */
    boolean isLongClick;
    private onTitleClick onTitleClick;
    private onLookImgClick onLookImgClick;

    /**
     * Flags every item, titles included, then rebuilds the position set from non-title items only.
     * With five items of which two are titles, selecting all leaves three positions in the set.
     */
    public void setAllSelect(boolean selectAll) {
        for (int i = 0; i < getItems().size(); i++) {
            getItems().get(i).setSelect(selectAll);
        }
        if (selectAll) {
            mSelected.clear();
            for (int i = 0; i < getItems().size(); i++) {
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
     * One list reused by every call to getSelectedFiles.
     */
    private List<VideoEntity> seletedEntities;

    /**
     * Collects entities by their select flag rather than by the position set, skipping title rows
     * even when they are flagged. The same list is cleared and refilled on each call, so a list
     * returned earlier changes on the next call.
     */
    public List<VideoEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (int i = 0; i < getItems().size(); i++) {
            VideoEntity videoEntity = getItems().get(i);
            if (videoEntity.isSelect() && !TextUtils.equals(videoEntity.getType(), "title")) {
                seletedEntities.add(videoEntity);
            }
        }
        return seletedEntities;
    }

    /**
     * Returns the live set, not a copy; getSelection returns the same object.
     */
    public HashSet<Integer> getSelect() {
        return mSelected;
    }

    public int getSelectSize() {
        return mSelected.size();
    }

    /**
     * Flips the position in the set and the entity's flag together, then re-derives the title of
     * that item's day.
     */
    public void toggleSelection(int pos) {
        VideoEntity photoInfo = getItems().get(pos);
        if (mSelected.contains(pos)) {
            mSelected.remove(pos);
            photoInfo.setSelect(false);
        } else {
            mSelected.add(pos);
            photoInfo.setSelect(true);
        }
        CheckTimeSelectAll(pos);
        notifyItemChanged(pos);
    }

    /**
     * Runs on the calling (main) thread; notifyItemChanged is posted to the UI handler because
     * RecyclerView must be notified on the main thread. Items are grouped by their formatted day
     * string, and the title sharing that day is the one updated. If several titles share the day,
     * the last one wins.
     */
    private void CheckTimeSelectAll(int pos) {
        Runnable checkTask = () -> {
            // Day key of the changed item; items are matched by this formatted string, not by raw
            // time.
            String date = getDateToString(getItems().get(pos).getTime());
            int size = 0;
            int selectcount = 0;
            int titlepos = -1;
            // Counts the day's non-title items and how many are selected, remembering the title's
            // position. For a day with three videos of which two are selected, size 3 and
            // selectcount 2 leave the title unselected.
            for (int i = 0; i < getItems().size(); i++) {
                VideoEntity photoInfo = getItems().get(i);
                if (getDateToString(photoInfo.getTime()).equals(date)) {
                    if (TextUtils.equals(photoInfo.getType(), "title")) {
                        titlepos = i;               //标题位置
                    } else {
                        size++;
                        if (photoInfo.isSelect()) {
                            selectcount++;
                        }
                    }
                }
            }
            //当前日期下所有图片个数 不包含标题
            Log.e("size", size + "---" + selectcount);
            // The title is marked selected only when every item of its day is; its flag is written
            // and redrawn only when it actually changes.
            if (size == selectcount) {
                //全选
                boolean title = getItems().get(titlepos).isSelect();
                if (!title) {
                    getItems().get(titlepos).setSelect(true);
                    int finalTitlepos = titlepos;
                    HandlerUtils.postUIHandler(() -> {
                        notifyItemChanged(finalTitlepos);
                    });
                }
            } else {
                //不全选
                boolean title = getItems().get(titlepos).isSelect();
                if (title) {
                    getItems().get(titlepos).setSelect(false);
                    int finalTitlepos = titlepos;
                    HandlerUtils.postUIHandler(() -> {
                        notifyItemChanged(finalTitlepos);
                    });
                }
            }
        };
        checkTask.run();
    }

    /**
     * Both ends are inclusive and titles are skipped. Every day touched by the range has its title
     * rechecked.
     */
    public void selectRange(int startpos, int endpos, boolean select) {
        // Updates both the set and each flag so that getSelect and getSelectedFiles agree.
        for (int i = startpos; i <= endpos; i++) {
            if (!TextUtils.equals(getItems().get(i).getType(), "title")) {
                if (select) {
                    mSelected.add(i);
                } else {
                    mSelected.remove(i);
                }
                getItems().get(i).setSelect(select);
            }
        }
        // Items of one day sit next to each other, so a title check runs only when the day string
        // changes; lastDay starting as null forces a check for the first non-title item.
        String lastDay = null;
        for (int i = startpos; i <= endpos; i++) {
            if (!TextUtils.equals(getItems().get(i).getType(), "title")) {
                String day = getDateToString(getItems().get(i).getTime());
                if (!day.equals(lastDay)) {
                    CheckTimeSelectAll(i);
                    lastDay = day;
                }
            }
        }
        // Redraws the inclusive span: startpos 3 and endpos 7 notify five items.
        notifyItemRangeChanged(startpos, endpos - startpos + 1);
    }

    public HashSet<Integer> getSelection() {
        return mSelected;
    }

    public VideoSeleAdapterNew(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for "title" items, and the holder chosen here must
        // match the cast in onBindViewHolder.
        if (viewType == 0) {
            return new ImgTitleViewHolder(parent.getContext(), parent, R.layout.title_sele_item);
        } else {
            return new ImgViewHolder(parent.getContext(), parent, R.layout.img_sele_item);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, VideoEntity item, int position) {
        // Reads mItems by position rather than using the item argument. Any exception from the
        // casts or binding is caught and ignored, leaving the holder's previous content.
        final VideoEntity entity = mItems.get(position);
        try {
            if (TextUtils.equals(getItem(position).getType(), "title")) {
                ((ImgTitleViewHolder) holder).bindData(entity);
            } else {
                ((ImgViewHolder) holder).bindData(entity);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (TextUtils.equals(getItem(position).getType(), "title")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager already set at attach time gets this lookup; the 4 matches the
        // four columns used for imgW_h, so a title fills a whole row and each video takes one
        // cell.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == 0) {
                        return 4;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Treats the time as seconds, multiplying by 1000 for Date, and formats year, month and day
     * with Chinese unit characters in the default time zone. This string is the grouping key for
     * titles, so two times on the same local day compare equal.
     */
    public String getDateToString(long milSecond) {
        Date date = new Date(milSecond * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return "" + format.format(date);
    }

    public class ImgViewHolder extends BaseViewHolder implements View.OnTouchListener {

        private final ImageView pic, isvideo, check_iv;
        private FrameLayout layout;

        public ImgViewHolder(Context context, ViewGroup root, int res) {
            super(context, root, res);
            pic = itemView.findViewById(R.id.pic);
            isvideo = itemView.findViewById(R.id.isvideo);
            layout = itemView.findViewById(R.id.frame_layout);
            check_iv = itemView.findViewById(R.id.check_iv);
            // Forces the frame to an imgW_h square so that four tiles fit across.
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.height = imgW_h;
            layoutParams.width = imgW_h;
            layout.setLayoutParams(layoutParams);
            // Picture touches go to onTouch, while the check icon gets its own click listener in
            // bindData.
            pic.setOnTouchListener(this);
        }

        @Override
        public void bindData(Object item) {
            if (item == null) {
                return;
            }
            if (item instanceof VideoEntity) {
                final VideoEntity entity = (VideoEntity) item;
                // The video marker is shown for every entity bound here.
                isvideo.setVisibility(View.VISIBLE);
                // With no thumbnail URL the default icon is centred; otherwise Glide loads the URL
                // center-cropped with 12 px rounded corners, caching on disk under
                // DiskCacheStrategy.ALL.
                if (TextUtils.isEmpty(entity.getThumbImg())) {
                    pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    pic.setImageResource(R.drawable.icon_default_img);
                } else {
                    pic.setScaleType(ImageView.ScaleType.FIT_XY);
                    RequestOptions requestOptions = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transforms(new CenterCrop(), new RoundedCorners(12))
                            .error(R.drawable.icon_default_img)
                            .placeholder(R.drawable.icon_default_img);
                    Glide.with(getContext())
                            .load(entity.getThumbImg())
                            .apply(requestOptions)
                            .into(pic);
                }
                if (entity.isSelect()) {
                    check_iv.setImageResource(R.drawable.check_true_white);
                } else {
                    check_iv.setImageResource(R.drawable.white_nosele);
                }
                // Reports the holder's current adapter position; this listener does not change the
                // selection itself.
                check_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every path except a qualifying move with a listener ends by returning true.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    timeDown = System.currentTimeMillis();
                    isLongClick = false;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    timeMove = System.currentTimeMillis();
                    // A move counts only if more than 80 ms have passed since the down event: a
                    // move at 50 ms is ignored, while one at 120 ms calls onItemLongClick, as does
                    // each later move of that gesture.
                    if (timeMove - timeDown > 80) {
                        isLongClick = true;
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        // The down coordinates follow the latest point on each qualifying move.
                        downX = moveX;
                        downY = moveY;
                        if (mClickListener != null) {
                            return mClickListener.onItemLongClick(v, getAdapterPosition());
                        }
                    }


                    break;

                case MotionEvent.ACTION_UP:
                    // A tap reports the item's index among videos only, found by subtracting the
                    // titles before it. For items [title, video, video, title, video], tapping
                    // position 4 finds two titles and reports 2.
                    if (!isLongClick) {
                        if (onLookImgClick != null) {
                            int count = 0; // 总计有多少个title
                            for (int i = 0; i < getAdapterPosition(); i++) {
                                if (getItems().get(i).getType().equals("title")) {
                                    count++;
                                }
                            }
                            onLookImgClick.onlook(getAdapterPosition() - count);
                        }
                    }
                    break;

                default:

                    break;
            }

            return true;
        }
    }


    public class ImgTitleViewHolder extends BaseViewHolder {
        private TextView titletv;
        private ImageView check;

        public ImgTitleViewHolder(Context context, ViewGroup root, int res) {
            super(context, root, res);
            titletv = itemView.findViewById(R.id.titletv);
            check = itemView.findViewById(R.id.check);
        }

        @Override
        public void bindData(Object item) {
            if (item == null) {
                return;
            }
            if (item instanceof VideoEntity) {
                VideoEntity entity = (VideoEntity) item;
                // Shows the day string of the title entity's own time, which is the key that
                // CheckTimeSelectAll groups by.
                titletv.setText(getDateToString(entity.getTime()));
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the title's flag, then passes the negation of the new value, which
                        // is the value before the click: false becomes true and false is sent. No
                        // redraw is requested here, so the icon changes only when the row is bound
                        // again.
                        entity.setSelect(!entity.isSelect());
                        if (onTitleClick != null) {
                            onTitleClick.ontitle(getAdapterPosition(), !entity.isSelect());
                        }
                    }
                });
                if (entity.isSelect()) {
                    check.setImageResource(R.drawable.check_true_white);
                } else {
                    check.setImageResource(R.drawable.icon_checkbox_normal_gray);
                }
            }
        }
    }

    public void setOnTitleClick(VideoSeleAdapterNew.onTitleClick onTitleClick) {
        this.onTitleClick = onTitleClick;
    }

    public void setOnLookImgClick(VideoSeleAdapterNew.onLookImgClick onLookImgClick) {
        this.onLookImgClick = onLookImgClick;
    }

    /**
     * Receives a title row's position and the flag it had before the click.
     */
    public interface onTitleClick {
        void ontitle(int position, boolean isSelect);
    }

    /**
     * Receives a video's index, with title rows not counted.
     */
    public interface onLookImgClick {
        void onlook(int position);
    }


    // allows for registering a listener
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // click and long-click callbacks for grid items
    public interface ItemClickListener {

        void onItemClick(View view, int position);

        /**
         * The returned value becomes onTouch's result for that move event.
         */
        boolean onItemLongClick(View view, int position);
    }
}
