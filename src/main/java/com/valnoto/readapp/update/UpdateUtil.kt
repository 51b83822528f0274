/*
 * Checks the server for a newer app version and reports the outcome to a caller-supplied observer.
 * checkUpdate sends the request and maps the body on the IO scheduler, then moves to the main
 * thread. There, UpdateCheckObserver turns the response into exactly one of onNext (newer
 * version), onNoUpdate or onError. update starts DownloadService with the package's download URL.
 */
package com.valnoto.readapp.update

import android.content.Context
import android.content.Intent
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.base.observer.UpdateVersionSimpleObserver
import com.valnoto.readapp.bean.net.ResultCode
import com.valnoto.readapp.bean.net.UpdateBean
import com.valnoto.readapp.bean.net.UpdateResponse
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.service.DownloadService
import com.valnoto.readapp.permission.AppHelper
import com.valnoto.readapp.toast.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.io.UnsupportedEncodingException

class UpdateUtil {

    companion object {
        /**
         * 检查更新
         */
        fun checkUpdate(observer: UpdateVersionSimpleObserver<UpdateResponse>) {
            // subscribeOn puts both the request and the mapping below off the main thread, and
            // observeOn delivers the callbacks on the main thread.
            RetrofitApi
                .getInstance()
                .getBaseApiService(RetrofitApi.getHostType())
                .checkUpdate()
                .subscribeOn(Schedulers.io())
                .map(object : Function<ResponseBody, UpdateResponse> {
                    override fun apply(responseBody: ResponseBody): UpdateResponse {
                        // Any exception thrown while converting the body ends the stream and
                        // reaches UpdateCheckObserver.onError.
                        return RetrofitApi.mapResponseBodyToData(responseBody, UpdateResponse::class.java, true)
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UpdateCheckObserver(observer))

        }

        private fun update(context: Context, updateBean: UpdateBean){
            val intent = Intent(context, DownloadService::class.java)
            intent.action = DownloadService.ACTION_START
            intent.putExtra(DownloadService.EXTRA_DOWNLOAD_URL, updateBean.download_url)
            context.startService(intent)
        }

        private class UpdateCheckObserver : SimpleObserver<UpdateResponse> {
            lateinit var observer: UpdateVersionSimpleObserver<UpdateResponse>
            constructor(observer: UpdateVersionSimpleObserver<UpdateResponse>){
                this.observer = observer
            }
            /**
             * The caller never sees the original exception, only the fixed failure text.
             */
            override fun onError(e: Throwable) {
                Logger.log("检查更新失败")
                e.printStackTrace()
                this.observer.onError(Throwable("检查更新失败"))
            }

            override fun onNext(t: UpdateResponse) {
                handleResponse(t)
            }

            private fun handleResponse(updateResponse: UpdateResponse){
                Logger.log("检查更新成功")
                // A non-success code skips the version check and forwards the server's message as
                // the error.
                if (updateResponse.code == ResultCode.SUCCESS.code()){
                    try {
                        // version_code arrives as text, so a value like "1.2" throws
                        // NumberFormatException and is reported as a failure.
                        val versioncode:Int = updateResponse.data.version_code.toInt()

                        // The comparison is strict: a server code of 12 against an installed 12
                        // reports no update.
                        if (versioncode > AppHelper.getVersionCode()){
                            this.observer.onNext(updateResponse)
                        }else{
                            this.observer.onNoUpdate()
                        }
                    }catch (ex: UnsupportedEncodingException){
                        this.observer.onError(Throwable("检查更新失败"))
                    }catch (ex: NumberFormatException){
                        this.observer.onError(Throwable("检查更新失败"))
                    }
                }else{
                    this.observer.onError(Throwable("${updateResponse.message}"))
                }
            }

        }

    }
}
