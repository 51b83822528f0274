package com.valnoto.readapp.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valnoto.readapp.banner.BannerExecutorFactory
import com.valnoto.readapp.bean.book.BookBaseInfoBean
import com.valnoto.readapp.bean.bstore.BStoreBannerBean
import com.valnoto.readapp.bean.bstore.BStoreClassRecommend
import com.valnoto.readapp.bean.bstore.BStoreClassRecommends
import com.valnoto.readapp.bean.bstore.BStoreTitleBean
import com.valnoto.readapp.presenter.IBStorePresenter
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.activity.BookDetailActivity
import com.st.reader.mfydw.R

/**
 * The store's pages, one per entry of bookcity.json: a banner carousel above the class's
 * recommendation sections. A page asks the presenter for its banners and sections when it is
 * first built, and for each section's books once the sections are in. The answers come back here
 * through the fragment, routed by classId and by section (item id, or position); an answer that
 * names no class (classId -1, or none at all) belongs to the page shown.
 */
class BStoreViewPagerAdapter(val mContext: Context, val mPresenter: IBStorePresenter, val titleBean: BStoreTitleBean) :
        PagerAdapter() {

    // built pages by position; a page the pager destroys keeps its data for when it comes back
    private val pages = mutableMapOf<Int, StorePage>()
    private var shownPosition = 0

    inner class StorePage(val classId: Long) {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.adapter_bstore_page, null, false)
        val bannerAdapter = BStoreBannerPagerAdapter(mContext, mutableListOf(),
                View.OnClickListener { onBannerClick(it) })
        val recommendAdapter = BStoreBottomRecomRecyclerViewAdapter(mContext, mutableListOf(), mutableMapOf(),
                View.OnClickListener { onItemClick(it) })

        init {
            view.findViewById<ViewPager>(R.id.bstoreBannerPager).adapter = bannerAdapter
            val recommendList = view.findViewById<RecyclerView>(R.id.bstoreRecommendList)
            recommendList.layoutManager = LinearLayoutManager(mContext)
            recommendList.isNestedScrollingEnabled = false
            recommendList.adapter = recommendAdapter
            mPresenter.getBanner(classId)
            mPresenter.getRecommendList(classId)
        }

        fun positionOf(itemId: Long) = recommendAdapter.mDataList.indexOfFirst { it.configId == itemId }

        // a banner runs its script; the default image of a failed load asks for the banners again
        private fun onBannerClick(v: View) {
            val script = v.getTag(R.id.tag_key_script) as String?
            if (script != null) {
                BannerExecutorFactory.Builder().withProtocol(script).build(mContext).build()?.execute()
            } else if (v.getTag(R.id.tag_key_bstore_banner_load_success) == false) {
                mPresenter.getBanner(classId)
            }
        }

        // a section's failure view asks for its books again; a book opens its detail
        private fun onItemClick(v: View) {
            if (v.id == R.id.bookRecommendLoadingFailure) {
                mPresenter.getRecommendBooksToItem(classId, v.getTag(R.id.tag_key_bstore_item_id) as Long)
            } else if (v.tag is BookBaseInfoBean) {
                val intent = Intent(mContext, BookDetailActivity::class.java)
                intent.putExtra(BookDetailActivity.keyBookId, (v.tag as BookBaseInfoBean).bookId)
                mContext.startActivity(intent)
            }
        }
    }

    private fun pageOf(classId: Long): StorePage? =
            if (classId == -1L) pages[shownPosition] else pages.values.firstOrNull { it.classId == classId }

    override fun getCount(): Int = titleBean.titles.size

    override fun getPageTitle(position: Int): CharSequence = titleBean.titles[position].name

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val page = pages.getOrPut(position) { StorePage(titleBean.titles[position].classId) }
        container!!.addView(page.view)
        return page.view
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        container!!.removeView(obj as View)
    }

    override fun isViewFromObject(view: View?, obj: Any?): Boolean = view == obj

    override fun setPrimaryItem(container: ViewGroup?, position: Int, obj: Any?) {
        super.setPrimaryItem(container, position, obj)
        shownPosition = position
    }

    fun getBannerSuccess(classId: Long, bannerBeans: MutableList<BStoreBannerBean>) {
        val bannerAdapter = pageOf(classId)?.bannerAdapter ?: return
        bannerAdapter.mDataList = bannerBeans
        bannerAdapter.loadSuccess = true
        bannerAdapter.notifyDataSetChanged()
    }

    fun getBannerError(classId: Long, e: Throwable) {
        val bannerAdapter = pageOf(classId)?.bannerAdapter ?: return
        bannerAdapter.loadSuccess = false
        bannerAdapter.notifyDataSetChanged()
    }

    // the sections of a paged request go to the page shown, which asks their books by position
    fun getRecommendPageSuccess(pageData: BStoreClassRecommends) {
        val page = pageOf(-1) ?: return
        page.recommendAdapter.notifyRecommendDataSetChanged(pageData.recommends)
        pageData.recommends.forEachIndexed { position, recommend ->
            mPresenter.getRecommendBooksToItem(recommend.configId, position)
        }
    }

    fun getRecommendListSuccess(classId: Long, recommendList: MutableList<BStoreClassRecommend>) {
        val page = pageOf(classId) ?: return
        page.recommendAdapter.notifyRecommendDataSetChanged(recommendList)
        for (recommend in recommendList) {
            mPresenter.getRecommendBooksToItem(page.classId, recommend.configId)
        }
    }

    fun getRecommendListError(classId: Long, e: Throwable) {
        Logger.log("classId=$classId, 书城推荐列表加载失败: $e")
    }

    fun getRecommendBooksSuccess(classId: Long, itemId: Long, books: MutableList<BookBaseInfoBean>) {
        val page = pageOf(classId) ?: return
        val position = page.positionOf(itemId)
        if (position >= 0) {
            page.recommendAdapter.notifyBookDataSetChanged(position, books)
        }
    }

    fun updateRecommendBooks(itemPosition: Int, books: MutableList<BookBaseInfoBean>) {
        pageOf(-1)?.recommendAdapter?.notifyBookDataSetChanged(itemPosition, books)
    }

    fun getRecommendBooksError(classId: Long, itemId: Long, e: Throwable) {
        val page = pageOf(classId) ?: return
        val position = page.positionOf(itemId)
        if (position >= 0) {
            page.recommendAdapter.notifyBookLoadFailure(position)
        }
    }

    fun getRecommendBooksError(itemId: Long, itemPosition: Int, e: Throwable) {
        pageOf(-1)?.recommendAdapter?.notifyBookLoadFailure(itemPosition)
    }
}
