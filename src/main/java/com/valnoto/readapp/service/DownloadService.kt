package com.valnoto.readapp.service

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Binder
import android.os.Environment
import android.os.IBinder
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.bookstore.UserFragment
import com.st.reader.mfydw.R

/**
 * Downloads a new version's package through the system's DownloadManager and, once it is there,
 * asks the system to install it. Started with the action "action.start" and the URL under
 * "downloadUrl", or bound (MyBinder.startDownload). Each download's id goes out in the broadcast
 * "action_get_down_id" (extra "down_load_id").
 */
class DownloadService : Service() {

    private val binder = MyBinder()
    private var completeReceiver: BroadcastReceiver? = null

    inner class MyBinder : Binder() {
        /** Downloads the package; the activity then opens the installer. */
        fun startDownload(url: String, activity: MainActivity) {
            download(url, activity)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_START) {
            download(intent.getStringExtra(EXTRA_DOWNLOAD_URL), this)
        }
        return START_NOT_STICKY
    }

    private fun download(url: String, installer: Context) {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
                .setTitle(getString(R.string.app_name))
                .setMimeType(APK_MIME_TYPE)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.lastPathSegment)
        val downloadId = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        Logger.log("下载新版apk：$url，id=$downloadId")
        sendBroadcast(Intent(UserFragment.INTENT_ACTION_UPDATE_APK_DOWN_LOAD_ID)
                .putExtra(UserFragment.INTENT_EXTRA_KEY_UPDATE_APK_DOWN_LOAD_ID, downloadId))

        completeReceiver?.let { unregisterReceiver(it) }
        completeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    installApk(installer, downloadId)
                }
            }
        }
        registerReceiver(completeReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onDestroy() {
        completeReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "action.start"
        const val EXTRA_DOWNLOAD_URL = "downloadUrl"
        private const val APK_MIME_TYPE = "application/vnd.android.package-archive"

        /**
         * Opens the system installer on the downloaded package of that download id (nothing when the
         * download has no file).
         */
        fun installApk(context: Context, downloadId: Long) {
            val file = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
                    .getUriForDownloadedFile(downloadId) ?: return
            context.startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(file, APK_MIME_TYPE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        }
    }
}
