/*
 * Receives the parsed progress-upload result on the main thread and forwards it to the caller only
 * when its code equals ResultCode.ACCEPTED's code.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.bean.read.ReadRateCollection

class ReadRateObserver(
    private val readRate: ReadRateCollection,
    private val observer: SimpleObserver<BaseResponse>
) : SimpleObserver<BaseResponse>() {

    override fun onNext(t: BaseResponse) {
        // Any other code is only logged: the caller's observer then gets neither onNext nor
        // onError for this upload.
        if (t.code == ResultCode.ACCEPTED.code()) {
            com.valnoto.readapp.toast.Logger.log("上传阅读进度成功：readRate:$readRate")
            observer.onNext(t)
        } else {
            // 日志 上传失败
            com.valnoto.readapp.toast.Logger.log("上传阅读进度失败：readRate:$readRate")
        }
    }

    override fun onError(e: Throwable) {
        // 日志 上传失败
        com.valnoto.readapp.toast.Logger.log("上传阅读进度失败：readRate:$readRate")
        observer.onError(e)
    }
}
