/*
 * Bottom-sheet dialog where the user picks a file sort order and switches between list and grid
 * layouts. Both choices are saved through SharedUtil and reported to a FileSortCallBack. The
 * constructor sets the layout and binds the views through FileSortDialog_ViewBinding, and onCreate
 * then places the window and builds the two tabs from the stored "tablist" flag. A tap on a sort
 * row reaches onClick, which flips between that row's two codes, calls sortType to save the code
 * and update the arrows and label, notifies the callback and dismisses. onClick reads mSortType to
 * decide the direction, so mSortType must hold the current code for a tap to flip it correctly.
 */
package com.dorlelin.clouddisk.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jl.base.log.KLog;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.bean.TabEntity;

import java.util.ArrayList;

public class FileSortDialog extends CustomDialog {

    /**
     * Kept so a caller can unbind later. FileSortDialog_ViewBinding.unbind nulls the bound view
     * fields, detaches the click listeners, and throws if it is called a second time.
     */
    public Unbinder mUnbinder;

    /**
     * Bound view fields are package-private because FileSortDialog_ViewBinding assigns them
     * directly. The four ImageViews are the arrows for the name, size, modification time and file
     * type (hzm_select) rows, and each known code in sortType shows exactly one of them.
     */
    @BindView(R.id.dialog_file_sort_layout_name_sort_select)
    ImageView mImageViewNameSort;
    @BindView(R.id.dialog_file_sort_layout_size_sort_select)
    ImageView mImageViewSizeSort;

    @BindView(R.id.dialog_file_sort_layout_modification_data_sort_select)
    ImageView mImageViewModificationData;

    @BindView(R.id.hzm_select)
    ImageView hzm_select;
    /**
     * tv1, tv2, tv4 and tv3 are the labels of the name, size, modification time and file type
     * rows. sortType rewrites only the label of the row it selects.
     */
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;

    @BindView(R.id.tab)
    CommonTabLayout tab;

    /**
     * Current sort code: 3/6 is name A→Z/Z→A, 2/5 is size small→large/large→small, 4/1 is
     * modification time old→new/new→old, and 7/8 is file type A→Z/Z→A. It starts at 3 and changes
     * only through sortType.
     */
    private int mSortType = 3;
    private FileSortCallBack mFileSortCallBack;

    private Context mContext;

    /**
     * Binding happens here rather than in onCreate, so the bound fields exist before the first
     * show and sortType can be called right after construction.
     */
    public FileSortDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void setFileSortCallBack(FileSortCallBack fileSortCallBack) {
        mFileSortCallBack = fileSortCallBack;
    }

    private void initView() {

        // The content view has to be set before ButterKnife.bind, because
        // FileSortDialog_ViewBinding looks up every required view in the window's decor view and
        // fails when one is missing.
        setContentView(R.layout.dialog_file_sort_layout);
        mUnbinder = ButterKnife.bind(this);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anchors the dialog at the bottom edge, full width with no decor padding and content
        // height, with the popwin_anim_style enter and exit animation.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.getDecorView().setPadding(0, 0, 0, 0);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.popwin_anim_style);
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Maps the stored "tablist" flag to a tab index: false (also when unset) selects tab 0,
        // the list tab, and true selects tab 1, the grid tab. onTabSelect writes the flag back
        // with the same mapping.
        int state = SharedUtil.instance().getBoolean("tablist", false) ? 1 : 0;
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("列表", R.drawable.ic_liebiao, R.drawable.ic_un_liebiao));
        tabEntities.add(new TabEntity("网格", R.drawable.ic_shitu, R.drawable.ic_un_shitu));
        tab.setTabData(tabEntities);
        tab.setCurrentTab(state);
        // onTabList carries no argument, so the chosen layout is recorded only in the "tablist"
        // flag saved just before the call. Reselecting the current tab does nothing.
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                KLog.e("   " + position);
                if (position == 0) {
                    SharedUtil.instance().saveBoolean("tablist", false);
                    mFileSortCallBack.onTabList();
                } else if (position == 1) {
                    SharedUtil.instance().saveBoolean("tablist", true);
                    mFileSortCallBack.onTabList();

                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * Every branch ends in dismiss(), including the close button, which changes nothing else. For
     * example, with mSortType at 3 a tap on the name row selects 6 (Z→A), and a tap at 6, or while
     * any other code is active, selects 3.
     */
    @OnClick({R.id.dialog_file_sort_layout_modification_data_sort_layout, R.id.dialog_file_sort_layout_name_sort_layout, R.id.dialog_file_sort_layout_size_sort_layout, R.id.dialog_file_sort_layout_close, R.id.hzm_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_file_sort_layout_name_sort_layout: {
                if (mSortType == 3) {
                    sortType(6);

                } else {
                    sortType(3);

                }

                if (mFileSortCallBack != null) {
                    mFileSortCallBack.onSortType(mSortType);
                }
                break;
            }
            // Size flips between 5 (large→small) and 2; from any code other than 5 the first tap
            // selects 5.
            case R.id.dialog_file_sort_layout_size_sort_layout: {
                if (mSortType == 5) {
                    sortType(2);
                } else {
                    sortType(5);
                }

                if (mFileSortCallBack != null) {
                    mFileSortCallBack.onSortType(mSortType);
                }
                break;
            }
            // Modification time flips between 1 (new→old) and 4; from any code other than 1 it
            // starts at 1.
            case R.id.dialog_file_sort_layout_modification_data_sort_layout: {
                if (mSortType == 1) {
                    sortType(4);

                } else {
                    sortType(1);

                }

                if (mFileSortCallBack != null) {
                    mFileSortCallBack.onSortType(mSortType);
                }
                break;
            }

            case R.id.dialog_file_sort_layout_close: {

                break;
            }

            // File type flips between 7 (A→Z) and 8; from any code other than 7 it starts at 7.
            case R.id.hzm_layout:
                if (mSortType == 7) {
                    sortType(8);

                } else {
                    sortType(7);

                }

                if (mFileSortCallBack != null) {
                    mFileSortCallBack.onSortType(mSortType);
                }

                break;
        }

        dismiss();

    }

    /**
     * Saves the code under "sortType" before touching the views, so the stored value and mSortType
     * change even for a code with no case here, and such a code leaves the labels and arrows as
     * they were. Each known code shows its row's arrow pointing down or up for the direction and
     * hides the other three.
     */
    public void sortType(int type) {
        SharedUtil.instance().saveInt("sortType", type);
        mSortType = type;
        switch (type) {
            // 目前设定为默认型
            case 3:
                tv1.setText("按名称排序（A→Z）");
                mImageViewNameSort.setVisibility(View.VISIBLE);
                mImageViewSizeSort.setVisibility(View.GONE);
                hzm_select.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.GONE);
                mImageViewNameSort.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));
                break;
            case 6:
                tv1.setText("按名称排序（Z→A）");
                mImageViewNameSort.setVisibility(View.VISIBLE);
                mImageViewSizeSort.setVisibility(View.GONE);
                hzm_select.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.GONE);
                mImageViewNameSort.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up));
                break;
            case 2:
                tv2.setText("按大小排序（小→大）");
                mImageViewNameSort.setVisibility(View.GONE);
                mImageViewSizeSort.setVisibility(View.VISIBLE);
                hzm_select.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.GONE);
                mImageViewSizeSort.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up));
                break;
            case 5:
                tv2.setText("按大小排序（大→小）");
                mImageViewNameSort.setVisibility(View.GONE);
                mImageViewSizeSort.setVisibility(View.VISIBLE);
                hzm_select.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.GONE);
                mImageViewSizeSort.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));
                break;
            case 4:
                tv4.setText("按修改时间排序（旧→新）");
                mImageViewNameSort.setVisibility(View.GONE);
                mImageViewSizeSort.setVisibility(View.GONE);
                hzm_select.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.VISIBLE);
                mImageViewModificationData.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up));
                break;
            case 1:
                tv4.setText("按修改时间排序（新→旧）");
                mImageViewNameSort.setVisibility(View.GONE);
                mImageViewSizeSort.setVisibility(View.GONE);
                hzm_select.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.VISIBLE);
                mImageViewModificationData.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));
                break;
            //   按文件类型排序
            case 8:
                tv3.setText("按文件类型排序（Z→A）");
                mImageViewNameSort.setVisibility(View.GONE);
                mImageViewSizeSort.setVisibility(View.GONE);
                mImageViewModificationData.setVisibility(View.GONE);
                hzm_select.setVisibility(View.VISIBLE);
                hzm_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_up));
                break;
            case 7:
                tv3.setText("按文件类型排序（A→Z）");
                mImageViewNameSort.setVisibility(View.GONE);
                mImageViewSizeSort.setVisibility(View.GONE);
                hzm_select.setVisibility(View.VISIBLE);
                mImageViewModificationData.setVisibility(View.GONE);
                hzm_select.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_arrow_down));
                break;


        }
    }

    /**
     * onSortType receives the new code after it has been saved, and onTabList fires after the
     * "tablist" flag has been updated.
     */
    public interface FileSortCallBack {

        void onSortType(int type);

        void onTabList();


    }
}
