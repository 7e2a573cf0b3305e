/*
 * Lets the user pick which local photo albums to back up. On start it scans the device's albums,
 * rewrites the LitePal album and photo tables with the scan result, and lists the albums, marking
 * those whose folder paths arrived in the "AlbumEntities" extra. Taps toggle one album or all of
 * them, while the select-all label, the allsele flag and the confirm-button count are kept in
 * step. Confirming posts the chosen albums as JSON on the EventBus and closes the screen.
 */
package com.dorlelin.clouddisk.business.backup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.HandlerUtils;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.LocalStorageOperate;
import com.dorlelin.clouddisk.sql_entity.AlbumEntity;
import com.dorlelin.clouddisk.sql_entity.PhotoEntity;
import com.dorlelin.clouddisk.utils.recyclerview.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class AlbumSeleActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private TextView title;
    private TextView select;
    private RecyclerView recyclerview;
    private Button confirmBackup;

    /**
     * Tracks whether every album is selected; it decides which way the select-all button flips, so
     * it must change together with that button's label.
     */
    private boolean allsele = false;
    /**
     * Shared with the adapter by reference, so entries are changed or appended in place and then
     * announced with notifyDataSetChanged.
     */
    private ArrayList<AlbumEntity> listdata = new ArrayList<>();
    private AlbumSeleAdapter adapter;
    /**
     * Albums chosen on an earlier visit, passed in by the caller; stays null when the intent has
     * no extras, which the preselection check allows for.
     */
    private List<AlbumEntity> selectEntities;

    @Override
    public int bindLayout() {
        return R.layout.albumsele_activity;
    }

    @Override
    public void initView() {
        mImmersionBar
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectEntities = (List<AlbumEntity>) extras.getSerializable("AlbumEntities");
        }

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        select = findViewById(R.id.select);
        recyclerview = findViewById(R.id.recyclerview);
        confirmBackup = findViewById(R.id.confirm_backup);

        back.setOnClickListener(this::onClick);
        select.setOnClickListener(this::onClick);
        confirmBackup.setOnClickListener(this::onClick);


        adapter = new AlbumSeleAdapter(this, listdata);
        // One span per row, so the grid behaves as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);

        adapter.setOnItemClickListener(new LoadMoreAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int indexOfData) {
                // Flips the tapped album, then recounts the whole list rather than keeping a
                // running total; e.g. with 3 albums of which 2 end up selected, count is 2, not 3,
                // so the label goes back to select-all, allsele becomes false and the button shows
                // (2).
                AlbumEntity albumEntity = listdata.get(indexOfData);
                listdata.get(indexOfData).setSelect(!albumEntity.isSelect());
                adapter.notifyDataSetChanged();
                int count = 0;
                for (AlbumEntity entity : listdata) {
                    if (entity.isSelect()) {
                        count++;
                    }
                }
                if (count == listdata.size()) {
                    select.setText("取消全选");
                    allsele = true;
                } else {
                    select.setText("全选");
                    allsele = false;
                }
                confirmBackup.setText("确认备份所选相册（" + count + "）");
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        // The dialog is dismissed in both callback branches, success and error.
        showProgressDialog("读取数据中...");
        LocalStorageOperate.getAllAlbumAndPhoto(App.getContext(), new LocalStorageOperate.AlbumListCallback() {
            @Override
            public void getAlbumList(List<AlbumEntity> picList) {
                dismissProgressDialog();
                if (picList.size() > 0) {
                    // This local int shadows the select TextView field, which is why the label
                    // below is reached through AlbumSeleActivity.this.select.
                    int select = 0;
                    // Both tables are emptied and refilled from the fresh scan, so albums or
                    // photos gone from the device also leave the database; each album's photos are
                    // saved after all albums.
                    LitePal.deleteAll(AlbumEntity.class);
                    LitePal.deleteAll(PhotoEntity.class);
                    LitePal.saveAll(picList);
                    KLog.e("添加了" + picList.size() + "个相册");
                    for (int i = 0; i < picList.size(); i++) {
                        AlbumEntity folders = picList.get(i);
                        KLog.e("添加了" + folders.getPhotoEntities().size() + "个图片");
                        LitePal.saveAll(folders.getPhotoEntities());
                    }

                    if (selectEntities != null && selectEntities.size() > 0) {
                        // Preselection matches by folder path. An album is marked when its path
                        // occurs as a whole entry in the comma-joined string of earlier choices, e.g.
                        // ",/DCIM/Camera,/Pictures".
                        StringBuilder orderIds = new StringBuilder();
                        for (AlbumEntity entity : selectEntities) {
                            orderIds.append(",").append(entity.getFolderPath());
                        }
                        for (AlbumEntity entity : picList) {
                            // The trailing comma lets the last stored path match too: with stored
                            // paths /A and /B the string becomes ",/A,/B,", which contains ",/B,"
                            // but not ",/A/sub,", so a subfolder of a chosen folder is not
                            // preselected.
                            if ((orderIds.toString() + ",").contains("," + entity.getFolderPath() + ",")) {
                                entity.setSelect(true);
                                select++;
                            }
                        }
                        confirmBackup.setText("确认备份所选相册（" + select + "）");
                        // Select-all is switched on only when every scanned album was preselected;
                        // otherwise the label keeps its layout text and allsele stays false.
                        if (select == picList.size()) {
                            AlbumSeleActivity.this.select.setText("取消全选");
                            allsele = true;
                        }
                        // Entries are marked before being added, so the first render already shows
                        // the preselection.
                        listdata.addAll(picList);
                        adapter.notifyDataSetChanged();
                    } else {
                        listdata.addAll(picList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // With no albums there is nothing to choose, so a notice is shown and the
                    // screen closes itself one second later.
                    showToast("本地暂无相册");

                    HandlerUtils.postDelayedUIHandler(() -> {
                        finish();
                    }, 1000L);
                }
            }

            @Override
            public void error() {
                // On failure the list stays empty and the screen stays open.
                dismissProgressDialog();
                showToast("读取相册失败");
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; this screen calls LocalStorageOperate and LitePal itself.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select:
                if (adapter != null) {
                    // The current allsele value picks the direction: when all were selected
                    // everything is cleared and the count shows 0, otherwise everything is
                    // selected and the count equals the list size.
                    if (allsele) {
                        select.setText("全选");
                        allsele = false;
                        for (AlbumEntity entity : listdata) {
                            entity.setSelect(false);
                        }
                        confirmBackup.setText("确认备份所选相册（" + 0 + "）");
                        adapter.notifyDataSetChanged();
                    } else {
                        select.setText("取消全选");
                        allsele = true;
                        for (AlbumEntity entity : listdata) {
                            entity.setSelect(true);
                        }
                        confirmBackup.setText("确认备份所选相册（" + listdata.size() + "）");
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.confirm_backup:
                // Only selected entries are sent; the message is one string, the ALBUM_BACK_UP
                // prefix directly followed by the JSON array of those albums.
                List<AlbumEntity> entities = new ArrayList<>();
                for (AlbumEntity entity : listdata) {
                    if (entity.isSelect()) {
                        entities.add(entity);
                    }
                }
                if (entities.size() > 0) {
                    EventBus.getDefault().post(AppConstant.Message.ALBUM_BACK_UP + JSON.toJSONString(entities));
                    finish();
                } else {
                    showToast("请选择要备份的相册");
                }
                break;
        }
    }
}
