/*
 * A book-store screen without the category bar. It hides the classify container, parses its tab
 * setup from the bundled asset `bookcity.json`, and builds a `BStoreViewPagerAdapter` from that
 * data. Every presenter callback, whether banner, recommend list or recommend books, success or
 * error, is passed straight to that adapter. `bindEvent` uses the adapter that `initData` creates,
 * so `initData` must run first.
 */
package com.valnoto.readapp.view.fragment

import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.valnoto.readapp.adapter.BStoreViewPagerAdapter
import com.valnoto.readapp.base.fragment.BaseFragment
import com.valnoto.readapp.presenter.IBStorePresenter
import com.valnoto.readapp.viewbiz.IBStoreViewBiz
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreBannerBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.bean.bstore.BStoreClassRecommends
import com.valnoto.readapp.bean.bstore.BStoreTitleBean
import com.valnoto.readapp.net.RetrofitApi
import com.valnoto.readapp.presenter2.BStorePresenterImpl
import com.valnoto.readapp.storage.FileUtils
import com.valnoto.readapp.view.NoScrollViewPager
import com.valnoto.readapp.view.activity.SearchActivity
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

/**
 * Implements `IBStoreViewBiz` so the presenter made in `initInjector` delivers its results to this
 * fragment, which routes them to the pager.
 */
open class BookStoreFragmentToNoTopList : BaseFragment<IBStorePresenter>(), IBStoreViewBiz {

    private val TAG = javaClass.simpleName

    //标题分类
    private lateinit var titleBean: BStoreTitleBean
    /**
     * Assigned only in `initData`, and only when the asset reads to a non-null string; every
     * callback below goes through it.
     */
    private lateinit var viewPagerAdapter: BStoreViewPagerAdapter

    private lateinit var viewPager: NoScrollViewPager
    private lateinit var searchEt: EditText

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var contentView = inflater.inflate(R.layout.fragment_book_store, container, false)
        // this variant has no category bar
        val classView = contentView.findViewById<View>(R.id.classifyContainer)
        // `GONE` removes the bar from layout, so the pager takes its space rather than leaving a
        // blank gap.
        classView.visibility = View.GONE
        viewPager = contentView.findViewById(R.id.bstorePager)
        searchEt = contentView.findViewById(R.id.searchEt)
        return contentView
    }

    override fun initInjector(): IBStorePresenter {
        return BStorePresenterImpl()
    }

    override fun initData() {
        // `assets.open` throws `IOException` if the file is missing; nothing here catches it.
        val inputStream = this.context.assets.open("bookcity.json")
        // `readBytes` may return null, in which case `storeJson` is null and no adapter is built.
        val storeJson = FileUtils.readBytes(inputStream)?.let { String(it, charset = Charsets.UTF_8) }
        if (storeJson != null) {
            val gson = RetrofitApi.getInstance().gson
            // Uses the Gson instance held by `RetrofitApi`, so parsing follows that instance's
            // configuration.
            titleBean = gson.fromJson(storeJson, BStoreTitleBean::class.java)
            viewPagerAdapter =
                BStoreViewPagerAdapter(
                    context,
                    presenter!!,
                    titleBean
                )
        }
    }

    override fun bindEvent() {
        super.bindEvent()
        // Relies on `viewPagerAdapter` having been set in `initData`.
        viewPager.adapter = viewPagerAdapter
        searchEt.setOnClickListener {
            val intent = Intent(context, SearchActivity::class.java)
            startActivity(intent)
        }

        // enlarge the touch area of the search box once it is laid out
        searchEt.post {

            val parent = searchEt.parent as View

            // Each dp value is converted to pixels for this screen; at density 2.0, 30dp gives
            // 60px and 10dp gives 20px.
            ExpandClickAreaHelper.expandTouchArea(parent, searchEt, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics).toInt(), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt())

        }

    }

    override fun getBannerSuccess(classId: Long, bannerBeans: MutableList<BStoreBannerBean>) {
        viewPagerAdapter.getBannerSuccess(classId, bannerBeans)
    }

    override fun getBannerError(classId: Long, e: Throwable) {
        viewPagerAdapter.getBannerError(classId, e)
    }


    /**
     * Overload taking a whole page object, not a class id.
     */
    override fun getRecommendListSuccess(pageData: BStoreClassRecommends) {
        viewPagerAdapter.getRecommendPageSuccess(pageData)
    }

    /**
     * Keyed by `classId`, so the adapter can match the list to its tab.
     */
    override fun getRecommendListSuccess(classId: Long, recommendList: MutableList<BStoreClassRecommend>) {
        viewPagerAdapter.getRecommendListSuccess(classId, recommendList)
    }

    override fun getRecommendListError(classId: Long, e: Throwable) {
        viewPagerAdapter.getRecommendListError(classId, e)
        // The adapter is notified first; the trace is then printed.
        e.printStackTrace()
    }

    override fun getRecommendBooksSuccess(classId: Long, itemId: Long, books: MutableList<BookBaseInfoBean>) {
        viewPagerAdapter.getRecommendBooksSuccess(classId, itemId, books)
    }

    /**
     * Routes by item position through `updateRecommendBooks`, unlike the `classId`/`itemId`
     * overload above.
     */
    override fun getRecommendBooksSuccess(itemId: Long, itemPosition: Int, books: MutableList<BookBaseInfoBean>) {
        viewPagerAdapter.updateRecommendBooks(itemPosition, books)
    }

    override fun getRecommendBooksError(classId: Long, itemId: Long, e: Throwable) {
        viewPagerAdapter.getRecommendBooksError(classId, itemId, e)
        e.printStackTrace()
    }

    /**
     * Position-based error variant, also printed after the adapter is told.
     */
    override fun getRecommendBooksError(itemId: Long, itemPosition: Int, e: Throwable) {
        viewPagerAdapter.getRecommendBooksError(itemId, itemPosition, e)
        e.printStackTrace()
    }

}
