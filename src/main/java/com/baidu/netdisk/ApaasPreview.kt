/*
 * Opens previews of cloud documents and images from one shared object. Document preview runs
 * PreviewPdfJob through ServiceHelper and, on success, launches PreviewWebViewActivity with the
 * returned WebViewInfo. Image preview launches PreviewImageActivity directly with the request.
 */
package com.baidu.netdisk

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import com.baidu.netdisk.external.operation.ApaasLifecycleObserver
import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.external.operation.TransmitterResult
import com.baidu.netdisk.preview.IFilePreview
import com.baidu.netdisk.preview.PreviewDocumentRequest
import com.baidu.netdisk.preview.PreviewPdfJob
import com.baidu.netdisk.preview.image.PreviewImageActivity
import com.baidu.netdisk.preview.image.PreviewImageRequest
import com.baidu.netdisk.webview.WebViewInfo
import com.baidu.netdisk.webview.offline.PreviewWebViewActivity

class ApaasPreview private constructor() :ApaasLifecycleObserver,IFilePreview{

    companion object {
        /**
         * Created once on first access under a lock; the private constructor makes this the only
         * way in.
         */
        val instance:ApaasPreview by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ApaasPreview()}
    }

    override fun init(context: Context) {
    }

    override fun uninit() {
    }

    override fun previewDocument(
        request: PreviewDocumentRequest,
        callback: ITransmitterCallBack<Any>
    ) {
        // Passes only the error info to the caller; on success opens the web preview itself
        val tempCallback = object: ITransmitterCallBack<WebViewInfo>{
            override fun onResult(result: TransmitterResult<WebViewInfo>) {
                // The caller is told before any activity starts and always gets null data, so it
                // only learns whether the job failed.
                callback.onResult(TransmitterResult(result.errorInfo,null))
                // A null errorInfo skips the block, so a launch needs a non-null errorInfo with
                // errorCode 0 and non-null data; code 0 with null data reports success but opens
                // nothing.
                result.errorInfo?.apply {
                    if(this.errorCode != 0) return@apply
                    if(result.data == null) {
                        return@apply
                    }
                    val intent = Intent(BaseApplication.mContext,PreviewWebViewActivity::class.java)
                    // Android requires this flag to start an activity from a non-Activity context.
                    intent.flags = FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("key_web_view_info",result.data)
                    BaseApplication.mContext.startActivity(intent)
                }
            }

        }
        ServiceHelper().execute(BaseApplication.mContext,request,tempCallback){ bundle,receiver -> PreviewPdfJob(bundle,receiver)}

    }

    override fun previewImage(request: PreviewImageRequest) {
        val intent = Intent(BaseApplication.mContext,PreviewImageActivity::class.java)
        intent.flags = FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("com.baidu.netdisk.preview.image.extra_input",request)
        BaseApplication.mContext.startActivity(intent)
    }

}
