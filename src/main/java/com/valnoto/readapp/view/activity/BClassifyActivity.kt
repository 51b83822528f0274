/*
 * Shows classification channels as tabs over a pager and opens a detail screen when a class entry
 * is tapped. initData builds the pager adapter before any channel data exists and reads the title.
 * bindEvent wires the title, back button, tab-to-page switching and retry. firstInitOperate shows
 * the loading state and asks the presenter for channels. The presenter answers through
 * getChannelsSuccess, which fills the tabs and adapter, or getChannelsError, which shows a failure
 * view that retries on tap.
 */
package com.valnoto.readapp.view.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valnoto.readapp.R.id as ViewIds
import com.valnoto.readapp.adapter.BClassifyViewPagerAdapter
import com.valnoto.readapp.base.activity.MBaseActivity
import com.valnoto.readapp.base.presenter.IBClassifyPresenter
import com.valnoto.readapp.viewbiz.IBClassifyViewBiz
import com.valnoto.readapp.bean.bclassify.BClassifyChannelListBean
import com.valnoto.readapp.presenter2.BClassifyPresenterImpl
import com.valnoto.readapp.toast.Logger
import com.valnoto.readapp.view.NoScrollViewPager
import com.valnoto.readapp.view.widget.HorizontalTabView
import com.valnoto.readapp.widget.extendtouch.ExpandClickAreaHelper
import com.st.reader.mfydw.R

class BClassifyActivity : MBaseActivity<IBClassifyPresenter>(), IBClassifyViewBiz {

    private val TAG = this.javaClass.simpleName

    /**
     * 顶部的Activity展示标题名称
     */
    private lateinit var activityName: String

    /**
     * 导航栏部的返回按钮视图
     */
    private var back: ImageView? = null

    /**
     * ViewPager的Adapter
     */
    private lateinit var viewPagerAdapter: BClassifyViewPagerAdapter

    /**
     * channel数据类
     */
    private var bchannelBeans: BClassifyChannelListBean?=null

    /**
     * mPresenter is later read with !!, so a click or request that happens before this presenter
     * is assigned throws.
     */
    override fun initInjector(): IBClassifyPresenter {
        return BClassifyPresenterImpl()
    }

    override fun onCreateActivity() {
        this.setContentView(R.layout.acty_bstore_item_classify)
    }

    override fun initData() {
        // bchannelBeans is still null here; the real list reaches the adapter later through mData
        // in getChannelsSuccess.
        viewPagerAdapter = BClassifyViewPagerAdapter(
            this, this.mPresenter!!, bchannelBeans,
            object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    when (v!!.id) {
                        // The tapped container must carry the class id as an Int and the title as
                        // a String in its tags; a missing tag or a wrong type throws at the !! or
                        // the cast.
                        R.id.classContainer1 -> {
                            // 跳转分类子项
                            val channelId = v.getTag(R.id.tag_key_bclassify_channel_id)!! as Int
                            val classId = v.getTag(R.id.tag_key_bclassify_class_id)!! as Int
                            val titleName = v.getTag(R.id.tag_key_bclassify_title_name)!! as String
                            Logger.log("跳转的分类子项绑定的channelId:" + channelId + ",classId:" + classId)
                            // channelId is only logged and not passed on.
                            skipClassPager(classId, titleName)
                        }
                        // Handled the same way as the first container; clicks from any other view
                        // id match no branch and do nothing.
                        R.id.classContainer2 -> {
                            // 跳转分类子项
                            val channelId = v.getTag(R.id.tag_key_bclassify_channel_id)!! as Int
                            val classId = v.getTag(R.id.tag_key_bclassify_class_id)!! as Int
                            val titleName = v.getTag(R.id.tag_key_bclassify_title_name)!! as String
                            Logger.log("跳转的分类子项绑定的channelId:" + channelId + ",classId:" + classId)
                            skipClassPager(classId, titleName)
                        }
                    }
                }

            })
        // Falls back to 推荐 when the intent has no name extra.
        activityName = intent.getStringExtra(getString(R.string.INTENT_KEY_NAME_ACTIVITY_NAME)) ?: "推荐"
    }

    /**
     * Only the class id and title are passed to BClassifyItemActivity.
     */
    private fun skipClassPager(classId: Int, titleName: String) {
        val bclassIntent = Intent(this@BClassifyActivity, BClassifyItemActivity::class.java)
        bclassIntent.putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_CLASS_ID, classId)
        bclassIntent.putExtra(BClassifyItemActivity.INTENT_EXTRA_KEY_TITLE_NAME, titleName)
        this@BClassifyActivity.startActivity(bclassIntent)
    }

    override fun bindEvent() {
        super.bindEvent()
        val topTitleTv = this.findViewById<TextView>(ViewIds.topTitleTv)
        // activityName is lateinit and only assigned in initData, so this throws if bindEvent runs
        // first.
        topTitleTv.text = activityName
        this.findViewById<ImageView>(ViewIds.backImg).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                this@BClassifyActivity.finish()
            }
        })
        ExpandClickAreaHelper.expandBackImgDefaultArea(this.findViewById<ImageView>(ViewIds.backImg))
        // The same ordering applies to viewPagerAdapter; page 0 is selected even though no
        // channels are loaded yet.
        this.findViewById<NoScrollViewPager>(ViewIds.viewPager).adapter = viewPagerAdapter
        this.findViewById<NoScrollViewPager>(ViewIds.viewPager).currentItem = 0
        this.findViewById<HorizontalTabView>(ViewIds.verticalTabView).setOnTabsItemClickListener(
            object : HorizontalTabView.OnTabsItemClickListener {
                // Tab positions match pager pages because getChannelsSuccess fills both from the
                // same channel list.
                override fun onTabClick(view: View, position: Int) {
                    this@BClassifyActivity.findViewById<NoScrollViewPager>(ViewIds.viewPager)
                        .currentItem = position
                }
            })
        // Retry puts the screen back into the loading state and repeats the channel request, so
        // one of the two result callbacks fires again.
        this.findViewById<LinearLayout>(ViewIds.loadingFailure).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@BClassifyActivity.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
                this@BClassifyActivity.mPresenter!!.getChannels()
            }
        })
    }

    override fun firstInitOperate() {
        super.firstInitOperate()
        // 请求分类频道数据
        this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Loading)
        this.mPresenter!!.getChannels()
    }

    /**
     * Each state shows exactly one of the failure view, the loading container and the tab strip
     * and hides the other two. For example, Failure shows only the failure view.
     */
    private fun loadStatusViewConfig(loadingstatus: BookDetailActivity.LoadingStatus) {
        when (loadingstatus) {
            BookDetailActivity.LoadingStatus.Loading -> {
                this.findViewById<LinearLayout>(ViewIds.loadingFailure).visibility = View.GONE
                this.findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.VISIBLE
                this.findViewById<HorizontalTabView>(ViewIds.verticalTabView).visibility = View.GONE
            }
            BookDetailActivity.LoadingStatus.Success -> {
                this.findViewById<LinearLayout>(ViewIds.loadingFailure).visibility = View.GONE
                this.findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
                this.findViewById<HorizontalTabView>(ViewIds.verticalTabView).visibility = View.VISIBLE
            }
            BookDetailActivity.LoadingStatus.Failure -> {
                this.findViewById<LinearLayout>(ViewIds.loadingFailure).visibility = View.VISIBLE
                this.findViewById<FrameLayout>(ViewIds.loadingContainer).visibility = View.GONE
                this.findViewById<HorizontalTabView>(ViewIds.verticalTabView).visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * channel请求成功
     */
    override fun getChannelsSuccess(channelListBean: BClassifyChannelListBean) {
        this.bchannelBeans = channelListBean
        // Tab labels are the channel names in list order, so tab 2 is the third channel.
        this.findViewById<HorizontalTabView>(ViewIds.verticalTabView).setTabs(channelListBean.getChannelBeans().map { item -> item.getName() }.toMutableList())
        // mData is replaced before notifyDataSetChanged so the pager rebuilds its pages from the
        // new list.
        viewPagerAdapter.mData = bchannelBeans
        viewPagerAdapter.notifyDataSetChanged()
        //刷新界面
        this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Success)
    }

    /**
     * channel请求失败
     */
    override fun getChannelsError(e: Throwable) {
        // Only the view state changes; the error is dropped, and tapping the failure view retries.
        this.loadStatusViewConfig(BookDetailActivity.LoadingStatus.Failure)
    }
}
