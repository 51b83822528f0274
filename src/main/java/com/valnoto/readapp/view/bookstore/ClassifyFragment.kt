/*
 * Shows book categories as tabs over a ViewPager, with one page per channel fetched through the
 * presenter. initData puts the screen into the loading state and asks the presenter for channels.
 * getChannelsSuccess then fills the tab names and gives the bean to the pager adapter, while
 * getChannelsError shows the failure view, and tapping that view retries the same request. Tapping
 * a tab moves the pager, and tapping a class item on a page opens BClassifyItemActivity with the
 * class id and title read from that item's view tags. The adapter is built in firstOperate and
 * used in bindEvent and getChannelsSuccess, so firstOperate has to run before both.
 */
package com.valnoto.readapp.view.bookstore

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valnoto.readapp.adapter.BClassifyViewPagerAdapter
import com.valnoto.readapp.base.fragment.BaseFragment
import com.valnoto.readapp.base.presenter.IBClassifyPresenter
import com.valnoto.readapp.viewbiz.IBClassifyViewBiz
import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean
import com.valnoto.readapp.presenter2.BClassifyPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.activity.BClassifyItemActivity
import com.valnoto.readapp.view.activity.BookDetailActivity
import com.valnoto.readapp.view.widget.HorizontalTabView
import com.st.reader.mfydw.R

class ClassifyFragment : BaseFragment<IBClassifyPresenter>(), IBClassifyViewBiz {

    private lateinit var viewPager: ViewPager
    private lateinit var verTabView: HorizontalTabView
    private lateinit var loadingFailure: View
    private lateinit var loadingContainer: View
    private lateinit var back: ImageView

    /**
     * Assigned only in firstOperate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewPagerAdapter: BClassifyViewPagerAdapter
    /**
     * Stays null until getChannelsSuccess stores a result, so the adapter created in firstOperate
     * normally starts with null data.
     */
    private var channelList: BClassifyChannelListBean? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.acty_bstore_item_classify, container, false)
        this.viewPager = view.findViewById(R.id.viewPager)
        this.verTabView = view.findViewById(R.id.verticalTabView)
        this.loadingFailure = view.findViewById(R.id.loadingFailure)
        this.loadingContainer = view.findViewById(R.id.loadingContainer)
        this.back = view.findViewById(R.id.backImg)

        // The layout's back button and top bar are hidden, leaving only the tabs, pager and
        // loading views.
        this.back.visibility = View.GONE
        view.findViewById<View>(R.id.topBar).visibility = View.GONE
        return view
    }

    override fun initInjector(): IBClassifyPresenter {
        return BClassifyPresenterImpl()
    }

    override fun bindEvent() {
        super.bindEvent()
        this.viewPager.adapter = this.viewPagerAdapter
        this.viewPager.currentItem = 0
        this.verTabView.setOnTabsItemClickListener(object : HorizontalTabView.OnTabsItemClickListener {
            override fun onTabClick(view: View, index: Int) {
                // A tab index is used directly as a page index, which holds because tabs and pages
                // are both built from the same channel list in the same order.
                viewPager.setCurrentItem(index)
            }
        })
        // The retry returns to the loading state and requests again, and the outcome arrives
        // through getChannelsSuccess or getChannelsError.
        this.loadingFailure.setOnClickListener {
            this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
            presenter!!.getChannels()
        }

    }

    override fun firstOperate() {
        // Class items carry their channel id, class id and title as view tags
        val listener = View.OnClickListener { v ->
            when (v!!.id) {
                R.id.classContainer1, R.id.classContainer2 -> {
                    // These tags must be set on the item view: a missing tag throws
                    // NullPointerException through the non-null assertion, and a tag of another
                    // type throws ClassCastException.
                    val channelId = v.getTag(R.id.tag_key_bclassify_channel_id)!! as Int
                    val classId = v.getTag(R.id.tag_key_bclassify_class_id)!! as Int
                    val titleName = v.getTag(R.id.tag_key_bclassify_title_name)!! as String
                    Logger.log("跳转的分类子项绑定的channelId:" + channelId + ",classId:" + classId)
                    openClassItem(classId, titleName)
                }
            }
        }
        // One listener is shared by the class items on every page, and it reads each item's
        // identity from that item's tags.
        this.viewPagerAdapter = BClassifyViewPagerAdapter(context, presenter!!, this.channelList, listener)
    }

    private fun openClassItem( classId: Int, titleName: String) {
        val intent = Intent(context, BClassifyItemActivity::class.java)
        intent.putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_CLASS_ID, classId)
        intent.putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_TITLE_NAME, titleName)
        this.startActivity(intent)
    }

    override fun initData() {
        super.initData()
        this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        presenter!!.getChannels()
    }

    /**
     * Exactly one of the failure view, the loading view and the tab strip is visible in each
     * state, and the pager's own visibility is never changed here.
     */
    private fun loadStatusViewConfig(status:BookDetailActivity.LoadingStatus) {
        when(status) {
            BookDetailActivity.LoadingStatus.Loading -> {
                this.loadingFailure.visibility = View.GONE
                this.loadingContainer.visibility = View.VISIBLE
                this.verTabView.visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Success -> {
                this.loadingFailure.visibility = View.GONE
                this.loadingContainer.visibility = View.GONE
                this.verTabView.visibility = View.VISIBLE
            }
            BookDetailActivity.LoadingStatus.Failure -> {
                this.loadingFailure.visibility = View.VISIBLE
                this.loadingContainer.visibility = View.GONE
                this.verTabView.visibility = View.GONE
            }
        }
    }

    override fun getChannelsSuccess(channelListBean: BClassifyChannelListBean) {
        this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Success)
        this.channelList = channelListBean
        // Tab names follow channel order, so channels named A and B become tabs "A" and "B" at
        // indices 0 and 1, matching pages 0 and 1.
        val tabNames = ArrayList<String>(channelListBean.channelBeans.size)
        for (index in channelListBean.channelBeans.indices)
            tabNames.add(channelListBean.channelBeans[index].name)
        this.verTabView.setTabs(tabNames.toList())
        // The adapter's data is replaced and it is notified, so the pager rebuilds its pages for
        // the new channels.
        this.viewPagerAdapter.mData = channelListBean
        this.viewPagerAdapter.notifyDataSetChanged()
    }

    override fun getChannelsError(e: Throwable) {
        // The throwable is neither shown nor logged, and only the failure view appears.
        this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Failure)
    }

}
