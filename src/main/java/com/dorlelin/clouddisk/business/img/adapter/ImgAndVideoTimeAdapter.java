/*
 * Shows device files in a grid grouped by date: "title" rows are date headers that span the full
 * row, and "content" rows are square image or video cells, one per column. Selection is tracked
 * twice, as each entity's select flag and as the position set mSelected. setAllSelected,
 * toggleSelection and selectRange update both, then CheckTimeSelectAll re-derives the header check
 * of the affected date group. In the "normal" model a tap opens the item through onLookImgClick
 * with a content-only index. In any other model, taps and check clicks go to ItemClickListener.
 * Touch tracking uses adapter-level fields shared by every cell holder.
 */
package com.dorlelin.clouddisk.business.img.adapter;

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
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.NetWorkUtil;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.DateUtil;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ImgAndVideoTimeAdapter extends BaseRecyclerAdapter<DeviceFileEntity> {

    /**
     * Compared against "normal" and "select". Any value other than "normal" shows the cell check
     * marks and makes onTouch consume touch events.
     */
    private String model = "normal";
    /**
     * One list is reused by getSelectedFiles and getImgList. Each call clears and refills it, so a
     * list returned earlier changes when either method runs again.
     */
    private List<DeviceFileEntity> seletedEntities;

    /**
     * After any call nothing is selected, because setAllSelected(false) clears every flag and
     * mSelected whatever the model. The "select" loop only clears flags that are cleared again
     * right after.
     */
    public void setModel(String model) {
        this.model = model;
        if (TextUtils.equals(model, "select")) {
            for (int i = 0; i < getItems().size(); i++) {
                DeviceFileEntity entity = getItems().get(i);
                entity.setSelect(false);
            }
        }
        notifyDataSetChanged();
        setAllSelected(false);
    }
    /**
     * Used both for the cell size in imgW_h and for the header span in getSpanSize, so changing it
     * affects both.
     */
    private int column = 4;
    /**
     * Computed once per adapter with integer division: the screen width minus 50dp, split across
     * column cells. For example, if 50dp is 150px on a 1080px screen, (1080 − 150) / 4 = 232px per
     * side.
     */
    private final int imgW_h = ((int) DensityUtil.getWidthInPx(App.getContext()) - DensityUtil.dip2px(App.getContext(), 50)) / column;
    /**
     * Holds adapter positions, not entities. setAllSelected and selectRange add only non-title
     * positions, while toggleSelection adds whatever position it is given.
     */
    private HashSet<Integer> mSelected = new HashSet<>();

    /**
     * Flags are set on every row, headers included, so the header checks match the cells.
     * mSelected gets only non-title positions, e.g. [title, c, c, title, c] gives {1, 2, 4}.
     */
    public void setAllSelected(boolean isAllSelect) {
        for (int i = 0; i < getItems().size(); i++) {
            DeviceFileEntity entity = getItems().get(i);
            entity.setSelect(isAllSelect);
        }
        if (isAllSelect) {
            mSelected.clear();
            for (int i = 0; i < getItems().size(); i++) {
                DeviceFileEntity entity = getItems().get(i);
                if (!TextUtils.equals(entity.getContentType(), "title")) {
                    mSelected.add(i);
                }
            }
        } else {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the entity flags rather than mSelected, and keeps only "content" rows, so a flagged
     * header is never returned.
     */
    public List<DeviceFileEntity> getSelectedFiles() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (int i = 0; i < getItems().size(); i++) {
            DeviceFileEntity entity = getItems().get(i);
            if (entity.isSelect() && TextUtils.equals(entity.getContentType(), "content")) {
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    /**
     * Returns the live set rather than a copy, so a caller that mutates it changes adapter state.
     */
    public HashSet<Integer> getSelect() {
        return mSelected;
    }

    /**
     * Counts positions in mSelected, not entities whose flag is set.
     */
    public int getSelectSize() {
        return mSelected.size();
    }

    /**
     * The direction comes from membership in mSelected, not from the entity flag. The header
     * resync must come before the row refresh so the header state is set when rows rebind.
     * Position must be within getItems().
     */
    public void toggleSelection(int position) {
        DeviceFileEntity entity = getItems().get(position);
        if (mSelected.contains(position)) {
            mSelected.remove(position);
            entity.setSelect(false);
        } else {
            mSelected.add(position);
            entity.setSelect(true);
        }
        CheckTimeSelectAll(position);
        notifyItemChanged(position);
    }

    // Syncs the check state of the date header with the items of its date group
    private void CheckTimeSelectAll(int position) {
        // Runs on the calling thread and scans every item. The header change is posted back to the
        // UI handler because notifyItemChanged must run on the main thread. Group membership is
        // the showImgTime string, so all items of one group must format to the same text as their
        // header.
        Runnable sync = () -> {
            String time = DateUtil.showImgTime(getItems().get(position).getTime());
            int titleIndex = -1;
            int selectAll = 0; // 数一下
            int selectedin = 0;
            for (int i = 0; i < getItems().size(); i++) {
                DeviceFileEntity entity = getItems().get(i);
                if (DateUtil.showImgTime(entity.getTime()).equals(time)) {
                    if (TextUtils.equals(entity.getContentType(), "title")) {
                        titleIndex = i;
                    } else {
                        selectAll++;
                        if (entity.isSelect()) {
                            selectedin++;
                        }
                    }
                }
            }
            // The header is checked only when every content row of the group is selected. For
            // example, 3 of 3 sets its flag, and 2 of 3 clears it.
            if (selectAll == selectedin) {
                if (!getItems().get(titleIndex).isSelect()) {
                    // A header whose time is "space" is a blank spacer row, so it is never checked
                    // or unchecked.
                    if (!getItems().get(titleIndex).getTime().equals("space")) {
                        getItems().get(titleIndex).setSelect(true);
                        // Copied into a local because titleIndex is reassigned in the loop, and a
                        // lambda can capture only an effectively final variable.
                        int index = titleIndex;
                        HandlerUtils.postUIHandler(() -> notifyItemChanged(index));
                    }
                }
            } else {
                if (getItems().get(titleIndex).isSelect()) {
                    if (!getItems().get(titleIndex).getTime().equals("space")) {
                        getItems().get(titleIndex).setSelect(false);
                        int index = titleIndex;
                        HandlerUtils.postUIHandler(() -> notifyItemChanged(index));
                    }
                }
            }
        };
        sync.run();
    }


    /**
     * endIndex is inclusive and header rows are skipped. For example, 3..7 updates and notifies 5
     * rows. The header of every date group touched by the range is re-synced.
     */
    public void selectRange(int startIndex, int endIndex, boolean isCheckedAll) {
        // Each content row triggers a full-list group scan. Selecting 50 rows in a 1000-item list
        // therefore runs about 50,000 showImgTime calls.
        for (int i = startIndex; i <= endIndex; i++) {
            if (!TextUtils.equals(getItems().get(i).getContentType(), "title")) {
                if (isCheckedAll) {
                    mSelected.add(i);
                } else {
                    mSelected.remove(i);
                }
                getItems().get(i).setSelect(isCheckedAll);
                CheckTimeSelectAll(i);
            }
        }
        // This extra resync uses the group of startIndex itself. It covers a range that starts on
        // a header row, where the loop made no call for that position.
        CheckTimeSelectAll(startIndex);
        // The count includes any header rows in the range, so headers inside it are rebound too.
        notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
    }

    public HashSet<Integer> getSelection() {
        return mSelected;
    }

    /**
     * Returns every content row in order. Its indexes match the value passed to onlook, which
     * subtracts the header rows before the tapped cell.
     */
    public List<DeviceFileEntity> getImgList() {
        if (seletedEntities == null) {
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (int i = 0; i < getItems().size(); i++) {
            DeviceFileEntity entity = getItems().get(i);
            if (TextUtils.equals(entity.getContentType(), "content")) {
                seletedEntities.add(entity);
            }
        }
        return seletedEntities;
    }

    public void addEntity(DeviceFileEntity entity) {
        // Inserts after a leading header so the new entity appears first in the first date group.
        // For example, [title, a, b] becomes [title, new, a, b], and an empty list becomes [new].
        int index = !mItems.isEmpty() && TextUtils.equals(mItems.get(0).getContentType(), "title") ? 1 : 0;
        mItems.add(index, entity);
        notifyDataSetChanged();
    }

    public ImgAndVideoTimeAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // View type 0 must stay in step with getItemViewType, which returns 0 for header rows.
        if (viewType == 0) {
            return new ImgTitleViewHolder(parent.getContext(), parent, R.layout.title_sele_item);
        } else {
            return new ImgAndVideoViewHolder(parent.getContext(), parent, R.layout.img_and_video_item_layout_new);
        }
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DeviceFileEntity item, int position) {
        // The row is bound by its contentType, not its view type. Any exception thrown while
        // binding is caught, and the row is left as it was.
        DeviceFileEntity entity = mItems.get(position);
        try {
            if (TextUtils.equals(getItem(position).getContentType(), "title")) {
                ((ImgTitleViewHolder) holder).bindData(entity);
            } else {
                ((ImgAndVideoViewHolder) holder).bindData(entity);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets the header view type, so the list is expected to start with a
        // title row.
        if (position == 0) {
            return 0;
        } else if (TextUtils.equals(getItem(position).getContentType(), "title")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Takes effect only if a GridLayoutManager is already set when the adapter is
            // attached. Headers then fill all column spans and each cell takes one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == 0 ? column : 1;
                }
            });
        }
    }

    public class ImgTitleViewHolder extends BaseViewHolder {

        /**
         * Both views are looked up once per holder, during field initialisation after the super
         * constructor inflates itemView.
         */
        private TextView titletv = itemView.findViewById(R.id.titletv);
        private ImageView check = itemView.findViewById(R.id.check);


        public ImgTitleViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) {
                return;
            }
            if (object instanceof DeviceFileEntity) {
                DeviceFileEntity entity = (DeviceFileEntity) object;
                // A "space" header shows five blank lines to give the spacer some height, and
                // hides its check.
                if (!entity.getTime().equals("space")) {
                    titletv.setText(DateUtil.showImgTime(entity.getTime()));
                    // Both branches show the check, so header checks are visible in every model.
                    if (TextUtils.equals(model, "normal")) {
                        check.setVisibility(View.VISIBLE);
                    } else {
                        check.setVisibility(View.VISIBLE);
                    }

                    if (entity.isSelect()) {
                        check.setImageResource(R.drawable.check_true_white);
                    } else {
                        check.setImageResource(R.drawable.check_false);
                    }
                } else {
                    titletv.setText("\n\n\n\n\n");
                    check.setVisibility(View.GONE);
                }

                // This listener changes no flag itself. It passes the header position and the
                // inverted state to onTitleClick, which is expected to apply it, for example
                // through selectRange.
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!entity.getTime().equals("space")) {
                            if (onTitleClick != null) {
                                // The position is read when the click happens, so it stays correct
                                // after rows shift.
                                onTitleClick.ontitle(getAdapterPosition(), !entity.isSelect());
                            }
                        }

                    }
                });
            }


        }
    }

    /**
     * A square media cell. Its taps are handled both by click listeners on parent and by onTouch
     * on the picture.
     */
    public class ImgAndVideoViewHolder extends BaseViewHolder implements View.OnTouchListener {
        private FrameLayout parent = itemView.findViewById(R.id.parent);
        private ImageView pic_iv = itemView.findViewById(R.id.item_iv_pic);
        private ImageView fav_iv = itemView.findViewById(R.id.item_iv_favorite);
        private ImageView check_iv = itemView.findViewById(R.id.item_iv_checked);
        private ImageView isvideo = itemView.findViewById(R.id.isvideo);
        private TextView videotime = itemView.findViewById(R.id.videotime);

        public ImgAndVideoViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
            // Cells are sized once when the holder is created, so a change to imgW_h does not
            // affect holders that already exist.
            ViewGroup.LayoutParams params = pic_iv.getLayoutParams();
            params.height = imgW_h;
            params.width = imgW_h;
            pic_iv.setLayoutParams(params);
            // In any model other than "normal", onTouch returns true and consumes the event, so
            // taps are handled there instead of by the parent click listener.
            pic_iv.setOnTouchListener(this);
        }

        @Override
        public void bindData(Object object) {
            if (object == null) {
                return;
            }
            if (object instanceof DeviceFileEntity) {
                // The onlook index is the adapter position minus the header rows before it. For
                // [title, a, b, title, c], tapping c at 4 gives 4 − 2 = 2, which is c's index in
                // getImgList.
                parent.setOnClickListener(v -> {
                    if (TextUtils.equals(model, "normal")) {
                        if (onLookImgClick != null) {
                            int title = 0;
                            for (int i = 0; i < getAdapterPosition(); i++) {
                                DeviceFileEntity entity = getItems().get(i);
                                if (entity.getContentType().equals("title")) {
                                    title++;
                                }
                            }
                            onLookImgClick.onlook(getAdapterPosition() - title);
                        }

                    }
                });
                parent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (mClickListener != null) {
                            // Sets the shared flag so that onTouch's ACTION_UP does not also treat
                            // the gesture as a tap.
                            isLongClick = true;
                            Log.e("long", "长按了");
                            return mClickListener.onItemLongClick(view, getAdapterPosition());
                        } else {
                            return true;
                        }
                    }
                });
                DeviceFileEntity entity = (DeviceFileEntity) object;

                // Only fileType 1 hides the video badge, and every other type shows it.
                if (entity.getFileType() == 1) {
                    isvideo.setVisibility(View.GONE);
                } else {
                    isvideo.setVisibility(View.VISIBLE);
                }

                // When the flag is off, only the placeholder is loaded. Type 1 loads the
                // thumbnail, falling back to the download path. Type 3 uses the thumbnail, or else
                // the placeholder plus a video frame fetched only on Wi‑Fi. Other types get no
                // image request here.
                if (AppConstant.allowTrafficToLoadPictures) {
                    if (entity.getFileType() == 1) {
                        if (!TextUtils.isEmpty(entity.getThumbName())) {
                            ImageLoader.loadNetworkImageAndSave(getContext(), entity.getThumbName(), pic_iv);
                        } else {
                            ImageLoader.loadNetworkImageAndSave(getContext(), entity.getDownPath(), pic_iv);
                        }
                    } else if (entity.getFileType() == 3) {
                        if (!TextUtils.isEmpty(entity.getThumbName())) {
                            ImageLoader.loadNetworkImageAndSave(getContext(), entity.getThumbName(), pic_iv);
                        } else {
                            Glide.with(getContext()).load(R.drawable.icon_default_img).into(pic_iv);
                            if (NetWorkUtil.isWifiActive(getContext())) {
                                ImageLoader.loadNetworkVideoFrameAndSave(getContext(), entity.getDownPath(), pic_iv);
                            }
                        }
                    }
                } else {
                    Glide.with(getContext()).load(R.drawable.icon_default_img).into(pic_iv);
                }

                if (entity.getFav() == 0) {
                    fav_iv.setVisibility(View.GONE);
                } else {
                    fav_iv.setVisibility(View.VISIBLE);
                }
                // The listener is reattached on every bind so that it reads the holder's current
                // position.
                check_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.onItemClick(v, getAdapterPosition());
                        }
                    }
                });

                // Check marks appear only outside the "normal" model, showing the entity flag.
                if (TextUtils.equals(model, "normal")) {
                    check_iv.setVisibility(View.GONE);
                } else {
                    check_iv.setVisibility(View.VISIBLE);
                    if (entity.isSelect()) {
                        check_iv.setImageResource(R.drawable.check_true_white);
                    } else {
                        check_iv.setImageResource(R.drawable.white_nosele);
                    }
                }


                // getVideoTime must not be null. A value starting with "00:" shows as
                // minutes:seconds, for example "00:03:25.120" becomes "03:25", while
                // "01:02:03.000" stays "01:02:03". A parse failure hides the label.
                if (!entity.getVideoTime().isEmpty()) {
                    videotime.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
                    try {
                        Date parse = sdf.parse(entity.getVideoTime());
                        if (entity.getVideoTime().startsWith("00:")) {
                            String format1 = new SimpleDateFormat("mm:ss").format(parse);
                            videotime.setText(format1);
                        } else {
                            String format1 = new SimpleDateFormat("HH:mm:ss").format(parse);
                            videotime.setText(format1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        videotime.setVisibility(View.GONE);
                    }
                } else {
                    videotime.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // DOWN records the time and resets isLongClick. Any MOVE more than 80 ms after DOWN
            // counts as a long press. UP without a long press acts as a tap, opening the item in
            // "normal" or reporting onItemClick otherwise.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.e("long", "按下");
                    timeDown = System.currentTimeMillis();
                    isLongClick = false;
                    downX = motionEvent.getRawX();
                    downY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("long", "移动");
                    timeMove = System.currentTimeMillis();
                    // For example, a move 120 ms after DOWN passes the check. Every later MOVE
                    // passes too, so onItemLongClick is called again for each move event.
                    if (timeMove - timeDown > 80) {
                        isLongClick = true;
                        moveX = motionEvent.getRawX();
                        moveY = motionEvent.getRawY();
                        downX = moveX;
                        downY = moveY;
                        if (mClickListener != null) {
                            Log.e("long", "长按了");
                            return mClickListener.onItemLongClick(view, getAdapterPosition());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isLongClick) {
                        if (TextUtils.equals(model, "normal")) {
                            if (onLookImgClick != null) {
                                int title = 0;
                                for (int i = 0; i < getAdapterPosition(); i++) {
                                    DeviceFileEntity entity = getItems().get(i);
                                    if (entity.getContentType().equals("title")) {
                                        title++;
                                    }
                                }
                                onLookImgClick.onlook(getAdapterPosition() - title);
                            }
                        } else {
                            if (mClickListener != null) {
                                mClickListener.onItemClick(view, getAdapterPosition());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false in "normal" lets the parent's click and long-click listeners still
            // run, while other models consume the whole gesture here.
            if (TextUtils.equals(model, "normal")) {
                return false;
            } else {
                return true;
            }

        }
    }

    /**
     * These are adapter fields rather than holder fields, so all cells share one gesture state,
     * and each DOWN overwrites it.
     */
    long timeDown;
    long timeMove;
    boolean isLongClick;
    float downX, downY, moveX, moveY;

    public void setOnLookImgClick(onLookImgClick onLookImgClick) {
        this.onLookImgClick = onLookImgClick;
    }

    /**
     * Receives the item's index among content rows, not its adapter position.
     */
    private onLookImgClick onLookImgClick;

    public interface onLookImgClick {
        void onlook(int position);
    }

    /**
     * Receives the adapter position of a check click or selection-mode tap, and of long presses
     * from both the long-click listener and onTouch.
     */
    private ItemClickListener mClickListener;

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setOnTitleClick(onTitleClick onTitleClick) {
        this.onTitleClick = onTitleClick;
    }

    private onTitleClick onTitleClick;

    /**
     * Receives the header's adapter position and the check state it should change to.
     */
    public interface onTitleClick {
        void ontitle(int position, boolean isCheckedAll);
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

}
