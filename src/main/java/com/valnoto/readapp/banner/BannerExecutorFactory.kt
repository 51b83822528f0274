/*
 * Turns a banner protocol string into an executor. A Builder collects a callback and a protocol,
 * and build(context) hands them to the single shared factory through obtainFactory. That factory's
 * build() parses three things from the protocol: the head before "://", an integer action from the
 * third slash-separated segment, and JSON params from the fourth. It then picks an executor by
 * head and action. Any parse failure is logged and yields null, and so does an unmatched head or
 * action.
 */
package com.valnoto.readapp.banner

import android.content.Context
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.toast.Logger
import kotlin.reflect.KClass

/**
 * One instance at a time, held from obtainFactory until its build(); see obtainFactory.
 */
class BannerExecutorFactory private constructor(private var mContext: Context, private var mCallBack: IBannerExecutorCallBack? = null, private var mProtocol: String){

    private val tag = javaClass.simpleName

    /**
     * By default there is no callback and the protocol is empty. An empty protocol has no third
     * segment, so parsing fails and build() returns null.
     */
    class Builder {
        var mCallBack: IBannerExecutorCallBack? = null
        var mProtocol: String = ""

        fun build(mContext: Context): BannerExecutorFactory{
            return BannerExecutorFactory.obtainFactory(mContext, this.mCallBack, this.mProtocol)
        }

        fun withCallBack(callBack: IBannerExecutorCallBack): Builder {
            this.mCallBack = callBack
            return this
        }

        fun withProtocol(protocol: String): Builder {
            this.mProtocol = protocol
            return this
        }

    }

    companion object {
        /**
         * This is public and mutable, and every Builder shares it; only the factory's build()
         * clears it.
         */
        var instance: BannerExecutorFactory? = null

        /**
         * A call before the instance's build() reuses it and overwrites its context, callback and
         * protocol, so earlier holders of the instance see the new values.
         */
        fun obtainFactory(mContext: Context, callBack: IBannerExecutorCallBack?, protocol: String): BannerExecutorFactory {
            if (instance == null) {
                instance = BannerExecutorFactory(mContext, callBack, protocol)
            } else {
                instance!!.mContext = mContext
                instance!!.mCallBack = callBack
                instance!!.mProtocol = protocol
            }
            return instance!!
        }
    }

    fun build(): BaseBannerExecutor? {
        // Once built, the factory is no longer held, nor the context and callback it was given.
        val executor = parseProtocol()
        instance = null
        return executor
    }

    private fun parseProtocol(): BaseBannerExecutor? {
        Logger.info("protocol=" + mProtocol)

        //获取协议的头部
        val headStr = mProtocol.substringBefore("://")
        Logger.info("协议的头部：" + headStr)

        val baseProtocol: BaseProtocol

        try {
            baseProtocol = createBaseProtocol(headStr, mProtocol.split("/")[2])

            baseProtocol.head = headStr

            Logger.info("协议的动作："+baseProtocol.action)
        } catch (e: Exception){
            Logger.error("banner协议头解析错误:")
            e.printStackTrace()
            return null
        }

        try {
            //解析协议参数
            val params = parseProtocolParams(baseProtocol)
            baseProtocol.params = params
            Logger.info("协议的参数："+params)
        } catch (e: Exception){
            Logger.error("banner协议参数解析错误:")
            e.printStackTrace()
            return null
        }
        //获取执行者
        return getExecutor(baseProtocol)
    }

    private fun createBaseProtocol(head: String, action: String): BaseProtocol {
        return BaseProtocol(head, Integer.parseInt(action))
    }

    private fun parseProtocolParams(baseProtocol: BaseProtocol): ProtocolParams {
        //获取协议的参数json字符串
        return RetrofitApi.getInstance().gson.fromJson(mProtocol.split('/')[3], getParamType(baseProtocol).java)
    }

    /**
     * Unknown actions still parse as BDetailParams. getExecutor then returns null for them.
     */
    private fun getParamType(baseProtocol: BaseProtocol): KClass<out ProtocolParams> {
        return when(baseProtocol.action){
            BannerAction.SkipBookDetail.code -> BDetailParams::class
            else -> BDetailParams::class
        }
    }

    private fun getExecutor(baseProtocol: BaseProtocol): BaseBannerExecutor? {
        var ret: BaseBannerExecutor? = null
        // Only the SkipPage head combined with the SkipBookDetail action yields an executor. Every
        // other combination leaves ret null.
        when(baseProtocol.head){
            ProtocolHeadType.SkipPage.headStr -> {
                when(baseProtocol.action){
                    BannerAction.SkipBookDetail.code -> {
                        // The cast holds because getParamType parses every action as
                        // BDetailParams.
                        ret = BDetailBannerExecutor(mContext, baseProtocol.params as BDetailParams, mCallBack)
                    }
                }
            }
        }
        return ret
    }

}
