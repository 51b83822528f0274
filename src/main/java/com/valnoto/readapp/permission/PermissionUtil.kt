/*
 * Asks for a fixed list of runtime permissions for the share library, using request code 123, on
 * Android 6.0 (M) and later. Below M nothing is requested at runtime.
 */
package com.valnoto.readapp.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import android.support.v4.app.ActivityCompat

class PermissionUtil {
    companion object {
        //请求友盟分享的requestCode
        val umengShareRequestCode = 123

        /**
         * 动态请求“友盟库”所需要的权限
         */
        fun requestUmengSharePermissions(activity: Activity) {
            // Before M, permissions are granted at install time, so there is nothing to request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val mPermissionList = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_LOGS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP,
                        Manifest.permission.SYSTEM_ALERT_WINDOW,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_APN_SETTINGS)
                ActivityCompat.requestPermissions(activity, mPermissionList, PermissionUtil.umengShareRequestCode)
            }
        }



    }

    private val tag = javaClass.simpleName


}
