package com.valnoto.readapp.presenter2

import com.valnoto.readapp.ReadApplication
import com.valnoto.readapp.base.observer.SimpleObserver
import com.valnoto.readapp.presenter.IBookDetailPresenter
import com.valnoto.readapp.viewbiz.IBookDetailViewBiz
import com.valnoto.readapp.bean.book.BookInfosBean
import com.valnoto.readapp.bean.book.BookRecommendBean
import com.valnoto.readapp.bean.book.ChapterBean
import com.valnoto.readapp.bean.book.ChapterContentBean
import com.valnoto.readapp.bean.book.DownloadChapterBean
import com.valnoto.readapp.bean.book.DownloadChapterListBean
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.net.webimpl.BookCategoryApiImpl
import com.valnoto.readapp.net.webimpl.BookChapterApiImpl
import com.valnoto.readapp.net.webimpl.BookDetailApiImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.util.data.InsideSDCardHelper
import java.io.File

/**
 * @ClassName BookDetailPresenterImpl
 * @Description book detail
 */

class BookDetailPresenterImpl : BookCommonPresenterImpl<IBookDetailViewBiz>(), IBookDetailPresenter {

    private val TAG = javaClass.simpleName

    companion object {
        /** The folder (of the app's files on the SD card) the downloaded books are kept in. */
        private const val DOWNLOAD_DIR = "download"

        /**
         * A chapter's text for the reader: the saved one when the book's download holds the
         * chapter, else the server's.
         */
        fun getChapterContent(bookId: Long, chapterId: Long, observer: SimpleObserver<ChapterContentBean>) {
            val saved = getDownloadChapterList(bookId)?.data?.firstOrNull { it.chapterId == chapterId }
                    ?.let { InsideSDCardHelper.loadFileFromSDCard(it.filePath) }
            if (saved != null) {
                Logger.info("读取已下载的章节：bookId=$bookId,chapterId=$chapterId")
                observer.onNext(ChapterContentBean(String(saved, Charsets.UTF_8)))
            } else {
                BookChapterApiImpl.instance.getChapterContent(bookId, chapterId, observer)
            }
        }

        /**
         * The record of the book's saved chapters, or null when the book was not downloaded.
         */
        fun getDownloadChapterList(bookId: Long): DownloadChapterListBean? {
            if (!InsideSDCardHelper.isSDCardMounted) {
                return null
            }
            val data = InsideSDCardHelper.loadFileFromSDCard(File(
                    InsideSDCardHelper.getSDCardPrivateFilesDir(ReadApplication.appContext, DOWNLOAD_DIR), "$bookId.json").path)
                    ?: return null
            return RetrofitApi.getInstance().getGson().fromJson(String(data, Charsets.UTF_8), DownloadChapterListBean::class.java)
        }
    }

    /**
     * Saves each chapter's text of the book on the SD card (the app's files), for reading without
     * the server, and records the chapters saved in the book's DownloadChapterListBean once every
     * chapter has answered; a chapter that fails is left out of the record.
     */
    override fun downLoadBook(bookId: Long) {
        Logger.info("downLoadBook() perform")
        BookCategoryApiImpl.instance.getBookCategory(bookId, observer = object : SimpleObserver<List<ChapterBean>>() {
            override fun onSuccess(t: List<ChapterBean>) {
                val savedChapters = arrayOfNulls<DownloadChapterBean>(t.size)
                var answered = 0
                t.forEachIndexed { i, chapter ->
                    BookChapterApiImpl.instance.getChapterContent(bookId, chapter.chapterId, object : SimpleObserver<ChapterContentBean>() {
                        override fun onSuccess(content: ChapterContentBean) {
                            savedChapters[i] = saveChapter(bookId, chapter, content.content ?: "")
                            if (++answered == t.size) saveDownloadChapterList(bookId, savedChapters.filterNotNull())
                        }

                        override fun onError(e: Throwable) {
                            Logger.warn("章节下载失败：bookId=$bookId,chapterId=${chapter.chapterId}", e)
                            if (++answered == t.size) saveDownloadChapterList(bookId, savedChapters.filterNotNull())
                        }
                    })
                }
            }

            override fun onError(e: Throwable) {
                Logger.warn("书籍下载失败：bookId=$bookId", e)
            }
        })
    }

    /**
     * The chapter saved as DOWNLOAD_DIR/{bookId}_{chapterId}.txt, or null when it could not be.
     */
    private fun saveChapter(bookId: Long, chapter: ChapterBean, text: String): DownloadChapterBean? {
        val fileName = "${bookId}_${chapter.chapterId}.txt"
        if (!InsideSDCardHelper.saveFileToSDCardPrivateFilesDir(text.toByteArray(Charsets.UTF_8), DOWNLOAD_DIR, fileName, ReadApplication.appContext)) {
            return null
        }
        return DownloadChapterBean(bookId, chapter.chapterId, chapter.title, File(
                InsideSDCardHelper.getSDCardPrivateFilesDir(ReadApplication.appContext, DOWNLOAD_DIR), fileName).path)
    }

    private fun saveDownloadChapterList(bookId: Long, chapters: List<DownloadChapterBean>) {
        val json = RetrofitApi.getInstance().getGson().toJson(DownloadChapterListBean(chapters))
        InsideSDCardHelper.saveFileToSDCardPrivateFilesDir(json.toByteArray(Charsets.UTF_8), DOWNLOAD_DIR, "$bookId.json", ReadApplication.appContext)
        Logger.info("书籍下载完成：bookId=$bookId,已保存${chapters.size}章")
    }

    override fun showBookDetail(bookId: Long) {
        Logger.info("showBookDetail() perform")
        // The whole BookInfosBean goes to getBookDetailSuccess on success, and any failure goes to the
        // view's getBookDetailError.
        BookDetailApiImpl.instance.getBookDetail(bookId, object : SimpleObserver<BookInfosBean>() {
            override fun onSuccess(t: BookInfosBean) {
                mView.getBookDetailSuccess(t)
            }

            override fun onError(e: Throwable) {
                mView.getBookDetailError(e)
            }
        })
    }

    override fun startRead(bookId: Long, bookName: String, chapterId: Long, pageNumberToChapter: Int, isBookSelf: Boolean) {
        Logger.info("skipRead() perform")
        // skipRead takes chapterId before bookName, the reverse of this method's parameter order,
        // so keep that order when editing the call.
        mView.skipRead(bookId, chapterId, bookName, pageNumberToChapter, isBookSelf)
    }

    override fun skipTagsPager(tag: String) {
        Logger.info("skipTagsPager() perform")
    }

    override fun skipCategoryPager(bookId: Long, bookName: String) {
        Logger.info("skipCategoryList() perform")
        mView.skipCategoryList(bookId, bookName)
    }

    override fun refreshRecommend(bookId: Long, size: Int) {
        Logger.info("getBookRecommendSuccess() perform")
        BookDetailApiImpl.instance.getBookRecommend(
                bookId, size, object : SimpleObserver<BookRecommendBean>() {
            // Only bookBaseInfoBeanList reaches the view. Failures go to getBookRecommendError rather
            // than getBookDetailError, so a failed recommendation refresh stays apart from a failed detail
            // load.
            override fun onSuccess(t: BookRecommendBean) {
                mView.getBookRecommendSuccess(t.bookBaseInfoBeanList)
            }

            override fun onError(e: Throwable) {
                mView.getBookRecommendError(e)
            }
        })
    }
}
