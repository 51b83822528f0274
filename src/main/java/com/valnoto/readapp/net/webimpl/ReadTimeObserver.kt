/*
 * Checks the parsed reading-time upload result on the main thread and passes it on only when the
 * code matches ResultCode.ACCEPTED.
 */
package com.valnoto.readapp.net.webimpl

import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.bean.read.ReadTime

class ReadTimeObserver(
    private val readTime: ReadTime,
    private val observer: SimpleObserver<BaseResponse>
) : SimpleObserver<BaseResponse>() {

    override fun onNext(t: BaseResponse) {
        // A rejected code ends here with a log line and the caller is told nothing, while network
        // or parse failures still reach its onError.
        if (t.code == ResultCode.ACCEPTED.code()) {
            com.valnoto.readapp.toast.Logger.log("上传阅读时长成功：readRate:$readTime")
            observer.onNext(t)
        } else {
            // 日志 上传失败
            com.valnoto.readapp.toast.Logger.log("上传阅读时长失败：readRate:$readTime")
        }
    }

    override fun onError(e: Throwable) {
        // 日志 上传失败
        com.valnoto.readapp.toast.Logger.log("上传阅读时长失败：readRate:$readTime")
        observer.onError(e)
    }
}
