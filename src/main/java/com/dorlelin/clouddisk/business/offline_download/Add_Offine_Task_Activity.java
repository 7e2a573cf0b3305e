/*
 * Collects offline-download sources and submits them to the device as ADD_DOWNLOAD_TASK commands
 * written into a chosen folder on the device's disk. The sources are http/https/magnet links typed
 * or pasted into the input, a torrent file on the phone, or a torrent already stored on the
 * device. Typed text is debounced for 1.5 s, then scanned by a regex that rewrites the input and
 * sets canDown. String events delivered to onEvent set LocalBT or DeviceBT, which lock the input
 * and take precedence when the download button is pressed. A phone torrent is uploaded first, and
 * a task is then created for the uploaded copy. uploadPath and the mOpenDirList breadcrumb are
 * shared between the folder popup callbacks and every task request.
 */
package com.dorlelin.clouddisk.business.offline_download;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.ImmersionBar;
import com.jl.base.eventBus.EventBus;
import com.jl.base.http.BaseDeviceObserver;
import com.jl.base.http.ObjectFactory;
import com.jl.base.http.ServiceFactory;
import com.jl.base.log.KLog;
import com.jl.base.permission.PermissionResult;
import com.jl.base.toast.ToastUtils;
import com.jl.base.utils.HandlerUtils;
import com.jl.base.utils.PermissionUtil;
import com.jl.base.utils.SharedUtil;
import com.jl.base.views.LoadingDialog;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.dorlelin.clouddisk.App;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.business.common.Data;
import com.dorlelin.clouddisk.business.device_entity.DeviceDirEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceDiskEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceFileEntity;
import com.dorlelin.clouddisk.business.device_entity.DeviceInfoEntity;
import com.dorlelin.clouddisk.business.device_entity.DevicePageEntity;
import com.dorlelin.clouddisk.business.localfile.model.LocalModel;
import com.dorlelin.clouddisk.common.UploadModel;
import com.dorlelin.clouddisk.config.ApiConstant;
import com.dorlelin.clouddisk.config.AppConstant;
import com.dorlelin.clouddisk.config.IDeviceService;
import com.dorlelin.clouddisk.helper.ActivityHelper;
import com.dorlelin.clouddisk.helper.DeviceOperatorHelper;
import com.dorlelin.clouddisk.helper.PopItemClickListener;
import com.dorlelin.clouddisk.helper.PopupWindowManager;
import com.dorlelin.clouddisk.utils.StringUtil;
import com.dorlelin.clouddisk.views.DiskPathSelectPop;
import com.tsy.sdk.myokhttp.response.GsonResponseHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Handles clicks on its own views and also receives the folder popup's callbacks through
 * PopItemClickListener.
 */
public class Add_Offine_Task_Activity extends Activity implements View.OnClickListener, PopItemClickListener {
    private TextView back;
    private ImageView close;
    private EditText input;
    private TextView tip;
    private TextView clean;
    private DiskPathSelectPop diskPathSelectPop;
    private LoadingDialog mLoadingDialog;
    private LinearLayout selepath;
    private TextView uploadpath;
    private Button downloadBt;
    /**
     * Destination folder sent as "path" in every task request; set by initDir and replaced when
     * the popup reports "Confirm".
     */
    private String uploadPath = "";
    private List<DeviceDiskEntity> diskEntities;
    /**
     * Breadcrumb of opened directories handed to the popup so it reopens at the last position;
     * initDir seeds it with the personal-space root.
     */
    private ArrayList<DeviceFileEntity> mOpenDirList;
    /**
     * Reused by addDeviceDir and selectDeviceDir and cleared on each call so keys from one request
     * never reach the other; the task-creating methods use their own local maps instead.
     */
    private Map params;
    /**
     * Gate for the download button; set true once links are detected or a torrent is chosen, and
     * false when detection finds nothing or clean is pressed.
     */
    private boolean canDown = false;
    /**
     * Debounce pair: afterTextChanged cancels the pending runnable and posts a new one on this
     * handler.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Text that settext last wrote into the input, used to recognise that text when the watcher
     * fires again so it is not parsed a second time.
     */
    private String lastStr = "";
    private LinearLayout selectSeed;

    private IDeviceService iDeviceService;

    /**
     * Absolute phone path of a chosen torrent; when non-empty it wins over DeviceBT and typed
     * links.
     */
    private String LocalBT = "";
    /**
     * Full device path of a torrent already on the device, built in onEvent; checked after
     * LocalBT.
     */
    private String DeviceBT = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_offine_download_activity);
        EventBus.getDefault().register(this);
        initDir();
        // initView must run before doBusiness, which attaches a watcher to input; iDeviceService
        // is only used from click handlers, so creating it last is enough.
        initView();
        doBusiness();
        iDeviceService = ServiceFactory.createDeviceServer(IDeviceService.class, App.getContext());
    }

    private void initDir() {
        // Default destination is NAS base path + user id + separator + fixed folder name; with
        // base "/mnt/nas/" and user id 42 this gives "/mnt/nas/42/<folder>".
        uploadPath =
                DeviceOperatorHelper.getDeviceNasBasePath() + AppConstant.USER_ID + File.separator + "离线下载";
        mOpenDirList = new ArrayList<>();
        // The breadcrumb root is hard-coded to "/mnt/nas/" + user id with type 1 and no
        // encryption, independent of the device base path.
        DeviceFileEntity itemRoot = new DeviceFileEntity();
        itemRoot.setName("个人空间");
        itemRoot.setFilePath("/mnt/nas/" + AppConstant.USER_ID);
        itemRoot.setEncrypt(0);
        itemRoot.setType(1);
        itemRoot.setSelect(false);
        mOpenDirList.add(itemRoot);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.close:
                finish();
                break;
            // Clears all three sources and re-enables the input that onEvent disables when a
            // torrent is picked; lastStr and the button colours are left as they are.
            case R.id.clean:
                input.setText("");
                LocalBT = "";
                DeviceBT = "";
                canDown = false;
                input.setEnabled(true);
                break;
            case R.id.download:
                // Only one source is used per press, in order LocalBT, DeviceBT, then typed links;
                // each branch returns so the later ones never run.
                if (canDown) {
                    if (!LocalBT.isEmpty()) {
                        uploadSeed();
                        return;
                    }
                    if (!DeviceBT.isEmpty()) {
                        CreateOnlineTask(DeviceBT);
                        return;
                    }
                    String str = input.getText().toString() + "";
                    if (!str.isEmpty()) {
                        String urls = str;
                        List<String> urlsArrList = new ArrayList();
                        //urlPatternString
                        String reg =
                                "(https?|http?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]|\\bmagnet:\\S+\\b";
                        Matcher m = Pattern.compile(reg).matcher(urls);
                        while (m.find()) {
                            // Removes tabs, line breaks and any whitespace inside each match,
                            // which strips the blank lines settext appends after every link.
                            String s = m.group().replaceAll("\t|\r|\n" + "|\\s*", "");
                            urlsArrList.add((s));
                            KLog.e(s);
                        }

                        // With zero matches nothing is sent and no dialog is shown; LoopCreate
                        // consumes this list element by element.
                        if (urlsArrList.size() > 0) {
                            showProgressDialog();
                            LoopCreate(urlsArrList);
                        }
                    }
                }
                break;
            case R.id.selepath:
                diskEntities = DeviceOperatorHelper.getDeviceNasList();
                // The picker opens only if the device reports at least one disk, and is pointed at
                // the saved breadcrumb so the previous folder is shown again.
                if (diskEntities != null && diskEntities.size() != 0) {
                    showUploadPathSelectPop();
                    diskPathSelectPop.openDirList(mOpenDirList);
                } else {
                    showToast("设备暂无内置或外挂硬盘");
                }
                break;
            case R.id.select_seed:
                showSeleSeed();
                break;
            default:
                break;
        }
    }

    // Creates one task per URL, moving on to the next one after each success
    private void LoopCreate(List<String> urls) {
        // Precondition: urls is non-empty and mutable, because the head is read here and removed
        // after each success.
        String inpUrl = urls.get(0).trim();
        List<Map> fileList = new ArrayList<>();
        HashMap<String, Object> file = new HashMap<>();
        file.put("url", inpUrl);
        if (inpUrl.contains("magnet:?")) {
            file.put("type", 2);
        } else {
            file.put("type", 1);
        }
        fileList.add(file);
        // A local map that hides the params field; totalcount is always 1 because each request
        // carries exactly one file.
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "ADD_DOWNLOAD_TASK");
        params.put("userId", AppConstant.USER_ID);
        params.put("totalcount", 1);
        params.put("path", uploadPath);
        params.put("fileList", fileList);
        KLog.e(JSON.toJSONString(params));
        iDeviceService.operation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("ADD_DOWNLOAD_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On ret 0 the head is dropped and the rest is sent; after the
                                // last success the form is cleared and the screen closes. With
                                // three links and ret 1 on the second, the first task exists, the
                                // dialog closes, and the chain stops with no toast.
                                if (entity != null) {
                                    if (entity.getRet() == 0) {
                                        urls.remove(0);
                                        if (urls.size() > 0) {
                                            try {
                                                // Waits 200 ms before sending the next link's
                                                // request.
                                                Thread.sleep(200);
                                            } catch (Exception e) {

                                            }
                                            LoopCreate(urls);
                                        } else {
                                            dissmissProgressDialog();
                                            showToast("创建成功");
                                            clean.performClick();
                                            finish();
                                        }
                                    } else {
                                        dissmissProgressDialog();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error, int errorCode) {
                        // A transport or service failure ends the chain; links not yet sent are
                        // not retried.
                        showToast(error);
                        runOnUiThread(() -> {
                            dissmissProgressDialog();
                        });
                    }
                });
    }

    /**
     * Creates one task of type 2 for the given URL or device path, whether it comes from DeviceBT
     * or from a just-uploaded torrent.
     */
    private void CreateOnlineTask(String url) {
        List<Map> fileList = new ArrayList<>();
        HashMap<String, Object> file = new HashMap<>();
        file.put("url", url);
        file.put("type", 2);
        fileList.add(file);
        Map<String, Object> params = new HashMap<>();
        params.put("cmdType", "ADD_DOWNLOAD_TASK");
        params.put("userId", AppConstant.USER_ID);
        params.put("totalcount", 1);
        params.put("path", uploadPath);
        params.put("fileList", fileList);
        KLog.e(JSON.toJSONString(params));
        showProgressDialog();
        iDeviceService.operation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BaseDeviceObserver<Data>("ADD_DOWNLOAD_TASK") {
                    @Override
                    public void onSuccess(Data entity) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is closed on every callback; with a non-zero ret the
                                // screen stays open with its inputs unchanged.
                                dissmissProgressDialog();
                                if (entity != null) {
                                    if (entity.getRet() == 0) {
                                        showToast("创建成功");
                                        clean.performClick();
                                        finish();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error, int errorCode) {
                        showToast(error);
                        runOnUiThread(() -> {
                            dissmissProgressDialog();
                        });
                    }
                });
    }

    /**
     * Uploads the LocalBT file as multipart form data to the device's /upload endpoint, then
     * creates a task for the stored copy.
     */
    private void uploadSeed() {
        showProgressDialog();
        String uID = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        String nasBasePath = DeviceOperatorHelper.getDeviceNasBasePath();
        // Uses the user id stored in SharedUtil rather than AppConstant.USER_ID; with base
        // "/mnt/nas/" and id 42 the target is "/mnt/nas/42/<folder>/torrent".
        String nas_path = nasBasePath + uID + File.separator + "离线下载" + File.separator + "torrent";
        // The host is the fixed intranet address when the intranet flag is set, otherwise the
        // service host saved in preferences.
        String baseurl = SharedUtil.instance().getBoolean(AppConstant.ShareKey.IS_INTRANET_NETWORK, false) ? ApiConstant.Base_Intranet_IP : SharedUtil.instance().getString(AppConstant.ShareKey.TUTK_SERVICE_HOST);
        String upload_url = baseurl + "/upload";

        try {
            final File file = new File(LocalBT);
            // URLEncoder turns spaces into '+', which is rewritten as %20, so "my file.torrent" is
            // sent as "my%20file.torrent".
            String encode_filename = URLEncoder.encode(file.getName(), "UTF-8").replaceAll("\\+", "%20");

            MediaType contentType = MediaType.parse("multipart/form-data");
            RequestBody requestFile = RequestBody.create(contentType, file);
            // NAS_PATH and USER_ID tell the device where to store the file; the file part is sent
            // with an empty field name.
            App.getInstance().myOkHttp.upload().url(upload_url)
                    .addParam("NAS_PATH", nas_path)
                    .addParam("USER_ID", uID)
                    .addFile("", encode_filename, requestFile)
                    .enqueue(new GsonResponseHandler<UploadModel>() {
                        @Override
                        public void onSuccess(final int statusCode, final UploadModel response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    // Only status 200 with ret 0 continues; the task path uses the
                                    // unencoded file name, e.g. ".../torrent/my file.torrent".
                                    if (statusCode == 200) {
                                        if (response.getRet() == 0) {
                                            KLog.e("PATH---" + nas_path + File.separator + file.getName());
                                            KLog.e(statusCode + "---" + JSON.toJSONString(response));
                                            CreateOnlineTask(nas_path + File.separator + file.getName());
                                        } else {
                                            showToast("种子文件上传失败");
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dissmissProgressDialog();
                                    showToast("种子文件上传失败");
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            dissmissProgressDialog();
            showToast("种子文件上传失败");
        }
    }

    /**
     * Bottom-aligned, cancelable dialog offering two torrent sources, each opening its own picker
     * screen; onEvent handles the strings that carry a chosen torrent path.
     */
    private void showSeleSeed() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.layout_offine_seleseed_view) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        LinearLayout local = v.findViewById(R.id.local);
                        LinearLayout device = v.findViewById(R.id.device);
                        TextView device_name = v.findViewById(R.id.device_name);
                        // The label names the device stored in preferences, and falls back to a
                        // fixed label when no device info is saved.
                        DeviceInfoEntity deviceInfo = SharedUtil.instance().getObject(AppConstant.ShareKey.DEVICE_INFO, DeviceInfoEntity.class);
                        if (deviceInfo != null) {
                            device_name.setText("从" + deviceInfo.getName() + "已上传文件中选择");
                        } else {
                            device_name.setText("从速界已上传文件中选择");
                        }
                        local.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The dialog is dismissed before the permission check, and the
                                // phone picker opens only if storage permission is granted; a
                                // denial does nothing.
                                PermissionUtil.checkPermissions(Add_Offine_Task_Activity.this, AppConstant.STORAGE_PERMISSION, new PermissionResult() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (success) {
                                            ActivityHelper.getInstance().startActivity(Add_Offine_Task_Activity.this, new BTFileSeleFragment());
                                        }
                                    }
                                });

                            }
                        });
                        device.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ActivityHelper.getInstance().startActivity(Add_Offine_Task_Activity.this, new SeleDeviceBTFileFragment());
                            }
                        });
                    }
                })
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.black50))
                .show();
    }

    public void showToast(String message) {
        ToastUtils.showShort(message);
    }

    private void showUploadPathSelectPop() {
        // The popup is built once and reused, so its hint and listener are set only on first use.
        if (diskPathSelectPop == null) {
            diskPathSelectPop = new DiskPathSelectPop(this);
            diskPathSelectPop.setHintTv("下载至");
            diskPathSelectPop.setPopListener(this);
        }
        // Any popup the manager is already showing is closed before this one is shown at the
        // bottom of the screen.
        PopupWindowManager.getInstance().dismiss();
        PopupWindowManager.getInstance().init(diskPathSelectPop).showAtLocation(selepath, Gravity.BOTTOM);
        PopupWindowManager.getInstance().setBackgroundShadow(Add_Offine_Task_Activity.this);
        PopupWindowManager.getInstance().setPopDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the background shadow on dismiss by setting window alpha back to 1 and
                // clearing FLAG_DIM_BEHIND.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });
    }

    public void doBusiness() {

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString() + "";
                // Every edit resets the text to the dark colour; blue is applied only after the
                // delayed check confirms links.
                input.setTextColor(Color.parseColor("#1E1E1E"));

                // An empty input hides both the tip and the clean button; any text shows the clean
                // button.
                if (s.isEmpty()) {
                    tip.setVisibility(View.INVISIBLE);
                    clean.setVisibility(View.GONE);
                } else {
                    clean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: edits at 0 s, 1.0 s and 2.0 s leave only the last runnable, which runs
                // at 3.5 s.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new Runnable() {

                    @Override
                    public void run() {
                        // The editable is read when the runnable runs, so the check uses the
                        // latest text and skips empty input.
                        if (!editable.toString().isEmpty()) {
                            setTextColor();
                        }

                    }
                };
                handler.postDelayed(runnable, 1500);
            }
        });
    }

    private void setTextColor() {
        // Text equal to lastStr is settext's own output, whose setText fires the watcher again;
        // recolouring it instead of parsing prevents a repeated toast and rewrite.
        if (lastStr.equals(input.getText().toString() + "")) {
            input.setTextColor(Color.parseColor("#00B0FF"));
        } else {
            // Links are parsed only while no torrent is selected, since a torrent path shown in
            // the input is not a link.
            if (LocalBT.isEmpty() && DeviceBT.isEmpty()) {
                String str = input.getText().toString();
                if (!str.isEmpty()) {
                    String urls = str;
                    List<String> urlsArrList = new ArrayList();
                    //urlPatternString
                    String reg =
                            "(https?|http?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]|\\bmagnet:\\S+\\b";
                    Matcher m = Pattern.compile(reg).matcher(urls);
                    while (m.find()) {
                        KLog.e(m.group());
                        // Two newlines after each link lay the rewritten input out with a blank
                        // line between links.
                        urlsArrList.add(m.group() + "\n\n");
                    }
                    settext(urlsArrList);
                }
            }
        }
    }

    /**
     * Turns the detection result into UI state: with links it enables download, toasts the count
     * and rewrites the input; with none it disables download.
     */
    private void settext(List<String> urls) {
        if (urls.size() > 0) {
            tip.setVisibility(View.INVISIBLE);
            canDown = true;
            downloadBt.setTextColor(getResources().getColor(R.color.white));
            downloadBt.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
            StringBuilder sb = new StringBuilder();
            for (String url :
                    urls) {
                sb.append(url);
            }
            showToast("检测到" + urls.size() + "个有效链接");
            lastStr = sb.toString();
            // Setting the text triggers the watcher and another delayed check, which matches
            // lastStr and only recolours.
            input.setText(sb);
            input.setTextColor(Color.parseColor("#00B0FF"));
        } else {

            // The tip appears only while the input is editable, so a locked torrent path never
            // shows it.
            if (input.isEnabled()) {
                tip.setVisibility(View.VISIBLE);
            } else {
                tip.setVisibility(View.INVISIBLE);
            }

            input.setTextColor(Color.parseColor("#1E1E1E"));
            canDown = false;
            downloadBt.setTextColor(getResources().getColor(R.color.color_30212732));
            downloadBt.setBackgroundResource(R.drawable.rec_solid_d8dbe6_12);
        }
    }


    public void initView() {
        // Transparent status and navigation bars with dark navigation icons; the layout is not
        // fitted to system windows.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.transparent, 0)
                .navigationBarDarkIcon(true)
                .init();
        back = findViewById(R.id.back);
        close = findViewById(R.id.close);
        input = findViewById(R.id.input);
        tip = findViewById(R.id.tip);
        clean = findViewById(R.id.clean);
        selepath = findViewById(R.id.selepath);
        uploadpath = findViewById(R.id.uploadpath);
        downloadBt = findViewById(R.id.download);
        selectSeed = findViewById(R.id.select_seed);

        selepath.setOnClickListener(this);
        selectSeed.setOnClickListener(this);
        downloadBt.setOnClickListener(this);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        clean.setOnClickListener(this);
    }

    @Override
    public void onPopItemClick(String pageName, String key) {
        String uID = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
        if (TextUtils.equals(pageName, "RequestData")) {
            selectDeviceDir(key);
        } else if (TextUtils.equals(pageName, "Close")) {
            PopupWindowManager.getInstance().dismiss();
        } else if (TextUtils.equals(pageName, "AddDIR")) {
            addDeviceDir(key);
        } else if (TextUtils.equals(pageName, "SeleDir")) {
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                // Only path lengths are compared: the breadcrumb is rebuilt when the deepest
                // entry's path length differs from uploadPath's length.
                if (mOpenDirList.get(mOpenDirList.size() - 1).getFilePath().length() != uploadPath.length()) {
                    String rootPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    // With rootPath "/mnt/nas/" and uploadPath "/mnt/nas/42/dl/a", the pieces are
                    // [42, dl, a], giving the entries "/mnt/nas/42" (personal-space name),
                    // "/mnt/nas/42/dl" and "/mnt/nas/42/dl/a".
                    String[] paths = uploadPath.replace(rootPath, "").split("/");
                    mOpenDirList.clear();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < paths.length; i++) {
                        DeviceFileEntity itemRoot = new DeviceFileEntity();
                        if (i == 0) {
                            itemRoot.setName("个人空间");
                            stringBuffer.append(rootPath);
                            stringBuffer.append(paths[i]);
                        } else {
                            itemRoot.setName(paths[i]);
                            stringBuffer.append("/");
                            stringBuffer.append(paths[i]);
                        }
                        itemRoot.setFilePath(stringBuffer.toString());
                        mOpenDirList.add(itemRoot);
                    }
                }
            }
        } else if (TextUtils.equals(pageName, "Confirm")) {
            PopupWindowManager.getInstance().dismiss();
            // The confirmed key becomes the destination for every later task request.
            uploadPath = key;
            // A path equal to the stored base path plus user id is labelled as the personal space;
            // any other path shows the name StringUtil.uploadDirName derives from it.
            if (TextUtils.equals(key, SharedUtil.instance().getString(AppConstant.ShareKey.DEVICE_NAS_BASEPATH) + AppConstant.USER_ID)) {
                uploadpath.setText("个人空间");
            } else {
                String name = StringUtil.uploadDirName(uploadPath);
                uploadpath.setText(name);
            }
            if (mOpenDirList != null && mOpenDirList.size() > 0) {
                // Same rebuild as SeleDir, now run against the newly confirmed uploadPath.
                if (mOpenDirList.get(mOpenDirList.size() - 1).getFilePath().length() != uploadPath.length()) {
                    String rootPath = DeviceOperatorHelper.getDeviceNasInfo().getPath();
                    String[] paths = uploadPath.replace(rootPath, "").split("/");
                    mOpenDirList.clear();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < paths.length; i++) {
                        DeviceFileEntity itemRoot = new DeviceFileEntity();
                        if (i == 0) {
                            itemRoot.setName("个人空间");
                            stringBuffer.append(rootPath);
                            stringBuffer.append(paths[i]);
                        } else {
                            itemRoot.setName(paths[i]);
                            stringBuffer.append("/");
                            stringBuffer.append(paths[i]);
                        }
                        itemRoot.setFilePath(stringBuffer.toString());
                        mOpenDirList.add(itemRoot);
                    }
                }
            }
        }
    }

    /**
     * Asks the device to create folder key for the user; on ret 0 the popup is told through
     * addSuccess, and any other outcome is toasted by error.
     */
    private void addDeviceDir(String key) {
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("dir", key);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        ObjectFactory.create(LocalModel.class)
                .addDeviceDir(params, new BaseDeviceObserver<Data>("FileList_addDeviceDir") {
                    @Override
                    public void onSuccess(Data entity) {
                        if (entity.getRet() == 0) {
                            showToast("创建成功");
                            diskPathSelectPop.addSuccess();
                        } else {
                            error(entity.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String error, int errorCode) {
                        error(error);
                    }
                });
    }

    /**
     * Requests the first page, up to 200 entries, of folder key with type 0; entries beyond 200
     * are never fetched.
     */
    private void selectDeviceDir(String key) {
        if (params == null) {
            params = new HashMap();
        } else {
            params.clear();
        }
        params.put("path", key);
        params.put("userId", SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID));
        params.put("pageSize", 200);
        params.put("pageIndex", 1);
        params.put("type", 0);
        ObjectFactory.create(LocalModel.class)
                .selectDeviceDir(params, new BaseDeviceObserver<DevicePageEntity<DeviceDirEntity>>("AddOffine_getDeviceDir") {
                    @Override
                    public void onSuccess(DevicePageEntity<DeviceDirEntity> entity) {
                        if (entity.getRet() == 0) {
                            // The popup may not exist yet, so the result is dropped in that case.
                            if (diskPathSelectPop != null) {
                                diskPathSelectPop.setDirList(entity.getFiles());
                            }
                        } else {
                            error(entity.getErrMsg());
                        }
                    }

                    @Override
                    public void onFailed(String error, int errorCode) {
                        error(error);
                    }
                });
    }

    public void error(String errorMsg) {
        showToast(errorMsg);
    }

    public void showProgressDialog() {
        // The dialog is created lazily and reused, with its message set again before each show.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage("创建中...");
        mLoadingDialog.show();

    }

    public void dissmissProgressDialog() {
        // Guarded so that dismissing when nothing is shown does nothing, which the callbacks above
        // rely on.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    public void onEvent(String data) {
        // The marker is removed wherever it appears, and an event that is only the marker is
        // ignored; "BTDevicetorrent" does not contain "BTtorrent", so the two branches never
        // overlap.
        if (data.contains("BTtorrent")) {
            String file = data.replace("BTtorrent", "") + "";
            if (!file.isEmpty()) {
                LocalBT = file;
                input.setEnabled(false);
                // Only the displayed text replaces the internal-storage prefix with a phone label;
                // LocalBT keeps the real path for the upload.
                file = file.replace("storage/emulated/0", "手机");
                input.setText(file);
                canDown = true;
                downloadBt.setTextColor(getResources().getColor(R.color.white));
                downloadBt.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
            }
        } else if (data.contains("BTDevicetorrent")) {
            String file = data.replace("BTDevicetorrent", "") + "";
            if (!file.isEmpty()) {
                String uID = SharedUtil.instance().getString(AppConstant.ShareKey.USER_ID);
                String nasBasePath = DeviceOperatorHelper.getDeviceNasBasePath();
                // The base path's last character is dropped before the file is appended, so
                // "/mnt/nas/" and "/42/a.torrent" give "/mnt/nas/42/a.torrent".
                nasBasePath = nasBasePath.substring(0, nasBasePath.length() - 1);
                KLog.e(nasBasePath + file);
                DeviceBT = nasBasePath + file;
                input.setEnabled(false);
                // The display replaces the user id with the personal-space label, while DeviceBT
                // keeps the full path.
                file = file.replace(uID, "个人空间");
                input.setText(file);
                canDown = true;
                downloadBt.setTextColor(getResources().getColor(R.color.white));
                downloadBt.setBackgroundResource(R.drawable.rec_solid_002fa7_12);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HandlerUtils.postDelayedUIHandler(() -> {
            ClipboardManager systemService = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (systemService != null && systemService.hasPrimaryClip()) {
                if (systemService.getPrimaryClip().getItemCount() > 0
                        && systemService.getPrimaryClip().getItemAt(0).getText() != null) {
                    String text = systemService.getPrimaryClip().getItemAt(0).getText().toString().trim();
                    KLog.e(text);
                    if (LocalBT.isEmpty() && DeviceBT.isEmpty() && input != null) {
                        if (text.contains("http://") || text.contains("https://") || text.contains("magnet:")) {
                            input.setText(text);
                        }

                    }
                }
            }
        }, 500);
    }
}
