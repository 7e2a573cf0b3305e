/*
 * Binds each album entry to a row of the backup album picker. A row's look follows only the
 * entity's select flag, which the activity flips before calling notifyDataSetChanged; the adapter
 * keeps no selection state of its own.
 */
package com.dorlelin.clouddisk.business.backup;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.ImageLoader;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class AlbumSeleAdapter extends LoadMoreAdapter<AlbumEntity> {

    public AlbumSeleAdapter(Context mContext, List<AlbumEntity> mData) {
        super(mContext, R.layout.item_album_sele, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumEntity entity, int indexOfData) {
        // A null entry binds nothing.
        if (entity != null) {
            LinearLayout mainLayout = holder.getView(R.id.mainlayou);
            ImageView pic = holder.getView(R.id.pic);
            TextView name = holder.getView(R.id.name);
            TextView num = holder.getView(R.id.num);
            ImageView checkImg = holder.getView(R.id.check_img);

            // Both branches set background and icon, because a recycled row still shows its
            // previous album's state until overwritten: selected rows get a tinted rounded
            // background and a focused check, unselected ones plain white and the grey box.
            if (entity.isSelect()) {
                mainLayout.setBackgroundResource(R.drawable.rec_solid_f2f3f7_20);
                checkImg.setImageResource(R.drawable.icon_check_focus);
            } else {
                mainLayout.setBackgroundResource(R.color.white);
                checkImg.setImageResource(R.drawable.icon_checkbox_normal_gray);
            }
            name.setText(entity.getFolderName());
            num.setText(entity.getImageCounts() + "");
            // The cover is the album's top image, drawn with corners of 10 dp converted to pixels
            // for the current screen density.
            ImageLoader.loadLocalImageByCorner(mContext, entity.getTopImagePath(), DensityUtil.dip2px(mContext, 10.0F), pic);
        }
    }
}
