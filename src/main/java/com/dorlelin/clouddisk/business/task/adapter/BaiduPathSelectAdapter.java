/*
 * Lists Baidu folder entries for a path picker and labels each one relative to the folder last
 * passed to setData. setData stores that folder in currentPath and replaces the item list. The
 * adapter makes one PathViewHolder per row from pop_pathselect_item, and its bindData reads the
 * shared currentPath to build the label, so setData must run before rows bind for the labels to
 * match.
 */
package com.dorlelin.clouddisk.business.task.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.mvp.BaseViewHolder;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.task.bean.BaiDuFolder;

import java.util.List;
import java.util.regex.Pattern;

public class BaiduPathSelectAdapter extends BaseRecyclerAdapter<BaiDuFolder.ListDTO> {

    /**
     * Starts empty, so until setData runs only the first slash is stripped, e.g. "/photos" shows
     * as "photos"; it must not be null, because Pattern.quote rejects null.
     */
    private String currentPath = "";

    public BaiduPathSelectAdapter(Context context) {
        super(context);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new BaiduPathSelectAdapter.PathViewHolder(parent.getContext(), parent, R.layout.pop_pathselect_item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, BaiDuFolder.ListDTO item, int position) {
        ((BaiduPathSelectAdapter.PathViewHolder) holder).bindData(item);
    }

    /**
     * A null list leaves the rows as they are and skips the refresh, but currentPath still
     * changes, so rows bound later use the new prefix.
     */
    public void setData(List<BaiDuFolder.ListDTO> mList, String currentPath) {
        this.currentPath = currentPath;
        if (null != mList) {
            mItems.clear();
            mItems.addAll(mList);
            notifyDataSetChanged();
        }
    }

    public class PathViewHolder extends BaseViewHolder {


        private ImageView pic_iv;
        private TextView name_tv, info_tv;

        public PathViewHolder(Context context, ViewGroup root, int layout) {
            super(context, root, layout);
            name_tv = itemView.findViewById(R.id.item_tv_name);
            info_tv = itemView.findViewById(R.id.item_tv_info);

        }

        @Override
        public void bindData(Object o) {
            if (o == null) {
                return;
            }
            if (o instanceof BaiDuFolder.ListDTO) {
                // Example: currentPath "/a/b" and path "/a/b/c" give "/c" and then "c"; a path
                // without the prefix only loses its first slash.
                BaiDuFolder.ListDTO itemBean = (BaiDuFolder.ListDTO) o;
                // strip the current folder prefix literally, then the leading separator
                name_tv.setText(itemBean.getPath().replaceFirst(Pattern.quote(currentPath), "").replaceFirst("/", ""));
                info_tv.setVisibility(View.GONE);
            }
        }


    }
}
