/*
 * Horizontal breadcrumb trail: an ordered list of Tab objects drawn by an inner RecyclerView
 * adapter that shares the same list. addTab appends a tab and makes it the current one. Tapping an
 * earlier tab calls selectAt, which trims every tab after it, reporting onRemoved for each dropped
 * tab and onActivated for the new last one. The code keeps the last tab as the only current one,
 * and each change to the list is followed by notifyDataSetChanged so the adapter redraws from the
 * shared list.
 */
package com.dorlelin.clouddisk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlelin.clouddisk.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 面包屑组件
 */

@SuppressLint("NewApi")
public class BreadCrumbsView extends FrameLayout {

    private Context mContext;

    private RecyclerView recyclerView;

    /**
     * Shared by reference with tabAdapter, so changes here appear after a notifyDataSetChanged
     * call.
     */
    private LinkedList<Tab> tabList = new LinkedList<>();

    private TabAdapter tabAdapter;

    private OnTabListener onTabListener;

    public BreadCrumbsView(Context context) {
        super(context);
        init(context);
    }

    public BreadCrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BreadCrumbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BreadCrumbsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // The container is inflated without a parent and then added to this view as a child.
        View view = View.inflate(context, R.layout.layout_breadcrumbs_container, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new TabAdapter(mContext, tabList, new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                selectAt(index);
            }
        });
        recyclerView.setAdapter(tabAdapter);

        addView(view);
    }

    /**
     * The new tab's index is the old size, which is its position in the list: with tabs [A, B] the
     * next tab gets index 2. The previous last tab loses its current flag first so that only the
     * new tab is highlighted, and the list then scrolls to show it.
     */
    private void addTab(Tab tab) {
        if (!tabList.isEmpty()) {
            tabList.getLast().setCurrent(false);
        }

        tab.setIndex(getCurrentIndex() + 1);
        tab.setCurrent(true);
        tabList.add(tab);

        if (onTabListener != null) {
            onTabListener.onAdded(tab);
        }
        tabAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(tabAdapter.getItemCount() - 1);
    }

    /**
     * 添加tab
     *
     * @param title   显示内容
     * @param content 内容
     */
    public void addTab(String title,String content) {
        Tab tab = new Tab();
        tab.setTitle(title);
        tab.setContent(content);
        addTab(tab);
    }


    /**
     * 添加tab
     *
     * @param title    显示内容
     * @param content  内容
     * @param tagValue tag
     */
    public void addTab(String title,String content, Map<String, String> tagValue) {
        Tab tab = new Tab();
        tab.setTitle(title);
        tab.setContent(content);
        tab.setValue(tagValue);
        addTab(tab);
    }

    /**
     * Does nothing for an empty list, for an index at or beyond the size, or for the tab that is
     * already current. Example: with [A, B, C] and index 0, the loop removes C and then B, firing
     * onRemoved for each before it is removed; A is then marked current and reported through
     * onActivated.
     */
    public void selectAt(int index) {
        if (tabList.isEmpty() || (tabList.size() <= index) || tabList.get(index).isCurrent()) {
            return;
        }

        for (int i = tabList.size() - 1; i > index; i--) {
            if (onTabListener != null) {
                onTabListener.onRemoved(tabList.getLast());
            }
            tabList.removeLast();
        }
        tabList.getLast().setCurrent(true);

        if (onTabListener != null) {
            onTabListener.onActivated(tabList.getLast());
        }
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * Position of the last tab, or -1 when the list is empty.
     */
    public int getCurrentIndex() {
        return tabList.size() - 1;
    }

    public int getSize(){
        return tabList.size();
    }

    /**
     * Empties the trail without calling onRemoved for the dropped tabs.
     */
    public void clearData(){
        if(tabList!=null&&tabList.size()>0){
            tabList.clear();
            tabAdapter.notifyDataSetChanged();
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {

        private Context mContext;
        private List<Tab> list;
        private View.OnClickListener onItemClickListener;

        public TabAdapter(Context mContext, List<Tab> list, View.OnClickListener listener) {
            this.mContext = mContext;
            this.list = list;
            this.onItemClickListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_breadcrumbs_tab, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The current tab gets its own text color and no click handler, so tapping it does
         * nothing. Every other tab stores its position as the view tag, which the click listener
         * from init reads back and passes to selectAt.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            Tab tab = list.get(position);
            holder.tv.setText(tab.getTitle());
            if (tab.isCurrent()) {
                holder.tv.setTextColor(Color.parseColor("#6785FC"));
                holder.itemView.setOnClickListener(null);
            } else {
                holder.tv.setTextColor(Color.parseColor("#5A5A5A"));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            v.setTag(position);
                            onItemClickListener.onClick(v);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tv;
            private ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = itemView.findViewById(R.id.tv_content);
                iv = itemView.findViewById(R.id.iv_arrow);
            }

        }
    }

    /**
     * One breadcrumb entry. title is the shown text, content holds the value tied to the tab
     * (BaiDuPathSelectPop uses it for the folder path), and value is an optional map that only the
     * three-argument addTab sets.
     */
    public static class Tab {

        private int index;
        private boolean current = false;
        private String content;
        private Map<String, String> value;
        private Context mContext;
        private String title;

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Map<String, String> getValue() {
            return value;
        }

        public void setValue(Map<String, String> value) {
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Callbacks for changes to the list: onAdded after a tab is appended, onRemoved for each tab
     * that selectAt trims, and onActivated once for the tab that selectAt lands on.
     */
    public interface OnTabListener {
        void onAdded(Tab tab);

        void onActivated(Tab tab);

        void onRemoved(Tab tab);
    }

    public void setOnTabListener(OnTabListener onTabListener) {
        this.onTabListener = onTabListener;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip the adapter until
     * something calls notifyDataSetChanged.
     */
    public LinkedList<Tab>getLists(){
        return tabList;
    }

    /**
     * Null when there are no tabs.
     */
    public Tab getLastTab(){
        if(!tabList.isEmpty()){
            return tabList.getLast();
        }
        return null;
    }

}
