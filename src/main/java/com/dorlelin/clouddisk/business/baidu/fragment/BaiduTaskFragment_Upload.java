/*
 * Lists a device's Baidu netdisk NAS transfer tasks of type 1 in three tabs and lets the user act
 * on them through the xpan nas REST endpoint. initData fetches the full progress list into list,
 * then setData, on the UI thread, filters it by the selected tab into adapterList, sorts it and
 * refreshes BDAdapter, the task count and the empty view. A single-thread scheduler re-runs
 * initData every two seconds, but only while the fragment is visible and the first tab is
 * selected. A successful per-task operate call, per-item delete or batch clear reloads the list,
 * so rows are rebuilt from a fresh fetch rather than edited locally.
 */
package com.dorlelin.clouddisk.business.baidu.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.jl.base.mvp.BaseLazyFragment;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.HandlerUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.baidu.adapter.BDAdapter;
import com.dorlelin.clouddisk.business.baidu.bean.BDTaskDown;
import com.dorlelin.clouddisk.business.baidu.bean.ReportNas;
import com.dorlelin.clouddisk.business.bean.TabEntity;
import com.dorlelin.clouddisk.business.offline_download.adapter.OffineDownLoadingAdapter;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Create it through newInstance, because onCreate reads both credentials from the arguments
 * Bundle, and getArguments() returns null for a fragment that was never given one.
 */
public class BaiduTaskFragment_Upload extends BaseLazyFragment {

    /**
     * Index of the selected tab, 0 to 2. setData and the polling task branch on it, and clear
     * sends it plus one as the status filter.
     */
    private int seleIndex = 0;

    /**
     * One tab per entry; their order matches the seleIndex values 0, 1 and 2 that setData filters
     * on.
     */
    private String[] mTitles = new String[]{"上传中", "已完成", "已失败"};

    private BDAdapter adapter;

    private CommonTabLayout tab;
    private TextView size;
    private LinearLayout allclean;
    private RecyclerView recyclerview;
    private LinearLayout emptyLayout;


    /**
     * Unfiltered result of the last successful progress fetch. It is replaced as a whole on each
     * reply and is never filtered in place.
     */
    private List<BDTaskDown.ListDTO> list = new ArrayList<>();
    /**
     * Rows shown by BDAdapter, which is built with this list. setData clears and refills it
     * instead of reassigning it, then calls notifyDataSetChanged.
     */
    private List<BDTaskDown.ListDTO> adapterList = new ArrayList<>();


    private View mContextView = null;

    /**
     * Created once in onCreate and shut down in onDestroy; it runs the two-second polling task.
     */
    private ScheduledThreadPoolExecutor scheduled;

    private String access_token;
    private String device_id;

    /**
     * Mirrors getUserVisibleHint through setUserVisibleHint; while it is false, the polling task
     * skips the fetch.
     */
    private boolean visible = false;

    public static BaiduTaskFragment_Upload newInstance(String access_token, String device_id) {

        BaiduTaskFragment_Upload fragment = new BaiduTaskFragment_Upload();
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("device_id", device_id);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are added to every request below as access_token and device_id.
        access_token = getArguments().getString("access_token");
        device_id = getArguments().getString("device_id");

        // The null check keeps a single executor per fragment instance, so only one polling task
        // is scheduled.
        if (scheduled == null) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }

        // Refresh the in-progress list every 2 seconds while it is shown
        scheduled.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The check and the fetch run on the main thread, the same thread on which setTab
                // and setUserVisibleHint write seleIndex and visible.
                getActivity().runOnUiThread(() -> {
                    if (visible) {
                        if (seleIndex == 0) {
                            initData();
                        }
                    }
                });
            }
        }, 2, 2, TimeUnit.SECONDS);
    }


    /**
     * Binds views from mContextView, so onCreateView must inflate it first. Until this runs,
     * emptyLayout stays null, and setData returns early on that.
     */
    private void initView() {
        tab = mContextView.findViewById(R.id.tab);
        size = mContextView.findViewById(R.id.size);
        allclean = mContextView.findViewById(R.id.allclean);
        recyclerview = mContextView.findViewById(R.id.recyclerview);
        emptyLayout = mContextView.findViewById(R.id.empty_layout);

        allclean.setOnClickListener(v -> AllClean());
        setTab();
        setRecyclerView();
    }

    private void setRecyclerView() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BDAdapter(getActivity(), adapterList);
        recyclerview.setAdapter(adapter);

        // A tap and a long press open the same options dialog for the row.
        adapter.setOnItemClickListener((view, position) -> theItemClick(position));
        adapter.setOnItemLongClickListener((view, position) -> theItemClick(position));
        // Handles the per-row action control. The row is read from adapterList at the position
        // given, and its status picks the operate action sent.
        adapter.setOnAdapterItem(new OffineDownLoadingAdapter.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(int position) {
                BDTaskDown.ListDTO listDTO = adapterList.get(position);
                int status = listDTO.getStatus();

                // The action code sent depends on the task's current status
                App.getInstance().myOkHttp.get()
                        .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                        .addParam("access_token", access_token)
                        .addParam("device_id", device_id)
                        .addParam("action", status == 1 ? "0" : status == 3 ? "4" : status == 4 ? "0" : "1")
                        .addParam("task_id", "" + listDTO.getTask_id())
                        .addParam("iot_version", "ExampleCorp-DemoApp-1.1.0")
                        .addParam("method", "operate")
                        .enqueue(new GsonResponseHandler<ReportNas>() {
                            @Override
                            public void onSuccess(int statusCode, ReportNas response) {
                                try {
                                    if (response.getErrno() == 0) {
                                        // A zero errno reloads the list so the row shows its new
                                        // status; a non-zero one only shows the server message and
                                        // code.
                                        initData();
                                    } else {
                                        showToast(response.getErrmsg() + "错误码:" + response.getErrno());
                                    }
                                } catch (Exception e) {
                                    // On an exception here, or a transport failure below, the list
                                    // is still reloaded so the rows match the server.
                                    showToast("操作失败");
                                    initData();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                showToast("操作失败:" + error_msg);
                                initData();
                            }
                        });

            }
        });
    }


    /**
     * Shows a confirmation dialog; clear runs only when OK is pressed, after the dialog is
     * dismissed.
     */
    private void AllClean() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_baidu_clean_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {

                        Button cancelBtn = v.findViewById(R.id.btn_cancel);
                        Button okBtn = v.findViewById(R.id.btn_ok);

                        cancelBtn.setOnClickListener((View v1) -> dialog.dismiss());

                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                clear();
                            }
                        });
                    }
                }).setCancelable(true).setMaskColor(getActivity().getResources().getColor(R.color.black50)).show();
    }


    /**
     * Batch request with action 2, sent as a POST. The credentials go in a query string built by
     * concatenation, and the filters go in a form-encoded body through a fresh OkHttpClient.
     */
    private void clear() {

        String url = "https://pan.baidu.com/rest/2.0/xpan/nas?method=batch&apiver=v1" +
                "&device_id=" + device_id +
                "&access_token=" + access_token +
                "&action=2&iot_version=ExampleCorp-DemoApp-1.1.0";


        OkHttpClient client = new OkHttpClient();
        FormBody requestBody = new FormBody.Builder()
                .add("type", "1")
                .add("status", "" + (seleIndex + 1))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the main thread, so the toast is posted through
                // HandlerUtils.postUIHandler.
                HandlerUtils.postUIHandler(() -> showToast("清除失败:" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string, then parsed with Gson. A parse failure or
                // null result is caught and only logged.
                String login_ticket_str = response.body().string();
                try {
                    ReportNas waterBean = new Gson().fromJson(login_ticket_str, ReportNas.class);
                    if (waterBean.getErrno() == 0) {
                        initData();
                    } else {
                        showToast(waterBean.getErrmsg() + "错误码" + waterBean.getErrno());
                    }
                } catch (Exception e) {
                    Log.e("baidu", String.valueOf(e.getMessage()));
                }
            }

        });
    }

    /**
     * Captures the row at click time; the delete request uses its task_id even if the list
     * refreshes while the dialog is open.
     */
    private void theItemClick(int position) {
        BDTaskDown.ListDTO listDTO = adapterList.get(position);
        int status = listDTO.getStatus();
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_photoview_more) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {

                        LinearLayout delete = v.findViewById(R.id.delete);
                        TextView tv = v.findViewById(R.id.tv);

                        // One label for statuses 1, 3 and 4, the ones the first tab shows, and
                        // another for every other status.
                        if (status == 1 || status == 3 || status == 4) {
                            tv.setText("删除任务");
                        } else {
                            tv.setText("清除记录");
                        }

                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Whatever the label, the request sends action 3 for this task_id.
                                // Only success reloads the list; failures show a toast.
                                App.getInstance().myOkHttp.get()
                                        .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                                        .addParam("access_token", access_token)
                                        .addParam("device_id", device_id)
                                        .addParam("action", "3")
                                        .addParam("task_id", "" + listDTO.getTask_id())
                                        .addParam("iot_version", "ExampleCorp-DemoApp-1.1.0")
                                        .addParam("method", "operate")
                                        .enqueue(new GsonResponseHandler<ReportNas>() {
                                            @Override
                                            public void onSuccess(int statusCode, ReportNas response) {
                                                try {
                                                    if (response.getErrno() == 0) {
                                                        initData();
                                                    } else {
                                                        showToast(response.getErrmsg() + "错误码:" + response.getErrno());
                                                    }
                                                } catch (Exception e) {
                                                    showToast("删除失败");
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, String error_msg) {
                                                showToast("删除失败:" + error_msg);
                                            }
                                        });
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM).setCancelable(true).setMaskColor(getResources().getColor(R.color.black30)).show();
    }

    @Override
    public void initData() {
        App.getInstance().myOkHttp.get()
                .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                .addParam("access_token", access_token)
                .addParam("device_id", device_id)
                .addParam("type", "1")
                .addParam("iot_version", "ExampleCorp-DemoApp-1.1.0")
                .addParam("method", "progress")
                .enqueue(new GsonResponseHandler<BDTaskDown>() {
                    @Override
                    public void onSuccess(int statusCode, BDTaskDown response) {
                        try {
                            if (response.getErrno() == 0) {
                                // Replaces the whole list. setData is posted through
                                // HandlerUtils.postUIHandler so it touches views on the UI thread.
                                list = response.getList();
                                HandlerUtils.postUIHandler(() -> setData());
                            } else {
                                // The request id is included in the toast with the server message
                                // and errno.
                                showToast(response.getErrmsg() + "错误码:" + response.getErrno() + "  Request_id=" + response.getRequest_id());
                            }

                        } catch (Exception e) {
                            Log.e("baidu", e.getMessage());
                        }
                    }

                    // A failed fetch is ignored, so the previous rows stay on screen until a later
                    // call succeeds.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });


    }


    /**
     * Rebuilds the displayed rows from list for the current seleIndex.
     */
    private void setData() {
        // The fetch can complete before onCreateView has bound the views; returning here avoids
        // touching unbound fields.
        if (emptyLayout == null) {
            return;
        }

        adapterList.clear();
        // Tab 0 keeps statuses 1, 3 and 4, tab 1 keeps 5 and tab 2 keeps 6. A task with any other
        // status appears in no tab.
        if (seleIndex == 0) {
            for (BDTaskDown.ListDTO listDTO : list) {

                int status = listDTO.getStatus();
                if (status == 1 || status == 3 || status == 4
                ) {
                    adapterList.add(listDTO);
                }
            }
        } else if (seleIndex == 1) {
            for (BDTaskDown.ListDTO listDTO : list) {
                int status = listDTO.getStatus();
                if (status == 5) {
                    adapterList.add(listDTO);
                }
            }
        } else if (seleIndex == 2) {
            for (BDTaskDown.ListDTO listDTO : list) {
                int status = listDTO.getStatus();
                if (status == 6) {
                    adapterList.add(listDTO);
                }
            }
        }

        // The count is of the filtered rows for the current tab, not of the whole fetched list.
        size.setText("任务数(" + adapterList.size() + ")");
        Collections.sort(adapterList, new CustomComparator());
        adapter.notifyDataSetChanged();

        // The empty view shows only when the current tab has no rows, so the list and the
        // placeholder are never visible together.
        if (adapterList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Orders tasks by getCtime ascending, so ctimes 30, 10 and 20 display as 10, 20, 30. Ties
     * return 0, and Collections.sort, being stable, keeps their fetch order.
     */
    public class CustomComparator implements Comparator<BDTaskDown.ListDTO> {
        @Override
        public int compare(BDTaskDown.ListDTO obj1, BDTaskDown.ListDTO obj2) {
            if (obj1.getCtime() < obj2.getCtime()) {
                return -1;
            } else if (obj1.getCtime() > obj2.getCtime()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Builds one tab entry per title; the two zero arguments are passed to TabEntity as given.
     */
    private void setTab() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            TabEntity tabEntity = new TabEntity(mTitles[i], 0, 0);
            tabEntities.add(tabEntity);
        }

        tab.setTabData(tabEntities);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The index is updated before the fetch, so setData filters the new reply for the
                // new tab. Reselecting the current tab triggers nothing.
                seleIndex = position;
                initData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.baidu_task_down_layout, container, false);
        initView();
        return mContextView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Read back from getUserVisibleHint after super, rather than from the parameter, so the
        // flag matches the fragment's stored hint.
        if (this.getUserVisibleHint()) {
            visible = true;
        } else {
            visible = false;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * shutdownNow cancels the repeating task, so no further polls are queued after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduled != null) {
            scheduled.shutdownNow();
        }
    }
}
