package com.valnoto.readapp.banner

import android.content.Context
import com.valnoto.readapp.toast.Logger

abstract class BaseBannerExecutor(
    var mContext: Context,
    var mParams: ProtocolParams?,
    var callBack: IBannerExecutorCallBack? = null
) : IBannerExecutor {

    private val TAG = this.javaClass.simpleName

    /**
     * onFinish runs only if onExecute() returns normally, and a null callBack skips every hook.
     */
    override fun execute() {
        Logger.log("execute() perform")
        callBack?.onPrepare()
        callBack?.onStart()
        // the actual work is done by the subclass
        onExecute()
        callBack?.onFinish()
    }

    protected abstract fun onExecute()
}
