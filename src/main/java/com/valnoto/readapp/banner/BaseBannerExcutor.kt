package com.valnoto.readapp.banner

import android.content.Context
import com.valnoto.readapp.toast.Logger

abstract class BaseBannerExcutor(
    var mContext: Context,
    var mParams: ProtocolParams?,
    var callBack: IBannerExcutorCallBack? = null
) : IBannerExcutor {

    private val TAG = this.javaClass.simpleName

    /**
     * onFinish runs only if excute() returns normally, and a null callBack skips every hook.
     */
    override fun excutor() {
        Logger.log("excutor() perform")
        callBack?.onPrepare()
        callBack?.onStart()
        // the actual work is done by the subclass
        excute()
        callBack?.onFinish()
    }

    protected abstract fun excute()
}
