package com.dorlelin.clouddisk.netdisk;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.webkit.CookieManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.baidu.netdisk.ApaasBase;
import com.baidu.netdisk.ApaasFile;
import com.baidu.netdisk.ApaasPreview;
import com.baidu.netdisk.cloudfile.CategoryFileListRequest;
import com.baidu.netdisk.cloudfile.CloudCategoryFileInfo;
import com.baidu.netdisk.cloudfile.CloudCategoryFileListResult;
import com.baidu.netdisk.cloudfile.CloudFileCategory;
import com.baidu.netdisk.cloudfile.CloudFileListInfo;
import com.baidu.netdisk.cloudfile.FileListRequest;
import com.baidu.netdisk.cloudfile.FileMetaRequest;
import com.baidu.netdisk.cloudfile.FileMetaResult;
import com.baidu.netdisk.cloudfile.QueryOperationRequest;
import com.baidu.netdisk.cloudfile.QueryOperationResult;
import com.baidu.netdisk.cloudfile.SdkCloudFileInfo;
import com.baidu.netdisk.ServiceHelper;
import com.baidu.netdisk.cloudfile.SearchFileJob;
import com.baidu.netdisk.cloudfile.SearchFileRequest;
import com.baidu.netdisk.cloudfile.SearchFileResult;
import com.baidu.netdisk.cloudfile.SortDesc;
import com.baidu.netdisk.cloudfile.SortField;
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.external.ErrorCode;
import com.baidu.netdisk.external.operation.DuplicateType;
import com.baidu.netdisk.external.operation.FileOperationRequest;
import com.baidu.netdisk.external.operation.OperationRenameFile;
import com.baidu.netdisk.external.operation.OperationReplicateFile;
import com.baidu.netdisk.external.operation.OperationResult;
import com.baidu.netdisk.external.operation.ParallelType;
import com.baidu.netdisk.model.QuotaInfo;
import com.baidu.netdisk.model.ThirdAccount;
import com.baidu.netdisk.model.TokenInfo;
import com.baidu.netdisk.preview.PreviewDocumentRequest;
import com.baidu.netdisk.preview.image.PreviewImageActivity;
import com.baidu.netdisk.webview.offline.PreviewWebViewActivity;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorlelin.clouddisk.AppLauncher;
import com.dorlelin.clouddisk.R;
import com.dorlelin.clouddisk.Screens;
import com.dorlelin.clouddisk.business.baidu.Baidu_NetDisk_Activity;
import com.dorlelin.clouddisk.business.baidu.fragment.BaiduTaskFragment_Down;
import com.jl.base.utils.SharedUtil;

import org.junit.Test;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

import static java.util.Collections.singletonList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetdiskTest {

    /** The first visit links an account and binds the NAS to it; 退出登录 unbinds it, forgets the token and the web sign-in. */
    @Test
    public void linksTheAccountAndTheDeviceThenUnlinks() {
        Activity pan = Pan.open(Pan.main());
        String token = SharedUtil.instance().getString("baidutoken");
        String mac = StandIns.device().mac;
        assertEquals(mac, Baidu_NetDisk_Activity.device_id);
        assertTrue(StandIns.netdisk().bound(token, mac));
        CookieManager.getInstance().setCookie("https://pan.baidu.com", "BDUSS=signed-in");

        Screens.click(pan, "我的");
        assertTrue(Screens.shows(pan, "网盘用户"));
        Screens.click(pan, "退出登录");
        Screens.click(pan, "确定");
        assertTrue(AppLauncher.waitFor(pan::isFinishing));
        assertFalse(StandIns.netdisk().bound(token, mac));
        assertTrue(SharedUtil.instance().getString("baidutoken").isEmpty());
        assertNull(CookieManager.getInstance().getCookie("https://pan.baidu.com"));
        assertEquals(NetdiskErrorCode.UN_LOGIN, Pan.<CloudFileListInfo>result(cb -> ApaasFile.Companion.getInstance()
                .getFileList(new FileListRequest(), cb)).getErrorInfo().getErrorCode());
    }

    /** Checked netdisk files go to the NAS's 来自百度网盘; a NAS file picked after the notice goes to the netdisk's app folder. */
    @Test
    public void downloadsToTheNasAndUploadsToTheNetdisk() throws Exception {
        Activity pan = Pan.open(Pan.main());
        Screens.click(pan, "我的文档");
        Pan.check(pan, "说明.txt");
        Screens.click(pan, "下载到设备");
        assertTrue(Screens.shows(pan, "任务添加成功"));
        assertTrue(StandIns.device().file("/mnt/nas/10001/来自百度网盘/说明.txt").isFile());

        Files.write(StandIns.device().file("/mnt/nas/10001/家庭账本.txt").toPath(), "账".getBytes(StandardCharsets.UTF_8));
        Screens.click(pan.findViewById(R.id.add));
        Activity pick = Screens.tap(pan, "我知道了");
        Pan.scrollDown(pick);
        Screens.click(pick, "家庭账本.txt");
        Screens.click(pick, "上传(1)");
        assertTrue(AppLauncher.waitFor(pick::isFinishing));
        Screens.click(pan, "返回");
        Screens.click(pan, "apps");
        Screens.click(pan, "示例NAS");
        assertTrue(Screens.shows(pan, "家庭账本.txt"));
    }

    /** A member picks the netdisk folder to upload to (the picker lists the netdisk's folders and makes one); the upload lands there. */
    @Test
    public void membersUploadToTheFolderTheyPick() throws Exception {
        Activity main = Pan.main();
        StandIns.netdisk().setMember(true);
        Activity pan = Pan.open(main);
        Files.write(StandIns.device().file("/mnt/nas/10001/家庭账本.txt").toPath(), "账".getBytes(StandardCharsets.UTF_8));
        Screens.click(pan.findViewById(R.id.add));
        Activity pick = Screens.tap(pan, "我知道了");
        Pan.scrollDown(pick);
        Screens.click(pick, "家庭账本.txt");
        Screens.click(pick, "上传到百度网盘");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppLauncher.waitFor(() -> Screens.screen(pop).contains("我的文档")));
        Screens.click(Screens.find(pop, "我的文档"));
        Screens.click(Screens.find(pop, "新建文件夹"));
        ((EditText) pick.getWindow().getDecorView().findViewById(R.id.pop_et_name)).setText("账本");
        Screens.click(pick.getWindow().getDecorView().findViewById(R.id.pop_tv_confirm));
        assertTrue(AppLauncher.waitFor(() -> Screens.screen(pop).contains("账本")));
        Screens.click(Screens.find(pop, "确定"));
        assertTrue(Screens.shows(pick, "/我的文档"));
        Screens.click(pick, "上传(1)");
        assertTrue(AppLauncher.waitFor(pick::isFinishing));
        Screens.click(pan, "我的文档");
        assertTrue(Screens.shows(pan, "家庭账本.txt"));
        assertTrue(Screens.shows(pan, "账本"));
    }

    /** An upload the netdisk can't be reached for says so, takes the spinner down and leaves the selection. */
    @Test
    public void anUploadThatCannotBeSentEnds() throws Exception {
        Activity pan = Pan.open(Pan.main());
        Files.write(StandIns.device().file("/mnt/nas/10001/家庭账本.txt").toPath(), "账".getBytes(StandardCharsets.UTF_8));
        Screens.click(pan.findViewById(R.id.add));
        Activity pick = Screens.tap(pan, "我知道了");
        Pan.scrollDown(pick);
        Screens.click(pick, "家庭账本.txt");
        StandIns.stop();
        Screens.click(pick, "上传(1)");
        assertTrue(Screens.shows(pick, "任务添加失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Screens.shows(pick, "选择上传文件"));
        assertFalse(pick.findViewById(R.id.uploadlayout).isShown());
        assertFalse(pick.isFinishing());
    }

    /** A running transfer pauses and starts again from its status, and is cancelled from its sheet; a failed one retries. */
    @Test
    public void transferListPausesStartsCancelsAndRetries() throws Exception {
        Activity pan = Pan.open(Pan.main());
        File blocked = StandIns.device().file("/mnt/nas/10001/来自百度网盘");
        Files.write(blocked.toPath(), new byte[0]); // a file where the download folder goes: the transfer fails
        Screens.click(pan, "我的文档");
        Pan.check(pan, "说明.txt");
        Screens.click(pan, "下载到设备");
        assertTrue(Screens.shows(pan, "任务添加成功"));
        StandIns.netdisk().stallTransfers(true);
        Screens.click(pan, "返回");
        Screens.click(pan, "我的图片");
        Pan.check(pan, "示例.jpg");
        Screens.click(pan, "下载到设备");
        assertTrue(Screens.shows(pan, "任务添加成功"));

        Activity tasks = Screens.tap(pan, pan.findViewById(R.id.updown));
        View down = ((FragmentActivity) tasks).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaiduTaskFragment_Down).findFirst().get().getView();
        assertTrue(AppLauncher.waitFor(() -> Screens.screen(down).contains("示例.jpg")));
        Screens.click(Screens.row(down, "示例.jpg", R.id.stauts));
        assertTrue(AppLauncher.waitFor(() -> statusIcon(down, "示例.jpg") == R.drawable.ic_pause));
        Screens.click(Screens.row(down, "示例.jpg", R.id.stauts));
        assertTrue(AppLauncher.waitFor(() -> statusIcon(down, "示例.jpg") == R.drawable.ic_in_progress));
        Screens.click(Screens.find(down, "示例.jpg"));
        Screens.click(tasks, "删除任务");
        assertTrue(AppLauncher.waitFor(() -> Screens.screen(down).contains("暂无任务")));

        Screens.click(Screens.find(down, "已失败"));
        assertTrue(AppLauncher.waitFor(() -> Screens.screen(down).contains("说明.txt")));
        assertTrue(blocked.delete());
        StandIns.netdisk().stallTransfers(false);
        Screens.click(Screens.row(down, "说明.txt", R.id.retry));
        assertTrue(AppLauncher.waitFor(() -> Screens.screen(down).contains("暂无任务")));
        assertTrue(StandIns.device().file("/mnt/nas/10001/来自百度网盘/说明.txt").isFile());
    }

    private static int statusIcon(View list, String name) {
        return shadowOf(((ImageView) Screens.row(list, name, R.id.icon_stauts)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A new account is no member: 去开通 opens the cashier for this account, which takes no payment; only when the
     * netdisk says member does the next visit show the badge and three downloads at once.
     */
    @Test
    public void membershipAndThePayPageAnswerUnpaid() {
        Activity main = Pan.main();
        Activity pan = Pan.open(main);
        Screens.click(pan, "我的");
        assertTrue(Screens.shows(pan, "开通百度网盘NAS会员"));
        Activity web = Screens.tap(pan, "去开通");
        WebView page = web.findViewById(R.id.web);
        assertEquals("https://pan.baidu.com/ent/nas/wap/cashier?nas_id=24&access_token=" + Baidu_NetDisk_Activity.access_token,
                shadowOf(page).getLastLoadedUrl());
        assertEquals(0, SharedUtil.instance().getInt("is_iot_svip", 0));
        Activity tasks = Screens.tap(pan, pan.findViewById(R.id.updown));
        assertTrue(Screens.shows(tasks, "同时下载数:1"));
        assertTrue(Screens.screen(tasks.getWindow().getDecorView()).contains("开通会员"));

        StandIns.netdisk().setMember(true);
        pan = Pan.open(main);
        assertTrue(AppLauncher.waitFor(() -> SharedUtil.instance().getInt("is_iot_svip", 0) == 1));
        assertTrue(pan.findViewById(R.id.nasvip).isShown());
        tasks = Screens.tap(pan, pan.findViewById(R.id.updown));
        assertTrue(Screens.shows(tasks, "同时下载数:3"));
        assertFalse(Screens.screen(tasks.getWindow().getDecorView()).contains("开通会员"));
    }

    /**
     * The module's calls no screen makes, through its public API for the account the app linked: a category, file
     * meta, rename and copy with their status, search, quota; a PDF preview (members only) in the offline viewer,
     * whose page drives the bars through hybrid calls.
     */
    @Test
    public void moduleApiWorksForTheLinkedAccount() throws Exception {
        Activity pan = Pan.open(Pan.main());
        ApaasFile files = ApaasFile.Companion.getInstance();
        CloudCategoryFileInfo picture = Pan.<CloudCategoryFileListResult>call(cb -> files.getFileListByCategory(
                new CategoryFileListRequest(CloudFileCategory.PICTURE, 1, 10, SortField.TIME, SortDesc.DESC), cb)).getData().getList().get(0);
        assertEquals("/我的图片/示例.jpg", picture.getPath());
        FileMetaResult meta = Pan.call(cb -> files.getFileMeta(new FileMetaRequest(singletonList(picture.getFs_id()), null, true), cb));
        assertTrue(meta.getData().getList().get(0).getDlink().contains("fs_id=" + picture.getFs_id()));
        Pan.<OperationResult>call(cb -> files.rename(new FileOperationRequest<>(ParallelType.SYNC, DuplicateType.FAIL,
                singletonList(new OperationRenameFile("/我的文档/说明.txt", "说明.pdf"))), cb));
        FileOperationRequest<OperationReplicateFile> copy = new FileOperationRequest<>(ParallelType.ASYNC, DuplicateType.FAIL,
                singletonList(new OperationReplicateFile("/我的图片/示例.jpg", "/我的文档", null)));
        assertEquals("success", status(Pan.<OperationResult>call(cb -> files.copy(copy, cb)).getTaskId()).getStatus());
        assertEquals(2, Pan.<CloudCategoryFileListResult>call(cb -> files.getFileListByCategory(
                new CategoryFileListRequest(CloudFileCategory.PICTURE, 1, 2, SortField.TIME, SortDesc.DESC), cb)).getData().getList().size());
        assertTrue(Pan.<CloudCategoryFileListResult>call(cb -> files.getFileListByCategory( // both pictures were on page 1
                new CategoryFileListRequest(CloudFileCategory.PICTURE, 2, 2, SortField.TIME, SortDesc.DESC), cb)).getData().getList().isEmpty());
        QueryOperationResult again = status(Pan.<OperationResult>call(cb -> files.copy(copy, cb)).getTaskId()); // the name is taken now
        assertEquals("failed", again.getStatus());
        assertEquals(-8, again.getInfo().get(0).getErrno());
        assertEquals(-9, Pan.<QueryOperationResult>result(cb -> files.queryOperation(new QueryOperationRequest("0"), cb)).getErrorInfo().getErrorCode());
        SearchFileResult found = Pan.call(cb -> files.searchFile(new SearchFileRequest("", "/我的文档", 1, 10), cb));
        assertEquals("[示例.jpg, 说明.pdf]",
                found.getData().getList().stream().map(SdkCloudFileInfo::getServer_filename).collect(toList()).toString());
        QuotaInfo quota = Pan.call(files::getQuota);
        assertTrue(quota.getUsed() > 0 && quota.getFree() > 0);

        assertEquals(ErrorCode.ERROR_HAVE_NO_PRIVILEGE.getMErrno(), preview("/我的文档/说明.pdf"));
        StandIns.netdisk().setMember(true);
        assertEquals(ErrorCode.ERROR_IS_UNSUPPORTED_FILE.getMErrno(), preview("/我的图片/示例.jpg"));
        assertEquals(0, preview("/我的文档/说明.pdf"));
        Activity doc = AppLauncher.follow(pan, 1000);
        assertTrue(AppLauncher.describe(doc), doc instanceof PreviewWebViewActivity);
        assertTrue(Screens.shows(doc, "说明.pdf"));
        WebView web = (WebView) ((ViewGroup) doc.findViewById(com.apaas.preview.R.id.apaas_webview_content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://docview.example/wap/doc?fs_id="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebResourceResponse offline = client.shouldInterceptRequest(web, url);
        assertTrue(new String(offline.getData().readAllBytes(), StandardCharsets.UTF_8).contains("<title>文档预览</title>"));
        View bars = doc.findViewById(com.apaas.preview.R.id.title_bar_layout);
        assertTrue(client.shouldOverrideUrlLoading(web, "netdisk://preview_pdf_call/doc/immersionState?params=%7B%7D"));
        assertFalse(bars.isShown());
        Screens.click(doc.findViewById(com.apaas.preview.R.id.cl_to_directory));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("catalogClick"));
        client.shouldOverrideUrlLoading(web, "netdisk://preview_pdf_call/doc/closeCatalog?params=%7B%7D");
        assertTrue(bars.isShown());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://webapp.example/help"));
    }

    /** A search job started for the account linked before the current one still answers its caller. */
    @Test
    public void aSearchForAnEarlierAccountIsAnswered() {
        TokenInfo current = ApaasBase.getInstance().getToken();
        ApaasBase.getInstance().setToken(new TokenInfo("linked-now"));
        try {
            Bundle bundle = new Bundle();
            bundle.putParcelable(ServiceHelper.KEY_REQUEST, new SearchFileRequest("", "/我的文档", 1, 10));
            bundle.putParcelable(ServiceHelper.KEY_ACCOUNT, new ThirdAccount(new TokenInfo("linked-before")));
            List<Integer> answers = new ArrayList<>();
            new SearchFileJob(bundle, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    answers.add(resultCode);
                }
            }).run();
            assertEquals(singletonList(2), answers);
        } finally {
            ApaasBase.getInstance().setToken(current);
        }
    }

    private static QueryOperationResult status(long taskId) {
        return Pan.call(cb -> ApaasFile.Companion.getInstance().queryOperation(new QueryOperationRequest(String.valueOf(taskId)), cb));
    }

    private static int preview(String path) {
        PreviewDocumentRequest request = new PreviewDocumentRequest(path, "nas", StandIns.device().mac, "1.1.0", true);
        return Pan.result(cb -> ApaasPreview.Companion.getInstance().previewDocument(request, cb)).getErrorInfo().getErrorCode();
    }

    /** Folders open from the list; an image opens full screen from its thumbnail. */
    @Test
    public void browsesTheFilesAndPreviewsAnImage() {
        Activity pan = Pan.open(Pan.main());
        Screens.click(pan, "我的图片");
        assertTrue(Screens.shows(pan, "示例.jpg"));
        Activity preview = Screens.tap(pan, "示例.jpg");
        assertTrue(AppLauncher.describe(preview), preview instanceof PreviewImageActivity);
        SubsamplingScaleImageView image = preview.findViewById(com.apaas.preview.R.id.apaas_image_view);
        assertTrue(AppLauncher.waitFor(image::hasImage));
    }
}
