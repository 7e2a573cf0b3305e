/*
 * Fills each preview row with a cover image, a date title, an item count and a footer shown only
 * under the final entry. LoadMoreAdapter inflates the given row layout and calls convert for each
 * entry, and the type passed at construction fixes the title format for every row.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.img.model.yearMonthBean;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class yearAndMonthAdapter extends LoadMoreAdapter<yearMonthBean.PreviewDTO> {
    /**
     * A value of 2 gives year-only titles; any other value gives year plus month.
     */
    private int type;
    public yearAndMonthAdapter(Context context, List<yearMonthBean.PreviewDTO> mData,int type) {
        super(context, R.layout.yearandmonth_item_layout,mData);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, yearMonthBean.PreviewDTO entity, int indexOfData) {
        if(entity == null){
            return;
        }
        ImageView item_iv_pic = holder.getView(R.id.item_iv_pic);
        TextView title = holder.getView(R.id.title);
        TextView count = holder.getView(R.id.count);
        View foot = holder.getView(R.id.foot);

            // An empty or null thumbnail name falls back to the download path as the image source.
            if (!TextUtils.isEmpty(entity.getThumbName())) {
                ImageLoader.loadImageAndSave(mContext, entity.getThumbName(), item_iv_pic);
            } else {
                ImageLoader.loadImageAndSave(mContext, entity.getDownPath(), item_iv_pic);
            }
            if(type == 2){
                title.setText(entity.getYear()+"年");
            }else {
                title.setText(entity.getYear()+"年"+entity.getMonth()+"月");
            }
            count.setText(entity.getCount()+"个瞬间");
            // Compares the data index with the last index of mData, so a one-entry list shows the
            // footer at index 0; every other row hides it explicitly because holders are reused.
            if(indexOfData == mData.size()-1){
                foot.setVisibility(View.VISIBLE);
            }else {
                foot.setVisibility(View.GONE);
            }

    }
}
