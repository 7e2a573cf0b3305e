/*
 * Contract for opening previews: images come from a PreviewImageRequest, and documents come from a
 * PreviewDocumentRequest with results reported through an ITransmitterCallBack.
 */
package com.baidu.netdisk.preview

import com.baidu.netdisk.external.operation.ITransmitterCallBack
import com.baidu.netdisk.preview.image.PreviewImageRequest

interface IFilePreview {

    fun previewImage(request: PreviewImageRequest)

    fun previewDocument(request: PreviewDocumentRequest, callback: ITransmitterCallBack<Any>)
}
