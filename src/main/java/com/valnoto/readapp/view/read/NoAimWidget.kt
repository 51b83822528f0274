/*
 * A page-turn view built on OverlappedWidget that replaces the inherited turn animation with a
 * straight horizontal slide run by mScroller. The no-argument startAnimation always uses a fixed
 * 700 ms.
 */
package com.valnoto.readapp.view.read

import android.content.Context
import com.valnoto.readapp.bean.book.ChapterBean

class NoAimWidget(
    context: Context,
    bookId: Long,
    bookName: String,
    chaptersList: List<ChapterBean>,
    listener: OnReadStateChangeListener
) : OverlappedWidget(context, bookId, bookName, chaptersList, listener) {
    override fun startAnimation() {
        startAnimation(700)
    }
   /**
    * Only actionDownX picks the direction; the duration goes straight to Scroller.startScroll,
    * which reads it as milliseconds.
    */
   fun startAnimation(duration:Int){
        // 按下位置在屏幕右半边时向左滚动，否则向右滚动
        val dx: Int
        // Both branches end at a screen edge with y fixed: width 1080, touchDx 200 runs 1280→0
        // here, otherwise 200→1080.
        if (actionDownX > mScreenWidth / 2) {
            dx = (-(mScreenWidth+touchDx)).toInt()
            mScroller.startScroll((mScreenWidth+touchDx).toInt(), mTouch.y.toInt(), dx, 0, duration)
        } else {
            dx = (mScreenWidth-touchDx).toInt()
            mScroller.startScroll((touchDx).toInt(), mTouch.y.toInt(), dx, 0, duration)
        }
    }
}
