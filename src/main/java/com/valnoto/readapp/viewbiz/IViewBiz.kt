/*
 * Base view contract whose Context accessor every sub-interface here except IDiscoveryViewBiz
 * inherits.
 */
package com.valnoto.readapp.viewbiz

import android.content.Context

interface IViewBiz {
    fun getContext(): Context
}
