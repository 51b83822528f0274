/*
 * Hosts the main screen, a four-page ViewPager kept in step with a bottom navigation bar, plus a
 * top bar whose title and icons change with the page. Page swipes set the navigation selection,
 * and navigation taps move the pager and rewrite the top bar through
 * NavigationItemSelectedListener, so each side can drive the other. Login state is cached in
 * preLoginStatus and compared with the stored preference whenever window focus changes, and the
 * shelf and user fragments are notified only when it flips. Back needs two presses within
 * BACK_OUT_TIME to leave, and pausing uploads reading progress for logged-in users.
 */
package com.valnoto.readapp

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.valnoto.readapp.adapter.ShowBookViewPagerAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IPresenter
import com.valnoto.readapp.viewbiz.IMainViewBiz
import com.valnoto.readapp.presenter2.BookSelfPresenterImpl
import com.valnoto.readapp.view.activity.BReadRecordActivity
import com.valnoto.readapp.view.activity.BookSelfFragment
import com.valnoto.readapp.view.activity.SearchActivity
import com.valnoto.readapp.view.bookstore.UserFragment
import com.valnoto.readapp.view.navigation.BottomNavigationViewHelper
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.permission.PreferenceHelper
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.activity_main.*
import java.util.Date

class MainActivity : MBaseActivity<IPresenter>(),
        IMainViewBiz {

    private val tag = javaClass.kotlin.simpleName

    private lateinit var viewPagerAdapter: ShowBookViewPagerAdapter

    private val onNavigationItemSelectedListener = NavigationItemSelectedListener()
    /**
     * Read once when the activity object is built; updateLoginStatus then keeps it equal to the
     * preference after each transition it handles.
     */
    private var preLoginStatus: Boolean = PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)

    companion object {
        // Extra read by onNewIntent to choose the pager page; when it is absent the store page is
        // used.
        val INTENT_KEY_MAIN_POSITION = "intent_key_main_position"

        val SHARE_KEY_FIRST_OPEN = "isFirstOpen"

        /*
        * 两次按下返回键的最大间隔（毫秒），在此间隔内再次按下则退出程序
        */
        val BACK_OUT_TIME: Int = 2000

        val OPEN_SCREEN_TIME_MAX = 1
    }

    /**
     * Null means no pending first back press; onBackPressed sets it on the first press and clears
     * it when the second press comes too late.
     */
    private var firstBackTime: Date? =null

    private var exitTime: Long = 0

    override fun onCreateActivity() {
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_main)
    }

    override fun initInjector(): IPresenter {
        return BookSelfPresenterImpl()
    }


    override fun initData() {
        // The page count of 4 given here is what offscreenPageLimit in bindEvent is sized against.
        viewPagerAdapter = ShowBookViewPagerAdapter(supportFragmentManager,4)

    }

    override fun bindEvent() {
        super.bindEvent()

        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.itemIconTintList = null
        // The listener is attached before selectedItemId is assigned, so the assignment on the
        // next line goes through it like any later selection.
        navigation.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
        navigation.selectedItemId = R.id.navigation_book_self
        BottomNavigationViewHelper.setBottomNavigationItem(
                navigation,
                0,
                6,
                22,
                3,
                0
        )
        //滑动监听
        mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Only logs; the state values are listed in the comment below.
            override fun onPageScrollStateChanged(state: Int) {
                Logger.log("onPageScrollStateChanged() perform")
                Logger.log("page scroll state = $state" )

                /**
                 * SCROLL_STATE_IDLE = 0 //什么都没做
                 * SCROLL_STATE_DRAGGING = 1  //开始滚动
                 * SCROLL_STATE_SETTLING = 2  //开始动画
                 */

                Logger.log("onPageScrollStateChanged() perform complete")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Logger.log("onPageScrolled() perform")
                /**
                 * 页面滚动中
                 * position - 位置
                 * positionOffset - （0,1）
                 * positionOffsetPixels - （0,屏幕宽度）
                 */
                Logger.log("page scroll: position=$position,positionOffset=$positionOffset")
                Logger.log("onPageScrolled() perform complete")
            }

            override fun onPageSelected(position: Int) {
                Logger.log("onPageSelected() perform")
                /**
                 * 页面选中的时候调用
                 */
                Logger.log("page select : position=$position")
                // Setting selectedItemId goes back into NavigationItemSelectedListener, whose
                // selectPage sees the pager already on this position and does not set it again,
                // which stops the two listeners from calling each other in a loop; any position
                // not matched here selects the user item.
                when (position) {

                    ShowBookViewPagerAdapter.POSITION_BOOK_SELF -> {
                        navigation.selectedItemId = R.id.navigation_book_self
                    }
                    ShowBookViewPagerAdapter.POSITION_BOOK_STORE -> {
                        navigation.selectedItemId = R.id.navigation_book_store
                    }

                    ShowBookViewPagerAdapter.POSITION_DISCOVERY ->
                        navigation.selectedItemId = R.id.navigation_discovery
                    else ->
                        navigation.selectedItemId = R.id.navigation_user
                }

            }
        })
        mainViewPager.adapter = viewPagerAdapter
        // The pager opens on the store page even though the shelf item was selected above.
        mainViewPager.setCurrentItem(ShowBookViewPagerAdapter.POSITION_BOOK_STORE)
        // With four pages and a limit of 3, every other page is within reach of the current one,
        // so all four fragments stay alive during swipes.
        mainViewPager.offscreenPageLimit = 3
        searchBookImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MainActivity, SearchActivity::class.java))
            }
        })
        recordImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MainActivity, BReadRecordActivity::class.java))
            }
        })
        // Posted so it runs after the icon is laid out and attached to its parent; the dp values
        // become pixels for the current density, e.g. at density 2.0, 30dp gives 60px and 10dp
        // gives 20px.
        searchBookImg.post(object : Runnable {
            override fun run() {
                val parent = searchBookImg.parent as View
                ExpandClickAreaHelper.expandTouchArea(
                        parent,
                        searchBookImg,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
                )
            }
        })

        // Same touch-area expansion as for searchBookImg, with the same dp values, applied to the
        // record icon.
        recordImg.post(object : Runnable {
            override fun run() {
                val parent = recordImg.parent as View
                ExpandClickAreaHelper.expandTouchArea(
                        parent,
                        recordImg,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
                )
            }
        })
    }

    override fun finishAndRemoveTask() {
        super.finishAndRemoveTask()

    }
    override fun onNewIntent(intent: Intent?) {
        // Falls back to the store page when the extra is missing and also when the intent itself
        // is null.
        val position =intent?.getIntExtra(INTENT_KEY_MAIN_POSITION,ShowBookViewPagerAdapter.POSITION_BOOK_STORE)
                ?:ShowBookViewPagerAdapter.POSITION_BOOK_STORE

        mainViewPager.setCurrentItem(position)
        super.onNewIntent(intent)
    }

    /**
     * Returns true for the four known items so BottomNavigationView shows them as selected; any
     * other id returns false and the selection stays as it was.
     */
    inner class NavigationItemSelectedListener : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_book_self -> {
                    selectPage(ShowBookViewPagerAdapter.POSITION_BOOK_SELF)
                    updateTopBar(ShowBookViewPagerAdapter.POSITION_BOOK_SELF)
                    return true
                }
                R.id.navigation_book_store -> {
                    selectPage(ShowBookViewPagerAdapter.POSITION_BOOK_STORE)
                    updateTopBar(ShowBookViewPagerAdapter.POSITION_BOOK_STORE)
                    return true
                }
                R.id.navigation_discovery -> {
                    updateTopBar(ShowBookViewPagerAdapter.POSITION_DISCOVERY)
                    selectPage(ShowBookViewPagerAdapter.POSITION_DISCOVERY)
                    return true
                }
                R.id.navigation_user -> {
                    selectPage(ShowBookViewPagerAdapter.POSITION_USER)
                    updateTopBar(ShowBookViewPagerAdapter.POSITION_USER)
                    return true
                }
            }
            return false
        }

        /**
         * The equality check matters because onPageSelected also sets the navigation selection;
         * without it a tap and the swipe callback would keep re-setting the same page.
         */
        private fun selectPage(position: Int){
            if (mainViewPager.getCurrentItem() != position) {
                mainViewPager.setCurrentItem(position)
            }
        }

        /**
         * Each branch sets the visibility of every view it touches that the next branch may need,
         * so switching pages in any order leaves a consistent bar; the else branch serves the user
         * page and any unknown value, with an empty title.
         */
        private fun updateTopBar(page :Int){
            // The store page hides the whole top bar and leaves searchBookImg as it was.
            when (page) {
                ShowBookViewPagerAdapter.POSITION_BOOK_SELF -> {
                    mainTopbar.visibility =View.VISIBLE
                    navigationtitleTv.setText(getString(R.string.main_activity_navigation_top_panel_book_self))
                    searchBookImg.setVisibility(View.GONE)
                    recordImg.visibility = View.VISIBLE
                }
                ShowBookViewPagerAdapter.POSITION_BOOK_STORE -> {
                    mainTopbar.visibility =View.GONE
                    recordImg.visibility = View.GONE
                }
                ShowBookViewPagerAdapter.POSITION_DISCOVERY -> {
                    mainTopbar.visibility =View.VISIBLE
                    navigationtitleTv.setText(getString(R.string.main_activity_navigation_top_panel_classify) )
                    searchBookImg.setVisibility(View.VISIBLE)
                    recordImg.visibility = View.GONE
                }
                else -> {
                    mainTopbar.visibility =View.VISIBLE
                    navigationtitleTv.setText("")
                    searchBookImg.setVisibility(View.GONE)
                    recordImg.visibility = View.GONE
                }
            }
        }
    }



    override fun firstInitOperate() {
        super.firstInitOperate()

        // Asks for the permissions in ReadApplication.PERMISSION_LIST with this activity as host.
        ReadApplication.getPermission(this@MainActivity, ReadApplication.PERMISSION_LIST)

    }

    /**
     * Acts only on a change between preLoginStatus and the stored flag: e.g. cached false and
     * stored true calls loginUpdate() on the shelf fragment, passes the current user info to the
     * user fragment, then caches true; repeated calls with no change do nothing. The fragments are
     * reached through viewPagerAdapter.getItem and the safe casts, so a null item or a different
     * fragment type is skipped.
     */
    fun updateLoginStatus(){
        if(!preLoginStatus && PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)){
            //通知首页书架刷新（登录）
            viewPagerAdapter.getItem(ShowBookViewPagerAdapter.POSITION_BOOK_SELF)?.
                    let { (it  as? BookSelfFragment)?.loginUpdate()  }
            viewPagerAdapter.getItem(ShowBookViewPagerAdapter.POSITION_USER)?.let {
                (it as? UserFragment)?.updateUserShowInfos(userInfo = ReadApplication.getCurrentUserInfo())
            }
            preLoginStatus = true
        }else if(preLoginStatus && !PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)){
            //通知首页书架刷新（登出）
            viewPagerAdapter.getItem(ShowBookViewPagerAdapter.POSITION_BOOK_SELF)?.
                    let { (it  as? BookSelfFragment)?.loginUpdate(false) }
            viewPagerAdapter.getItem(ShowBookViewPagerAdapter.POSITION_USER)?.let {
                (it as? UserFragment)?.updateUserShowInfos(false, ReadApplication.getCurrentUserInfo())
            }
            preLoginStatus = false
        }
        // One-shot flag: after the user fragment refreshes its read time the flag is written back
        // to false, so the refresh happens once per time the flag is set.
        if(PreferenceHelper.getInstance().getBoolean("share_pre_update_read_time ", false)){
            //更新用户阅读时间
            viewPagerAdapter.getItem(ShowBookViewPagerAdapter.POSITION_USER)?.let {
                (it as? UserFragment)?.updateUserReadTime()
            }
            PreferenceHelper.getInstance().putBoolean("share_pre_update_read_time ",false)
        }
    }

    /**
     * Runs on both gaining and losing focus, which is how login changes made in other screens
     * reach this one when it returns to the front.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updateLoginStatus()
    }

    /**
     * Example with BACK_OUT_TIME 2000: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500
     * ms only clear firstBackTime, so the third press shows the toast again and starts a new
     * window.
     */
    override fun onBackPressed() {
        if (firstBackTime == null) {  //确定是否第一次按下
            firstBackTime = Date()
            Toast.makeText(this, "再按一次返回键，退出程序", Toast.LENGTH_LONG).show()
        } else {
            // Only reached when firstBackTime was set by an earlier press, which is what the
            // non-null assertion depends on.
            if (System.currentTimeMillis() - firstBackTime!!.time > BACK_OUT_TIME) {  //当前的单击时间与第一次单击时间做差
                firstBackTime = null
            } else {
                finish()
                super.onBackPressed()  //调用此函数直接退出程序
            }
        }
    }


    /**
     * The upload happens only while the stored login flag is true; logged-out sessions upload
     * nothing on pause.
     */
    override fun onPause() {
        super.onPause()
        if(PreferenceHelper.getInstance().getBoolean(UserFragment.SHARE_PRE_USER_LOGIN, false)){
            ReadApplication.uploadReadRate()
        }
    }
}
