/*
 * Adapter that lists entries by their URL-decoded name, showing each entry's rating in parentheses
 * followed by 星 and its language beside it. Rows are bound the same way whatever their position.
 */
package com.dorlelin.clouddisk.business.media_play.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.media_play.bean.OnlineSpu;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.net.URLDecoder;
import java.util.List;

public class OnlineZMSeleAdapter extends LoadMoreAdapter<OnlineSpu.SublistDTO> {


    private int sele;

    public OnlineZMSeleAdapter(Context context, List<OnlineSpu.SublistDTO> data, int sele_) {
        super(context, R.layout.item_online_zm_selet_text, data);
        this.sele = sele_;
    }


    @Override
    protected void convert(BaseViewHolder holder, OnlineSpu.SublistDTO item, int position) {
        if (item != null) {
            TextView tv = holder.getView(R.id.tv);
            TextView rate = holder.getView(R.id.rate);
            TextView language = holder.getView(R.id.language);
            String name = item.getSname();
            // Same decoding as the NAS list: '+' and %XX are decoded first, then any leftover
            // "%20" becomes '+'. On a malformed name the name text is left unchanged.
            try {
                name = URLDecoder.decode(name, "UTF-8");
                name = name.replaceAll("%20", "\\+");
                tv.setText(name);
            } catch (Exception e) {

            }
            tv.setSelected(true);
            // The rating is joined as a string, so a rate of 4 shows as "(4星)".
            rate.setText("(" + item.getRate() + "星)");
            language.setText(item.getLanguage());

        }
    }


}
