/*
 * Lists one device's offline download tasks, taken from the xpan nas "progress" method, under
 * three tabs: downloading, completed and failed. initData fetches the whole task list into list;
 * setData then filters it by seleIndex into adapterList, sorts it by ctime and refreshes
 * BDAdapter. Tab switches, per-item operations, deletes and batch clears all end by calling
 * initData again. A single-thread scheduler started in onCreate also refreshes every 2 seconds
 * while the fragment is visible and the first tab is selected. access_token and device_id come
 * from the arguments that newInstance sets, and onCreate reads them.
 */
package com.dorlelin.clouddisk.business.baidu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.tsy.sdk.myokhttp.builder.GetBuilder;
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

public class BaiduTaskFragment_Down extends BaseLazyFragment {

    /**
     * Read from the fragment arguments in onCreate and sent with every request.
     */
    private String access_token;
    private String device_id;
    /**
     * Selected tab, from 0 to 2 in mTitles order. It picks the status filter in setData and the
     * status value that clear sends.
     */
    private int seleIndex = 0;
    private String[] mTitles = {"下载中", "已完成", "已失败"};
    private CommonTabLayout tab;
    private TextView size;
    private LinearLayout allclean;
    private RecyclerView recyclerview;
    /**
     * Full task list from the last successful progress reply; each reply replaces it rather than
     * merging into it.
     */
    private List<BDTaskDown.ListDTO> list = new ArrayList<>();
    /**
     * The same list instance is handed to BDAdapter, so it is cleared and refilled in place;
     * reassigning it would leave the adapter showing a stale list.
     */
    private List<BDTaskDown.ListDTO> adapterList = new ArrayList<>();

    private LinearLayout emptyLayout;

    public static BaiduTaskFragment_Down newInstance(String access_token, String device_id) {

        BaiduTaskFragment_Down baiduTaskFragment = new BaiduTaskFragment_Down();
        Bundle args = new Bundle();
        args.putString("access_token", access_token);
        args.putString("device_id", device_id);
        baiduTaskFragment.setArguments(args);
        return baiduTaskFragment;
    }

    /**
     * Always requests every task (type "2") whatever the tab, because filtering happens locally in
     * setData. A non-zero errno shows errmsg, errno and request_id. A network failure is ignored
     * silently, so the previous list stays on screen.
     */
    @Override
    public void initData() {
        GetBuilder getBuilder = App.getInstance().myOkHttp.get()
                .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                .addParam("access_token", access_token)
                .addParam("device_id", device_id)
                .addParam("type", "2")
                .addParam("iot_version", "ExampleCorp-SGAI速界-1.1.0")
                .addParam("method", "progress");

        getBuilder.enqueue(new GsonResponseHandler<BDTaskDown>() {
            @Override
            public void onSuccess(int statusCode, BDTaskDown response) {
                try {
                    if (response.getErrno() == 0) {
                        // Swaps in the new list and posts setData to the UI handler, because
                        // setData touches views.
                        list = response.getList();
                        HandlerUtils.postUIHandler(() -> setData());
                    } else {
                        showToast(response.getErrmsg() + "错误码:" + response.getErrno() + "  Request_id=" + response.getRequest_id());
                        Log.e("baidu", response.toString());
                    }
                } catch (Exception e) {
                    Log.e("baidu", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    /**
     * Returns early while emptyLayout is null, which means initView has not run yet. A reply that
     * arrives earlier is still stored in list and is shown on the next refresh.
     */
    private void setData() {
        if (null == emptyLayout) {
            return;
        }
        adapterList.clear();
        //0 下载中  1-下载成功  2-下载失败
        if (seleIndex == 0) {
            for (BDTaskDown.ListDTO listDTO : list) {
                if (listDTO.getStatus() == 1                        //等待中
                        || listDTO.getStatus() == 3                //下载中
                        || listDTO.getStatus() == 4) {        //暂停中
                    adapterList.add(listDTO);
                }
            }
        } else if (seleIndex == 1) {
            for (BDTaskDown.ListDTO listDTO : list) {
                if (listDTO.getStatus() == 5) {
                    adapterList.add(listDTO);
                }
            }
        } else if (seleIndex == 2) {
            for (BDTaskDown.ListDTO listDTO : list) {
                if (listDTO.getStatus() == 6) {
                    adapterList.add(listDTO);
                }
            }
        }

        // The count shows only the filtered tasks. For example, 7 tasks of which 3 are failed show
        // "任务数(3)" on the failed tab.
        size.setText("任务数(" + adapterList.size() + ")");
        // 使用自定义的比较器对对象列表进行排序
        Collections.sort(adapterList, new CustomComparator());
        adapter.notifyDataSetChanged();

        if (adapterList.size() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else
            emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Tabs are built with 0 for both icon values. Selecting a tab refetches from the server
     * instead of refiltering the cached list, and reselecting the current tab does nothing.
     */
    private void setTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }

        tab.setTabData(mTabEntities);
        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                seleIndex = position;
                initData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * The widgets and the adapter are all created here on the UI thread, before setData can use
     * them. The clear-all button opens a confirmation first.
     */
    private void initView() {
        tab = mContextView.findViewById(R.id.tab);
        size = mContextView.findViewById(R.id.size);
        allclean = mContextView.findViewById(R.id.allclean);
        recyclerview = mContextView.findViewById(R.id.recyclerview);
        emptyLayout = mContextView.findViewById(R.id.empty_layout);
        allclean.setOnClickListener(view -> AllClean());
        setTab();
        setRecyclerView();
    }

    /**
     * Compares ctime with < and > instead of subtracting, so large values cannot overflow.
     * Collections.sort is stable, so tasks with equal ctime keep the server's order.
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
     * A click and a long-click both open the same item menu.
     */
    private void setRecyclerView() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BDAdapter(getActivity(), adapterList);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            theItemClick(position);
        });
        adapter.setOnItemLongClickListener((view, position) -> {
            theItemClick(position);
        });

        // Sends the start or pause action for one task. On success, on an exception or on a
        // network failure it refetches the list; on a server errno it only shows the message.
        adapter.setOnAdapterItem(new OffineDownLoadingAdapter.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(int position) {
                BDTaskDown.ListDTO listDTO = adapterList.get(position);
                // Status 1 (waiting) and 4 (paused) send "0" (start), status 3 (running) sends
                // "4" (pause), and any other status (the retry of a failed task) keeps "1".
                String action = "1";//功能释义：0是开始下载，1是重新开始，2是取消任务，3是删除任务，4是暂停,5是复制任务
                //0 下载中  1-下载成功  2-下载失败

                int status = listDTO.getStatus();
                if (status == 1                        //等待中
                        || status == 3                //下载中
                        || status == 4) {        //暂停中
                    if (status == 1) {
                        action = "0";
                    } else if (status == 3) {
                        action = "4";
                    } else if (status == 4) {
                        action = "0";
                    } else {
                        action = "4";
                    }
                }

                // task_id is turned into a string by appending "".
                App.getInstance().myOkHttp.get()
                        .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                        .addParam("access_token", access_token)
                        .addParam("device_id", device_id)
                        .addParam("action", action)
                        .addParam("task_id", listDTO.getTask_id() + "")
                        .addParam("iot_version", "ExampleCorp-SGAI速界-1.1.0")
                        .addParam("method", "operate")
                        .enqueue(new GsonResponseHandler<ReportNas>() {
                            @Override
                            public void onSuccess(int statusCode, ReportNas response) {
                                try {
                                    if (response.getErrno() == 0) {
                                        // On success the list is refetched, so the task shows its
                                        // new status. Server errors show errmsg and errno.
                                        initData();
                                    } else {
                                        showToast(response.getErrmsg() + "错误码:" + response.getErrno());
                                    }
                                } catch (Exception e) {
                                    // Even after a local exception the list is refetched, so the
                                    // row shows the server's current status.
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
     * Uses the clean-up layout's own default text; OK dismisses the dialog before starting the
     * batch clear.
     */
    private void AllClean() {
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_baidu_clean_view) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                Button btn_cancel = v.findViewById(R.id.btn_cancel);
                Button btn_ok = v.findViewById(R.id.btn_ok);

                btn_cancel.setOnClickListener(v1 -> dialog.dismiss());
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        clear();
                    }
                });
            }
        }).setCancelable(true)
                .setMaskColor(getActivity().getResources().getColor(R.color.black50))
                .show();

    }

    /**
     * Clears the current tab's tasks in one batch call. The status sent is seleIndex + 1; for
     * example, the completed tab (index 1) sends "2", and the failed tab sends "3".
     */
    private void clear() {//删除所有已完成 或者 已失败的
        String url = "https://pan.baidu.com/rest/2.0/xpan/nas?method=batch";
        url += "&apiver=v1";
        url += "&device_id=" + device_id;
        url += "&access_token=" + access_token;
        url += "&action=2";
        url += "&iot_version=ExampleCorp-SGAI速界-1.1.0";

        // A new OkHttpClient is built per call. The parameters go in a form body, while the method
        // and credentials go in the concatenated URL.
        OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody formBody = new FormBody.Builder()
                .add("type", "2")    //操作类型：1是离线下载，2是移动文件，3是转存文件
                .add("status", (seleIndex + 1) + "")   //下载类型：0是全部，1是下载中，2是下载成功，3是下载失败。
                .build();
        Call call = okHttpClient.newCall(new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(formBody)
                .build());

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread, so the toast is posted to the UI handler.
                HandlerUtils.postUIHandler(() -> showToast("清除失败:" + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //成功返回的代码
                final String responseStr = response.body().string();
                Activity activity = getActivity();
                if (null == activity) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parses on the UI thread and refetches only when errno is 0. Parse
                            // errors are only logged, with String.valueOf guarding against a null
                            // message.
                            ReportNas rn = new Gson().fromJson(responseStr, ReportNas.class);
                            if (rn.getErrno() == 0) {
                                initData();
                            } else {
                                showToast(rn.getErrmsg() + "错误码" + rn.getErrno());
                            }
                        } catch (Exception e) {
                            Log.e("baidu", String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        });


    }

    /**
     * The status is read before the dialog opens. Active tasks (1, 3, 4) get the label "删除任务" and
     * other tasks get "清除记录", but both send the same "operate" request with action "3".
     */
    private void theItemClick(int position) {
        BDTaskDown.ListDTO listDTO = adapterList.get(position);
        //0 下载中  1-下载成功  2-下载失败
        int status = listDTO.getStatus();
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.layout_photoview_more) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout delete = v.findViewById(R.id.delete);
                TextView tv = v.findViewById(R.id.tv);
                if (status == 1                        //等待中
                        || status == 3                //下载中
                        || status == 4){  //暂停中
                    tv.setText("删除任务");
                }else {
                    tv.setText("清除记录");
                }

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        GetBuilder getBuilder = App.getInstance().myOkHttp.get()
                                .url("https://pan.baidu.com/rest/2.0/xpan/nas")
                                .addParam("access_token", access_token)
                                .addParam("device_id", device_id)
                                .addParam("action", "3")
                                .addParam("task_id", listDTO.getTask_id() + "")
                                .addParam("iot_version", "ExampleCorp-SGAI速界-1.1.0")
                                .addParam("method", "operate");

                        getBuilder.enqueue(new GsonResponseHandler<ReportNas>() {
                            @Override
                            public void onSuccess(int statusCode, ReportNas response) {
                                try {
                                    if (response.getErrno() == 0) {
                                        // The list refreshes only on errno 0; server errors and
                                        // network failures only show a toast.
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
        }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();
    }

    /**
     * Created in setRecyclerView and refreshed by setData.
     */
    private BDAdapter adapter;

    /**
     * Created in onCreate and stopped with shutdownNow in onDestroy.
     */
    private ScheduledThreadPoolExecutor scheduled;

    /**
     * getArguments() is used without a null check, so the fragment needs the arguments from
     * newInstance. The refresh is scheduled with a 2-second first delay and 2 seconds between the
     * end of one run and the start of the next.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        access_token = getArguments().getString("access_token");
        device_id = getArguments().getString("device_id");
        if (null == scheduled) {
            scheduled = new ScheduledThreadPoolExecutor(1);
        }

        scheduled.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // The run only posts work to the UI thread, and visible and seleIndex are read
                // there. Polling refetches only on the downloading tab; the other tabs change only
                // through user actions.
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

    private View mContextView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContextView = inflater.inflate(R.layout.baidu_task_down_layout, container, false);
        initView();
        return mContextView;
    }


    /**
     * Set only by setUserVisibleHint. It stays false until the hosting pager calls that method,
     * and the periodic refresh is skipped while it is false.
     */
    private boolean visible = false;

    /**
     * Mirrors getUserVisibleHint() into visible on every call, in both directions.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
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
     * shutdownNow drops pending refreshes and interrupts a running one, which ends the polling
     * started in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != scheduled)
            scheduled.shutdownNow();
    }


    public void showToast(String message) {
        ToastUtils.showShort(message);
    }
}
