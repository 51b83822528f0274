/*
 * Reuses Umeng's WeChat callback activity unchanged, adding only a name field.
 */
package com.valnoto.readapp.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXEntryActivity : WXCallbackActivity() {
    /**
     * Resolves to "WXEntryActivity", because this final class has no subclasses.
     */
    private val tag = javaClass.simpleName
}
