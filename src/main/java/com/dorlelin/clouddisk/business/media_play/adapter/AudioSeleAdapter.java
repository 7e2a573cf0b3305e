/*
 * Adapter that shows plain text rows and marks one row by index. The row whose position equals the
 * index given at construction gets a visible dot and blue text; every other row gets an invisible
 * dot and light grey text.
 */
package com.dorlelin.clouddisk.business.media_play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.List;

public class AudioSeleAdapter extends LoadMoreAdapter<String> {


    /**
     * Index of the marked row, fixed at construction; a value outside 0 to size-1, such as -1,
     * marks no row.
     */
    private int sele;

    public AudioSeleAdapter(Context context, List<String> data, int sele_) {
        super(context, R.layout.item_audio_selet_text, data);
        this.sele = sele_;
    }


    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {
        // A null item leaves the row's views as they were.
        if (item != null) {
            TextView tv = holder.getView(R.id.tv);
            ImageView point = holder.getView(R.id.point);
            tv.setText(item);
            tv.setTextColor(Color.parseColor("#E4E4E4"));
            if (position == sele) {
                point.setVisibility(View.VISIBLE);
                tv.setTextColor(Color.parseColor("#3A71FB"));
            } else {

                // INVISIBLE rather than GONE keeps the dot's space, so text in marked and unmarked
                // rows stays aligned.
                point.setVisibility(View.INVISIBLE);
                tv.setTextColor(Color.parseColor("#E4E4E4"));
            }

        }
    }


}
