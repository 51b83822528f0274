/*
 * Robolectric tests of GuidePageActivity's two starts: the first run shows a three-page guide
 * whose last page has a start button, and later runs show a splash that opens MainActivity after a
 * countdown unless back is pressed. The first-open flag in AppHelper.prefs picks the path, so the
 * splash tests write it as 1 before building the activity.
 */
package com.valnoto.readapp

import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import com.st.reader.mfydw.R
import com.valnoto.readapp.permission.AppHelper
import com.valnoto.readapp.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuidePageActivityTest {

    @Test
    fun firstRunShowsThreeGuidePagesAndStartReadingOnTheLastOneOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val start = activity.findViewById<View>(R.id.tvStartReading)
        // With no flag written, the guide shows with its indicator, and the splash and the start
        // button are hidden.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pageIndicator).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.splashImg).visibility)
        assertEquals(View.GONE, start.visibility)

        // The start button shows only on the last page (index 2) and hides again on going back to
        // page 1.
        pager.currentItem = 2
        assertEquals(View.VISIBLE, start.visibility)
        pager.currentItem = 1
        assertEquals(View.GONE, start.visibility)
        pager.currentItem = 2
        start.performClick()

        // The click writes the flag as 1, so the next start takes the splash path; it also opens
        // MainActivity and finishes this activity.
        assertEquals(1, AppHelper.prefs.getInt(AppHelper.prefs.fileName(), activity, GuidePageActivity.SHARE_KEY_FIRST_OPEN, 0))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterRunsShowTheSplashAndOpenTheMainScreenAtTheThirdTick() {
        AppHelper.prefs.putInt(AppHelper.prefs.fileName(), RuntimeEnvironment.getApplication(), GuidePageActivity.SHARE_KEY_FIRST_OPEN, 1)
        val activity = Robolectric.buildActivity(GuidePageActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splashImg).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.viewPager).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pageIndicator).visibility)

        // The 100 ms entry animation; the countdown (ticks at 0 s, 1 s, 2 s) starts when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The countdown ticks at 0, 1 and 2 s on the wall clock, so at 1.5 s nothing is opened
        // yet, and the launch comes no sooner than 1.9 s, which leaves 100 ms of slack below the 2
        // s tick.
        val countdown = System.currentTimeMillis()
        Thread.sleep(1500)
        assertNull(shadowOf(activity).peekNextStartedActivity())
        waitUntil(5_000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertTrue(System.currentTimeMillis() - countdown >= 1900)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        waitUntil { activity.isFinishing }
    }

    @Test
    fun backDuringTheSplashOpensNothingAfter() {
        AppHelper.prefs.putInt(AppHelper.prefs.fileName(), RuntimeEnvironment.getApplication(), GuidePageActivity.SHARE_KEY_FIRST_OPEN, 1)
        val splash = Robolectric.buildActivity(GuidePageActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Back during the splash, then the full teardown; the 3 s sleep passes the third tick, so
        // a pending launch would have been recorded by then.
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        Thread.sleep(3000)
        assertNull(shadowOf(splash.get()).peekNextStartedActivity())
    }
}
