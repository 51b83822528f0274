/*
 * Draws the dots centred across the view, sized in dp, and redraws on each page change through the
 * listener that setViewPager registers; until that call the view draws nothing.
 */
package com.valnoto.readapp.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import com.st.reader.mfydw.R

/**
 * A row of dots, one per page of the ViewPager given to setViewPager; the current page's dot is
 * filled with the selected colour.
 */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    /**
     * Radius 4 dp and gap 8 dp, turned into px by the screen density.
     */
    private val radius = 4 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var currentPage = 0

    init {
        normalPaint.color = ContextCompat.getColor(context, R.color.page_indicator_normal)
        selectedPaint.color = ContextCompat.getColor(context, R.color.page_indicator_selected)
    }

    /**
     * Takes the pager's current item at once, then follows onPageSelected; each invalidate redraws
     * with the new page.
     */
    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        currentPage = pager.currentItem
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                invalidate()
            }
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height fits one dot's diameter plus the vertical padding and 1 px; the width is what
        // the parent's spec gives.
        val height = paddingTop + paddingBottom + (radius * 2).toInt() + 1
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                View.resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The count is read from the adapter at each draw, so a missing pager or adapter, or zero
        // pages, draws nothing.
        val count = viewPager?.adapter?.count ?: 0
        if (count == 0) {
            return
        }
        // At density 2 with 3 pages: radius 8, gap 16, rowWidth 3*16 + 2*16 = 80; in a 200 px view
        // the centres fall at 68, 100 and 132.
        val rowWidth = count * radius * 2 + (count - 1) * gap
        var cx = (width - rowWidth) / 2 + radius
        val cy = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(cx, cy, radius, if (i == currentPage) selectedPaint else normalPaint)
            cx += radius * 2 + gap
        }
    }
}
