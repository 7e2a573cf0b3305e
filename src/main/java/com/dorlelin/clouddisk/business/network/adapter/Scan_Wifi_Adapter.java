/*
 * Renders scanned Wi-Fi networks in a load-more list and tracks one selected row by its data
 * index. convert fills each row: it highlights the row whose index equals sele, shows a lock
 * unless encrypt is 1, decodes the escaped SSID, labels the band and picks one of four signal
 * icons from the rssi.
 */
package com.dorlelin.clouddisk.business.network.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.network.entity.ScanWifi;
import com.dorlelin.clouddisk.utils.recyclerview.BaseViewHolder;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class Scan_Wifi_Adapter extends LoadMoreAdapter<ScanWifi.ListDTO> {

    /**
     * Index into the data list of the highlighted row; -1 matches no index, so no row is
     * highlighted.
     */
    public int sele = -1;

    public Scan_Wifi_Adapter(Context context, List<ScanWifi.ListDTO> mData) {
        super(context, R.layout.item_scan_wifi, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, ScanWifi.ListDTO item, int indexOfData) {
        if (item != null) {
            LinearLayout main = holder.getView(R.id.main);
            TextView nameTv = holder.getView(R.id.name);
            TextView radioTv = holder.getView(R.id.radio);
            ImageView lockImg = holder.getView(R.id.lock);
            ImageView wifiImg = holder.getView(R.id.wifi);
            if (sele == indexOfData) {
                main.setBackgroundColor(Color.parseColor("#C8C8C8"));
            } else {
                main.setBackgroundColor(Color.TRANSPARENT);
            }
            lockImg.setVisibility(item.getEncrypt() == 1 ? View.GONE : View.VISIBLE);
            // SSID bytes arrive as "\xNN" escapes; turn them into URL encoding to decode them
            String name = item.getName().replace("%", "%25").replace("+", "%2B").replaceAll("\\\\x", "%");
            try {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // reached in practice.
                nameTv.setText(URLDecoder.decode(name, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            radioTv.setText(item.getRadio() == 0 ? "2.4G" : "5G");

            int signal = item.getRssi();
            // The comparisons are strict: rssi -65 fails > -60 but passes > -70, giving
            // scan_wifi_3, while exactly -80 falls through to scan_wifi_1.
            if (signal > -60) {
                wifiImg.setImageResource(R.drawable.scan_wifi_4);
            } else if (signal > -70) {
                wifiImg.setImageResource(R.drawable.scan_wifi_3);
            } else if (signal > -80) {
                wifiImg.setImageResource(R.drawable.scan_wifi_2);
            } else {
                wifiImg.setImageResource(R.drawable.scan_wifi_1);
            }
        }
    }

    public void setSele(int sele) {
        this.sele = sele;
        // A full refresh repaints both the previously selected row and the new one.
        notifyDataSetChanged();
    }

    public int getSele() {
        return sele;
    }
}
