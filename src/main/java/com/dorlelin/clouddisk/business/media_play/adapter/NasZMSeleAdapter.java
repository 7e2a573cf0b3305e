/*
 * Adapter that lists file entities by their URL-decoded names and marks one row by index. The
 * marked row, chosen at construction, shows a dot and blue text, and the others show grey text
 * with a hidden dot.
 */
package com.dorlelin.clouddisk.business.media_play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.net.URLDecoder;
import java.util.List;

public class NasZMSeleAdapter extends LoadMoreAdapter<DeviceFileEntity> {


    private int sele;

    public NasZMSeleAdapter(Context context, List<DeviceFileEntity> data, int sele_) {
        super(context, R.layout.item_zm_selet_text, data);
        this.sele = sele_;
    }


    @Override
    protected void convert(BaseViewHolder holder, DeviceFileEntity item, int position) {
        if (item != null) {
            TextView tv = holder.getView(R.id.tv);
            ImageView point = holder.getView(R.id.point);
            String name = item.getName();
            try {
                // Decoding turns '+' into a space and %XX escapes into characters, so "a%2Bb+c"
                // becomes "a+b c".
                name = URLDecoder.decode(name, "UTF-8");
                // Any "%20" left after decoding, as from "x%2520y" which decodes to "x%20y",
                // becomes a literal plus, giving "x+y"; the backslash keeps '+' literal in the
                // replacement.
                name = name.replaceAll("%20", "\\+");
                tv.setText(name);
            } catch (Exception e) {

            }
            tv.setSelected(true);
            tv.setTextColor(Color.parseColor("#E4E4E4"));
            if (position == sele) {
                point.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.parseColor("#3A71FB"));
            } else {

                point.setVisibility(View.INVISIBLE);
                tv.setTextColor(Color.parseColor("#E4E4E4"));
            }

        }
    }


}
