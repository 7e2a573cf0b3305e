/*
 * Shows one device folder's files in a paged list, lets the user pick files from it, and sends
 * them to the Baidu Netdisk NAS upload endpoint as tasks. The folder path comes in through the
 * intent. A breadcrumb bar, folder taps and the back key change `path`, and each change reloads
 * `filelist`. The adapter reads that same list, so it shows whatever is loaded there. Picking a
 * file or ticking a checkbox turns on selection mode, which swaps the title bar and breadcrumbs
 * for a counter and an upload bar. Members (`is_iot_svip` equal to 1) can choose or create the
 * netdisk target folder in a popup, and that choice sets `target_path`.
 */
package com.dorlelin.clouddisk.business.baidu;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.log.KLog;
import com.jl.base.mvp.BaseActivity;
import com.jl.base.mvp.BasePresenter;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.SharedUtil;
import com.kongzue.dialogx.dialogs.BottomDialog;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.activity.Web_Activity;
import com.dorlelin.clouddisk.business.baidu.adapter.LocalFileAdapter;
import com.dorlelin.clouddisk.business.baidu.bean.BDUpload;
import com.dorlelin.clouddisk.business.baidu.bean.ReportNas;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.helper.ItemCheckListener;
import com.dorlelin.clouddisk.business.share_space.model.SpaceModel;
import com.dorlelin.clouddisk.business.task.bean.BaiDuFolder;
import com.dorlelin.clouddisk.business.task.bean.BaiDuSelePath;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.views.BaiDuPathSelectPop;
import com.dorlelin.clouddisk.views.BreadCrumbsView;
import com.tsy.sdk.myokhttp.builder.GetBuilder;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传文件选择页面
 */
public class Upload_FileSele_Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title;
    private TextView back;
    private ImageView delete;
    private RelativeLayout titleSele;
    private TextView exitall;
    private TextView selectedSize;
    private TextView allsele;
    private SmartRefreshLayout refresh;
    private BreadCrumbsView breadview;
    private RecyclerView recyclerview;
    private LinearLayout uploadlayout;
    private TextView uploadNas;
    private TextView nas_tip;
    /**
     * Device directory shown now. It is set from the intent, a breadcrumb tab or a folder tap, and
     * `getListData` and `initPath` read it.
     */
    private String path = "";
    /**
     * OAuth token from the intent. It goes into every netdisk request and into the membership
     * purchase page URL.
     */
    private String access_token = "";
    private String  device_id = "";
    /**
     * Netdisk folder that uploads go into. It keeps this default until the path picker sends a
     * "Confirm" event.
     */
    private String  target_path = "/apps/示例NAS";

    /**
     * One-based page index for the 50-item listing. Refresh and navigation reset it to 1,
     * load-more adds one, and an empty or failed later page takes it back.
     */
    private int page = 1;
    private LinearLayout emptyLayout;
    private Boolean isSeleMode = false;//是否是选择模式
    /**
     * The adapter is built on this same list instance, so clearing or appending here changes what
     * it shows once it is notified.
     */
    private List<DeviceFileEntity> filelist = new ArrayList<>();//界面需要展示的数据
    private LocalFileAdapter adapter;
    /**
     * Folder trail of the netdisk path picker, kept between openings. The popup sends it back as
     * JSON in "SavePath" events, and it gets a root entry the first time the picker opens.
     */
    private ArrayList<BaiDuSelePath> mOpenDirList = new ArrayList<>();
    private LinearLayout uploadSele;
    /**
     * Created the first time the picker is shown and reused after that, so its listener is set
     * only once.
     */
    private BaiDuPathSelectPop diskPathSelectPop;
    private TextView uploadPathTv;

    @Override
    public int bindLayout() {
        return R.layout.upload_filesele_activity;
    }

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter; every request is made directly from this activity.
        return null;
    }

    @Override
    public void initView() {
        mImmersionBar.fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0f)
                .navigationBarColor(R.color.transparent, 0f)
                .navigationBarDarkIcon(true)
                .init();
        // Lets `onEvent` receive the payment-result string. It is paired with `unregister` in
        // `onDestroy`.
        EventBus.getDefault().register(this);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        delete = findViewById(R.id.delete);
        titleSele = findViewById(R.id.title_sele);
        exitall = findViewById(R.id.exitall);
        selectedSize = findViewById(R.id.selected_size);
        allsele = findViewById(R.id.allsele);
        refresh = findViewById(R.id.refresh);
        breadview = findViewById(R.id.breadview);
        recyclerview = findViewById(R.id.recyclerview);
        uploadlayout = findViewById(R.id.uploadlayout);
        uploadNas = findViewById(R.id.upload_nas);
        nas_tip = findViewById(R.id.nas_tip);
        emptyLayout = findViewById(R.id.empty_layout);
        uploadSele = findViewById(R.id.upload_sele);
        uploadPathTv = findViewById(R.id.upload_path_tv);

        uploadPathTv.requestFocus();//让该控件抢占焦点

        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        exitall.setOnClickListener(this);
        allsele.setOnClickListener(this);
        uploadNas.setOnClickListener(this);
        uploadSele.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);
        nas_tip.setVisibility(is_iot_svip == 1 ? View.INVISIBLE : View.VISIBLE);//0：没开通 1:开通

        // The extras must be read before `initPath` and `getListData` run at the end of this
        // method, because both use `path`.
        path = getIntent().getStringExtra("path");
        access_token = getIntent().getStringExtra("access_token");
        device_id = getIntent().getStringExtra("device_id");
        String name = getIntent().getStringExtra("name");
        // The root tab holds the starting path, so selecting it later through `onActivated`
        // reloads that folder.
        breadview.addTab(name,path);
        // Pull-to-refresh goes back to page 1, which clears the list when the answer arrives.
        // Load-more asks for the next page and appends it.
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getListData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getListData();
            }
        });
        breadview.setOnTabListener(new BreadCrumbsView.OnTabListener() {
            @Override
            public void onAdded(BreadCrumbsView.Tab tab) {
            }

            // Runs when a tab is tapped or when the back button calls `selectAt`. It switches to
            // the tab's path and reloads from the first page.
            @Override
            public void onActivated(BreadCrumbsView.Tab tab) {
                page = 1;
                path = tab.getContent();
                getListData();
            }

            @Override
            public void onRemoved(BreadCrumbsView.Tab tab) {
            }
        });
        initRecyclerView();

        // Both calls send their requests asynchronously, so the listing does not wait for the path
        // event to be acknowledged.
        initPath();
        getListData();
    }

    /**
     * Tells the device which storage root to use before browsing. The base host is the intranet IP
     * on port 8129 when the intranet flag is stored, otherwise the stored service host plus
     * "/baidu". An "/event" GET is then sent with type "usbIn" and the mount root that `path`
     * starts with. For example, "/mnt/nas/7/photos" sends path "/mnt/nas". Success only logs
     * `errmsg`, and failure is ignored.
     */
    private void initPath(){
        String bhost;
        boolean isintranetnetwork = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK,false);
        if(isintranetnetwork){
            bhost = ApiConstant.Base_Intranet_IP + ":8129";
        }
        else{
            bhost = SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST) + "/baidu";
        }
        GetBuilder gb = null;
        if(path.startsWith("/mnt/usb")){
            gb = App.getInstance().myOkHttp.get().url(bhost + "/event")
                    .addParam("type","usbIn")
                    .addParam("path","/mnt/usb");
        }
        else  if(path.startsWith("/mnt/nas")){
            gb = App.getInstance().myOkHttp.get().url(bhost + "/event")
                    .addParam("type","usbIn")
                    .addParam("path","/mnt/nas");
        }
        gb.enqueue(new GsonResponseHandler<ReportNas>() {
            @Override
            public void onSuccess(int statusCode, ReportNas response) {
                KLog.e("设置路径成功 :" + response.getErrmsg());
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }
    /**
     * Requests one page of `path` (50 entries, sort 1, type 2, for the current user) and merges it
     * into `filelist`. The result also sets the empty view, turns load-more on or off, and updates
     * the selection counters.
     */
    private void getListData() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("path", path);
        map.put("userId", AppConstant.USER_ID);
        map.put("pageSize", 50);
        map.put("pageIndex", page);
        map.put("sort", 1);
        map.put("type", 2);
        ObjectFactory.create(SpaceModel.class).getDeviceDirAndFile(map, new BaseDeviceObserver<DevicePageEntity<DeviceFileEntity>>("DeviceDir") {
            @Override
            public void onSuccess(DevicePageEntity<DeviceFileEntity> data) {
                dismissProgressDialog();
                // `page` is read now because it may be decremented below, and the finish call at
                // the end must match the request made. For example, if page 3 comes back empty,
                // `page` drops to 2 but `loadedPage` stays 3, so `finishLoadMore` is called.
                int loadedPage = page;
                if (data.getRet() == 0) {
                    List<DeviceFileEntity> deviceFileEntityList = data.getFiles();
                    if (deviceFileEntityList != null) {
                        // Only the first page replaces the list and decides the empty view. Later
                        // pages only append.
                        if (page == 1) {
                            filelist.clear();
                            if (deviceFileEntityList.size() == 0) {//第一页没数据
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                        filelist.addAll(deviceFileEntityList);
                        // A full page of 50 keeps load-more on, and anything shorter (for example
                        // 37) means the folder has ended. An empty later page also steps `page`
                        // back to the last index that had data.
                        if (deviceFileEntityList.size() < 50) {//每页最多50个
                            refresh.setEnableLoadMore(false);
                            if (deviceFileEntityList.size() == 0 && page > 1) {
                                page--;
                            }
                        } else {
                            refresh.setEnableLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                        //选择框个数刷新
                        if (isSeleMode) {
                            allsele.setText("全选");
                            int selectSize = adapter.getSelectSize();
                            int fileSize = adapter.getFileSize();
                            selectedSize.setText(selectSize + "/" + fileSize);
                            uploadNas.setText("上传(" + selectSize + ")");
                        }
                    }
                } else {
                    showToast(data.getErrMsg());
                }
                // Chooses between the refresh and load-more finish calls using the page that was
                // asked for, not the page after any rollback.
                if (loadedPage == 1) {
                    refresh.finishRefresh();
                } else {
                    refresh.finishLoadMore();
                }
            }

            // On a later page the index is taken back, so the next load-more asks for the same
            // page again. For example, page 4 fails, `page` becomes 3, and the next pull asks for
            // 4 again.
            @Override
            public void onFailed(String msg, int id) {
                dismissProgressDialog();
                showToast(msg);
                if (page == 1) {
                    refresh.finishRefresh();
                } else {
                    refresh.finishLoadMore();
                    page--;
                }
            }
        });
    }

    /**
     * A grid with span 1 in vertical orientation is a one-column list. The adapter shares
     * `filelist`, and its two callbacks decide between opening a folder and choosing a file.
     */
    private void initRecyclerView() {
        adapter = new LocalFileAdapter(this, filelist);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);
        // Type 0 is a folder and opens it. Any other type toggles that entry's selection and turns
        // selection mode on if it is off.
        adapter.setOnItemClickListener((view, position) -> {
            DeviceFileEntity deviceFileEntity = filelist.get(position);
            // 点击目录
            if (deviceFileEntity.getType() == 0) {
                // While files are selected, folder taps do nothing, so the listing that holds the
                // selection is not replaced.
                if (isSeleMode) {
                    return;
                }
                path = deviceFileEntity.getFilePath();
                // Adds a breadcrumb for the folder just opened, so back can later return to the
                // previous tab.
                breadview.addTab(deviceFileEntity.getName(), path);
                page = 1;
                getListData();
            } else {
                if(!isSeleMode){
                    isSeleMode = true;
                    title.setVisibility(View.GONE);
                    titleSele.setVisibility(View.VISIBLE);
                    uploadlayout.setVisibility(View.VISIBLE);
                    breadview.setVisibility(View.GONE);
                }
                // Flips only this entry and redraws only its row, then recomputes the counters.
                deviceFileEntity.setSelect(!deviceFileEntity.isSelect());
                adapter.notifyItemChanged(position);
                //选择框个数刷新
                refreshSelection();
            }
        });
        // The checkbox path turns on selection mode the same way as a file tap. The check state is
        // not changed here; only the counters are refreshed.
        adapter.setOnItemCheck(new ItemCheckListener() {
            @Override
            public void onItemCheckListener(int position) {
                if (!isSeleMode) {
                    isSeleMode = true;
                    title.setVisibility(View.GONE);
                    titleSele.setVisibility(View.VISIBLE);
                    uploadlayout.setVisibility(View.VISIBLE);
                    breadview.setVisibility(View.GONE);
                }
                refreshSelection();
            }
        });
    }

    /**
     * Builds the counter text from the adapter's counts and sets the label and button colour to
     * match. For example, 3 of 10 selected gives "3/10", "上传(3)", label "全选" and the blue
     * background. With 0 of 0, the counts are equal, so the label reads "取消全选" and the button is
     * grey.
     */
    private void refreshSelection() {
        int selectSize = adapter.getSelectSize();
        int fileSize = adapter.getFileSize();
        selectedSize.setText(selectSize  + "/" + fileSize);
        uploadNas.setText("上传(" + selectSize + ")");
        if (selectSize == fileSize) {
            allsele.setText("取消全选");
        } else {
            allsele.setText("全选");
        }
        if (selectSize == 0) {
            uploadNas.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        } else {
            uploadNas.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allsele:
                // If every file is already selected, a tap clears them all. Otherwise it selects
                // all. Only the texts are changed here.
                if (adapter.getSelectSize() == adapter.getFileSize()) {
                    allsele.setText("全选");
                    adapter.setAllSelected(false);
                    selectedSize.setText("0/" + adapter.getFileSize() );
                    uploadNas.setText("上传(0)");
                } else {
                    allsele.setText("取消全选");
                    adapter.setAllSelected(true);
                    selectedSize.setText(adapter.getFileSize() + "/" + adapter.getFileSize() );
                    uploadNas.setText("上传(" + adapter.getFileSize()  + ")");
                }
                break;
            case R.id.back:
                //返回上级时面包屑控件选中倒数第二项
                if (breadview.getSize() > 1) {
                    breadview.selectAt(breadview.getSize() - 1 - 1);
                } else {//退出界面
                    // At the root, the page posts "uploadBaiDu|showdialog" on the event bus and
                    // then closes. The delete icon closes without posting.
                    EventBus.getDefault().post("uploadBaiDu|showdialog");
                    finish();
                }
                break;
            case R.id.delete:
                finish();
                break;
            case R.id.exitall://退出选择模式
                // Clears every selection and brings back the normal title and breadcrumbs. It is
                // also triggered from code after uploads end and from the back key.
                adapter.setAllSelected(false);
                isSeleMode = false;
                title.setVisibility(View.VISIBLE);
                titleSele.setVisibility(View.GONE);
                uploadlayout.setVisibility(View.GONE);
                breadview.setVisibility(View.VISIBLE);
                uploadNas.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
                uploadNas.setText("上传(0)");
                break;
            case R.id.upload_nas://上传到百度网盘
                try {
                    // Checks that there are 1 to 1000 files, splits them into batches of 100 and
                    // sends one POST per batch. Each POST carries `target_path` and a JSON list of
                    // paths and sizes. For example, 250 files make batches of 100, 100 and 50, so
                    // `lists.size()` is 3.
                    List<DeviceFileEntity> selectedFiles = adapter.getSelectedFiles();
                    // Both an empty selection and more than 1000 files stop here with the same
                    // toast.
                    if (selectedFiles.size() == 0 || selectedFiles.size() > 1000) {
                        showToast("任务数不得超过1000");
                        return;
                    }
                    String api_url = "https://pan.baidu.com/rest/2.0/xpan/nas?method=upload&device_id=" + device_id + "&access_token="+access_token+"&iot_version=示例公司-示例-1.1.0";
                    showProgressDialog();
                    List<List<DeviceFileEntity>> lists = splitList(selectedFiles, 100);//一百个一包，一次上传
                    // A one-element array lets the anonymous callbacks change the counter. It is
                    // locked because OkHttp callbacks run on its own threads, and two batches can
                    // answer at the same time.
                    int[] count = {0};//统计已返回的包数
                    for (List<DeviceFileEntity> list : lists) {
                        // Each batch is built and queued from the worker handler, not the UI
                        // thread.
                        HandlerUtils.postWorkHandler(new Runnable() {
                            @Override
                            public void run() {
                                //封装list
                                List<Map<String, Object>> listbody = new ArrayList<>();
                                for (DeviceFileEntity deviceFileEntity : list) {
                                    Map<String, Object> map = new HashMap<>();
                                    // Cuts the user's NAS root from the device path. For example,
                                    // "/mnt/nas/42/docs/a.txt" becomes "/docs/a.txt".
                                    // `String.replace` removes every match, and paths without the
                                    // prefix (such as USB paths) are sent unchanged.
                                    String nasPrefix = "/mnt/nas/" + AppConstant.USER_ID;//公用前缀，要减去
                                    String newPath = deviceFileEntity.getFilePath().replace(nasPrefix, "");
                                    map.put("path", newPath);
                                    map.put("filesize", deviceFileEntity.getSize());
                                    listbody.add(map);
                                }
                                // Produces a JSON array of {path, filesize} objects, sent as the
                                // form field "list".
                                String json = new Gson().toJson(listbody);
                                KLog.e("list参数=="+json);
                                OkHttpClient client = new OkHttpClient();
                                FormBody formBody = new FormBody.Builder()
                                        .add("target_path", target_path)
                                        .add("list", json)
                                        .build();

                                Request request = new Request.Builder()
                                        .url(api_url)
                                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                        .post(formBody)
                                        .build();
                                client.newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // A failed batch still counts as answered, so the last
                                        // batch to finish closes the dialog even when some batches
                                        // failed. Each failed batch shows its own toast.
                                        final int done;
                                        synchronized (count) {
                                            done = ++count[0];
                                        }
                                        runOnUiThread(() -> {
                                            if (done == lists.size()) {
                                                dismissProgressDialog();
                                                exitall.performClick();
                                            }
                                            showToast("任务添加失败");
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read on the OkHttp thread, and only the
                                        // finished string is passed to the UI thread.
                                        String resstr = response.body().string();
                                        KLog.e("上传",resstr);
                                        // Answers and failures are counted. When the count
                                        // reaches the number of batches, the last one to answer
                                        // closes the progress dialog and leaves selection mode.
                                        final int done;
                                        synchronized (count) {
                                            done = ++count[0];
                                        }
                                        runOnUiThread(() -> {
                                            if (done == lists.size()) {
                                                dismissProgressDialog();
                                                exitall.performClick();
                                            }
                                            // Success closes the page only when this answer is the
                                            // last one counted. Earlier successful batches just
                                            // log their success count. For example, with 3
                                            // batches, a successful second answer only logs.
                                            BDUpload bdUpload = new Gson().fromJson(resstr, BDUpload.class);
                                            if(bdUpload.getErrno()==0){
                                                if (done == lists.size()) {
                                                    showToast("任务添加成功");
                                                    finish();
                                                }
                                                KLog.e("上传",bdUpload.getSucc_count());
                                            }else{
                                                // Known codes get fixed messages, and 42624 also
                                                // opens the membership offer. Any other code shows
                                                // the server message followed by its number.
                                                int error_no = bdUpload.getErrno();
                                                switch (error_no){
                                                    case 14:
                                                        showToast("服务异常，需重试");
                                                        break;
                                                    case 42610:
                                                        showToast("网盘空间不足");
                                                        break;
                                                    case 42611:
                                                        showToast("上传队列已满（上传队列最大为1000个任务）");
                                                        break;
                                                    case 42612:
                                                        showToast("上传路径权限不足，需开通NAS会员才能自定义路径");
                                                        break;
                                                    case 42620:
                                                        showToast("部分任务创建失败");
                                                        break;
                                                    case 42624:
                                                        showToast("普通用户上传单文件不得超过4GB");
                                                        showBuyVipAD("成为百度网盘NAS会员\n尊享2T大文件上传");
                                                        break;
                                                    case 42625:
                                                        showToast("网盘超级会员用户上传单文件不得超过300GB");
                                                        break;
                                                    case 42626:
                                                        showToast("NAS会员用户上传单文件不得超过2TB (2048GB)");
                                                        break;
                                                    case 42652:
                                                        showToast("设备未就绪");
                                                        break;
                                                    default:
                                                        showToast(bdUpload.getErrmsg() + "错误代码: " + error_no);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.upload_sele:
                uploadSelePath();
                break;
        }
    }
    /**
     * 选择上传路径
     */
    private void uploadSelePath(){
        boolean open_baidu_svip = SharedUtil.instance().getInt("is_iot_svip", 0) == 1;
        if(open_baidu_svip){
            showUploadPathSelectPop();
            if(mOpenDirList.size() == 0) {
                BaiDuSelePath baiDuSelePath = new BaiDuSelePath();
                baiDuSelePath.setName("百度网盘");
                baiDuSelePath.setPath("/");
                mOpenDirList.add(baiDuSelePath);
            }
            diskPathSelectPop.openDirList(mOpenDirList);
        }else {
            showBuyVipAD("成为百度网盘NAS会员\n尊享上传到任一文件夹");
        }
    }

    /**
     * Creates the picker popup once and routes its string commands. "RequestData" loads a netdisk
     * folder, "Close" dismisses, "SavePath" replaces the kept trail, "Confirm" sets `target_path`,
     * and "createFolder" opens a name dialog under the given parent. Every call then shows the
     * popup at the bottom over `uploadlayout`.
     */
    private void showUploadPathSelectPop(){
        if(diskPathSelectPop == null){
            diskPathSelectPop = new BaiDuPathSelectPop(this);
            diskPathSelectPop.setPopListener(new PopItemClickListener() {
                @Override
                public void onPopItemClick(String type, String value) {
                    //选择路径请求数据
                    Log.e("abc", "type="+type+"  value="+value);
                    if(type.equals("RequestData")){
                        getFolder(value);
                    }else if (type.equals("Close")) {
                        PopupWindowManager.getInstance().dismiss();
                    }else if (type.equals("SavePath")) {
                        try {
                            // The TypeToken keeps the generic element type, so Gson builds
                            // `BaiDuSelePath` objects rather than maps. If parsing fails, the
                            // catch leaves the old trail as it was.
                            Type type1 = new TypeToken<List<BaiDuSelePath>>() {
                            }.getType();
                            List<BaiDuSelePath> list = new Gson().fromJson(value, type1);
                            mOpenDirList.clear();
                            mOpenDirList.addAll(list);
                        } catch (Exception e) {
                        }
                    }else if (type.equals("Confirm")) {
                        // The confirmed value becomes the upload destination and is shown on the
                        // label under the upload bar.
                        target_path = value;
                        PopupWindowManager.getInstance().dismiss();
                        uploadPathTv.setText(target_path);
                    }
                    else if (type.equals("createFolder")) {
                        BottomDialog bottomDialog = BottomDialog.show(new OnBindView<BottomDialog>(R.layout.pop_folder_create) {
                            @Override
                            public void onBind(final BottomDialog dialog, View v) {
                                TextView textView = v.findViewById(R.id.pop_tv_confirm);
                                EditText editText = v.findViewById(R.id.pop_et_name);
                                LinearLayout layout = v.findViewById(R.id.pop_ll_back);
                                ImageButton popBtnClear = v.findViewById(R.id.pop_btn_clear);
                                textView.setOnClickListener(view -> {
                                    String name = editText.getText().toString();
                                    // Only an empty name is refused; a name of spaces passes. The
                                    // new folder's parent is the value sent with the
                                    // "createFolder" command.
                                    if(name.isEmpty()){
                                        showToast("名称不能为空");
                                        return;
                                    }
                                    //接口调用
                                    createFolder(value,name);
                                    dialog.dismiss();
                                });
                                layout.setOnClickListener(view -> dialog.dismiss());

                                //让editText获得焦点+弹出键盘
                                editText.postDelayed(() -> {
                                    editText.requestFocus();
                                    editText.setFocusableInTouchMode(true);
                                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.showSoftInput(editText, 0);
                                }, 300);

                                editText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // The clear button shows only while the field has text.
                                        if (s.toString().length() > 0) {
                                            popBtnClear.setVisibility(View.VISIBLE);
                                        } else {
                                            popBtnClear.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                popBtnClear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        editText.setText("");
                                    }
                                });
                            }
                        });
                        bottomDialog.setAllowInterceptTouch(false);
                    }
                }
            });
        }
        // Any open popup is dismissed first, so the shared popup manager shows only this one.
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance().init(diskPathSelectPop).showAtLocation(uploadlayout, Gravity.BOTTOM);
        PopupWindowManager.getInstance().setBackgroundShadow(this);
        // When the popup closes, the window goes back to full opacity and its dim flag is cleared.
        PopupWindowManager.getInstance().setPopDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
        });
    }

    /**
     * Creates a netdisk directory (isdir 1) at parent + "/" + name. For example, "/docs" and "new"
     * give "/docs/new". On errno 0, the parent is listed again so the picker shows the new folder.
     * Codes -8, -7 and -10 get their own messages, and other codes show nothing. A network failure
     * only closes the progress dialog.
     */
    private void createFolder(String path,String name){
        showProgressDialog();
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("method", "create")
                    .add("access_token", access_token)
                    .add("path", path + "/" +name)
                    .add("isdir", "1")
                    .build();

            Request request = new Request.Builder()
                    .url("https://pan.baidu.com/rest/2.0/xpan/file?method=create&access_token=" + access_token)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(formBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dismissProgressDialog();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read on the network thread and parsed on the UI thread. A
                    // malformed reply or a missing "errno" is caught and only printed.
                    String str = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dismissProgressDialog();
                                Log.e("abc", str);
                                JSONObject jsonObject = new JSONObject(str);
                                int errno = jsonObject.getInt("errno");
                                switch (errno) {
                                    case 0:
                                        showToast("新建成功");
                                        getFolder(path);
                                        break;
                                    case -8:
                                        showToast("文件或目录已存在");
                                        break;
                                    case -7:
                                        showToast("文件或目录名错误或无权访问");
                                        break;
                                    case -10:
                                        showToast("云端容量已满");
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
        }
    }

    /**
     * Lists the netdisk folder given in `folder`, with order time and desc 1, and hands the
     * entries to the picker. The path is URL-encoded and then "+" is replaced with "%20", so a
     * space becomes "%20". For example, "/my docs" becomes "%2Fmy%20docs". A network failure also
     * goes through `error`.
     */
    private  void getFolder(String folder) {
        showProgressDialog();
        try {
            String dir = URLEncoder.encode(folder, "UTF-8").replaceAll("\\+", "%20");
            App.getInstance().myOkHttp.get().url("https://pan.baidu.com/rest/2.0/xpan/file")
                    .addParam("method", "list")
                    .addParam("access_token", access_token)
                    .addParam("dir", dir)
                    .addParam("desc", "1")
                    .addParam("order", "time")
                    .addParam("folder", "1")
                    .enqueue(new GsonResponseHandler<BaiDuFolder>() {
                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            error(error_msg);
                            KLog.e(error_msg);
                        }

                        @Override
                        public void onSuccess(int statusCode, BaiDuFolder response) {
                            Log.e("abc", new Gson().toJson(response));
                            // Only errno 0 fills the picker. Every other code goes through error(),
                            // which also resets the picker.
                            if (response.getErrno() == 0) {
                                dismissProgressDialog();
                                List<BaiDuFolder.ListDTO> list = response.getList();
                                if (diskPathSelectPop != null) {
                                    diskPathSelectPop.setDirList(list);
                                }
                            }
                            else if(response.getErrno() == -7){
                                error("文件或目录无权访问");
                            }
                            else if(response.getErrno() == -9){
                                error("文件或目录不存在");
                            }
                            else {
                                error("错误代码: " + response.getErrno());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e.getMessage());
        }
    }

    /**
     * Shared error path for picker requests. It closes the progress dialog, shows the message and
     * calls `operatorError` on the popup if it exists.
     */
    public void error(String error) {
        dismissProgressDialog();
        showToast(error);
        if (diskPathSelectPop != null) {
            diskPathSelectPop.operatorError();
        }
    }
    /**
     * Shows a cancelable bottom dialog with the given text. The close icon dismisses it, and the
     * buy button opens the purchase page in `Web_Activity` with the current access token, then
     * dismisses.
     */
    private void showBuyVipAD(String showStr) {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_buyvip_ad) {
                    @Override
                    public void onBind(final CustomDialog dialog, View bindView) {
                        ImageView image = bindView.findViewById(R.id.close);
                        TextView tv = bindView.findViewById(R.id.tv);
                        TextView buy = bindView.findViewById(R.id.buy);
                        tv.setText(showStr);
                        image.setOnClickListener(view -> dialog.dismiss());
                        buy.setOnClickListener(view -> {
                            Intent intent = new Intent(Upload_FileSele_Activity.this, Web_Activity.class);
                            intent.putExtra("url", "https://pan.baidu.com/ent/nas/wap/cashier?nas_id=YOUR_NAS_ID&access_token=" + access_token);
                            startActivity(intent);
                            dialog.dismiss();
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black30))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `initView`, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event-bus string handler. Only "17PAY_SUCCESS" is acted on: it reads `is_iot_svip` again to
     * show or hide the membership tip. Empty and other strings are ignored.
     */
    public void onEvent(String message) {
        if(!TextUtils.isEmpty(message)){
            if(message.equals("17PAY_SUCCESS")){//web支付成功
                int is_iot_svip = SharedUtil.instance().getInt("is_iot_svip", 0);
                nas_tip.setVisibility(is_iot_svip == 1 ? View.INVISIBLE : View.VISIBLE);//0：没开通 1:开通
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. In selection mode it clears the selection; otherwise it
        // acts like the back button, going up one breadcrumb or leaving at the root. Other keys
        // return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //按下退出键时执行的操作
            if(isSeleMode){
                exitall.performClick();
            }
            else{
                back.performClick();
            }
            return true;
        }
        return false;
    }

    /**
     * Splits the list into consecutive `subList` views of at most `pageSize` elements. For
     * example, 250 items with size 100 give [0,100), [100,200) and [200,250). An empty list gives
     * an empty result. The views are backed by the source list, and `pageSize` must be positive,
     * because with 0 the loop never advances.
     */
    public  <T> List<List<T>> splitList(List<T> list, int pageSize) {
        List<List<T>> listArray = new ArrayList<>();
        for (int i = 0; i < list.size(); i += pageSize) {
            listArray.add(list.subList(i, i + pageSize > list.size() ? list.size() : i + pageSize));
        }
        return listArray;
    }
}
