/*
 * Lets the user browse local storage from the SD card root and pick a BT torrent file. Entering a
 * folder adds a breadcrumb tab and asks the presenter for that folder's listing. Activating an
 * earlier tab also triggers a listing request. The getFileList callback drops every file that is
 * not a torrent, keeps folders, and refills the adapter. Choosing a file posts its path on the
 * event bus with a "BTtorrent" prefix and closes the fragment. The shared filePath field tracks
 * the folder on screen, and it decides whether Back climbs a level or falls through to default
 * handling.
 */
package com.dorlelin.clouddisk.business.offline_download;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.localfile.entity.FileEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.localfile.presenter.FileListPresenter;
import com.dorlelin.clouddisk.business.localfile.view.IFileListView;
import com.dorlelin.clouddisk.business.offline_download.adapter.BTFileSeleListAdapter;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.BreadCrumbsView;

import java.util.List;

public class BTFileSeleFragment extends BaseFragment<IFileListView, FileListPresenter> implements IFileListView, ItemCheckListener {

    @BindView(R.id.file_ll_back)
    LinearLayout back_ll;
    @BindView(R.id.file_tv_hint)
    TextView hint_tv;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.file_ll_content)
    LinearLayout content_ll;
    @BindView(R.id.file_rview)
    RecyclerView recyclerView;
    @BindView(R.id.breadview)
    BreadCrumbsView breadview;

    private BTFileSeleListAdapter adapter;
    private String filePath; //当前文件夹路径
    private String fileName; //当前文件夹名称

    @Override
    public FileListPresenter createPresenter() {
        return ObjectFactory.create(FileListPresenter.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_btselefilelist;
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroy, so registration lasts for the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
        // Must be set before doBusiness loads the first listing. The root tab stores this path, so
        // activating that tab returns here; fileName stays null at root, which updateUI never
        // shows.
        filePath = AppConstant.SDCard_PATH;
        initUI();
        initAdapter();
        breadview.addTab("内置存储", filePath);
        breadview.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {

            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {

            }

            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                // Tab content is the folder path and the title is its display name, matching the
                // addTab(name, path) calls.
                filePath = tab.getContent();
                fileName = tab.getTitle();
                showProgressDialog();
                presenter.getFileList(filePath);
            }
        });
    }

    private void initUI() {
        cancel.setOnClickListener(this);
        back_ll.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter = new BTFileSeleListAdapter(getContext());
        // Span count 1 with orientation 1 (RecyclerView.VERTICAL) and no reversal gives a plain
        // single-column list.
        GridLayoutManager manager = new GridLayoutManager(recyclerView.getContext(), 1, 1, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // The adapter reports the clicked position back to onItemCheckListener.
        adapter.setOnItemChecked(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Loads the listing for the root path set in initView.
        showProgressDialog();
        presenter.getFileList(filePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)   //监听返回键
                {
                    // Below the root, Back goes up one level and the event is consumed. At the
                    // root it returns false, so the default Back handling runs.
                    if (!TextUtils.equals(filePath, AppConstant.SDCard_PATH)) {
                        rollBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v == cancel) {
            finish();
        } else if (v == back_ll) { //返回
            rollBack();
        }
    }

    /**
     * 返回
     */
    private void rollBack() {
        // Index size-2 is the parent tab: with the tabs root, A and B (size 3), it selects A at
        // index 1. With only the root tab, the fragment closes instead.
        if (breadview.getSize() > 1) {
            breadview.selectAt(breadview.getSize() - 1 - 1);
        } else {
            finish();
        }
    }

    @Override
    public void onItemCheckListener(int position) {
        FileEntity entity = adapter.getItem(position);
        if (entity.isFile()) {
            // Receivers see the "BTtorrent" prefix followed directly by the absolute path, with no
            // separator, and must strip the prefix.
            EventBus.getDefault().post("BTtorrent" + entity.getPath());
            finish();
        } else {
            // A folder becomes the current location, gets its own breadcrumb tab, and is loaded.
            filePath = entity.getPath();
            fileName = entity.getName();
            breadview.addTab(fileName, filePath);
            showProgressDialog();
            presenter.getFileList(filePath);
        }
    }

    private void updateUI() {
        // At the root the hint is blank; in any subfolder it shows that folder's name.
        if (TextUtils.equals(filePath, AppConstant.SDCard_PATH)) {
            hint_tv.setText("");
        } else {
            hint_tv.setText(fileName);
        }
        // Hides the content area when the listing is null or empty.
        if (adapter.getItems() == null || adapter.getItemCount() == 0) {
            content_ll.setVisibility(View.GONE);
        } else {
            content_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getFileList(List<FileEntity> entities) {
        dissmissProgressDialog();
        // Builds a fresh adapter on every load, which drops the previous items and scroll
        // position.
        initAdapter();
        if (entities != null && entities.size() != 0) {
            //先遍历
            for (int i = 0; i < entities.size(); i++) {
                FileEntity entity = entities.get(i);
                if (entity.isFile()) {
                    if (StringUtil.judgeFileAllType(entity.getName()) != 11) { //不是BT种子文件
                        // Removes from the presenter's list in place while iterating. The i--
                        // makes the element shifted into slot i get checked: for [a.txt,
                        // b.torrent], removing at i=0 moves b.torrent to 0, and i returns to 0 to
                        // check it.
                        entities.remove(i);
                        i--;
                    }
                }
            }
            adapter.setData(entities);
        } else {
            // A null or empty result clears the list rather than leaving the old items.
            adapter.clear();
        }
        updateUI();
    }

    @Override
    public void error(String msg) {
        showToast(msg);
        // Closes the dialog opened by whichever load request failed.
        dissmissProgressDialog();
    }

    @Override
    public void onProgress(int progress) {
        // Shows the running count of entries found while the presenter scans.
        updateDialogText("已找到 " + progress);
    }

    @Override
    public void addDeviceDirSuccess(String msg) {

    }

    @Override
    public void fileToUploadSuccess() {

    }

    @Override
    public void getDeviceDir(List<DeviceDirEntity> dir_list) {

    }

    public void onEvent(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
