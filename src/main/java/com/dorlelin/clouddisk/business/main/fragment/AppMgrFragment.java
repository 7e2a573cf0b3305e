/*
 * Lets the user arrange app shortcuts between a home grid and an "other" grid, stores the
 * arrangement per account role in LitePal, and opens the page matching a tapped app's code.
 * initView reads the role and the cached device info, initUI derives the disk status and builds
 * the drag helper, and initAdapter wires both four-column grids. doBusiness then loads both lists
 * from the database, seeding them from a bundled asset JSON when the role's table is empty. The
 * model string is shared by every listener: "normal" lets taps open pages, while edit mode allows
 * dragging and moving items between the lists. Saving validates the home list, rewrites the role's
 * rows, and posts "MainAppOperator" on the EventBus.
 */
package com.dorlelin.clouddisk.business.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.ObjectFactory;
import com.jl.base.mvp.BaseFragment;
import com.jl.base.utils.SharedUtil;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.Community_Web_Activity;
import com.dorlelin.clouddisk.activity.SpeedSmartKeyActivity;
import com.dorlelin.clouddisk.business.backup.BackupFragment;
import com.dorlelin.clouddisk.business.baidu.Baidu_NetDisk_Activity;
import com.dorlelin.clouddisk.business.common.BaseRecyclerAdapter;
import com.dorlelin.clouddisk.business.contact.ContactFragment;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceSharedEntity;
import com.dorlelin.clouddisk.business.exam.ExamFragment;
import com.dorlelin.clouddisk.business.img.fragment.AListFragment;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.main.adapter.HomeAppAdapter;
import com.dorlelin.clouddisk.business.main.adapter.OtherAppAdapter;
import com.dorlelin.clouddisk.business.main.presenter.AppMgrPresenter;
import com.dorlelin.clouddisk.business.main.presenter.MainPresenter;
import com.dorlelin.clouddisk.business.main.view.IAppMgrView;
import com.dorlelin.clouddisk.business.network.NetworkFragment;
import com.dorlelin.clouddisk.business.network.fragment.VisitorNetFragment;
import com.dorlelin.clouddisk.business.offline_download.Offine_Download_Activity;
import com.dorlelin.clouddisk.business.person.fragment.SafeLoginSetFragment;
import com.dorlelin.clouddisk.business.repeatre_moval.Repeatre_Moval_Activity;
import com.dorlelin.clouddisk.business.share.ShareFragment;
import com.dorlelin.clouddisk.business.share_space.SpaceFragment;
import com.dorlelin.clouddisk.business.share_space.fragment.GroupDetailFragment;
import com.dorlelin.clouddisk.business.system_mgr.SysMgrFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.AmbientLightFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.DisplayFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.DlnaFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.FileShareFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.SambaFragment;
import com.dorlelin.clouddisk.business.system_mgr.fragment.UserMgrFragment;
import com.dorlelin.clouddisk.business.timemachine.Time_Machine_Activity;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.sql_entity.MainAppEntity;
import com.dorlelin.clouddisk.utils.FileUtil;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.ShadowContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * des:主界面应用管理
 */
public class AppMgrFragment extends BaseFragment<IAppMgrView, AppMgrPresenter> implements IAppMgrView {
    @BindView(R.id.appmgr_ll_back)
    LinearLayout back_ll;                   //返回
    @BindView(R.id.appmgr_tv_edit)
    TextView edit_tv;                       //编辑
    @BindView(R.id.appmgr_tv_hint)
    TextView hint_tv;                        //提示
    @BindView(R.id.appmgr_rview_home)
    RecyclerView home_rview;                    //首页应用列表
    @BindView(R.id.appmgr_rview_other)
    RecyclerView other_rview;                    //其他应用列表
    @BindView(R.id.appmgr_shadow_home)
    ShadowContainer home_shadow;                 //阴影布局
    @BindView(R.id.appmgr_shadow_other)
    ShadowContainer other_shadow;                 //阴影布局

    /**
     * Only "normal" and "edit" are ever assigned; every check compares against "normal", so any
     * other value behaves as edit mode. It gates dragging and taps, and is pushed to both adapters
     * after each toggle.
     */
    private String model = "normal";             // 模式  normal：普通   edit编辑
    private HomeAppAdapter homeAdapter;          //适配器
    private OtherAppAdapter otherAdapter;        //适配器
    private ItemTouchHelper itemTouchHelper;     //条目移动管理
    private ItemTouchHelper.Callback callback;   //条目移动管理

    /**
     * 0 selects the ordinary user's rows (isMgr=0) and their asset seed; any other value,
     * including the default 1 used when no argument is given, selects the isMgr=1 rows and seed.
     */
    private int userRole = 1;                   //账户角色    默认：管理员
    /**
     * Full list for the current role as last read from the database; getMainAppData splits it into
     * homeEntities (isHome 1) and otherEntities (every other value).
     */
    private List<MainAppEntity> appEntities;
    private List<MainAppEntity> homeEntities;
    private List<MainAppEntity> otherEntities;
    private DeviceInfoEntity deviceInfoEntity;
    /**
     * Set once in initUI: 0 when device info or its disk list is missing or empty, 1 when the
     * first disk's status is 0, and 2 for any other status. jumpPage gates pages on it and
     * forwards it to the system management page.
     */
    private int nasStatus = 0;    //列表状态(2为异常硬盘)
    /**
     * Set and cleared within the same synchronous listener call, so it only blocks a re-entry that
     * happens during that call.
     */
    private boolean operator = false;                   //禁止重复点击

    @Override
    public AppMgrPresenter createPresenter() {
        return ObjectFactory.create(AppMgrPresenter.class);
    }

    @Override
    public void initView(View view) {
        // The role comes from the "UserRole" argument; without arguments or that key it stays 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userRole = bundle.getInt("UserRole", 1);
        }
        // Read from shared preferences and possibly null; initUI derives nasStatus from it and
        // jumpPage reads its extranet flag and light data.
        deviceInfoEntity = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
        // The drag callback built in initUI reaches homeAdapter only when a drag happens, so
        // initAdapter can create the adapters afterwards.
        initUI();
        initAdapter();
    }

    private void initUI() {
        back_ll.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
        // Only the first disk's status is inspected. Example: statuses [0, 3] give nasStatus 1,
        // and [5] gives 2.
        if (deviceInfoEntity != null && deviceInfoEntity.getNasDisk() != null && deviceInfoEntity.getNasDisk().size() != 0) {
            int status = deviceInfoEntity.getNasDisk().get(0).getStatus();
            if (status == 0) {
                nasStatus = 1;
            } else {
                nasStatus = 2;
            }
        } else {
            nasStatus = 0;
            // This early return also skips creating the drag callback and ItemTouchHelper, so
            // without disk info the home grid has no drag reordering.
            return;
        }

        // 设置拖动模式
        callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press starts a drag only in edit mode.
                return !TextUtils.equals(model, "normal");
            }

            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;//当移动的时候回调

            }


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (TextUtils.equals(model, "normal")) {//普通模式下取消拖动功能
                    return 0;

                }
                // 拖动方向：上下左右
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.DOWN | ItemTouchHelper.RIGHT;
                // Zero swipe flags mean items can never be swiped away, which is why onSwiped does
                // nothing.
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);

            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                if (TextUtils.equals(model, "normal")) {
                    return false;
                }
                //得到当拖拽的viewHolder的Position
                int fromPosition = viewHolder.getAdapterPosition();
                //拿到当前拖拽到的item的Position
                int toPosition = target.getAdapterPosition();
                // The adapter is notified first, then homeEntities is reordered by adjacent swaps
                // to match. Example: a drag from 1 to 3 swaps (1,2) then (2,3), so the dragged
                // item ends at index 3 and the old items 2 and 3 shift to 1 and 2. A drag from 3
                // to 1 swaps (3,2) then (2,1). Saving writes homeEntities, so this order is what
                // gets persisted.
                homeAdapter.notifyItemMoved(fromPosition, toPosition);
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(homeEntities, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(homeEntities, i, i - 1);
                    }
                }

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };


        // Attached only to the home grid; the other grid has no drag support.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(home_rview);
    }

    private void initAdapter() {
        homeAdapter = new HomeAppAdapter(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(home_rview.getContext(), 4, RecyclerView.VERTICAL, false);
        home_rview.setLayoutManager(gridLayoutManager);
        home_rview.setAdapter(homeAdapter);
        homeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // In edit mode taps are ignored so arranging never opens a page.
                if (!TextUtils.equals(model, "normal")) {
                    return;
                }
                // The tapped entity's code string picks the destination in jumpPage.
                jumpPage(homeAdapter.getItem(position).getCode());
            }
        });
        homeAdapter.setListener(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                // The count is checked before the removal. With 4 home apps the move is refused,
                // so the home grid keeps at least 4.
                if (homeAdapter.getItemCount() < 5) {
                    showToast("首页最少支持添加4个应用");
                    return;
                }
                if (!operator) {
                    operator = true;
                    //移动到 其他应用
                    MainAppEntity mainAppEntity = homeAdapter.getItem(position);
                    // The entity moves between the in-memory lists with its isHome flag flipped.
                    // Nothing reaches the database until the user saves.
                    mainAppEntity.setIsHome(0);
                    otherEntities.add(mainAppEntity);
                    homeEntities.remove(position);
                    // Both adapters are rebuilt from the lists, so the new layout shows
                    // immediately.
                    notifyAdapter();
                    operator = false;
                }

            }
        });
        home_rview.setNestedScrollingEnabled(false);

        otherAdapter = new OtherAppAdapter(getContext());
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(other_rview.getContext(), 4, RecyclerView.VERTICAL, false);
        other_rview.setLayoutManager(gridLayoutManager2);
        other_rview.setAdapter(otherAdapter);
        otherAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                if (!TextUtils.equals(model, "normal")) {
                    return;
                }
                jumpPage(otherAdapter.getItem(position).getCode());
            }
        });
        otherAdapter.setListener(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                // With 8 home apps the move is refused, capping the home grid at 8. The save step
                // checks the same limit again.
                if (homeAdapter.getItemCount() > 7) {
                    showToast("首页最多支持添加8个应用");
                    return;
                }
                if (!operator) {
                    operator = true;
                    //移动到首页
                    MainAppEntity mainAppEntity = otherAdapter.getItem(position);
                    mainAppEntity.setIsHome(1);
                    // Items moved to home are appended at the end of the home list.
                    homeEntities.add(mainAppEntity);
                    otherEntities.remove(position);
                    notifyAdapter();
                    operator = false;
                }

            }
        });

        other_rview.setNestedScrollingEnabled(false);
    }

    @Override
    public void doBusiness(Context mContext) {
        // Loading happens here, after initView has created both adapters, because getMainAppData
        // ends by refreshing them through notifyAdapter.
        getMainAppData();
    }

    //获取首页应用
    private void getMainAppData() {
        // Existing lists are reused and cleared, so reloading does not append duplicates.
        if (homeEntities == null) {
            homeEntities = new ArrayList<>();
        } else {
            homeEntities.clear();
        }
        if (otherEntities == null) {
            otherEntities = new ArrayList<>();
        } else {
            otherEntities.clear();
        }
        //从数据库获取APP列表
        if (userRole == 0) {//普通用户
            appEntities = LitePal.where("isMgr=0").find(MainAppEntity.class);
            // When the role has no rows, the bundled asset JSON is parsed and saved as the seed.
            // The list is then emptied, and the query below fills it again.
            if (appEntities == null || appEntities.size() == 0) {
                String assetStr = FileUtil.loadAsset("mainApp.json", getContext());
                appEntities = JSON.parseArray(assetStr, MainAppEntity.class);
                LitePal.saveAll(appEntities);
                appEntities.clear();
            }
            // This second query runs whether or not seeding happened, so appEntities always holds
            // rows read from the database.
            appEntities = LitePal.where("isMgr=0").find(MainAppEntity.class);
        } else {
            appEntities = LitePal.where("isMgr=1").find(MainAppEntity.class);
            if (appEntities == null || appEntities.size() == 0) {
                String assetStr = FileUtil.loadAsset("mainMgrApp.json", getContext());
                appEntities = JSON.parseArray(assetStr, MainAppEntity.class);
                LitePal.saveAll(appEntities);
                appEntities.clear();
            }
            appEntities = LitePal.where("isMgr=1").find(MainAppEntity.class);
        }
        // Each row goes into exactly one list: isHome 1 goes to home, and any other value goes to
        // other.
        for (MainAppEntity mainAppEntity : appEntities) {
            if (mainAppEntity.getIsHome() == 1) {//为首页应用
                homeEntities.add(mainAppEntity);
            } else {
                otherEntities.add(mainAppEntity);
            }
        }
        notifyAdapter();
    }

    //存应用列表
    private void setMainAppData() {
        // The dialog surrounds synchronous database work on the calling thread.
        showProgressDialog();
        if (userRole == 0) {//普通用户
            // The role's rows are deleted first and both current lists are then inserted, so the
            // table holds exactly the in-memory arrangement.
            LitePal.deleteAll(MainAppEntity.class, "isMgr=0");
            // The JSON round trip replaces each list with newly built objects that carry the same
            // field values. These new objects are the ones saved, and the fields refer to them
            // from then on.
            homeEntities = JSON.parseArray(JSON.toJSONString(homeEntities), MainAppEntity.class);
            otherEntities = JSON.parseArray(JSON.toJSONString(otherEntities), MainAppEntity.class);
            LitePal.saveAll(homeEntities);
            LitePal.saveAll(otherEntities);
        } else {//管理员
            LitePal.deleteAll(MainAppEntity.class, "isMgr=1");
            homeEntities = JSON.parseArray(JSON.toJSONString(homeEntities), MainAppEntity.class);
            otherEntities = JSON.parseArray(JSON.toJSONString(otherEntities), MainAppEntity.class);
            LitePal.saveAll(homeEntities);
            LitePal.saveAll(otherEntities);
        }
        dissmissProgressDialog();
    }

    //刷新Adapter
    private void notifyAdapter() {
        // Each adapter is cleared before receiving its list.
        homeAdapter.clear();
        homeAdapter.setData(homeEntities);
        otherAdapter.clear();
        otherAdapter.setData(otherEntities);
        // Each grid's shadow container is visible only while its list has items.
        if (homeEntities != null && homeEntities.size() != 0) {
            home_shadow.setVisibility(View.VISIBLE);
        } else {
            home_shadow.setVisibility(View.GONE);
        }
        if (otherEntities != null && otherEntities.size() != 0) {
            other_shadow.setVisibility(View.VISIBLE);
        } else {
            other_shadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void widgetClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == edit_tv) {
            // The same button toggles modes. In normal mode it enters edit mode and shows the
            // hint; in edit mode it validates and saves.
            if (TextUtils.equals(model, "normal")) {//编辑
                model = "edit";
                edit_tv.setText("保存");
                hint_tv.setVisibility(View.VISIBLE);
            } else {//保存
                // An empty home list or one with more than 8 items is refused. The mode stays
                // edit, so the user can keep arranging.
                if (homeEntities == null || homeEntities.size() == 0) {
                    showToast("首页应用不能为空");
                    return;
                }
                if (homeEntities.size() > 8) {
                    showToast("首页最多支持添加8个应用");
                    return;
                }
                model = "normal";
                edit_tv.setText("编辑");
                hint_tv.setVisibility(View.GONE);
                // Only the home adapter is refilled here. Both adapters receive the new mode at
                // the end of this branch.
                homeAdapter.clear();
                homeAdapter.setData(homeEntities);
                setMainAppData();
                // Blocks the calling thread for 100 ms after the database write, before the event
                // is posted.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // EventBus subscribers receive the string "MainAppOperator" after each successful
                // save.
                EventBus.getDefault().post("MainAppOperator");
                showToast("保存成功");
            }
            // Runs both when entering and when leaving edit mode, but not when validation returns
            // early.
            homeAdapter.setModel(model);
            otherAdapter.setModel(model);
        }
    }

    //跳转页面
    private void jumpPage(String tag) {
        // One shared bundle carries the extras for the cases that need them.
        Bundle bundle = new Bundle();
        // Tags not listed here do nothing. Storage-related pages first pass
        // MainPresenter.isNasStatusNormalUse(nasStatus). Several also stop with a toast when
        // extranet access is 1 and the stored intranet flag is not true.
        switch (tag) {
            case "backup":      //数据备份
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                // When extranet access is 1 (closed), storage pages open only if the stored intranet flag
                // is true. A missing flag counts as false.
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false)) {
                    showToast("已限制外网访问本地存储");
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new BackupFragment());
                break;
            case "dlna":        //DLNA设置
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new DlnaFragment());
                break;
            case "samba":       //samba文件共享
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new SambaFragment());
                break;
            case "sharespace":  //文件共享空间
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false)) {
                    showToast("已限制外网访问本地存储");
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new SpaceFragment());
                break;
            case "sharealbum":  //智能相册
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false)) {
                    showToast("已限制外网访问本地存储");
                    break;
                }
                // The album list page receives AlbumType 1.
                bundle.putInt("AlbumType", 1);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AListFragment());
                break;
            case "community":   //创意社区
                Intent intent = new Intent(getActivity(), Community_Web_Activity.class);
                startActivity(intent);
                break;
            case "wisdom":      //一键智能
                Intent intent2 = new Intent(getActivity(), SpeedSmartKeyActivity.class);
                startActivity(intent2);
                break;
            case "net":         //网络管理
                ActivityHelper.getInstance().startActivity(getActivity(), new NetworkFragment());
                break;
            case "contact":     //通讯录
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false)) {
                    showToast("已限制外网访问本地存储");
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new ContactFragment());
                break;
            case "safelogin":   //安全登录
                ActivityHelper.getInstance().startActivity(getActivity(), new SafeLoginSetFragment());
                break;
            case "display":     //屏幕显示
                ActivityHelper.getInstance().startActivity(getActivity(), new DisplayFragment());
                break;
            case "guestwifi":   //访客wifi
                ActivityHelper.getInstance().startActivity(getActivity(), new VisitorNetFragment());
                break;
            case "offline":     //离线下载
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), Offine_Download_Activity.class);
                break;
            case "share":       //我的分享
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new ShareFragment());
                break;
            case "wannet":      //出网设置
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                ActivityHelper.getInstance().startActivity(getActivity(), new FileShareFragment());
                break;
            case "sm":          //系统管理
                // The system management page opens without the disk gate and receives nasStatus
                // under "device_hard_disk_status".
                Bundle bundle1 = new Bundle();
                bundle1.putInt("device_hard_disk_status", nasStatus);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle1, new SysMgrFragment());
                break;
            case "publicspace": //公共空间
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false)) {
                    showToast("已限制外网访问本地存储");
                    break;
                }
                DeviceSharedEntity deviceSharedEntity = new DeviceSharedEntity();
                deviceSharedEntity.setName("公共空间");
                // The path is the parent directory of the first NAS entry's public path. With no
                // entries, the path is left unset.
                if (DeviceOperatorHelper.getDeviceNasList() != null && DeviceOperatorHelper.getDeviceNasList().size() > 0) {
                    deviceSharedEntity.setPath(StringUtil.getParentDir(DeviceOperatorHelper.getDeviceNasList().get(0).getPublicPath()));
                }
                // The group detail page receives type 2 together with the serialized entity.
                bundle.putInt("type", 2);
                bundle.putSerializable("DeviceSharedEntity", deviceSharedEntity);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new GroupDetailFragment());
                break;
            case "timemachine": //时光机
                ActivityHelper.getInstance().startActivity(getActivity(), Time_Machine_Activity.class);
                break;
            case "repeatremoval": //重复文件清理
                Intent repeatremintent = new Intent(getActivity(), Repeatre_Moval_Activity.class);
                startActivity(repeatremintent);
                break;
            case "baidu":       //百度云下载
                ActivityHelper.getInstance().startActivity(getActivity(), Baidu_NetDisk_Activity.class);
                break;
            case "light":       //环境光传感器
                // The device info's light data (null without device info) is handed over as-is under "DeviceLightEntity".
                bundle.putSerializable("DeviceLightEntity", deviceInfoEntity != null ? deviceInfoEntity.getLight() : null);
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new AmbientLightFragment());
                break;
            case "exam":        //考试管理
                if (!MainPresenter.isNasStatusNormalUse(nasStatus)) {
                    break;
                }
                if (deviceInfoEntity.getExtranetAccess() == 1 && !SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false)) {
                    showToast("已限制外网访问本地存储");
                    break;
                }
                // The exam page receives a theme name string in its bundle.
                bundle.putString("Theme", "theme_immersion_white");
                ActivityHelper.getInstance().startActivity(getActivity(), bundle, new ExamFragment());
                break;
            case "usermgr":       //用户账户信息
                // User management opens without any disk or network check.
                ActivityHelper.getInstance().startActivity(getActivity(), new UserMgrFragment());
                break;
        }
    }


    @Override
    public int bindLayout() {
        return R.layout.fragment_appmgr;
    }
}
