/*
 * Shows one network client passed in through the fragment arguments, with its name, link type,
 * addresses, live speeds, internet access, speed limit and a list of access-time entries, and lets
 * the user change them. Access, rename and delete requests go through the presenter, and the
 * view-interface callbacks below handle their results. The speed limit, live speed and access-time
 * list go straight through iDeviceService with RxJava, running on an io thread and delivering
 * results on the main thread. Every request reads the client MAC from infoEntity, which initView
 * fills, and doBusiness creates iDeviceService before the first fetches. A one-thread scheduler
 * polls the client's speed every three seconds until onDestroy shuts it down, and changes are
 * announced elsewhere through string events on the EventBus.
 */
package com.dorlelin.clouddisk.business.network.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jl.base.common.BaseResult;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.adapter.OnlineControlAdapter;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.network.OnlineControlUtils;
import com.dorlelin.clouddisk.business.network.entity.GetParentAccess;
import com.dorlelin.clouddisk.business.network.model.ClientInfoEntity;
import com.dorlelin.clouddisk.business.network.model.SpeedLimit;
import com.dorlelin.clouddisk.business.network.model.StaSpeed;
import com.dorlelin.clouddisk.business.network.presenter.ClientDetailPresenter;
import com.dorlelin.clouddisk.business.network.view.IClientDetailView;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.DevicePopMgr;
import com.dorlelin.clouddisk.helper.DialogManager;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.DensityUtil;
import com.dorlelin.clouddisk.utils.KeyboardUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.xw.repo.BubbleSeekBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The fragment is its own click listener for the bound views, handled in widgetClick, and is
 * passed as the PopItemClickListener to the rename popup and the delete-client dialog, whose items
 * arrive in onPopItemClick.
 */
public class ClientDetailFragment extends BaseFragment<IClientDetailView, ClientDetailPresenter> implements IClientDetailView, PopItemClickListener {
    @BindView(R.id.detail_ll_back)
    LinearLayout back_ll;

    @BindView(R.id.detail_tv_title)
    TextView title_tv;

    @BindView(R.id.detail_btn_delete)
    Button delete_btn;

    @BindView(R.id.detail_ll_name)
    LinearLayout name_ll;
    @BindView(R.id.detail_iv_down)
    ImageView down_iv;
    @BindView(R.id.detail_iv_up)
    ImageView up_iv;

    @BindView(R.id.detail_tv_downspeed)
    TextView downspeed_tv;

    @BindView(R.id.detail_tv_upspeed)
    TextView upspeed_tv;

    @BindView(R.id.detail_switch)
    Switch aSwitch;

    @BindView(R.id.detail_tv_name)
    TextView name_tv;

    @BindView(R.id.detail_tv_time)
    TextView time_tv;

    @BindView(R.id.detail_tv_link)
    TextView link_tv;

    @BindView(R.id.detail_tv_ip)
    TextView ip_tv;

    @BindView(R.id.detail_tv_mac)
    TextView mac_tv;

    @BindView(R.id.speed_switch)
    Switch speedSwitch;
    @BindView(R.id.seekbar)
    BubbleSeekBar seekbar;
    @BindView(R.id.progress_bg)
    LinearLayout progressBg;
    @BindView(R.id.speed_layout)
    LinearLayout speed_layout;
    @BindView(R.id.network_management)
    LinearLayout network_management;

    @BindView(R.id.add_more)
    LinearLayout add_more;

    private OnlineControlAdapter adapter;

    private ClientInfoEntity infoEntity;
    /**
     * Request map shared by operatorRight and onPopItemClick; each caller clears it first so keys
     * from an earlier access, rename or delete call are not sent again.
     */
    private Map params = new HashMap<>();
    /**
     * Holds the requested nickname between onPopItemClick sending it and setNameSuccess writing it
     * into infoEntity.
     */
    private String name;

    /**
     * Non-null while the custom-speed dialog is open; setProgress checks it so a second release on
     * the last stop does not open another dialog, and the dismiss callback clears it.
     */
    private BottomDialog customDialog;
    private static final long CLICK_INTERVAL = 1000;//防连点抖动
    /**
     * Time in milliseconds of the last SET_SPEED_LIMIT request; setSpeed drops any call that comes
     * within CLICK_INTERVAL of it.
     */
    private long lastClickTime = 0;

    /**
     * Last limit in KB/s, read back in getSpeedLimit or set by setSpeed; the speed switch resends
     * this value when it turns limiting on or off.
     */
    private int speed = 500;

    private IDeviceService iDeviceService;
    /**
     * Runs the GET_STA_SPEED poll; created in doBusiness and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;
    @BindView(R.id.current)
    TextView current;
    @BindView(R.id.custom)
    TextView custom;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Backing list shared with the adapter; getList and the delete path change it in place and
     * notify the adapter, so it has to stay the same object.
     */
    private ArrayList<GetParentAccess.ParentDTO> list = new ArrayList<>();


    @Override
    public ClientDetailPresenter createPresenter() {
        return ObjectFactory.create(ClientDetailPresenter.class);
    }

    @Override
    public void initView(View v) {
        // Without a ClientInfoEntity argument the screen closes and skips initUI, since every view
        // and request below reads from infoEntity.
        Bundle bundle = getArguments();
        if (bundle != null) {
            infoEntity = (ClientInfoEntity) bundle.getSerializable("ClientInfoEntity");
        }
        if (infoEntity == null) {
            finish();
            return;
        }
        initUI();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_clientdetail;
    }

    private void initUI() {
        // updateUI runs before the listeners are attached, and the isPressed checks below also
        // ignore later programmatic setChecked calls from updateUI or getSpeedLimit, so only a
        // real tap sends a request.
        updateUI();
        back_ll.setOnClickListener(this);
        name_ll.setOnClickListener(this);
        delete_btn.setOnClickListener(this);

        // A tap sends accessEnable 0 when checked and 1 when unchecked through operatorRight;
        // setRightSuccess then flips infoEntity to match, while error redraws the switch from the
        // unchanged entity.
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) { //手动点击
                return;
            }
            operatorRight(isChecked);
        });

        speedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) { //手动点击
                return;
            }
            // A switch toggle is always sent, whatever the gap since the last request.
            lastClickTime = 0;
            // Turning limiting on or off resends the current speed value with enable 1 or 0, and
            // the slider panel is shown only while limiting is on.
            if (isChecked) {
                setSpeed(speed, 1);
            } else {
                setSpeed(speed, 0);
            }
            speed_layout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After an entry is added the list is reloaded from the device rather than updated
                // locally.
                OnlineControlUtils.Add(getActivity(), infoEntity.getMac(), () -> {
                    showToast("添加成功");
                    getList();
                });
            }
        });

        seekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // While dragging, only the filled bar width follows the thumb; the request goes
                // out in getProgressOnActionUp when the finger is lifted.
                if (fromUser) {
                    setView(progress);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                setProgress(progress);
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        adapter = new OnlineControlAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnAdapterItem(new OnlineControlAdapter.OnAdapterItemOperator() {
            @Override
            public void onItemOperator(int position, int type) {
                // Adapter operation codes: 1 edits the entry and reloads the list, 2 asks to
                // delete it, 3 and 4 resend it with enable 1 and 0 through open_close.
                switch (type) {
                    case 1:
                        OnlineControlUtils.Edit(getActivity(), infoEntity.getMac(), list.get(position), () -> getList());
                        break;
                    case 2:
                        deleteList(list.get(position), position);
                        break;
                    case 3:
                        open_close(list.get(position), 1);
                        break;
                    case 4:
                        open_close(list.get(position), 0);
                        break;
                }
            }
        });
    }

    /**
     * Resends an access-time entry with all its fields, its current name as oldName and tip as the
     * enable flag. After ret 0 the list is reloaded so the row shows the device's state; a
     * non-zero ret only closes the progress dialog, and a failure also shows a toast.
     */
    private void open_close(GetParentAccess.ParentDTO dto, int tip) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "OPERATE_PARENT_ACCESS_TIME");
        params.put("type", 2);
        params.put("enable", tip);
        params.put("time", dto.getTime());
        params.put("mac", dto.getMac());
        params.put("startTime", dto.getStartTime());
        params.put("endTime", dto.getEndTime());
        params.put("oldName", dto.getName());
        Log.e("编辑params", new Gson().toJson(params));
        showProgressDialog();
        iDeviceService.addParentAccessTime(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<BaseResult>("OPERATE_PARENT_ACCESS_TIME") {
                    @Override
                    public void onSuccess(BaseResult entity) {
                        dissmissProgressDialog();
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                getList();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {
                        dissmissProgressDialog();
                        showToast("操作失败: " + msg);
                    }
                });
    }


    @Override
    public void doBusiness(Context mContext) {
        //创建接口的代理对象
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
        // Both initial fetches call iDeviceService, so it has to be created on the line above
        // first.
        getList();
        getSpeedLimit();
        // The task only starts the request, so each run returns at once; the Rx chain does the
        // network work on an io thread and sets the texts on the main thread.
        scheduler = Executors.newScheduledThreadPool(1);
        // 创建一个任务，每3秒执行一次
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("cmdType", "GET_STA_SPEED");
                // staMac is the client shown here, while mac is the device MAC saved under
                // DEVICE_MAC.
                params.put("staMac", infoEntity.getMac());
                params.put("mac", SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_MAC));

                Log.e("params", new Gson().toJson(params));
                iDeviceService.getStaSpeed(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new BaseDeviceObserver<StaSpeed>("GET_STA_SPEED") {
                            @Override
                            public void onSuccess(StaSpeed entity) {
                                // Only a ret of 0 updates the texts; failures are ignored and the
                                // next poll tries again three seconds later.
                                if (entity != null) {
                                    if (entity.getRet() == 0) {
                                        downspeed_tv.setText(entity.getDownSpeed() + "");
                                        upspeed_tv.setText(entity.getUpSpeed() + "");
                                    }
                                }
                            }

                            @Override
                            public void onFailed(String msg, int code) {

                            }
                        });
            }
        };
        // First poll after 1 second, then every 3 seconds measured from the start of the previous
        // run.
        scheduler.scheduleAtFixedRate(task, 1, 3, TimeUnit.SECONDS);
    }


    /**
     * Reads the limit state and value from the device and syncs the switch, panel, label, slider
     * and speed field. It also runs after a rejected or failed setSpeed and after the custom
     * dialog closes, so the screen goes back to what the device holds.
     */
    private void getSpeedLimit() {
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "GET_SPEED_LIMIT");
        params.put("mac", infoEntity.getMac());

        Log.e("params", new Gson().toJson(params));
        iDeviceService.getSpeedLimit(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<SpeedLimit>("GET_SPEED_LIMIT") {
                    @Override
                    public void onSuccess(SpeedLimit entity) {
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                if (entity.getLimitState() == 1) {
                                    speedSwitch.setChecked(true);
                                    speed_layout.setVisibility(View.VISIBLE);
                                } else {
                                    speedSwitch.setChecked(false);
                                    speed_layout.setVisibility(View.GONE);
                                }
                                int limitData = entity.getLimitData();
                                speed = limitData;
                                current.setText("当前限速值: " + limitData + "KB/s");
                                // Maps the value to one of five slider stops: 0, 100, 500 and 1000
                                // KB/s take stops 0 to 3, and any other value, for example 2000,
                                // takes stop 4, the custom stop. setView is called by hand because
                                // a programmatic setProgress reaches onProgressChanged with
                                // fromUser false, which skips it.
                                switch (limitData) {
                                    case 0:
                                        seekbar.setProgress(0);
                                        setView(0);
                                        break;
                                    case 100:
                                        seekbar.setProgress(1);
                                        setView(1);
                                        break;
                                    case 500:
                                        seekbar.setProgress(2);
                                        setView(2);
                                        break;
                                    case 1000:
                                        seekbar.setProgress(3);
                                        setView(3);
                                        break;
                                    default:
                                        seekbar.setProgress(4);
                                        setView(4);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down stops further periodic runs of the speed poll.
        scheduler.shutdown();
    }

    /**
     * Fetches this client's access-time entries and copies them into list in place; a non-zero ret
     * or a failure leaves the current rows.
     */
    private void getList() {
        Map<String, Object> getParams = new HashMap<>();
        getParams.put("cmdType", "GET_PARENT_ACCESS_TIME");
        getParams.put("mac", infoEntity.getMac());

        Log.e("获取params", new Gson().toJson(getParams));
        iDeviceService.getParentAccessTime(getParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<GetParentAccess>("GET_PARENT_ACCESS_TIME") {
                    @Override
                    public void onSuccess(GetParentAccess entity) {
                        if (entity != null) {
                            if (entity.getRet() == 0) {
                                List<GetParentAccess.ParentDTO> lists = entity.getParent();

                                list.clear();
                                list.addAll(lists);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String msg, int code) {

                    }
                });
    }

    /**
     * Sets the width of the filled bar behind the slider. Stop 0 gets a fixed 30 dp, and each
     * other stop gets a quarter of the screen width minus 64 dp, in integer division. For example,
     * a 1080 px wide screen at density 3 makes 64 dp 192 px, and 888 / 4 gives 222 px, so stop 2
     * is 444 px wide and stop 4 is 888 px.
     */
    private void setView(int index) {
        ViewGroup.LayoutParams params = progressBg.getLayoutParams();
        if (index == 0) {
            params.width = DensityUtil.dip2px(App.getContext(), 30);
            progressBg.setLayoutParams(params);
        } else {
            int total = ((int) DensityUtil.getWidthInPx(App.getContext()) - DensityUtil.dip2px(App.getContext(), 64)) / 4;
            params.width = total * index;
            progressBg.setLayoutParams(params);
        }
    }

    /**
     * Runs on finger release. Stops 0 to 3 send a fixed limit with enable 1 at once, while stop 4
     * opens a dialog to type a custom value and sends nothing itself.
     */
    private void setProgress(int progress) {
        setView(progress);
        custom.setText("自定义");
        switch (progress) {
            case 0:
                setSpeed(0, 1);
                break;
            case 1:
                setSpeed(100, 1);
                break;
            case 2:
                setSpeed(500, 1);
                break;
            case 3:
                setSpeed(1000, 1);
                break;
            case 4:
                if (customDialog == null) {
                    customDialog = BottomDialog.build(new OnBindView<BottomDialog>(R.layout.layout_custom_speed) {
                                @Override
                                public void onBind(final BottomDialog dialog, View v) {
                                    LinearLayout back = v.findViewById(R.id.back);
                                    TextView confirm = v.findViewById(R.id.confirm);
                                    EditText pop_et = v.findViewById(R.id.pop_et);
                                    KeyboardUtil.showSoftInput(pop_et, 200);
                                    back.setOnClickListener(view -> {
                                        // Cancelling moves the slider to stop 3, and the dismiss
                                        // callback then rereads the device's limit, which sets the
                                        // slider and bar to the stored value.
                                        seekbar.setProgress(3);
                                        setView(progress);
                                        dialog.dismiss();
                                    });
                                    confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Empty or unparsable input shows a toast and keeps
                                            // the dialog open. A value above 14000 is refused, and
                                            // anything else is sent with enable 1 and closes the
                                            // dialog. For example, 800 sends limitData 800, while
                                            // 20000 leaves the dialog open.
                                            String speedStr = pop_et.getText().toString();
                                            if (speedStr.isEmpty()) {
                                                showToast("不能为空");
                                            } else {
                                                int speed;
                                                try {
                                                    speed = Integer.parseInt(speedStr);
                                                } catch (NumberFormatException e) {
                                                    showToast("不能超过14000kb/s");
                                                    return;
                                                }
                                                if (speed > 14000) {
                                                    showToast("不能超过14000kb/s");
                                                } else {
                                                    setSpeed(speed, 1);
                                                    KeyboardUtil.hideSoftInput(pop_et);
                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                }
                            })
                            .setDialogLifecycleCallback(new DialogLifecycleCallback<BottomDialog>() {
                                @Override
                                public void onDismiss(BottomDialog dialog) {
                                    super.onDismiss(dialog);
                                    customDialog = null;
                                    getSpeedLimit();
                                }
                            });
                    // Not cancelable, so the dialog closes through its own back and confirm
                    // buttons.
                    customDialog.setCancelable(false);
                    customDialog.show();
                }
                break;
        }
    }

    /**
     * speed is stored before the throttle check, so even a dropped call changes the value the
     * speed switch will resend. For example, with lastClickTime at 10000 ms, a call at 10600 ms is
     * dropped because 600 is not more than 1000, and a call at 11200 ms is sent.
     */
    private void setSpeed(int progress, int enable) {
        this.speed = progress;
        long currentTime = System.currentTimeMillis();

        // 判断当前点击时间与上一次点击时间的间隔是否在设定的间隔范围内
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = currentTime; // 更新上一次点击时间
            // 响应点击操作
            Map<String, Object> params = new HashMap<>();
            params.put("cmdType", "SET_SPEED_LIMIT");
            params.put("mac", infoEntity.getMac());
            params.put("enable", enable);
            params.put("limitData", progress);

            Log.e("params", new Gson().toJson(params));
            iDeviceService.setSpeedLimit(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(new BaseDeviceObserver<BaseResult>("SET_SPEED_LIMIT") {
                        @Override
                        public void onSuccess(BaseResult entity) {
                            if (entity != null) {
                                if (entity.getRet() == 0) {
                                    // On success only the label changes. On a non-zero ret or a
                                    // failure the message is shown and getSpeedLimit puts the
                                    // switch, slider and label back to the device's values.
                                    current.setText("当前限速值: " + progress + "KB/s");
                                } else {
                                    showToast(entity.getErrMsg());
                                    getSpeedLimit();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String msg, int code) {
                            showToast(msg);
                            getSpeedLimit();
                        }
                    });
        }
    }

    /**
     * Asks for confirmation, then sends type 0 with the entry name as userName. On ret 0 it
     * removes the row at the position captured when the adapter reported the tap. A failure shows
     * a tip and closes the dialog, while a non-zero ret closes only the progress dialog and leaves
     * the confirmation open.
     */
    private void deleteList(GetParentAccess.ParentDTO dto, int position) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_delete_timeback_view) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView title = v.findViewById(R.id.title);
                        TextView content = v.findViewById(R.id.content);
                        Button btnCancel = v.findViewById(R.id.btn_cancel);
                        Button btnOK = v.findViewById(R.id.btn_ok);

                        title.setText("删除提示");
                        content.setText("确定删除选中的上网时段？");

                        btnCancel.setOnClickListener(view -> dialog.dismiss());
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showProgressDialog();

                                Map<String, Object> params = new HashMap<>();
                                params.put("cmdType", "OPERATE_PARENT_ACCESS_TIME");
                                params.put("type", 0);
                                params.put("userName", dto.getName());

                                Log.e("删除params", new Gson().toJson(params));
                                iDeviceService.addParentAccessTime(params)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .safeSubscribe(new BaseDeviceObserver<BaseResult>("OPERATE_PARENT_ACCESS_TIME") {
                                            @Override
                                            public void onSuccess(BaseResult entity) {
                                                dissmissProgressDialog();
                                                if (entity != null) {
                                                    if (entity.getRet() == 0) {
                                                        showToast("删除成功");
                                                        dialog.dismiss();
                                                        list.remove(position);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed(String msg, int code) {
                                                dissmissProgressDialog();
                                                PopTip.show("操作失败");
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });
                    }
                })
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black50))
                .show();
    }

    /**
     * Redraws the client section from infoEntity and the saved device info. It runs again after an
     * access change, a rename or an error, so it resets any view the user changed in between.
     */
    private void updateUI() {
        DeviceInfoEntity deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        if (deviceInfoEntity.getWanType() == 3 || deviceInfoEntity.getWanType() == 4) {
            network_management.setVisibility(View.GONE);
        } else {
            network_management.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(infoEntity.getNickName())) {
            title_tv.setText(infoEntity.getName());
        } else {
            title_tv.setText(infoEntity.getNickName());
        }

        // The speed arrows show only for a client with accessEnable 1 and netStatus 1; any other
        // client shows the delete button in their place.
        if (infoEntity.getAccessEnable() == 1 && infoEntity.getNetStatus() == 1) {
            down_iv.setVisibility(View.VISIBLE);
            up_iv.setVisibility(View.VISIBLE);
            delete_btn.setVisibility(View.GONE);
        } else {
            down_iv.setVisibility(View.GONE);
            up_iv.setVisibility(View.GONE);
            delete_btn.setVisibility(View.VISIBLE);
        }

        downspeed_tv.setText(infoEntity.getDownSpeed() + "");

        upspeed_tv.setText(infoEntity.getUpSpeed() + "");

        // Checked stands for accessEnable 0, the same mapping operatorRight uses when it sends the
        // request.
        if (infoEntity.getAccessEnable() == 0) {
            aSwitch.setChecked(true);
        } else {
            aSwitch.setChecked(false);
        }

        if (TextUtils.isEmpty(infoEntity.getNickName())) {
            name_tv.setText(infoEntity.getName());
        } else {
            name_tv.setText(infoEntity.getNickName());
        }

        time_tv.setText(StringUtil.getUpTime(infoEntity.getAccessTime()));

        // An accessType outside 0 to 3 leaves link_tv with its previous text.
        switch (infoEntity.getAccessType()) {
            case 0:
                link_tv.setText("未知方式接入");
                break;
            case 1:
                link_tv.setText("网线接入");
                break;
            case 2:
                link_tv.setText("2.4G接入");
                break;
            case 3:
                link_tv.setText("5G接入");
                break;
        }

        ip_tv.setText(infoEntity.getIp());

        mac_tv.setText(infoEntity.getMac());
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == name_ll) {
            PopupWindowManager.getInstance().dismiss();
            // The rename popup is filled with the nickname, or with the name when there is none,
            // and this fragment receives its items in onPopItemClick.
            if (TextUtils.isEmpty(infoEntity.getNickName())) {
                DevicePopMgr.showSetClientNamePop(getActivity(), back_ll, "", infoEntity.getName(), this);
            } else {
                DevicePopMgr.showSetClientNamePop(getActivity(), back_ll, "", infoEntity.getNickName(), this);
            }
        } else if (delete_btn == v) {
            DialogManager.showDeleteClientDialog(getChildFragmentManager(),this);
        }
    }

    private void operatorRight(boolean isChecked) {
        // The progress dialog opened here stays up until setRightSuccess or error closes it.
        showProgressDialog();
        params.clear();
        params.put("mac", infoEntity.getMac());
        if (isChecked) {
            params.put("accessEnable", 0);
        } else {
            params.put("accessEnable", 1);
        }
        presenter.setClientRight(params);
    }

    @Override
    public void setRightSuccess() {
        dissmissProgressDialog();

        // Flips accessEnable locally instead of fetching it again, so 0 becomes 1 and 1 becomes 0,
        // then redraws and posts ClientHasOperator for listeners elsewhere.
        if (infoEntity.getAccessEnable() == 0) {
            infoEntity.setAccessEnable(1);
        } else {
            infoEntity.setAccessEnable(0);
        }
        updateUI();

        EventBus.getDefault().post("ClientHasOperator");
    }

    @Override
    public void setNameSuccess() {
        dissmissProgressDialog();

        // name is the value onPopItemClick stored when the rename was sent.
        infoEntity.setNickName(name);
        updateUI();

        EventBus.getDefault().post("ClientHasOperator");
    }

    @Override
    public void deleteSuccess() {
        dissmissProgressDialog();
        // The event is posted before the screen closes.
        EventBus.getDefault().post("DeleteClient");
        finish();
    }

    @Override
    public void error(String msg) {
        dissmissProgressDialog();
        showToast(msg);
        // Redrawing from the unchanged infoEntity puts the access switch back to its state before
        // the failed toggle.
        updateUI();
    }

    @Override
    public void onPopItemClick(String type, String content) {
        PopupWindowManager.getInstance().dismiss();
        // A rename sends mac and the new name, and a delete sends the saved user id and mac; both
        // reuse the cleared shared map, and other item types are ignored.
        if (TextUtils.equals(type, "RenamePost")) {
            name = content;
            showProgressDialog();
            params.clear();
            params.put("mac", infoEntity.getMac());
            params.put("name", name);
            presenter.setClientName(params);
        } else if (TextUtils.equals(type, "Delete")) {
            showProgressDialog();
            params.clear();
            params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
            params.put("mac", infoEntity.getMac());
            presenter.deleteClient(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // DeleteClient is posted each time the view is destroyed, so listeners receive it on every
        // exit from this screen, not only after deleteSuccess.
        EventBus.getDefault().post("DeleteClient");
    }
}
