package com.valnoto.readapp.view.read

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.bean.book.ChapterContentBean
import com.valnoto.readapp.display.ReadThemes
import com.valnoto.readapp.permission.ScreenUtils
import com.valnoto.readapp.presenter2.BookDetailPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

/**
 * The reading page: a chapter's text cut into pages, turned by laying one page over the other. A
 * tap or a drag that starts on the right half turns to the next page, on the left half to the
 * previous one; past a chapter's last page the next chapter is fetched (shown from its first
 * page), before its first page the previous one (shown at its last page). The subclass sets the
 * scroll of the moving page's edge (startAnimation).
 */
abstract class OverlappedWidget(
    context: Context,
    private val bookId: Long,
    private val bookName: String,
    private val chaptersList: List<ChapterBean>,
    private val listener: OnReadStateChangeListener
) : View(context) {

    /** x of the last ACTION_DOWN. */
    protected var actionDownX = 0f

    /** How far (x) the finger has moved since ACTION_DOWN. */
    protected var touchDx = 0f

    protected var mScreenWidth = ScreenUtils.getScreenWidth()

    protected val mTouch = PointF()

    /** While a turn runs, its x is the right edge of the page laid over the other. */
    protected val mScroller = Scroller(context)

    private val themeBitmap = ReadThemes.createThemeBitmap(ReadThemes.THEME_WHITE)
    private val pageRect = Rect()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resources.getDimension(R.dimen.read_text_size)
        color = ContextCompat.getColor(context, R.color.read_text)
    }
    private val infoPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = resources.getDimension(R.dimen.read_info_text_size)
        color = ContextCompat.getColor(context, R.color.read_info_text)
    }
    private val margin = resources.getDimension(R.dimen.read_margin)
    /** The height of the band above the text (chapter title) and below it (book, page number). */
    private val infoHeight = resources.getDimension(R.dimen.read_info_height)
    private val lineHeight = textPaint.textSize + resources.getDimension(R.dimen.read_line_space)

    private var chapterIndex = 0
    private var content: String? = null
    /** The lines of each page of the chapter shown. */
    private var pages: List<List<String>> = emptyList()
    private var pageIndex = 0

    /** The chapter (index) and page asked for last, and whether its text is on its way. */
    private var requestedChapter = 0
    private var requestedPage = 0
    private var requesting = false

    private var touching = false
    private var turnNext = true
    /** The pages under and over the moving edge during a drag or a turn; -1: no page turns. */
    private var underPage = -1
    private var overPage = -1

    /**
     * Shows the chapter (index in the chapter list) at the page (from 0; past its last page: the
     * last page) once its text has come.
     */
    fun openChapter(index: Int, page: Int) {
        requestedChapter = index
        requestedPage = page
        loadChapter()
    }

    /**
     * Asks again for the chapter whose text could not be had.
     */
    fun retry() {
        loadChapter()
    }

    /**
     * Fetches the requested chapter's text: the one place a chapter's text is had from.
     */
    private fun loadChapter() {
        requesting = true
        val chapterId = chaptersList[requestedChapter].chapterId
        BookDetailPresenterImpl.getChapterContent(bookId, chapterId, object : SimpleObserver<ChapterContentBean>() {
            override fun onSuccess(t: ChapterContentBean) {
                requesting = false
                chapterIndex = requestedChapter
                content = t.content ?: ""
                pageIndex = requestedPage
                paginate()
                invalidate()
                listener.onPageChanged(chapterId, pageIndex)
            }

            override fun onError(e: Throwable) {
                requesting = false
                Logger.warn("章节加载失败：bookId=$bookId,chapterId=$chapterId", e)
                listener.onLoadChapterFailure(chapterId)
            }
        })
    }

    /**
     * Cuts the chapter's paragraphs into lines that fit the width and the lines into pages.
     */
    private fun paginate() {
        val text = content ?: return
        if (width == 0 || height == 0) {
            return
        }
        val lineWidth = width - 2 * margin
        val linesPerPage = Math.max(1, ((height - 2 * infoHeight) / lineHeight).toInt())
        val lines = ArrayList<String>()
        for (paragraph in text.split('\n')) {
            var start = 0
            while (start < paragraph.length) {
                val count = Math.max(1, textPaint.breakText(paragraph.substring(start), true, lineWidth, null))
                lines.add(paragraph.substring(start, start + count))
                start += count
            }
        }
        pages = if (lines.isEmpty()) listOf(emptyList()) else lines.chunked(linesPerPage)
        pageIndex = pageIndex.coerceIn(0, pages.size - 1)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mScreenWidth = w
        pageRect.set(0, 0, w, h)
        paginate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Nothing turns before a chapter shows or while one is on its way.
        if (pages.isEmpty() || requesting) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mScroller.forceFinished(true)
                actionDownX = event.x
                touchDx = 0f
                mTouch.set(event.x, event.y)
                touching = true
                turnNext = actionDownX > mScreenWidth / 2
                val target = if (turnNext) pageIndex + 1 else pageIndex - 1
                if (target in pages.indices) {
                    underPage = if (turnNext) target else pageIndex
                    overPage = if (turnNext) pageIndex else target
                } else {
                    underPage = -1
                    overPage = -1
                }
            }
            MotionEvent.ACTION_MOVE -> {
                touchDx = event.x - actionDownX
                mTouch.set(event.x, event.y)
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                touchDx = event.x - actionDownX
                mTouch.set(event.x, event.y)
                touching = false
                turnPage()
            }
            MotionEvent.ACTION_CANCEL -> {
                touching = false
                overPage = -1
                invalidate()
            }
        }
        return true
    }

    private fun turnPage() {
        if (overPage >= 0) {
            pageIndex = if (turnNext) pageIndex + 1 else pageIndex - 1
            startAnimation()
            invalidate()
            listener.onPageChanged(chaptersList[chapterIndex].chapterId, pageIndex)
            return
        }
        // Past the chapter's last or first page: the next chapter from its first page, the
        // previous one at its last page; at the book's ends nothing turns.
        val chapter = if (turnNext) chapterIndex + 1 else chapterIndex - 1
        if (chapter in chaptersList.indices) {
            openChapter(chapter, if (turnNext) 0 else Int.MAX_VALUE)
        }
    }

    /**
     * Starts the scroll of the moving page's edge (mScroller) once a turn is decided.
     */
    abstract fun startAnimation()

    /**
     * The x of the right edge of the page laid over the other, or null when no page moves.
     */
    private fun movingEdge(): Float? {
        if (overPage < 0) {
            return null
        }
        if (touching) {
            return if (turnNext) mScreenWidth + touchDx else touchDx
        }
        // computeScrollOffset moves the turn on, and ends it once its time is up.
        if (mScroller.computeScrollOffset() && !mScroller.isFinished) {
            invalidate()
            return mScroller.currX.toFloat()
        }
        return null
    }

    override fun onDraw(canvas: Canvas) {
        if (pages.isEmpty()) {
            return
        }
        val edge = movingEdge()
        if (edge == null) {
            drawPage(canvas, pageIndex)
            return
        }
        drawPage(canvas, underPage)
        canvas.save()
        canvas.translate(edge.coerceIn(0f, mScreenWidth.toFloat()) - mScreenWidth, 0f)
        drawPage(canvas, overPage)
        canvas.restore()
    }

    private fun drawPage(canvas: Canvas, index: Int) {
        canvas.drawBitmap(themeBitmap, null, pageRect, null)
        val infoBaseline = (infoHeight + infoPaint.textSize) / 2
        canvas.drawText(chaptersList[chapterIndex].title ?: "", margin, infoBaseline, infoPaint)
        var y = infoHeight + textPaint.textSize
        for (line in pages[index]) {
            canvas.drawText(line, margin, y, textPaint)
            y += lineHeight
        }
        val footBaseline = height - infoHeight + infoBaseline
        canvas.drawText(bookName, margin, footBaseline, infoPaint)
        val pageNumber = "${index + 1}/${pages.size}"
        canvas.drawText(pageNumber, width - margin - infoPaint.measureText(pageNumber), footBaseline, infoPaint)
    }
}
