/*
 * A title bar with two modes. The default row has back, search, up/down, settings, sort and
 * custom-folder controls; the selection row has cancel, title, select-all and clear. Each
 * control's click handler reports a fixed action name to the ToolBarClickListener given to
 * setToolBarViewClick, and does nothing while no listener is set. setSortShow and showCustomFolder
 * store the wanted visibility as a Boolean in the view's tag, so other methods can restore it
 * after hiding. switchToolAndSelect reads both tags, while hideAction and showAction read only the
 * custom-folder tag.
 */
package com.dorlelin.clouddisk.views;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.helper.ToolBarClickListener;

/**
 * Toolbar
 */
public class ToolBar extends RelativeLayout {
    @BindView(R.id.rl_toolbar)
    RelativeLayout toolbar_rl;// 默认显示的内容
    @BindView(R.id.ll_back)
    LinearLayout back_ll;
    @BindView(R.id.ll_back_name)
    TextView backname_tv;
    @BindView(R.id.ll_search)
    LinearLayout search_ll;
    @BindView(R.id.ll_search_name)
    TextView searchname_tv;
    @BindView(R.id.iv_updown)
    ImageView updown_iv;
    @BindView(R.id.iv_set)
    ImageView set_iv;
    @BindView(R.id.rl_selectbar)
    RelativeLayout selectbar_rl;
    @BindView(R.id.tv_cancel)
    TextView cancel_tv;
    @BindView(R.id.tv_title)
    TextView title_tv;
    /**
     * Public, so code outside this class can read or set the select-all label directly.
     */
    @BindView(R.id.tv_select)
    public TextView select_tv;
    @BindView(R.id.tv_clear)
    TextView clear_tv;
    @BindView(R.id.iv_updown_hint)
    ImageView updown_hint_iv;
    @BindView(R.id.ll_sort)
    ImageView mImageViewSort;
    @BindView(R.id.ll_custom_folder)
    public ImageView customFolder;

    /**
     * Receives every action name. It stays null until setToolBarViewClick is called.
     */
    private ToolBarClickListener listener;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout here and returns this view, so
        // binding it fills the annotated fields.
        View view = RelativeLayout.inflate(getContext(), R.layout.toolbar_layout, this);
        ButterKnife.bind(view);
        view.setBackgroundColor(getResources().getColor(R.color.white));

        back_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.titleBarViewClick("Back");
                }
            }
        });
        search_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.titleBarViewClick("Search");
                }
            }
        });
        updown_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.titleBarViewClick("Updown");
                }
            }
        });
        clear_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.titleBarViewClick("Clear");
                }
            }
        });
        set_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.titleBarViewClick("Set");
                }
            }
        });
        cancel_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.titleBarViewClick("Cancel");
                }
            }
        });
        select_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The label itself holds the select state. When it reads the select-all label,
                    // a tap switches it to the other label and reports AllSelect. Any other text
                    // restores the select-all label and reports NotSelect. The label changes only
                    // while a listener is set.
                    if (TextUtils.equals(select_tv.getText().toString().trim(), "全选")) {
                        select_tv.setText("取消全选");
                        listener.titleBarViewClick("AllSelect");
                    } else {
                        select_tv.setText("全选");
                        listener.titleBarViewClick("NotSelect");
                    }
                }
            }
        });

        mImageViewSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.titleBarViewClick("Sort");
                }
            }
        });

        customFolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.titleBarViewClick("CustomFolder");
                }
            }
        });

    }

    public void deselectAll() {
        // Resets only the label and fires no event, so the next tap reports AllSelect.
        select_tv.setText("全选");
    }

    public void hideAction() {
        // Hides the sort icon regardless of its tag, unlike the custom-folder icon below.
        search_ll.setVisibility(GONE);
        updown_iv.setVisibility(GONE);
        mImageViewSort.setVisibility(GONE);
        // Expects the Boolean stored by showCustomFolder. A null tag leaves the icon as it is.
        Object tag = customFolder.getTag();
        if (tag != null) {
            boolean isShow = (boolean) tag;
            customFolder.setVisibility(isShow ? VISIBLE:GONE);
        }
    }

    public void showAction() {
        search_ll.setVisibility(VISIBLE);
        updown_iv.setVisibility(VISIBLE);
        // Shows the sort icon regardless of the tag stored by setSortShow.
        mImageViewSort.setVisibility(VISIBLE);
        Object tag = customFolder.getTag();
        if (tag != null) {
            boolean isShow = (boolean) tag;
            customFolder.setVisibility(isShow ? VISIBLE:GONE);
        }
    }

    public void setBackName(String backName) {
        backname_tv.setText(backName);
    }

    /**
     * 切换ToolBar和SelectToolBar
     */
    public void switchToolAndSelect(boolean isShow) {
        // Entering selection mode hides the sort and custom-folder icons without touching their
        // tags, so leaving it can restore them. It also resets the label to select-all.
        if (isShow) {
            toolbar_rl.setVisibility(GONE);
            selectbar_rl.setVisibility(VISIBLE);
            select_tv.setText("全选");
            mImageViewSort.setVisibility(GONE);
            customFolder.setVisibility(GONE);
        } else {
            toolbar_rl.setVisibility(VISIBLE);
            selectbar_rl.setVisibility(GONE);
            // A null tag means setSortShow was never called, so the icon's current visibility is
            // kept.
            Object tag = mImageViewSort.getTag();
            if (tag != null) {
                mImageViewSort.setVisibility((boolean) tag ? VISIBLE : GONE);
            }
            Object customFolderTag = customFolder.getTag();
            if (customFolderTag != null) {
                boolean isShows = (boolean) customFolderTag;
                customFolder.setVisibility(isShows ? VISIBLE:GONE);
            }
        }
    }

    /**
     * 是否显示了SelectToolBar
     */
    public boolean isSelectBarShow() {
        // isShown is true only if this view and all its ancestors are visible and it is attached
        // to a window. It can therefore be false while in selection mode if the whole toolbar is
        // hidden.
        return selectbar_rl.isShown();
    }

    public void setSearchName(String searchName) {
        searchname_tv.setText(searchName);
    }

    public void setSelectTitle(String selectTitle) {
        title_tv.setText(selectTitle);
    }

    public void setToolBarViewClick(ToolBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置搜索组件是否显示
     */
    public void showSearchContent(boolean isShow) {
        if (isShow) {
            search_ll.setVisibility(VISIBLE);
        } else {
            search_ll.setVisibility(GONE);
        }
    }

    public void showSet(boolean isShow) {
        if (isShow) {
            set_iv.setVisibility(VISIBLE);
        } else {
            set_iv.setVisibility(GONE);
        }
    }

    public void setSetivImage(int resid) {
        // Makes the icon visible first, so this overrides an earlier showSet(false).
        if (set_iv.getVisibility() != VISIBLE) {
            set_iv.setVisibility(VISIBLE);
        }

        set_iv.setImageDrawable(getResources().getDrawable(resid));
    }

    public void showUpdown(boolean isShow) {
        if (isShow) {
            updown_iv.setVisibility(VISIBLE);
        } else {
            updown_iv.setVisibility(GONE);
        }
    }

    public void showClear(boolean isShow) {
        if (isShow) {
            clear_tv.setVisibility(VISIBLE);
        } else {
            clear_tv.setVisibility(GONE);
        }
    }

    public void showUpdownHint(final boolean isShow) {
        // Views may only be changed on the UI thread. Off the main thread, the change is posted
        // through HandlerUtils and applied later; on it, the change is applied at once.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            HandlerUtils.postUIHandler(new Runnable() {
                @Override
                public void run() {
                    if (isShow) {
                        updown_hint_iv.setVisibility(VISIBLE);
                    } else {
                        updown_hint_iv.setVisibility(GONE);
                    }
                }
            });
        } else {
            if (isShow) {
                updown_hint_iv.setVisibility(VISIBLE);
            } else {
                updown_hint_iv.setVisibility(GONE);
            }
        }
    }

    public boolean hasUpdownHintShow() {
        // Follows the same isShown rule as isSelectBarShow: a hidden ancestor makes this false.
        return updown_hint_iv.isShown();
    }

    /**
     * Sets the text of the clear control, whose tap still reports Clear whatever the text says.
     */
    public void setRightText(String text) {
        clear_tv.setText(text);
    }

    public void setSortShow(boolean isShow) {
        // Stores the Boolean before changing visibility so switchToolAndSelect can restore it
        // after selection mode.
        mImageViewSort.setTag(isShow);
        if (isShow) {
            mImageViewSort.setVisibility(VISIBLE);
        } else {
            mImageViewSort.setVisibility(GONE);
        }
    }

    public void showCustomFolder(boolean isShow) {
        // Stores the Boolean that hideAction, showAction and switchToolAndSelect use to restore
        // this icon.
        customFolder.setTag(isShow);

        if (isShow) {
            customFolder.setVisibility(VISIBLE);
        } else {
            customFolder.setVisibility(GONE);
        }
    }

    public void CancelBt() {
        // Runs the cancel handler as a tap would, so the listener receives Cancel. Nothing is
        // reported while no listener is set.
        cancel_tv.performClick();
    }
}
