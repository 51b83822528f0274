package com.valnoto.readapp.view.bookstore

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.MainActivity
import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.adapter.FrgUserOperaRecyclerViewAdapter
import com.valnoto.readapp.adapter.FrgUserOperaRecyclerViewAdapter.ItemPosition
import com.valnoto.readapp.adapter.FrgUserOperaRecyclerViewAdapter.OperateType
import com.valnoto.readapp.base.fragment.BaseFragment
import com.valnoto.readapp.base.presenter.IUserPresenter
import com.valnoto.readapp.viewbiz.IUserViewBiz
import com.valnoto.readapp.bean.net.UpdateBean
import com.valnoto.readapp.bean.user.UserInfo
import com.valnoto.readapp.presenter2.UserPresenterImpl
import com.valnoto.readapp.service.DownloadService
import com.valnoto.readapp.permission.PreferenceHelper
import com.valnoto.readapp.util.display.DensityUtil
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.activity.BookSelfFragment
import com.valnoto.readapp.view.activity.CopyrightProtocolActivity
import com.valnoto.readapp.view.activity.FeedbackActivity
import com.valnoto.readapp.view.activity.LoginActivity
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.fragment_user.*
import kotlin.concurrent.thread

class UserFragment : BaseFragment<IUserPresenter>(), IUserViewBiz {

    private val TAG = javaClass.simpleName
    /**
     * Download id from the last broadcast, where -1 means none was received. onActivityResult
     * passes it to DownloadService.installApk as it is.
     */
    private var updateApkDownLoadId = -1L

    private lateinit var operateRecycler: RecyclerView
    private lateinit var operateAdapter: FrgUserOperaRecyclerViewAdapter
    private lateinit var userLoginView: LinearLayout
    private lateinit var exitLoginBt: TextView
    private lateinit var userImg: ImageView
    private lateinit var userName: TextView
    private lateinit var userReadCount: TextView
    /**
     * Last user shown or used for reading time. It is null until updateUserShowInfos or
     * updateUserReadTime assigns it.
     */
    private var userInfo: UserInfo? = null
    /**
     * Both dialogs are built again on every open call, and their listeners reach them through
     * these fields, so a button always acts on the latest dialog.
     */
    private lateinit var hasUpdateDialog: AlertDialog
    private lateinit var isNewestDialog: AlertDialog
    private lateinit var receiver: BroadcastReceiver

    private lateinit var service: Intent
    /**
     * downloadBinder and updateBean are only assigned on the "update now" path.
     * onRequestPermissionsResult reads both of them.
     */
    private lateinit var downloadBinder: DownloadService.MyBinder
    private lateinit var updateBean: UpdateBean


    companion object {
        const val DIALOG_WIDTH_WITHDP_TO_NEWEST = 324f
        const val DIALOG_WIDTH_WITHDP_TO_HAS_UPDATEDIALOG = 260f

        /**
         * The three arrays are parallel: getDataList loops over titleArrays.size and reads the
         * same index from the other two, so all three must keep the same length.
         */
        val titleArrays = arrayOf("问题反馈", "版权声明", "检查更新")
        val iconArrays = arrayOf(R.drawable.ic_frg_user_recycler_feedback, R.drawable.ic_frg_user_recycler_copyright, R.drawable.ic_frg_user_recycler_update)
        val operateArrays = arrayOf(OperateType.Go, OperateType.Go, OperateType.Go)

        /**
         * Preference key of the boolean login flag that every login check in this class reads.
         */
        val SHARE_PRE_USER_LOGIN = "isLogin"

        /**
         * Extra key and action of the broadcast the receiver registered in bindEvent listens for.
         */
        val INTENT_EXTRA_KEY_UPDATE_APK_DOWN_LOAD_ID = "down_load_id"
        val INTENT_ACTION_UPDATE_APK_DOWN_LOAD_ID = "action_get_down_id"
    }

    override fun initInjector(): IUserPresenter {
        return UserPresenterImpl()
    }

    /**
     * Finds the views held in lateinit fields and shows the exit button only when the login flag
     * is set. Name, avatar and reading time are filled in later by updateUserShowInfos.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.fragment_user, container, false)

        operateRecycler = rootView.findViewById(R.id.userInfoMoreContainer)
        userLoginView = rootView.findViewById(R.id.userInfoContainer)
        userImg = rootView.findViewById(R.id.userPicImg)
        exitLoginBt = rootView.findViewById(R.id.exitLoginBt)
        userName = rootView.findViewById(R.id.userLoginTv)
        userReadCount = rootView.findViewById(R.id.userReadStatistic)

        if (PreferenceHelper.getInstance().getBoolean(SHARE_PRE_USER_LOGIN, false)) {
            exitLoginBt.visibility = View.VISIBLE
        } else {
            exitLoginBt.visibility = View.GONE
        }

        return rootView
    }

    /**
     * Builds the list adapter. bindEvent attaches operateAdapter, which is lateinit, so this must
     * have run before bindEvent.
     */
    override fun firstOperate() {
        super.firstOperate()

        operateAdapter = FrgUserOperaRecyclerViewAdapter(context, getDataList(), object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The row tag is compared with ItemPosition ordinals, and a tag that matches none
                // of the three does nothing.
                val tag = v!!.tag
                when (tag) {
                    ItemPosition.Feedback.ordinal -> {
                        val intent = Intent(context, FeedbackActivity::class.java)

                        startActivity(intent)
                    }
                    ItemPosition.Copyright.ordinal -> {
                        val intent = Intent(context, CopyrightProtocolActivity::class.java)

                        startActivity(intent)
                    }
                    ItemPosition.Update.ordinal -> {
                        // Disabling the row blocks repeated checks while one is pending. Dialog
                        // buttons, dialog cancel and checkUpdateVersionError re-enable it through
                        // this same view.
                        v.isEnabled = false
                        presenter!!.checkUpdateVersion(v)
                    }
                }
            }
        })
    }

    override fun bindEvent() {
        super.bindEvent()

        operateRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        operateRecycler.adapter = this.operateAdapter

        userLoginView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!PreferenceHelper.getInstance().getBoolean(SHARE_PRE_USER_LOGIN, false)) {
                    login()
                }
            }
        })

        exitLoginBt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                exitLogin()
            }
        })

        userImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkUserPic()
            }
        })

        // Keeps only the latest id. A null intent or a missing extra gives -1.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateApkDownLoadId = intent?.getLongExtra(INTENT_EXTRA_KEY_UPDATE_APK_DOWN_LOAD_ID, -1) ?: -1
            }
        }
        // Registered on the host context, and unregistered again in onDestroy.
        context.registerReceiver(receiver, IntentFilter(INTENT_ACTION_UPDATE_APK_DOWN_LOAD_ID))
    }

    override fun initData() {
        super.initData()

        // User info is requested only while logged in. Success and error both end in
        // updateUserShowInfos(true, ...).
        if (PreferenceHelper.getInstance().getBoolean(SHARE_PRE_USER_LOGIN, false)) {
            presenter!!.getUserInfo()
        }
    }

    override fun checkUpdateVersionToHasNew(view: View?, updateBean: UpdateBean) {
        openHasUpdateDialog(view, updateBean)
    }

    override fun checkUpdateVersionToNewest(view: View?) {
        openNewestDialog(view)
    }

    override fun checkUpdateVersionError(view: View?, e: Throwable) {
        view?.isEnabled = true
        // The message goes through a string template, so a null message shows as the text "null".
        Toast.makeText(context, "${e.message}", Toast.LENGTH_LONG).show()
    }

    private fun openHasUpdateDialog(view: View?, updateBean: UpdateBean) {
        val updateDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_frg_user_has_update, null)
        val updateContent = updateDialogView.findViewById<TextView>(R.id.updateContent)
        val remindLater = updateDialogView.findViewById<TextView>(R.id.remindLater)
        val nowUpdate = updateDialogView.findViewById<TextView>(R.id.nowUpdate)
        val updateVersionName = updateDialogView.findViewById<TextView>(R.id.updateVersionName)

        // Turns the two-character sequence backslash-n into a real line break, so escaped breaks
        // in the log show as separate lines.
        updateContent.setText(updateBean.upgrade_log.replace("\\n", "\n"))
        // Lets a long log scroll inside its TextView instead of growing the dialog.
        updateContent.setMovementMethod(ScrollingMovementMethod())
        updateVersionName.setText(updateBean.version_name)

        val hasUpdateClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.remindLater -> {
                        remindLaterUpdate()
                        view?.isEnabled = true
                        hasUpdateDialog.dismiss()
                    }
                    R.id.nowUpdate -> {
                        hasUpdateDialog.dismiss()
                        view?.isEnabled = true
                        // Kept so onRequestPermissionsResult can start the same download once
                        // permission is granted.
                        this@UserFragment.updateBean = updateBean
                        updateContent.setText(updateBean.upgrade_log.replace("\\n", "\n"))
                        service = Intent(context, DownloadService::class.java)

                        service.action = "action.start"

                        service.putExtra("downloadUrl", updateBean.download_url)
                        // BIND_AUTO_CREATE creates the service if it isn't running. The connection
                        // object is anonymous and isn't kept anywhere.
                        context.bindService(service, object : ServiceConnection {
                            override fun onServiceDisconnected(name: ComponentName?) {
                                Logger.log("下载新版apk 服务已关闭")
                            }

                            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                                Logger.log("下载新版apk 服务已连接")
                                downloadBinder = binder as DownloadService.MyBinder

                                // If getPermission returns false nothing starts here, and the only
                                // other place that starts the download is a granted result in
                                // onRequestPermissionsResult.
                                if (ReadApplication.getPermission(this@UserFragment, ReadApplication.PERMISSION_LIST)) {
                                    downloadBinder.startDownload(updateBean.download_url, context as MainActivity)
                                }
                            }
                        }, Context.BIND_AUTO_CREATE)
                    }
                }
            }
        }

        remindLater.setOnClickListener(hasUpdateClickListener)
        nowUpdate.setOnClickListener(hasUpdateClickListener)

        hasUpdateDialog = android.app.AlertDialog.Builder(context)
                .setView(updateDialogView)
                .create()

        // Cancelling with back or an outside touch re-enables the row, the same as the buttons do.
        hasUpdateDialog.setOnCancelListener(DialogInterface.OnCancelListener { view?.isEnabled = true })
        hasUpdateDialog.setCanceledOnTouchOutside(true)
        hasUpdateDialog.show()

        // The width is converted from dp to pixels for the screen density: 260 dp here, and 324 dp
        // for the up-to-date dialog.
        ReadApplication.setDialogWidthAndHeight(hasUpdateDialog, DensityUtil.dp2px(context, DIALOG_WIDTH_WITHDP_TO_HAS_UPDATEDIALOG))
        hasUpdateDialog.window.setBackgroundDrawableResource(R.drawable.bg_corners_10_acty_bread_dialog)
    }

    /**
     * Follows the same pattern as openHasUpdateDialog, with a single OK button that re-enables the
     * row and closes the dialog.
     */
    private fun openNewestDialog(view: View?) {
        val isNewestDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_frg_user_no_update, null)
        val okTv = isNewestDialogView.findViewById<TextView>(R.id.okTv)
        val isNewestClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.okTv -> {
                        view?.isEnabled = true
                        isNewestDialog.dismiss()
                    }
                }
            }
        }

        okTv.setOnClickListener(isNewestClickListener)

        isNewestDialog = AlertDialog.Builder(context)
                .setView(isNewestDialogView)
                .create()

        isNewestDialog.setOnCancelListener(DialogInterface.OnCancelListener { view?.isEnabled = true })
        isNewestDialog.setCanceledOnTouchOutside(true)
        isNewestDialog.show()

        ReadApplication.setDialogWidthAndHeight(isNewestDialog, DensityUtil.dp2px(context, DIALOG_WIDTH_WITHDP_TO_NEWEST))
        isNewestDialog.window.setBackgroundDrawableResource(R.drawable.bg_corners_3_frg_user_check_upadate_dialog)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            ReadApplication.PERMISSION_REQUEST_CODE -> {
                // Only the first result is checked, so the outcome for any further permission in
                // the request is ignored.
                if (grantResults.isEmpty()) {
                    // An interrupted request: nothing was granted or refused.
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadBinder.startDownload(updateBean.download_url, context as MainActivity)
                } else {
                    // A false rationale after a denial usually means the system prompt won't be
                    // shown again. In that case this dialog offers the settings screen through
                    // gotoPermissionAuthView. Otherwise the denial passes without any message.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder(context)
                                .setMessage("更新需要获取存储权限，不开启将无法下载更新！")
                                .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                                    ReadApplication.gotoPermissionAuthView(context)
                                })
                                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                })
                                .create()
                                .show()
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun remindLaterUpdate() {
    }

    /**
     * Builds one map per row, in title, icon and operate order (linkedMapOf keeps insertion
     * order). For example, index 0 gives the first title, the feedback icon and OperateType.Go.
     */
    private fun getDataList(): MutableList<MutableMap<String, Any>> {
        val list = ArrayList<MutableMap<String, Any>>()
        val length = titleArrays.size

        for (i in 0 until length) {
            val map = linkedMapOf<String, Any>()

            map[FrgUserOperaRecyclerViewAdapter.ADAPTER_DATA_KEY_NAME_TITLE] = titleArrays[i]
            map[FrgUserOperaRecyclerViewAdapter.ADAPTER_DATA_KEY_NAME_ICON] = iconArrays[i]
            map[FrgUserOperaRecyclerViewAdapter.ADAPTER_DATA_KEY_NAME_OPERATE] = operateArrays[i]

            list.add(map)
        }

        return list
    }

    private fun login() {
        val intent = Intent(context, LoginActivity::class.java)

        // This fragment's onActivityResult acts only on request code 10086.
        startActivityForResult(intent, BookSelfFragment.requestCodeLogin)
    }

    /**
     * Uploads the reading rate before the flag is cleared, then resets the header to the
     * logged-out texts through updateUserShowInfos(false, ...).
     */
    private fun exitLogin() {
        ReadApplication.uploadReadRate()
        PreferenceHelper.getInstance().putBoolean(SHARE_PRE_USER_LOGIN, false)
        updateUserReadTime()
        updateUserShowInfos(false, ReadApplication.getCurrentUserInfo())
    }

    private fun checkUserPic() {
    }

    /**
     * The logged-in branch clears Glide's disk cache on a worker thread, since Glide does not
     * allow that on the main thread. It then posts back to userImg, clears the memory cache there,
     * and reloads the avatar so no cached copy is reused.
     */
    override fun updateUserShowInfos(isLogin: Boolean, userInfo: UserInfo) {
        this.userInfo = userInfo

        if (isLogin) {
            exitLoginBt.visibility = View.VISIBLE

            // Disk cache is cleared on a worker thread; the avatar is then reloaded on the UI thread
            thread {
                Glide.get(context).clearDiskCache()
                userImg.post(object : Runnable {
                    override fun run() {
                        // The fragment may have left its activity while the disk cache was cleared.
                        val context = context ?: return
                        Glide.get(context).clearMemory()
                        val requestBuilder = Glide.with(context).asBitmap()
                                .apply(RequestOptions.placeholderOf(R.drawable.ic_frg_user_profile))
                                .apply(RequestOptions.errorOf(R.drawable.ic_frg_user_profile))

                        requestBuilder.load(userInfo.headImgUrl).into(userImg)

                        // The logged-in branch writes to the synthetic view properties userLoginTv
                        // and userReadStatistic, while the logged-out branch uses the fields found
                        // in createView.
                        userLoginTv.text = userInfo.name

                        // 判断 当前用户阅读时间
                        var time: Int = when {
                            // The value is rounded to whole units of 60 with a floor of 1: 0 or
                            // less gives 0, 1 to 59 give 1, and 150 gives 2 through integer
                            // division.
                            userInfo.readTime <= 0 -> {
                                0
                            }
                            userInfo.readTime / 60 < 1 -> {
                                1
                            }
                            else -> {
                                userInfo.readTime / 60
                            }
                        }

                        userReadStatistic.text = "本周已阅读${time}分钟"

                        // The flag is set only after the UI update has run, and getUserInfoError
                        // reaches this line too, so a failed fetch still leaves the flag set.
                        PreferenceHelper.getInstance().putBoolean(SHARE_PRE_USER_LOGIN, true)
                    }
                })
            }
        } else {
            userImg.setImageResource(R.drawable.ic_frg_user_profile)
            userName.text = "点击登录"
            userReadCount.text = "登录更安全，可同步阅读进度"
            exitLoginBt.visibility = View.GONE
        }
    }

    /**
     * Shows userInfo.readTime plus the total kept in preferences, rounded the same way as in
     * updateUserShowInfos. For example, 90 + 45 = 135 gives 2. It does nothing while the login
     * flag is false, and falls back to getCurrentUserInfo when userInfo is still null.
     */
    fun updateUserReadTime() {
        // 更新用户 阅读时长，即添加时长
        if (PreferenceHelper.getInstance().getBoolean(SHARE_PRE_USER_LOGIN, false)) {
            if (userInfo == null) {
                userInfo = ReadApplication.getCurrentUserInfo()
            }
            val readTime = userInfo!!.readTime

            var readTimeShare = readTime + ReadApplication.getTotalReadTimeToSharePreference()
            var time: Long = when {
                readTimeShare <= 0 -> {
                    0
                }
                readTimeShare / 60 < 1 -> {
                    1
                }
                else -> {
                    readTimeShare / 60
                }
            }

            userReadStatistic.text = "本周已阅读${time}分钟"
        }
    }

    override fun getUserInfoSuccess(userInfo: UserInfo) {
        updateUserShowInfos(true, userInfo)
    }

    override fun getUserInfoError(e: Throwable) {
        // On a failed fetch, the application's current user is shown as logged in instead.
        updateUserShowInfos(true, ReadApplication.getCurrentUserInfo())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            10086 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Installs using the id from the last broadcast. If none arrived, -1 is
                    // passed.
                    DownloadService.installApk(context, updateApkDownLoadId)
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters the receiver from bindEvent before the base class tears down.
        context.unregisterReceiver(receiver)
        super.onDestroy()
    }

    private fun skipFeedback() {
    }

    private fun skipCopyright() {
    }

    private fun skipCheckUpdate() {
    }

}
