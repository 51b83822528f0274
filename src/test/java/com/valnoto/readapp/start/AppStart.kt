package com.valnoto.readapp.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.BottomNavigationView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.st.reader.mfydw.R
import com.valnoto.readapp.testing.TestServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (`mvn -q test -Dtest=AppStart`), not one of the tests (`mvn test`
 * leaves it out by its name): the host's part of a run of the app. It starts the stub server,
 * launches the manifest's launcher activity, starts each activity the app asks for, and does what
 * a person would: the first run swipes through the guide and taps "开始阅读"; then leaves with
 * back twice, starts the app again, lets the splash pass to the main screen and taps each tab.
 * Each screen reached is drawn (native graphics) into a PNG in target/app-start/, and its visible
 * texts go to target/app-start/screens.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    private val out = File("target/app-start")
    private val texts = StringBuilder()
    private var shots = 0

    @Test
    fun run() {
        out.deleteRecursively()
        out.mkdirs()
        println("[app start] stub server at " + TestServer.server.baseUrl())

        // First run: the guide.
        var screen = launch()
        settle(1_000)
        for (page in 1..3) {
            if (page > 1) swipeLeft(screen.get().findViewById(R.id.viewPager))
            capture(screen.get(), "guide-$page")
        }
        screen.get().findViewById<View>(R.id.tvStartReading).performClick()
        screen = follow(screen)
        settle(3_000)
        capture(screen.get(), "main")
        screen.get().onBackPressed()
        screen.get().onBackPressed()
        close(screen)

        // Later runs: the splash, then the main screen.
        screen = launch()
        settle(200)
        capture(screen.get(), "splash")
        screen = follow(screen)
        settle(3_000)
        val navigation = screen.get().findViewById<BottomNavigationView>(R.id.navigation)
        for (itemId in listOf(R.id.navigation_book_store, R.id.navigation_book_self, R.id.navigation_discovery, R.id.navigation_user)) {
            navigation.findViewById<View>(itemId).performClick()
            settle(2_000)
            capture(screen.get(), "main-" + navigation.menu.findItem(itemId).title)
        }
        File(out, "screens.txt").writeText(texts.toString())
        println("[app start] $shots screens written to " + out.absolutePath)
    }

    /** As the launcher does: the manifest's MAIN/LAUNCHER activity of the app's package. */
    private fun launch(): ActivityController<out Activity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    private fun start(intent: Intent): ActivityController<out Activity> {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<out Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Waits for the activity to ask for the next screen of the app, starts it and closes the first.
     * Requests no activity of the manifest answers (the system's permission dialog) go unanswered.
     */
    private fun follow(from: ActivityController<out Activity>): ActivityController<out Activity> {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val intent = shadowOf(from.get()).nextStartedActivity
            if (intent == null) {
                check(System.currentTimeMillis() < end) { "no next screen from " + from.get().javaClass.simpleName }
                settle(50)
            } else if (RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0) == null) {
                println("[app start] not answered: $intent")
            } else {
                val next = start(intent)
                if (from.get().isFinishing) close(from)
                return next
            }
        }
    }

    private fun close(screen: ActivityController<out Activity>) {
        check(screen.get().isFinishing) { screen.get().javaClass.simpleName + " did not close" }
        screen.pause().stop().destroy()
    }

    /** Runs the main looper for about ms, letting the app's background work (network) finish. */
    private fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A finger dragged from right to left across the view. */
    private fun swipeLeft(view: View) {
        val y = view.height / 2f
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.width * 0.9f, y, 0))
        for (step in 1..10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    view.width * (0.9f - step * 0.08f), y, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, view.width * 0.1f, y, 0))
        settle(1_000)
    }

    private fun capture(activity: Activity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(out, String.format("%02d-%s.png", ++shots, name))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        texts.append("== ").append(file.name).append(" (").append(activity.javaClass.simpleName).append(")\n")
        visibleTexts(root)
        texts.append('\n')
    }

    /** The texts on screen: shown, and not scrolled or paged out of sight. */
    private fun visibleTexts(view: View) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        if (view is TextView) {
            val text = if (view.text.isNullOrEmpty() && view is EditText) view.hint else view.text
            if (!text.isNullOrBlank()) texts.append(text.toString().trim()).append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i))
    }
}
