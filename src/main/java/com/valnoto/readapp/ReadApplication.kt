package com.valnoto.readapp

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import com.google.gson.Gson
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.net.BaseResponse
import com.valnoto.readapp.bean.read.ReadRateCollection
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.dao.DbHelper
import com.valnoto.readapp.dao.ReadRateDao
import com.valnoto.readapp.net.webimpl.BReadApiImpl
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.permission.SharedPrefsHolder
import com.valnoto.readapp.view.bookstore.UserFragment

class ReadApplication : Application() {

    companion object {
        /** Also a static field for Java; Kotlin callers use either this or getInstance(). */
        @get:JvmName("instance")
        lateinit var instance: ReadApplication

        fun getInstance(): ReadApplication = instance

        val appContext: Context
            get() = getInstance().applicationContext

        /**
         * The logged-in user's id ("user_id"), or 0 while nobody is logged in.
         */
        val currentUserId: Long
            get() = if (PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false))
                SharedPrefsHolder.getLong(SharedPrefsHolder.prefs, appContext, "user_id", 0)
            else 0

        /** Key (SharedPrefsHolder.prefs file) of the logged-in user's UserInfo, as JSON. */
        const val KEY_USER_INFO = "user_info"

        /**
         * Key (SharedPrefsHolder.prefs file) of the seconds read that the stored UserInfo's
         * readTime doesn't count yet, a Long.
         */
        const val KEY_TOTAL_READ_TIME = "total_read_time"

        /** The permissions the app asks for at start and before a download. */
        val PERMISSION_LIST = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        const val PERMISSION_REQUEST_CODE = 1

        /**
         * True when all the permissions are granted; else asks for the missing ones (request code
         * 1, answered in the activity's onRequestPermissionsResult) and returns false.
         */
        fun getPermission(activity: Activity, permissions: Array<String>): Boolean {
            val missing = missingPermissions(permissions)
            if (missing.isEmpty()) {
                return true
            }
            ActivityCompat.requestPermissions(activity, missing, PERMISSION_REQUEST_CODE)
            return false
        }

        /**
         * As above, answered in the fragment's onRequestPermissionsResult (request code 1).
         */
        fun getPermission(fragment: Fragment, permissions: Array<String>): Boolean {
            val missing = missingPermissions(permissions)
            if (missing.isEmpty()) {
                return true
            }
            fragment.requestPermissions(missing, PERMISSION_REQUEST_CODE)
            return false
        }

        /** The permissions not granted to the app. */
        private fun missingPermissions(permissions: Array<String>): Array<String> = permissions.filter {
            ContextCompat.checkSelfPermission(appContext, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        /**
         * The user stored at login, or an empty UserInfo when none is.
         */
        fun getCurrentUserInfo(): UserInfo {
            val json = appContext.getSharedPreferences(SharedPrefsHolder.prefs, Context.MODE_PRIVATE)
                    .getString(KEY_USER_INFO, null)
            return json?.let { Gson().fromJson(it, UserInfo::class.java) } ?: UserInfo()
        }

        /**
         * Stores the user as the server just gave it; its readTime counts every second read so far.
         */
        fun setCurrentUserInfo(userInfo: UserInfo) {
            appContext.getSharedPreferences(SharedPrefsHolder.prefs, Context.MODE_PRIVATE).edit()
                    .putString(KEY_USER_INFO, Gson().toJson(userInfo)).putLong(KEY_TOTAL_READ_TIME, 0).apply()
        }

        /**
         * Gives a shown dialog's window the width (px) and the height its content needs.
         */
        fun setDialogWidthAndHeight(dialog: Dialog, width: Int) {
            dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        /**
         * Opens this app's page in the system settings, where permissions are granted.
         */
        fun gotoPermissionAuthView(context: Context) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Sends the current user's reading progress (every ReadRate row of the user) to the server.
         */
        fun uploadReadRate() {
            val readRates = DbHelper.getInstance().daoSession.readRateDao.queryBuilder()
                    .where(ReadRateDao.Properties.UserId.eq(currentUserId)).list()
            BReadApiImpl.instance.postReadRate(ReadRateCollection(readRates), SimpleObserver<BaseResponse>())
        }

        /**
         * Seconds read, as stored under KEY_TOTAL_READ_TIME.
         */
        fun getTotalReadTimeToSharePreference(): Long =
                SharedPrefsHolder.getLong(SharedPrefsHolder.prefs, appContext, KEY_TOTAL_READ_TIME)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
