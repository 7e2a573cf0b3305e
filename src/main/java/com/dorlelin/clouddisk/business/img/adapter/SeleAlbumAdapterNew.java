/*
 * Binds album rows that show the album name, a photo count and a cover taken from the album's
 * first photo, with one row marked as the current choice.
 */
package com.dorlelin.clouddisk.business.img.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class SeleAlbumAdapterNew extends LoadMoreAdapter<AlbumEntity> {

    /**
     * Position of the highlighted album, set at construction; no code here changes it.
     */
    private int current;

    public SeleAlbumAdapterNew(Context context, List<AlbumEntity> mData, int current) {
        super(context, R.layout.item_img_selealbum, mData);
        this.current = current;

    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumEntity data, int position) {
        if (data == null) return;
        ImageView img = holder.getView(R.id.img);
        ImageView check = holder.getView(R.id.check);
        TextView title = holder.getView(R.id.tv);
        TextView size = holder.getView(R.id.size);

        title.setText(data.getFolderName());
        List<PhotoEntity> phoEnts = data.getPhotoEntities();
        if (phoEnts != null && phoEnts.size() > 0) {
            size.setText("(" + phoEnts.size() + ")");
            // The corner radius of 18 is in pixels, not dp, unlike the 12 dp used by the other
            // adapters here.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(18))
                    .error(R.drawable.icon_default_img)
                    .placeholder(R.drawable.icon_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // The first photo doubles as the album cover.
            Glide.with(mContext).load(phoEnts.get(0).getUrl()).apply(options).into(img);
        } else {
            size.setText("");
            // Cancels any pending load into this recycled view before setting the default, so an
            // earlier album's cover cannot land on an empty album.
            Glide.with(mContext).clear(img);
            img.setImageResource(R.drawable.icon_default_img);
        }
        // Compares against the bound position, so exactly the row at current shows the focus icon.
        if (current == position) {
            check.setImageResource(R.drawable.icon_check_focus);
        } else {
            check.setImageResource(R.drawable.check_false);
        }
    }
}
