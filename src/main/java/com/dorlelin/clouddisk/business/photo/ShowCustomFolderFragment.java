/*
 * Shows the folders the device uses as sources for one media category and lets the user remove
 * some of them. onCreateView inflates the layout, builds the device service and binds the views,
 * then loads the list with a GET_PERSON_FILE_FILTERS request. The result fills the filters list,
 * which ShowCustomFolderAdapter draws as a one-column list. Checking rows swaps the top bar for a
 * selection bar, and the undisplay action sends a SET_PERSON_FILE_FILTERS request holding the
 * paths that were not selected. After a successful change, and whenever the EventBus string "18"
 * arrives, the list is fetched again; the fragment stays registered on EventBus from view creation
 * until onDestroyView.
 */
package com.dorlelin.clouddisk.business.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.toast.ToastUtils;
import com.jl.base.views.LoadingDialog;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.photo.adapter.ShowCustomFolderAdapter;
import com.dorlelin.clouddisk.business.photo.model.CustomFilder;
import com.dorlelin.clouddisk.business.photo.model.FileFilters;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.utils.VibrationUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowCustomFolderFragment extends Fragment implements View.OnClickListener {
    protected View mContextView = null;
    private RelativeLayout topBar;
    private LinearLayout back;
    private TextView add;
    private TextView hint;
    private RecyclerView fileRview;
    /**
     * Category sent as the "type" field of both requests; values 1 to 5 pick the header label in
     * initUI, and 5 also forbids removing every folder.
     */
    public int type;
    private RelativeLayout selectBar;
    private TextView cancel;
    private TextView seleNum;
    private TextView allSele;
    private TextView undisplay;
    private ShowCustomFolderAdapter adapter;
    private IDeviceService iService;
    private LoadingDialog mLoadingDialog;
    /**
     * Folder rows from the last successful fetch; getFolder clears and refills this list, and the
     * undisplay action reads it to work out which paths stay.
     */
    private List<CustomFilder> filters = new ArrayList<>();
    /** For the system, which rebuilds a fragment with no arguments; FullActivity then shows the one ActivityHelper holds. */
    public ShowCustomFolderFragment() {
    }

    /**
     * Sets the category before the view exists, because initUI and getFolder read it as soon as
     * onCreateView runs.
     */
    public ShowCustomFolderFragment(int type){
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.fragment_showcustomfolder, container, false);
        // The service must exist before initUI, which ends by calling getFolder through iService;
        // initView likewise has to run first so that the views and the EventBus registration are
        // ready.
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        initView();
        initUI();
        return mContextView;
    }

    private void initUI() {
        // Values outside 1 to 5 leave the hint showing the layout's own text.
        if(type == 1){
            hint.setText("图片");
        }else if(type == 2){
            hint.setText("音频");
        }else if(type == 3){
            hint.setText("视频");
        }else if(type == 4){
            hint.setText("文档");
        }else if(type == 5){
            hint.setText("时光轴");
        }
        adapter = new ShowCustomFolderAdapter(getContext(), filters,type);
        // A span count of 1 with orientation 1 (vertical) gives a plain one-column list.
        final GridLayoutManager manager = new GridLayoutManager(fileRview.getContext(), 1, 1, false);
        fileRview.setLayoutManager(manager);
        fileRview.setAdapter(adapter);
        adapter.setOnItemCheck(new ItemCheckListener(){
            @Override
            public void onItemCheckListener(int position) {
                // Runs after each row toggle. Any selection shows the selection bar and the remove
                // action and refreshes the counter; dropping back to zero restores the top bar.
                if (adapter.getSelectSize()>0){
                    selectBar.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.GONE);
                    undisplay.setVisibility(View.VISIBLE);
                    UpdateUI();

                }else {
                    selectBar.setVisibility(View.GONE);
                    topBar.setVisibility(View.VISIBLE);
                    undisplay.setVisibility(View.GONE);
                }
            }
        });
        getFolder();
    }
    private void UpdateUI(){
        int selectcount = 0;
        selectcount = adapter.getSelectSize();
        seleNum.setText("已选中"+selectcount+"项");
        // The all-select label switches to the clear-all text when every row counts as selected,
        // for example 3 of 3; onClick reads this label back to decide which way all_sele toggles.
        if(selectcount == adapter.getDataSize()){
            allSele.setText("全不选");
        }else {
            allSele.setText("全选");
        }
        undisplay.setVisibility(selectcount == 0 ? View.GONE : View.VISIBLE);
    }
    private void initView() {
        // Registered here and unregistered in onDestroyView, so each created view holds one
        // registration.
        EventBus.getDefault().register(this);
        topBar = mContextView.findViewById(R.id.top_bar);
        back = mContextView.findViewById(R.id.back);
        add = mContextView.findViewById(R.id.add);
        hint = mContextView.findViewById(R.id.hint);
        fileRview = mContextView.findViewById(R.id.file_rview);
        selectBar=mContextView.findViewById(R.id.select_bar);
        cancel=mContextView.findViewById(R.id.cancel);
        seleNum=mContextView.findViewById(R.id.sele_num);
        allSele=mContextView.findViewById(R.id.all_sele);
        undisplay=mContextView.findViewById(R.id.undisplay);

        add.setOnClickListener(this);
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        allSele.setOnClickListener(this);
        undisplay.setOnClickListener(this);
    }
    private void getFolder() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "GET_PERSON_FILE_FILTERS");
        map.put("userId", AppConstant.USER_ID);
        map.put("type", type);
        // The request runs on the io scheduler and the callbacks run on the main thread, so
        // onSuccess can touch the views directly.
        iService.getFilters(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<FileFilters>("GET_PERSON_FILE_FILTERS") {
            @Override
            public void onSuccess(FileFilters entity) {
                dissmissProgressDialog();
                if (entity != null) {
                    // Only ret 0 replaces the list; a null entity or any other ret keeps the old
                    // rows, and the dialog is closed either way.
                    if(entity.getRet() == 0){
                        // Rebuilt rows all start unselected, so a reload drops any current
                        // selection.
                        filters.clear();
                        for (FileFilters.FiltersDTO dto : entity.getFilters()) {
                            CustomFilder customFilder = new CustomFilder();
                            customFilder.setSelect(false);
                            customFilder.setPath(dto.getPath());
                            filters.add(customFilder);
                        }
                        // An empty result hides the list instead of showing an empty grid.
                        if(filters.size()>0){
                            fileRview.setVisibility(View.VISIBLE);
                        }else {
                            fileRview.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFailed(String msg, int code) {
                dissmissProgressDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(String report) {
        // Strings containing playMusic are dropped before logging. "18" is the refresh signal, the
        // same one posted after a successful change; other strings are only logged.
        if (report.contains("playMusic")) {
            return;
        }
        KLog.e(report);
        if (report.equals("18")) {
            //更新文件夹列表
            getFolder();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add:
                // Opens the folder picker for the same category through ActivityHelper.
                ActivityHelper.getInstance().startActivity(getActivity(), new SeleFolderFragment(type));
                break;
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.cancel:
                // Leaves selection mode and clears the selection of every row through the adapter.
                selectBar.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                adapter.setAllSelected(false);
                break;
            case R.id.all_sele:
                // Compares with the label UpdateUI last set, so the button selects all rows unless
                // all are already selected.
                if(allSele.getText().equals("全选")){
                    adapter.setAllSelected(true);
                }else {
                    adapter.setAllSelected(false);
                }
                // setAllSelected does not fire the item check listener, so the counter and labels
                // are refreshed here.
                UpdateUI();
                break;
            case R.id.undisplay:
                if(adapter.getSelectSize() == 0){
                    return;
                }
                VibrationUtil.vibrateOnce(getContext(),10);
                showProgressDialog();
                // This local list shadows the field; this.filters below is the fetched folder
                // list.
                List<Map<String, Object>> filters = new ArrayList<>();
                List<CustomFilder> selectedFiles = adapter.getSelectedFiles();
                // For type 5 at least one folder must remain, so selecting every row is refused
                // before any request is sent.
                if(type ==5 && selectedFiles.size() == this.filters.size()){
                    ToastUtils.showShort("时光轴必须保留一个文件夹");
                    dissmissProgressDialog();
                    return;
                }
                // Mode 1 sends the folders to keep. With fetched rows A, B and C and only B
                // selected, the request carries [A, C]. contains relies on CustomFilder's equals.
                for(CustomFilder file :this.filters){
                    if(!selectedFiles.contains(file)){
                        Map<String, Object> map = new HashMap<>();
                        map.put("path", file.getPath());
                        filters.add(map);
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("cmdType", "SET_PERSON_FILE_FILTERS");
                map.put("userId", AppConstant.USER_ID);
                map.put("type", type);
                map.put("mode", 1);
                map.put("filters", filters);
                iService.operation(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new BaseDeviceObserver<Data>("SET_PERSON_FILE_FILTERS") {
                    @Override
                    public void onSuccess(Data entity) {
                        dissmissProgressDialog();
                        if (entity != null) {
                            if(entity.getRet() == 0){
                                // Posting "18" reaches every EventBus subscriber, including this
                                // fragment's onEvent, which reloads the list.
                                EventBus.getDefault().post("18");
                                ToastUtils.showShort("操作成功");
                                selectBar.setVisibility(View.GONE);
                                topBar.setVisibility(View.VISIBLE);
                                undisplay.setVisibility(View.GONE);
                                getFolder();
                            }else {
                                // A nonzero ret shows the returned message and leaves the
                                // selection bar up with the rows still selected.
                                ToastUtils.showShort(entity.getErrMsg());
                            }
                        }
                    }
                    @Override
                    public void onFailed(String msg, int code) {
                        ToastUtils.showShort(msg);
                        dissmissProgressDialog();
                    }
                });
                break;
        }
    }
    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is created once and then reused. runOnUiThread lets callers on
                    // any thread use it, and a fragment that is not attached to an activity shows
                    // nothing.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(getContext());
                    }
                    mLoadingDialog.setMessage("加载中...");
                    mLoadingDialog.show();
                }
            });
        }
    }

    /**
     * 关闭进度框
     */
    public void dissmissProgressDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses only a dialog that is showing, so extra calls from the success and
                    // failure paths do nothing more.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                }
            });
        }
    }
}
