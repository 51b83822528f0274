/*
 * The presenter fills the hot-word and history rows through showHistory and showHotSearch. Each
 * word becomes a tappable view that calls search. search writes the history, switches from the
 * recommendation panel to the result panel and asks for the first page. The answer comes back
 * through getSearchResultSuccess or getSearchResultError. resultAdapter is lateinit and bindEvent
 * attaches it, so initData has to run first.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.valnoto.readapp.adapter.SearchDetailAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.ISearchRecommendPresenter
import com.valnoto.readapp.base.viewbiz.ISearchRecomViewBiz
import com.valnoto.readapp.bean.bclassify.BPageDataBean
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.net.SearchRequest
import com.valnoto.readapp.bean.search.HistoryBean
import com.valnoto.readapp.bean.search.HotBean
import com.valnoto.readapp.permission.DateUtils
import com.valnoto.readapp.presenter2.SearchRecommendPresImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R
import kotlinx.android.synthetic.main.acty_search.*
import java.util.Date

/**
 * Shows the hot words and the local history until a keyword is searched, then its results.
 */
class SearchActivity : MBaseActivity<ISearchRecommendPresenter>(), ISearchRecomViewBiz {

    private lateinit var resultAdapter: SearchDetailAdapter

    override fun onCreateActivity() {
        setContentView(R.layout.acty_search)
    }

    override fun initInjector(): ISearchRecommendPresenter = SearchRecommendPresImpl()

    override fun initData() {
        // Both the row and its button carry the book; either opens the book's detail.
        resultAdapter = SearchDetailAdapter(this, mutableListOf<BookBaseInfoBean>(), View.OnClickListener {
            val intent = Intent(this, BookDetailActivity::class.java)
            // The adapter reads the book id from the clicked view, so this one listener serves
            // every row.
            intent.putExtra(BookDetailActivity.keyBookId, resultAdapter.getBookIdToSearchResult(it))
            startActivity(intent)
        })
    }

    override fun bindEvent() {
        super.bindEvent()
        backImg.setOnClickListener { finish() }
        ExpandClickAreaHelper.expandBackImgDefaultArea(backImg)
        searchTv.setOnClickListener { search(searchEt.text.toString()) }
        // Only the keyboard's search action is consumed here; returning false lets other actions
        // keep their default handling.
        searchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchEt.text.toString())
                true
            } else {
                false
            }
        }
        // Emptying the box goes back from the results to the hot words and the history.
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The switch back happens only while results are shown; a box that holds only
                // spaces also counts as empty.
                if (s.isNullOrBlank() && searchResultContainer.visibility == View.VISIBLE) {
                    searchResultContainer.visibility = View.GONE
                    recommendContainer.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        clearHistoryTv.setOnClickListener { mPresenter!!.clearSearchToHistory() }
        searchResultRecyView.layoutManager = LinearLayoutManager(this)
        searchResultRecyView.adapter = resultAdapter
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        // History and hot words are asked for once, when the screen first opens.
        mPresenter!!.getSearchToHistory()
        mPresenter!!.getSearchToHot()
    }

    /**
     * Keeps the keyword as the newest history entry (a keyword searched before moves to the top)
     * and asks the server for its first page of books.
     */
    private fun search(keyword: String) {
        val word = keyword.trim()
        // A keyword that is blank after trimming does nothing: no history entry and no request.
        if (word.isEmpty()) {
            return
        }
        // For example, tapping search on "  cat " puts "cat" in the box with the cursor at
        // position 3.
        if (searchEt.text.toString() != word) {
            searchEt.setText(word)
            searchEt.setSelection(word.length)
        }
        mPresenter!!.saveSearchToHistory(HistoryBean(null, word, DateUtils.formatDate(Date(), HISTORY_DATE_PATTERN)))
        // The history is reloaded so that the entry just saved shows in the recommendation panel.
        mPresenter!!.getSearchToHistory(true)
        recommendContainer.visibility = View.GONE
        searchResultContainer.visibility = View.VISIBLE
        searchEmptyTv.visibility = View.GONE
        searchLoading.visibility = View.VISIBLE
        // The previous keyword's books are dropped so they don't show under the loading indicator.
        resultAdapter.mDataList.clear()
        resultAdapter.notifyDataSetChanged()
        // Only page 1 is requested, with SEARCH_PAGE_SIZE books.
        mPresenter!!.getSearch(SearchRequest(word, 1, SEARCH_PAGE_SIZE))
    }

    override fun showHistory(historyList: List<HistoryBean>) {
        // The rows are rebuilt from scratch on every call, so repeated calls don't stack
        // duplicates.
        historyContainer.removeAllViews()
        for (history in historyList) {
            historyContainer.addView(wordView(history.keyword, historyContainer))
        }
    }

    override fun showHotSearch(hotList: List<HotBean>) {
        hotWordContainer.removeAllViews()
        for (hot in hotList) {
            hotWordContainer.addView(wordView(hot.name, hotWordContainer))
        }
    }

    /** A word to tap: it is searched. */
    private fun wordView(word: String, parent: ViewGroup): TextView {
        // The view is inflated without attaching it; the caller adds it to the container.
        val wordTv = LayoutInflater.from(this).inflate(R.layout.item_search_word, parent, false) as TextView
        wordTv.text = word
        wordTv.setOnClickListener { search(word) }
        return wordTv
    }

    override fun getSearchResultSuccess(searchResult: BPageDataBean) {
        searchLoading.visibility = View.GONE
        resultAdapter.mDataList.clear()
        // A null book list is treated as empty, which shows the no-result text.
        resultAdapter.mDataList.addAll(searchResult.books ?: emptyList())
        resultAdapter.notifyDataSetChanged()
        if (resultAdapter.mDataList.isEmpty()) {
            searchEmptyTv.setText(R.string.acty_search_no_result)
            searchEmptyTv.visibility = View.VISIBLE
        }
    }

    override fun getSearchResultError(e: Throwable) {
        Logger.error("搜索失败：${e.message}")
        searchLoading.visibility = View.GONE
        // The same text view is reused for the failure message.
        searchEmptyTv.setText(R.string.acty_search_failure)
        searchEmptyTv.visibility = View.VISIBLE
    }

    companion object {
        /** Sorts as text in the order the keywords were searched. */
        private const val HISTORY_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS"
        private const val SEARCH_PAGE_SIZE = 20
    }
}
