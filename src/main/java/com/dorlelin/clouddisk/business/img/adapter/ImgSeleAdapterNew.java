/*
 * Shows a four-column photo grid in which each calendar day starts with a full-width header row,
 * and tracks which photos are selected. Selection is kept in two places that the methods keep in
 * step: a set of adapter positions and each entity's select flag. After a photo changes,
 * CheckTimeSelectAll recomputes its day header's flag. Header rows are entities whose type is
 * "title", and getItemViewType, the span lookup and the bind step all branch on that marker. Photo
 * taps go to onLookImgClick, drags held past 80 ms go to the long-click listener, and header check
 * taps go to onTitleClick.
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
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseViewHolder;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ImgSeleAdapterNew extends BaseRecyclerAdapter<PhotoEntity> {

    /**
     * Adapter positions of selected photo rows, not the entities themselves; setAllSelected and
     * selectRange never put header positions into it.
     */
    private HashSet<Integer> mSelected;
    /**
     * Side length in pixels of each square photo cell, fixed once in the constructor.
     */
    private final int imgW_h;
    private ItemClickListener mClickListener;
    private List<PhotoEntity> seletedEntities;
    private onTitleClick onTitleClick;
    private onLookImgClick onLookImgClick;
    /**
     * Touch-tracking state is held on the adapter and shared by every ImgViewHolder, so only one
     * gesture is tracked at a time; each ACTION_DOWN resets it.
     */
    float downX;
    float downY;
    float moveX;
    float moveY;
    boolean isLongClick;

    long timeDown;
    long timeMove;

    public ImgSeleAdapterNew(Context context) {
        super(context);
        mSelected = new HashSet<>();
        // Screen width minus 54 dp of spacing, split across four columns; e.g. a 1080 px screen
        // where 54 dp is 162 px gives (1080-162)/4 = 229 px after integer division.
        imgW_h = ((int)DensityUtil.getWidthInPx(App.getContext()) - DensityUtil.dip2px(App.getContext(), 54))/4;
    }

    /**
     * Sets the flag on every item, headers included, so day headers also show as checked; the
     * position set receives only non-header rows.
     */
    public void setAllSelected(boolean isAll) {
        for(int i=0;i<getItems().size();i++){
            getItems().get(i).setSelect(isAll);
        }
        if (isAll) {
            mSelected.clear();
            for(int i=0;i<getItems().size();i++){
                if(!TextUtils.equals(getItems().get(i).getType(),"title")){
                    mSelected.add(i);
                }
            }
        } else {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the entity flags rather than mSelected and skips headers; the same list instance is
     * cleared and refilled on every call, so a result the caller kept from an earlier call changes
     * too.
     */
    public List<PhotoEntity> getSelectedFiles(){
        if(seletedEntities==null){
            seletedEntities = new ArrayList<>();
        }
        seletedEntities.clear();
        for (int i=0;i<getItems().size();i++){
            PhotoEntity photoEntity = getItems().get(i);
            if(photoEntity.isSelect()&&!TextUtils.equals(photoEntity.getType(),"title")){
                seletedEntities.add(photoEntity);
            }
        }
        return seletedEntities;
    }



    /**
     * Returns the live set, not a copy; getSelection returns the same object.
     */
    public HashSet<Integer> getSelect(){
        return mSelected;
    }

    public int getSelectSize(){
        return mSelected.size();
    }

    /**
     * The direction is decided by membership in mSelected, not by the entity flag, so the two must
     * agree for a toggle to flip the row as shown.
     */
    public void toggleSelection(int position) {
        PhotoEntity photoEntity = getItems().get(position);
        if (mSelected.contains(position)) {
            mSelected.remove(position);
            photoEntity.setSelect(false);
        } else {
            mSelected.add(position);
            photoEntity.setSelect(true);
        }
        CheckTimeSelectAll(position);
        notifyItemChanged(position);
    }

    /**
     * Runs on the calling thread. Items are grouped by formatted day string, so everything on the
     * same calendar day shares one header. The header's flag follows "every photo of that day is
     * selected", and its redraw is posted back to the UI thread.
     */
    private void CheckTimeSelectAll(int position){
            // Day key of the changed row; every row that formats to the same string counts as the
            // same day.
            String timeStr = getDateToString(getItems().get(position).getModifyTime());
            KLog.e(timeStr);
            int timeSize = 0;
            int timeCheckSize = 0;
            int titlePosition = -1;
            // Full scan that counts that day's photos and its selected photos, and remembers the
            // header index.
            for(int idx=0;idx<getItems().size();idx++){
                PhotoEntity photoEntity = getItems().get(idx);
                if(getDateToString(photoEntity.getModifyTime()).equals(timeStr)){
                    if(TextUtils.equals(photoEntity.getType(),"title")){
                        titlePosition = idx;
                    }else{
                        timeSize++;
                        if(photoEntity.isSelect()) timeCheckSize++;
                    }
                }
            }
            KLog.e(timeSize +"---"+timeCheckSize);
            if(timeSize == timeCheckSize){//全选
                    // The header flag is written and redrawn only when it actually changes.
                    if(!getItems().get(titlePosition).isSelect()){
                        getItems().get(titlePosition).setSelect(true);
                        // The lambda needs an effectively final copy because titlePosition is
                        // reassigned inside the loop.
                        int finalTitlePosition = titlePosition;
                        HandlerUtils.postUIHandler(() -> {
                            notifyItemChanged(finalTitlePosition);
                        });
                    }
            }else{
                // A single unselected photo on that day is enough to clear the header's flag.
                if(getItems().get(titlePosition).isSelect()){
                    getItems().get(titlePosition).setSelect(false);
                    int finalTitlePosition = titlePosition;
                    HandlerUtils.postUIHandler(() -> {
                        notifyItemChanged(finalTitlePosition);
                    });
                }
            }

    }

    /**
     * Both ends are inclusive; header rows inside the range are left untouched.
     */
    public void selectRange(int start,int end,boolean select){
        for(int i=start;i<=end;i++) {
            if(!TextUtils.equals(getItems().get(i).getType(),"title")){
                if(select){
                    mSelected.add(i);
                }else{
                    mSelected.remove(i);
                }
                getItems().get(i).setSelect(select);
            }
        }
        String lastDay = null;
        // Re-checks each day's header once per run of same-day rows; e.g. rows 5..9 on days
        // A,A,B,B,B trigger checks at 5 and 7 only.
        for(int i=start;i<=end;i++) {
            String day = getDateToString(getItems().get(i).getModifyTime());
            if(!day.equals(lastDay)){
                lastDay = day;
                CheckTimeSelectAll(i);
            }
        }
        // The count is end-start+1 because end is inclusive.
        notifyItemRangeChanged(start,end-start+1);
    }

    public HashSet<Integer> getSelection() {
        return mSelected;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the header row, as produced by getItemViewType.
        if(viewType==0){
            return new ImgTitleViewHolder(parent.getContext(), parent, R.layout.title_sele_item);
        }else{
            return new ImgViewHolder(parent.getContext(), parent, R.layout.img_sele_item);
        }

    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, PhotoEntity item, int position) {
        PhotoEntity photoEntity=mItems.get(position);
        try {
            // Uses the same "title" test as getItemViewType, so each cast matches the holder that
            // onCreateDefaultViewHolder built for that position.
            if(TextUtils.equals(getItem(position).getType(),"title")){
                ((ImgTitleViewHolder) holder).bindData(photoEntity);
            }else{
                ((ImgViewHolder) holder).bindData(photoEntity);
            }
        }catch (Exception e){
        }

    }


    @Override
    public int getItemViewType(int position) {
        if(TextUtils.equals(getItem(position).getType(),"title")){
            return 0;
        }else{
            return 1;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take four spans and photos take one, which matches the four-column
                    // cell size in imgW_h; this lookup is only installed when the list uses a
                    // GridLayoutManager.
                    return getItemViewType(position)==0 ? 4 : 1;
                }
            });
        }
    }

    public String getDateToString(long time) {
        // modifyTime is treated as seconds and scaled to milliseconds; the formatter uses the
        // default locale and time zone, so day grouping follows the device's zone.
        Date d = new Date(time*1000);
        // A new formatter is built on every call, including once per row inside
        // CheckTimeSelectAll's scan.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
        String startTime = "";
        startTime += sf.format(d);
        return startTime;
    }

    public class ImgViewHolder extends BaseViewHolder implements View.OnTouchListener {
        private ImageView pic;
        private FrameLayout layout;
        private ImageView check_iv;
        private RequestOptions options;

        public ImgViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
            pic = itemView.findViewById(R.id.pic);
            layout = itemView.findViewById(R.id.frame_layout);
            check_iv = itemView.findViewById(R.id.check_iv);

            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // Forces the cell to the square size computed in the constructor.
            layoutParams.height = imgW_h;
            layoutParams.width = imgW_h;
            layout.setLayoutParams(layoutParams);

            // The image handles raw touches itself instead of using click listeners, so onTouch
            // decides between viewing and drag-selecting.
            pic.setOnTouchListener(this);

            options = new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(DensityUtil.dip2px(getContext(),12)))
                    .placeholder(R.drawable.icon_default_img)
                    .error(R.drawable.icon_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof PhotoEntity) {
                PhotoEntity photoEntity = (PhotoEntity) data;
                // The options crop to fill the cell, then round the corners by 12 dp.
                Glide.with(getContext()).load(photoEntity.getUrl()).apply(options).into(pic);
                if (photoEntity.isSelect()) {
                    check_iv.setImageResource(R.drawable.check_true_white);
                } else {
                    check_iv.setImageResource(R.drawable.white_nosele);
                }
                // The listener is reattached on each bind and reads the holder's adapter position
                // at click time, not at bind time.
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
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    timeDown = System.currentTimeMillis();
                    isLongClick = false;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    timeMove = System.currentTimeMillis();
                    // A move more than 80 ms after the down counts as a long press; from then on
                    // every further move reports to onItemLongClick, and its result becomes the
                    // return value.
                    if(timeMove-timeDown>80){
                        isLongClick = true;
                        moveX = event.getRawX();
                        moveY = event.getRawY();
                        downX = moveX;
                        downY = moveY;
                        if (mClickListener != null) {
                            return mClickListener.onItemLongClick(view, getAdapterPosition());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a gesture that never crossed the 80 ms move threshold opens the viewer.
                    if(!isLongClick){
                        if (onLookImgClick!=null){
                            // position among photos only, skipping the date title rows before it
                            int pos = 0;
                            // E.g. for rows title, photo, photo, title, photo, tapping position 4
                            // counts two headers and reports index 2.
                            for(int i=0;i<getAdapterPosition();i++){
                                if(getItems().get(i).getType().equals("title")){
                                    pos++;
                                }
                            }
                            onLookImgClick.onlook(getAdapterPosition()-pos);

                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning true consumes the event, so the image view gets no other click or
            // long-click handling.
            return true;
        }
    }



    public class ImgTitleViewHolder extends BaseViewHolder {
        private TextView titletv;
        private ImageView check;

        public ImgTitleViewHolder(Context context, ViewGroup root, int lay) {
            super(context, root, lay);
            titletv = itemView.findViewById(R.id.titletv);
            check = itemView.findViewById(R.id.check);
        }

        @Override
        public void bindData(Object data) {
            if (data == null) {
                return;
            }
            if (data instanceof PhotoEntity) {
                PhotoEntity entity = (PhotoEntity) data;
                titletv.setText(getDateToString(entity.getModifyTime()));
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the header's own flag, then passes its negation (the state before
                        // the tap) as isCheck; the header row is not redrawn here.
                        entity.setSelect(!entity.isSelect());
                        if(onTitleClick!=null){
                            onTitleClick.ontitle(getAdapterPosition(),!entity.isSelect());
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



    public void setOnTitleClick(onTitleClick onTitleClick) {
        this.onTitleClick = onTitleClick;
    }

    public void setOnLookImgClick(onLookImgClick onLookImgClick) {
        this.onLookImgClick = onLookImgClick;
    }

    /**
     * Receives a header's position and its select state from before the tap.
     */
    public interface onTitleClick{
        void ontitle(int position,boolean isCheck);
    }

    /**
     * Receives the photo's index counted without header rows.
     */
    public interface onLookImgClick{
        void onlook(int position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * onItemClick comes from the check icon; onItemLongClick comes from drag moves in onTouch,
     * which returns its result for that move.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view,int position);
    }
}
