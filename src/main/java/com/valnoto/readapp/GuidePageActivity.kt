/*
 * Shows a first-run walkthrough of three swipeable images or, once that walkthrough is marked
 * finished, a splash image, and then opens MainActivity. The branch depends on an int stored in
 * preferences under SHARE_KEY_FIRST_OPEN. The start button on the last guide page writes 1 there
 * and leaves. On the splash branch, the grow-and-fade animation must end before a once-a-second
 * timer starts; that timer counts in openScreenTime and opens the main page on its third tick.
 * goToMainPage finishes this activity, so Back does not return here.
 */
package com.valnoto.readapp

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IGuidePresenter
import com.valnoto.readapp.permission.AppHelper
import com.valnoto.readapp.presenter2.GuidePresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.adapter.ImagePagerAdapter
import com.valnoto.readapp.widget.CirclePageIndicator
import com.valnoto.readapp.widget.transformer.GuidePageTransformer
import com.st.reader.mfydw.R
import java.util.Timer
import java.util.TimerTask

class GuidePageActivity : MBaseActivity<IGuidePresenter>() {
    private var openScreenTime: Int = 0//广告时间计数
    private var openScreenTimer: Timer? = null

    override fun initInjector(): IGuidePresenter = GuidePresenterImpl()

    override fun onCreateActivity() {
        // Runs before showGuideOrSplash, whose isGuideDone reads AppHelper.prefs.
        AppHelper.instance.init(this)
        setContentView(R.layout.activity_guide_page)
        showGuideOrSplash()
    }

    override fun initData() {
    }

    override fun bindEvent() {
        super.bindEvent()

        // The button is visible only on the last guide page. Tapping it stores the done flag
        // first, so the next launch takes the splash branch.
        findViewById<TextView>(R.id.tvStartReading).setOnClickListener {
            setGuideDone()
            leaveGuide()
        }
    }

    /**
     *  启动图/引导页
     */
    private fun showGuideOrSplash() {
        if (!isGuideDone()) {//show newer guide
            val images = intArrayOf(R.drawable.launch1, R.drawable.launch2, R.drawable.launch3)
            val fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            val adapter = ImagePagerAdapter(this, images)
            findViewById<ViewPager>(R.id.viewPager).adapter = adapter
            // Retains every page, so swiping back and forth never recreates them.
            findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = images.size
            findViewById<ViewPager>(R.id.viewPager).setPageTransformer(true, GuidePageTransformer())
            findViewById<CirclePageIndicator>(R.id.pageIndicator).setViewPager(findViewById<ViewPager>(R.id.viewPager))
            findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // With three images, only position 2 shows the start button. Any other page
                    // hides it again, for example after swiping back from the last page.
                    if (position == images.size - 1) {
                        findViewById<TextView>(R.id.tvStartReading).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvStartReading).visibility = View.GONE
                    }

                }
            })
        } else {//show splash
            // The splash branch hides the pager and its indicator so only splashImg shows.
            findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
            findViewById<CirclePageIndicator>(R.id.pageIndicator).visibility = View.GONE
            findViewById<ImageView>(R.id.splashImg).visibility = View.VISIBLE
            startSplashAnimation();
        }
    }

    /**
     * True once the stored value is nonzero, which only setGuideDone writes; a missing key reads
     * as 0.
     */
    private fun isGuideDone(): Boolean = AppHelper.prefs.getInt(AppHelper.prefs.fileName(), this@GuidePageActivity, SHARE_KEY_FIRST_OPEN, 0) != 0

    private fun setGuideDone() = AppHelper.prefs.putInt(AppHelper.prefs.fileName(), this@GuidePageActivity, SHARE_KEY_FIRST_OPEN, 1)

    private fun startOpenScreenTimer() {
        //定时器更新广告显示时间
        val timer: Timer = Timer()
        openScreenTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                Logger.instance.log("定时任务执行次数：$openScreenTime")
                // The count is checked before it is incremented. Ticks at 0 s and 1 s raise it to
                // 1 and 2, and the tick at 2 s sees 2 + 1 >= 3, so the main page opens about two
                // seconds after the animation ends. Cancelling the timer stops later ticks from
                // opening it again.
                if (openScreenTime + 1 >= OPEN_SCREEN_TIME_MAX) { // 时间到
                    goToMainPage()
                    timer.cancel()
                } else {
                    openScreenTime++
                }
            }
        }, 0, 1000)
    }

    override fun onDestroy() {
        // Leaving the splash stops its countdown, so it opens nothing afterwards.
        openScreenTimer?.cancel()
        super.onDestroy()
    }

    private fun startSplashAnimation() {
        val animation = AnimationSet(false)//整体动画集合

        //添加第一种动画:大小变化动画
        val scale = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scale.duration = 100 //动画时间
        scale.fillAfter = true //动画结束保持原样
        animation.addAnimation(scale) //集合添加动画

        //添加第二种动画:渐变动画
        val alpha = AlphaAnimation(0f, 1f)
        alpha.duration = 100
        alpha.fillAfter = true
        animation.addAnimation(alpha)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The countdown starts only once the 100 ms entrance has finished.
                startOpenScreenTimer()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        findViewById<ImageView>(R.id.splashImg).startAnimation(animation)
    }

    private fun leaveGuide() = goToMainPage()

    private fun goToMainPage() {
        startActivity(Intent(this@GuidePageActivity, MainActivity::class.java))
        finish()
    }

    companion object {
        private val SKIP_TEXT = "点击跳过 %d"
        val SHARE_KEY_FIRST_OPEN = "isFirstOpen"
        /**
         * Compared against openScreenTime + 1, so the third tick ends the splash.
         */
        val OPEN_SCREEN_TIME_MAX = 3
    }
}
