package com.valnoto.readapp.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.st.reader.mfydw.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas

/** Opens the screen as the store's category bar does: with its title, and the extras. */
fun <T : Activity> openScreen(screen: Class<T>, title: String, extras: Intent.() -> Unit = {}): T {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(app, screen).putExtra(app.getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME), title).apply(extras)
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** The group's child views, in order. */
val ViewGroup.children: List<View> get() = (0 until childCount).map { getChildAt(it) }

/** The text of the TextView of that id. */
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Whether the view of that id is set visible. */
fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** The tabs of a tab strip: the text views of its first child group. */
fun ViewGroup.tabs(): List<TextView> = (children.first { it is ViewGroup } as ViewGroup).children.map { it as TextView }

/** The texts the view draws, in the order it draws them. */
fun View.drawnTexts(): List<String> {
    val canvas = Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
    draw(canvas)
    val drawn = Shadow.extract<ShadowCanvas>(canvas)
    return (0 until drawn.textHistoryCount).map { drawn.getDrawnTextEvent(it).text }
}
