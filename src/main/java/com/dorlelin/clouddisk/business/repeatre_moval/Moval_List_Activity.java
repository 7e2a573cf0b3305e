/*
 * Shows the device's duplicate-file scan as a paged list of groups. The user can tick single
 * copies and move them to the trash, or pick one of four keep rules and have the device clean
 * every duplicate at once. doBusiness reads the scan scope from the intent extras and makes the
 * first request. initData then serves pull-to-refresh, load-more, the type filter, rescans and
 * upload events, all through the shared page, isDown and dataList fields. Ticks go from the
 * adapter callback into SortingChecked, whose checkdlist feeds the delete button; batch cleaning
 * runs BatchClean, then BatchCleanNext, then startBatchClean.
 */
package com.dorlelin.clouddisk.business.repeatre_moval;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jl.base.common.BaseResult;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.AppUtil;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.repeatre_moval.adapter.Moval_List_Adapter;
import com.dorlelin.clouddisk.business.repeatre_moval.bean.MovalList;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.operate.OperateFile;
import com.dorlelin.clouddisk.utils.VibrationUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the five buttons registered in initView through the one onClick switch, so a
 * new button needs both a setOnClickListener call and a case there.
 */
public class Moval_List_Activity extends BaseActivity implements View.OnClickListener {
    private TextView back, againScan, allType, count, batchClean, delete;
    private RecyclerView recyclerview;
    private SmartRefreshLayout refresh;
    private Moval_List_Adapter adapter;//全部的列表
    private LinearLayout emptyLayout;//空的
    /**
     * 1-based page index sent as pageIndex; load-more raises it before the request, and onFailed
     * or an empty merged page steps it back.
     */
    private int page = 1;
    /**
     * Decides both whether a response replaces or extends dataList and which spinner refreshStatus
     * finishes, so it must be set before each initData call.
     */
    private boolean isDown = true;        //true为下拉刷新，false为上啦加载更多
    /**
     * Rebuilt from scratch by SortingChecked whenever a tick changes, and emptied on pull-down;
     * the delete button sends only these entries' file paths.
     */
    private List<MovalList.FilesDTO.CidfilesDTO> checkdlist = new ArrayList<>();//删除选中的
    /**
     * The adapter receives this same instance in initView, so it must be changed in place (clear,
     * addAll, set) and followed by notifyDataSetChanged, never reassigned.
     */
    private List<MovalList.FilesDTO> dataList = new ArrayList<>();
    private IDeviceService iService;
    /**
     * Sent as the request's type; when it is 0 the parsed lists value is also sent as pathList,
     * both for listing and for batch cleaning.
     */
    private int type;//0为手动选择的路径
    /**
     * Holds one of the codes listed at the filetype request key; the type dialog changes it and
     * then starts a refresh.
     */
    private int filetype;//1 为图片

    /**
     * Directory scope parsed from the JSON pathList extra; it is filled and sent only when type is
     * 0.
     */
    private List<Map<String, Object>> lists;
    /**
     * Index of the keep rule picked in the batch dialog (1 longest path, 2 shortest path, 3
     * newest, 4 oldest, as the dialog text explains); startBatchClean maps it to deleteType.
     */
    private int batchCleanType = 1;//删除类型

    @Override
    public void initView() {
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();

        back = findViewById(R.id.back);
        againScan = findViewById(R.id.again_scan);
        allType = findViewById(R.id.all_type);
        count = findViewById(R.id.count);
        refresh = findViewById(R.id.refresh);
        recyclerview = findViewById(R.id.recyclerview);
        batchClean = findViewById(R.id.batch_clean);
        delete = findViewById(R.id.delete);
        emptyLayout = findViewById(R.id.empty_layout);

        back.setOnClickListener(this);
        allType.setOnClickListener(this);
        batchClean.setOnClickListener(this);
        againScan.setOnClickListener(this);
        delete.setOnClickListener(this);
        // onEvent reloads the list on upload events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        //recyclerview
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Moval_List_Adapter(this, dataList);
        recyclerview.setAdapter(adapter);
        // The adapter reports each tick change here; the position is not used because
        // SortingChecked recounts every group.
        adapter.setOnAdapterItem(position -> SortingChecked());

        // A pull-down restarts at page 1 and drops the selection, because a successful response
        // replaces every group in dataList.
        refresh.setOnRefreshListener(refreshLayout -> {
            checkdlist.clear();//下拉时清除选中的文件
            delete.setText("删除已勾选(0)");
            page = 1;
            isDown = true;
            initData();
        });
        // No state is reset here, so the response is appended and may be merged with the last
        // loaded group.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            page++;
            isDown = false;
            initData();

        });
    }

    /**
     * Collects every file in every group that the adapter marked with isSele, so num always equals
     * checkdlist's size. Clearing first keeps a file from being counted twice across repeated tick
     * changes.
     */
    private void SortingChecked() {
        checkdlist.clear();
        int num = 0;
        for (MovalList.FilesDTO item : dataList) {
            for (MovalList.FilesDTO.CidfilesDTO dataItem : item.getCidfiles()) {
                if (dataItem.isSele()) {
                    checkdlist.add(dataItem);
                    num++;
                }
            }
        }
        delete.setText("删除已勾选(" + num + ")");

    }

    @Override
    public void doBusiness(Context mContext) {
        // Must run before initData, since every request in this activity goes through iService.
        iService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            // Falls back to 5, all types, when the extra is absent.
            filetype = bundle.getInt("filetype", 5);
            if (type == 0) {
                String pathList = bundle.getString("pathList", "");
                Gson gson = new Gson();
                // This local Type shadows the int field type only inside the if block; the field
                // read at the check above keeps the value from the extras.
                Type type = new TypeToken<List<Map<String, Object>>>() {
                }.getType();
                lists = gson.fromJson(pathList, type);
            }
        }

        // The first load runs with isDown still true, so its response replaces dataList.
        initData();
    }

    private void initData() {

        // Closed again by dismissProgressDialog in the observer callbacks below.
        showProgressDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("cmdType", "FILE_DUMPLICATION");
        map.put("userId", AppConstant.USER_ID);
        // Fixed page size of 50 per request; only pageIndex changes between pages.
        map.put("pageSize", 50);
        map.put("pageIndex", page);
        map.put("type", type);
        map.put("filetype", filetype);//5：全部类型,4：文档，3：视频，2:音频，1:图片
        if (type == 0) {
            map.put("pathList", lists);
        }

        // The request runs on the IO scheduler and the callbacks on the main thread, which is why
        // they may touch views and dataList directly.
        iService.getFileDumplication(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<MovalList>("FILE_DUMPLICATION") {
                    @Override
                    public void onSuccess(MovalList entity) {
                        // A null entity skips all list changes but still stops the spinner and
                        // dismisses the progress dialog below.
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                if (refresh == null)
                                    return;

                                //正常返回获取文件列表
                                if (entity.getFiles() != null) {
                                    // A refresh replaces the list; a load-more keeps it, which is
                                    // the only case where the merge below can apply.
                                    if (isDown)
                                        dataList.clear();

                                    List<MovalList.FilesDTO> newdata = entity.getFiles();
                                    //新一页的第一组与上一页最后一组相同时合并
                                    if (dataList.size() > 0 && newdata.size() > 0) {
                                        MovalList.FilesDTO addAll = dataList.get(dataList.size() - 1);
                                        MovalList.FilesDTO newName = newdata.get(0);
                                        if (addAll.getCid().equals(newName.getCid())) {
                                            List<MovalList.FilesDTO.CidfilesDTO> tt2 = newName.getCidfiles();
                                            List<MovalList.FilesDTO.CidfilesDTO> tt1 = addAll.getCidfiles();
                                            tt1.addAll(tt2);
                                            addAll.setCidfiles(tt1);
                                            dataList.set(dataList.size() - 1, addAll);
                                            // Dropping the merged group from newdata stops addAll
                                            // below from adding it a second time.
                                            newdata.remove(0);
                                        }
                                    }

                                    dataList.addAll(newdata);
                                    adapter.notifyDataSetChanged();

                                    // Only a notice: page is not capped, so a later load-more
                                    // still sends a higher index. Example: with totalPage 3,
                                    // reaching page 3 shows the toast.
                                    if (page >= entity.getTotalPage()) {
                                        showToast("没有更多数据了");
                                    }
                                    // When nothing new remains (an empty page, or one that only
                                    // continued the last group), page steps back by one but never
                                    // below 1, so the next load-more asks for the same index
                                    // again.
                                    if (newdata.size() == 0) {
                                        page = page > 1 ? page - 1 : 1;
                                    }

                                    // The totals come from the response, not from dataList, so
                                    // they describe the whole scan rather than only the pages
                                    // loaded so far.
                                    count.setText("共扫描到" + entity.getGroupCount() + "组 | " + entity.getTotalCount() + "个文件");
                                }
                            } else {
                                // A nonzero ret leaves dataList unchanged; the spinner and
                                // progress dialog are still closed below.
                                showToast("请重试");
                            }
                        }
                        refreshStatus();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        dismissProgressDialog();
                        // Undoes the increment from the load-more listener so the failed page is
                        // asked for again; a failed refresh is already at page 1.
                        if (!isDown)
                            page--;
                        refreshStatus();
                        showToast("错误");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.all_type:
                // Ignored while a request is in flight, since a new filter and refresh would
                // compete with the pending response over page, isDown and dataList.
                if (refresh.isRefreshing() || refresh.isLoading()) {
                    return;
                }
                VibrationUtil.vibrateOnce(this, 10);
                CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_dialog_tactics_alltype) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ImageView close = v.findViewById(R.id.close);
                        LinearLayout layout1 = v.findViewById(R.id.layout1);
                        ImageView check1 = v.findViewById(R.id.check1);
                        LinearLayout layout2 = v.findViewById(R.id.layout2);
                        ImageView check2 = v.findViewById(R.id.check2);
                        LinearLayout layout3 = v.findViewById(R.id.layout3);
                        ImageView check3 = v.findViewById(R.id.check3);
                        LinearLayout layout4 = v.findViewById(R.id.layout4);
                        ImageView check4 = v.findViewById(R.id.check4);
                        LinearLayout layout5 = v.findViewById(R.id.layout5);
                        ImageView check5 = v.findViewById(R.id.check5);

                        close.setOnClickListener(view -> dialog.dismiss());

                        //判断选中
                        switch (filetype) {
                            case 1://图片
                                check2.setVisibility(View.VISIBLE);
                                break;
                            case 2://音频
                                check4.setVisibility(View.VISIBLE);
                                break;
                            case 3://视频
                                check3.setVisibility(View.VISIBLE);
                                break;
                            case 4://文档
                                check5.setVisibility(View.VISIBLE);
                                break;
                            case 5://全部
                                check1.setVisibility(View.VISIBLE);
                                break;
                        }

                        // Each row does nothing if its type is already active; otherwise it
                        // updates the label, stores the new filetype and calls autoRefresh, which
                        // runs the pull-down listener so the list restarts at page 1 with the new
                        // filter.
                        layout1.setOnClickListener(v12 -> {
                            if (filetype == 5)
                                return;

                            allType.setText("全部类型");
                            filetype = 5;
                            refresh.autoRefresh();
                            dialog.dismiss();
                        });

                        layout2.setOnClickListener(v1 -> {
                            if (filetype == 1)
                                return;

                            allType.setText("图片");
                            filetype = 1;
                            refresh.autoRefresh();
                            dialog.dismiss();
                        });

                        layout3.setOnClickListener(v13 -> {
                            if (filetype == 3)
                                return;

                            allType.setText("视频");
                            filetype = 3;
                            refresh.autoRefresh();
                            dialog.dismiss();
                        });

                        layout4.setOnClickListener(v14 -> {
                            if (filetype == 2)
                                return;

                            allType.setText("音频");
                            filetype = 2;
                            refresh.autoRefresh();
                            dialog.dismiss();
                        });

                        layout5.setOnClickListener(v15 -> {
                            if (filetype == 4)
                                return;

                            allType.setText("文档");
                            filetype = 4;
                            refresh.autoRefresh();
                            dialog.dismiss();
                        });
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM)
                        .setCancelable(true)
                        .setFullScreen(true)
                        .setMaskColor(getResources().getColor(R.color.black30))
                        .show();

                break;
            case R.id.batch_clean:      //批量清理
                // Same in-flight guard as the type filter, so the batch rule never applies while
                // dataList is being replaced.
                if (refresh.isRefreshing() || refresh.isLoading()) {
                    return;
                }
                VibrationUtil.vibrateOnce(this, 10);
                BatchClean();
                break;
            case R.id.again_scan:
                // Clearing before autoRefresh removes the old groups from the screen at once
                // instead of after the new scan returns; the refresh listener then clears the
                // selection.
                dataList.clear();
                adapter.notifyDataSetChanged();
                refresh.autoRefresh();
                break;
            case R.id.delete:
                if (refresh.isRefreshing() || refresh.isLoading()) {
                    return;
                }
                // With nothing ticked there is nothing to move, so the click is silently ignored.
                if (checkdlist.size() == 0) {
                    return;
                }
                VibrationUtil.vibrateOnce(this, 10);
                // Each ticked file becomes a map with a single path key; the JSON array of these
                // goes to the confirmation dialog, and its result string is parsed back into maps
                // in onPopItemClick.
                List<HashMap> newList = new ArrayList<>();
                for (MovalList.FilesDTO.CidfilesDTO item : checkdlist) {
                    HashMap map = new HashMap();
                    map.put("path", item.getFilePath());
                    newList.add(map);
                }

                Gson gson = new Gson();
                String filePathList = gson.toJson(newList);
                DialogManager.showFileDeleteHintDialog(filePathList, getSupportFragmentManager(), new PopItemClickListener() {
                    @Override
                    public void onPopItemClick(String type, String result) {

                        // The files to move come from the dialog's result, not from checkdlist,
                        // and totalcount is the size of that parsed list.
                        List<HashMap> mData_list = JSON.parseArray(result, HashMap.class);
                        Map<String, Object> mData_DelMap = new HashMap<>();
                        mData_DelMap.clear();
                        //===============删除文件到指定路径===============
                        mData_DelMap.put("toPath", "/mnt/nas/.trash");
                        mData_DelMap.put("power", 0);
                        mData_DelMap.put("totalcount", mData_list.size());  // 待删除文件总数
                        mData_DelMap.put("type", 3);  // 3代表移动到.trash
                        mData_DelMap.put("cmdType", "OPERATE_FILE");
                        // This request reads the user id from SharedUtil, whereas the listing and
                        // batch requests use AppConstant.USER_ID.
                        mData_DelMap.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
                        mData_DelMap.put("label", AppUtil.getDeviceBrand());

                        OperateFile opt = new OperateFile();
                        opt.operateFile(Moval_List_Activity.this, mData_list, mData_DelMap, new OperateFile.CallBack() {
                            @Override
                            public void onSuccess() {
                                // Reloads from page 1 so the moved files leave their groups and
                                // the selection is cleared by the refresh listener.
                                refresh.autoRefresh();
                            }

                            @Override
                            public void onFailed(String msg) {
                                showToast(msg);
                            }
                        });


                    }
                });
                break;
        }
    }

    /**
     * Shows the keep-rule picker; the choice is written to batchCleanType and read later by
     * BatchCleanNext and startBatchClean, so this dialog must run first.
     */
    private void BatchClean() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_dialog_batch_clean) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout back = v.findViewById(R.id.back);
                ImageView close = v.findViewById(R.id.close);
                RadioGroup radioGroup = v.findViewById(R.id.radio_group);
                TextView next = v.findViewById(R.id.next);

                back.setOnClickListener(view -> dialog.dismiss());
                close.setOnClickListener(view -> dialog.dismiss());

                //默认选中第一项
                batchCleanType = 1;
                // Pre-checks bt1 to match batchCleanType, which was just reset to 1 so a choice
                // from an earlier dialog does not carry over.
                radioGroup.check(R.id.bt1);
                radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
                    // Only changes made by touching a button count; programmatic checks leave
                    // batchCleanType as it is.
                    if (!radioGroup1.findViewById(i).isPressed()) {
                        return;
                    }

                    switch (i) {
                        case R.id.bt1:
                            batchCleanType = 1;
                            break;
                        case R.id.bt2:
                            batchCleanType = 2;
                            break;
                        case R.id.bt3:
                            batchCleanType = 3;
                            break;
                        case R.id.bt4:
                            batchCleanType = 4;
                            break;
                    }
                });

                // The picker stays open under the next dialog and is passed along so the confirm
                // step can close both.
                next.setOnClickListener(view -> BatchCleanNext(dialog));
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setFullScreen(true)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();
    }

    /**
     * Explains the chosen rule with highlighted keywords, then asks twice: confirm closes this
     * dialog and the picker Bdialog, and the non-cancelable final dialog's ok button is the only
     * path to startBatchClean.
     */
    private void BatchCleanNext(CustomDialog Bdialog) {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_dialog_batch_clean_next) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                LinearLayout back = v.findViewById(R.id.back);
                ImageView close = v.findViewById(R.id.close);
                TextView title = v.findViewById(R.id.title);
                TextView content = v.findViewById(R.id.content);
                TextView confirm = v.findViewById(R.id.confirm);

                back.setOnClickListener(view -> dialog.dismiss());
                close.setOnClickListener(view -> dialog.dismiss());

                //显示文字，设置颜色
                if (batchCleanType == 1) {
                    String[] colorKeyword = new String[]{"路径最长"};
                    changeColorsInTextView(title, "保留存储路径最长的文件", colorKeyword);

                    // Keywords missing from contentText are skipped; "清除" occurs several times but
                    // only its first occurrence turns red.
                    String[] colorKeyword1 = new String[]{"清除", "[第1种] 路径中的文件。", "“论文.doc”", "“论文-1.doc”", "“/我的文件/论坛集合/”", "清除掉“论文.doc”"};
                    String contentText = "存储路径长度是指从根目录开始到文件名称的路径字符总数。\n\n例如:文件“材料.doc”的存储路径分别是\n第1种:/我的文件/文件/材料.doc\n第2种:/我的文件/电脑备份/材料.doc\n则会清除存储在[第1种] 路径中的文件。\n\n如果发现“论文.doc”和“论文-1.doc”两个为重复文件，都存储在“/我的文件/论坛集合/”中，则会清除掉“论文.doc”这个文件\n\n如果存储路径长度完全一致，则优先清理文件修改时间较新的;如修改时间还一致，则清理新上传的。";
                    changeColorsInTextView(content, contentText, colorKeyword1);
                } else if (batchCleanType == 2) {
                    String[] colorKeyword = new String[]{"路径最短"};
                    changeColorsInTextView(title, "保留存储路径最短的文件", colorKeyword);

                    String[] colorKeyword1 = new String[]{"清除", "[第2种] 路径中的文件。", "“论文.doc”", "“论文-1.doc”", "“/我的文件/论坛集合/”", "清除掉“论文-1.doc”"};
                    String contentText = "存储路径长度是指从根目录开始到文件名称的路径字符总数。\n\n例如:文件“材料.doc”的存储路径分别是\n第1种:/我的文件/文件/材料.doc\n第2种:/我的文件/电脑备份/材料.doc\n则会清除存储在[第2种] 路径中的文件。\n\n如果发现“论文.doc”和“论文-1.doc”两个为重复文件，都存储在“/我的文件/论坛集合/”中，则会清除掉“论文-1.doc”这个文件\n\n如果存储路径长度完全一致，则优先清理文件修改时间较新的;如修改时间还一致，则清理新上传的。";
                    changeColorsInTextView(content, contentText, colorKeyword1);
                } else if (batchCleanType == 3) {
                    String[] colorKeyword = new String[]{"最新"};
                    changeColorsInTextView(title, "保留最新的文件", colorKeyword);

                    String[] colorKeyword1 = new String[]{"删除“材料.doc”", "“修改时间”不是文件上传到“速界”的时间。", "*如修改时间一致，则优先删除文件存储路径较长的;如路径长度还一致，则清理新上传的。"};
                    String contentText = "最新 以文件的“修改时间”为准，清除离当前时间更近的重复文件\n\n例如:重复文件\n“材料.doc”的修改时间2010年01月01日 12:23:23;\n“材料-1.doc”的修改时间2010年02月01日 12:23:23\n则会删除“材料.doc”这个文件\n\n“修改时间”不是文件上传到“速界”的时间。上传文件到“速界”时，会优先继承文件在源设备上的修改时间，如果没有修改时间，“速界”会把上传完成的时间设定为修改时间。\n\n*如修改时间一致，则优先删除文件存储路径较长的;如路径长度还一致，则清理新上传的。";
                    changeColorsInTextView(content, contentText, colorKeyword1);
                } else if (batchCleanType == 4) {
                    String[] colorKeyword = new String[]{"最旧"};
                    changeColorsInTextView(title, "保留最旧的文件", colorKeyword);

                    String[] colorKeyword1 = new String[]{"删除“材料-1.doc”", "“修改时间”不是文件上传到“速界”的时间。", "*如修改时间一致，则优先删除文件存储路径较长的;如路径长度还一致，则清理新上传的。"};
                    String contentText = "最旧 以文件的“修改时间”为准，清除离当前时间更近的重复文件\n\n例如:重复文件\n“材料.doc”的修改时间2010年01月01日 12:23:23;\n“材料-1.doc”的修改时间2010年02月01日 12:23:23\n则会删除“材料-1.doc”这个文件\n\n“修改时间”不是文件上传到“速界”的时间。上传文件到“速界”时，会优先继承文件在源设备上的修改时间，如果没有修改时间，“速界”会把上传完成的时间设定为修改时间。\n\n*如修改时间一致，则优先删除文件存储路径较长的;如路径长度还一致，则清理新上传的。";
                    changeColorsInTextView(content, contentText, colorKeyword1);
                }


                //确认
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bdialog.dismiss();
                        dialog.dismiss();

                        // This onBind parameter shadows the outer dialog, so cancel and ok here
                        // close only the confirmation dialog.
                        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_clean_comfirm) {
                            @Override
                            public void onBind(CustomDialog dialog, View v) {
                                Button cancel = v.findViewById(R.id.cancel);
                                Button ok = v.findViewById(R.id.ok);

                                cancel.setOnClickListener(view1 -> dialog.dismiss());
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        startBatchClean();
                                    }
                                });

                            }
                        })
                                .setCancelable(false)
                                .setMaskColor(getResources().getColor(R.color.black50))
                                .show();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setFullScreen(true)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();
    }

    /**
     * Asks the device to delete duplicates itself by the chosen rule; no file list is sent, only
     * the scope the listing used (type, filetype and, for type 0, pathList).
     */
    private void startBatchClean() {
        showProgressDialog();

        Map<String, Object> mData_DelMap = new HashMap<>();
        mData_DelMap.put("cmdType", "FILE_DUMPLICATION_DELETE");
        mData_DelMap.put("userId", AppConstant.USER_ID);
        mData_DelMap.put("type", type);
        mData_DelMap.put("filetype", filetype);//5：全部类型,4：文档，3：视频，2:音频，1:图片
        if (type == 0) {
            mData_DelMap.put("pathList", lists);
        }

        // The rule index maps to deleteType with each pair swapped: 1 to 2, 2 to 1, 3 to 4, 4 to
        // 3. A batchCleanType outside 1 to 4 sends no deleteType.
        if (batchCleanType == 1) {
            mData_DelMap.put("deleteType", 2);
        } else if (batchCleanType == 2) {
            mData_DelMap.put("deleteType", 1);
        } else if (batchCleanType == 3) {
            mData_DelMap.put("deleteType", 4);
        } else if (batchCleanType == 4) {
            mData_DelMap.put("deleteType", 3);
        }

        iService.fileDumplicationDelete(mData_DelMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<BaseResult>("FILE_DUMPLICATION_DELETE") {
                    @Override
                    public void onSuccess(BaseResult entity) {
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                showToast("操作成功");
                                // On success the activity closes instead of reloading the list.
                                finish();
                            } else {
                                showToast("请重试");
                            }
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        dismissProgressDialog();
                        showToast("错误");
                    }
                });
    }

    //刷新状态
    public void refreshStatus() {
        // isDown still holds the direction of the request that just finished, so the matching
        // spinner is stopped.
        if (this.isDown) {
            this.refresh.finishRefresh();
        } else {
            this.refresh.finishLoadMore();
        }
        //刷新
        if (dataList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.moval_list_activity;
    }

    /**
     * 接收数据
     *
     * @param event
     */
    public void onEvent(String event) {
        // Both upload messages reload from page 1 through autoRefresh, which also clears the
        // selection; empty strings and any other message are ignored.
        if (TextUtils.isEmpty(event))
            return;

        if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK_FINISHED)) {
            refresh.autoRefresh();
        }

        if (TextUtils.equals(event, AppConstant.Message.UPLOAD_TASK)) {
            refresh.autoRefresh();
        }
    }

    /**
     * 改变textview文字颜色
     *
     * @param textView     文本框显示
     * @param text         文本框完整内容
     * @param colorKeyword 需要改变颜色的关键词
     */
    public void changeColorsInTextView(TextView textView, String text, String[] colorKeyword) {
        // Colors only the first occurrence of each keyword red. Example: in "保留存储路径最长的文件" the
        // keyword "路径最长" starts at index 4, so the span covers indices 4 to 7 with end 8
        // exclusive.
        SpannableString spannableString = new SpannableString(text);

        for (int i = 0; i < colorKeyword.length; i++) {
            int start = text.indexOf(colorKeyword[i]);
            int end = start + colorKeyword[i].length();
            // A missing keyword gives start -1; the end computed from it is then unused and no
            // span is set.
            if (start != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }
}
