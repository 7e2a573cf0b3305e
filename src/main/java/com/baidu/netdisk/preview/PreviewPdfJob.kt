/*
 * Runs a background job that checks whether a cloud PDF may be previewed and, if so, builds the
 * web viewer address for it. performExecute reads the request from the bundle, confirms the
 * account and its token, and hands buildPreviewResult to CommonResponseHandle.request.
 * buildPreviewResult works in a strict order: unpack the bundled offline PDF assets, fetch the
 * file's metadata, check size and type, query the IoT privilege, then assemble the URL. A failing
 * stage returns its ErrorInfo with a null WebViewInfo at once, and only a full pass yields
 * ERROR_DEFAULT paired with the viewer info.
 */
package com.baidu.netdisk.preview

import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.ApaasBase
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.CommonResponseHandle
import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.cloudfile.FileMetaRequest
import com.baidu.netdisk.config.GlobalConfig
import com.baidu.netdisk.executor.job.BaseJob
import com.baidu.netdisk.external.ErrorCode
import com.baidu.netdisk.external.operation.ErrorInfo
import com.baidu.netdisk.external.operation.toErrorInfo
import com.baidu.netdisk.model.ThirdAccount
import com.baidu.netdisk.utils.ZipUtils
import com.baidu.netdisk.webview.WebViewInfo
import java.io.File

/**
 * The bundle must carry the request under task_input_request, along with whatever
 * CommonResponseHandle.onInput reads. The receiver gets the outcome.
 */
class PreviewPdfJob(
    private val bundle: Bundle,
    private val receiver: ResultReceiver
) : BaseJob("PreviewPDFJob") {

    override fun performExecute() {
        val request = bundle.getParcelable<PreviewDocumentRequest>(
            "task_input_request"
        )
        // A missing request is reported to the receiver with result code 2 and an empty bundle,
        // and then the job stops.
        if (request == null) {
            receiver.send(
                2,
                Bundle.EMPTY
            )
        }

        if (request == null) return

        val responseHandle = CommonResponseHandle("PreviewPDFJob", receiver)
        // The job returns at once when onInput yields no account.
        val task = responseHandle.onInput(bundle) ?: return

        // The account's space token must equal the token ApaasBase holds right now. A mismatch,
        // including a null current token against a non-null account token, is reported with code 2
        // and ends the job.
        if (task.tokenInfo.spaceToken != ApaasBase.getInstance().getToken()?.spaceToken) {
            receiver.send(2, Bundle.EMPTY)
            return
        }

        // request receives the lambda's Pair of ErrorInfo and WebViewInfo. Every network call of
        // the preview happens inside buildPreviewResult.
        responseHandle.request(task) {
            buildPreviewResult(task, request)
        }
    }

    companion object {

        /**
         * Returns a pair whose first element is ERROR_DEFAULT only on success, and then the second
         * element holds the viewer info. Every other path returns null as the second element.
         */
        @JvmStatic
        fun buildPreviewResult(task: ThirdAccount, request: PreviewDocumentRequest): Pair<ErrorInfo, WebViewInfo?> {
            // 将 assets/offline_pdf 下的第一个压缩包解压到内部目录（已存在则跳过）
            OfflinePdfInitializer()
            // Only the first entry listed under assets/offline_pdf is used. An empty or missing
            // folder gives a null name, which leads to ERROR_OFFLINE_PDF_PREVIEW_ERROR below.
            val pdfZipName = BaseApplication.mContext.assets.list("offline_pdf")?.firstOrNull()
            val offlineDir = if (pdfZipName != null) {
                val pdfZipFile = File("offline_pdf", pdfZipName)
                // For an asset named viewer.zip the target is filesDir/offline_pdf/viewer, and the
                // asset path opened below is offline_pdf/viewer.zip.
                val targetDir = File(File(BaseApplication.mContext.filesDir, "offline_pdf"), pdfZipFile.nameWithoutExtension)
                if (!targetDir.exists()) {
                    val targetPath = targetDir.absolutePath
                    // Extraction goes to a sibling _temp folder that is wiped first and then
                    // renamed into place. The target folder therefore appears only once unzip has
                    // finished, and a run cut off midway leaves only a temp folder that the next
                    // call clears.
                    val tempDir = File(targetPath + "_temp")
                    tempDir.deleteRecursively()
                    tempDir.mkdirs()
                    ZipUtils.unzip(BaseApplication.mContext.assets.open(pdfZipFile.toString()), tempDir.absolutePath)
                    tempDir.renameTo(File(targetPath))
                    // The stored path is written only when extraction happens in this call. If the
                    // folder already exists, the config value is left as it is.
                    GlobalConfig.getInstance().putString("key_offline_pdf_dir_path", targetDir.absolutePath)
                }
                targetDir.absolutePath
            } else {
                ""
            }

            if (offlineDir.isEmpty()) {
                return toErrorInfo(ErrorCode.ERROR_OFFLINE_PDF_PREVIEW_ERROR) to null
            }

            // ---- STEP1 ----
            // 下载FileMeta信息
            val fileMetaApi = FileMetaApi()
            // Metadata is requested for the single path in the preview request, so only the first
            // info entry matters. An empty list ends the preview with ERROR_UNKNOW.
            val metaRequest = FileMetaRequest(null, arrayListOf(request.path))
            val fileMetaResponse = fileMetaApi.fetchFileMeta(task, metaRequest)
            val fileMeta = fileMetaResponse.info.firstOrNull() ?: return toErrorInfo(
                ErrorCode.ERROR_UNKNOW
            ) to null

            // ---- STEP 2 ----
            // 校验文件大小
            // 校验文件类型

            val fileMetaInfo = fileMetaResponse.info.firstOrNull()
            // ERROR_DEFAULT doubles as the pass value. The size test uses >=, so a file of exactly
            // 209715200 bytes is rejected, while one byte less passes. A name that fails
            // PDF_PATTERN, such as report.docx, gives ERROR_IS_UNSUPPORTED_FILE.
            val errorInfo = fileMetaInfo.let { info ->
                when {
                    info == null -> {
                        ErrorInfo(ErrorCode.ERROR_UNKNOW.mErrno, ErrorCode.ERROR_UNKNOW.mErrmsg)
                    }
                    // 200 MB 上限
                    info.size >= 209715200L -> {
                        ErrorInfo(ErrorCode.ERROR_DOCUMENT_FILE_OVER_SIZE.mErrno, ErrorCode.ERROR_DOCUMENT_FILE_OVER_SIZE.mErrmsg)
                    }
                    else -> {
                        PdfFileTypeValidator()
                        if (!FileType.isWhat(info.server_filename, FileType.PDF_PATTERN)) {
                            ErrorInfo(ErrorCode.ERROR_IS_UNSUPPORTED_FILE.mErrno, ErrorCode.ERROR_IS_UNSUPPORTED_FILE.mErrmsg)
                        } else {
                            ErrorInfo(ErrorCode.ERROR_DEFAULT.mErrno, ErrorCode.ERROR_DEFAULT.mErrmsg)
                        }
                    }
                }
            }

            // Any code other than ERROR_DEFAULT stops the preview here, before the privilege query
            // is sent.
            if (errorInfo.errorCode != ErrorCode.ERROR_DEFAULT.mErrno) {
                return errorInfo to null
            }

            // ---- STEP3 ----
            // 检验用户权限
            PreviewPlaceholder()
            // 调用IOT接口，是否包含IOT权限
            val iotResponse = IotQueryInfoApi().queryIotInfo(request, task)

            // Only a hasPrivilege of exactly 1 grants access. A 0 or any other value yields
            // ERROR_HAVE_NO_PRIVILEGE, and the svip fields are not consulted.
            val vipError = if (iotResponse.data.hasPrivilege != 1) {
                ErrorInfo(ErrorCode.ERROR_HAVE_NO_PRIVILEGE.mErrno, ErrorCode.ERROR_HAVE_NO_PRIVILEGE.mErrmsg)
            } else {
                toErrorInfo(ErrorCode.ERROR_DEFAULT)
            }

            if (vipError.errorCode != ErrorCode.ERROR_DEFAULT.mErrno) {
                return vipError to null
            }

            // ---- STEP4 ----
            // 构建WEBVIEW信息
            val error = toErrorInfo(ErrorCode.ERROR_DEFAULT)
            // The viewer URL carries the file's fsid, name and size from the metadata, and sends a
            // null docPreview as an empty value. The token and app id are read from ApaasBase at
            // this moment, not from task. horizon is 0 for a vertical request and 1 otherwise, so
            // isVertical false gives horizon=1.
            val webUrl = Uri.Builder()
                .scheme("https")
                .encodedAuthority("docview.example")
                .appendPath("wap")
                .appendPath("doc")
                .appendQueryParameter("fs_id", fileMeta.fsid.toString())
                .appendQueryParameter("page", "1")
                .appendQueryParameter("show_footer", "0")
                .appendQueryParameter("picdocpreview", fileMeta.docPreview ?: "")
                .appendQueryParameter("scence", "main")
                .appendQueryParameter("server_filename", fileMeta.server_filename)
                .appendQueryParameter("size", fileMeta.size.toString())
                .appendQueryParameter("access_token", ApaasBase.getInstance().getToken()?.spaceToken)
                .appendQueryParameter("appid", ApaasBase.getInstance().getAccountInfo()?.appId)
                .appendQueryParameter("horizon", if (request.isVertical) "0" else "1")
                .appendQueryParameter("hybrid", "1")
                .toString()

            // The WebViewInfo repeats the metadata fields, so the caller has the name, path, fsid
            // and size without parsing the URL.
            return error to WebViewInfo(
                url = webUrl,
                serverFilename = fileMeta.server_filename,
                path = fileMeta.path,
                fsId = fileMeta.fsid,
                size = fileMeta.size
            )
        }
    }
}
