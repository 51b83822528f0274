/*
 * Supplies banner pages to a ViewPager: one Glide-loaded ImageView per BStoreBannerBean, or a
 * single default-image page when the list is empty. getCount chooses the mode by setting isEmpty
 * and creating emptyView when it is first needed. instantiateItem reads both fields as getCount
 * last left them. Each page carries a tag for the shared click listener: the script for banners,
 * or loadSuccess for the default page. notifyDataSetChanged and getItemPosition work together to
 * force existing pages to be rebuilt after the data changes.
 */
package com.valnoto.readapp.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valnoto.readapp.bean.bstore.BStoreBannerBean
import com.valnoto.readapp.toast.Logger
import com.st.reader.mfydw.R

class BStoreBannerPagerAdapter(val mContext: Context, var mDataList: MutableList<BStoreBannerBean>,var clickListener:View.OnClickListener) : PagerAdapter() {

    private val TAG = javaClass.simpleName

    //标记图片是否加载成功
    var loadSuccess = true

    //当数据为空加载默认图片
    private var isEmpty: Boolean = false
    private var emptyView: View? = null

    private var mChildCount = 0

    override fun getCount(): Int {
        var count = 0
        if (mDataList.size <= 0) {
            isEmpty = true
            // One page is reported so the pager still shows the placeholder rather than nothing.
            count = 1
            // emptyView is built once and reused on later empty refreshes.
            if(emptyView==null){
                val imageView = ImageView(mContext)
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setImageResource(R.drawable.ic_acty_bstore_banner_default)
                emptyView = imageView
            }
            Logger.log("instantiateItem(): emptyView=$emptyView")
        } else {
            count = mDataList.size
            isEmpty = false
        }

        return count
    }


    override fun instantiateItem(container: ViewGroup?, position: Int): Any {

        if (isEmpty) {
            // Clearing the container removes leftover banner pages and also detaches a reused
            // emptyView, which addView could not add while it still has a parent.
            container!!.removeAllViews()
            val view = emptyView!!
            view.layoutParams =  ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            view as ImageView
            view.scaleType = ImageView.ScaleType.FIT_XY
            (container as ViewPager).addView(view)
            // This class reads loadSuccess but never writes it, so the tag holds whatever value it
            // had when the page was created.
            view.setTag(R.id.tag_key_bstore_banner_load_success,loadSuccess)
            view.setOnClickListener(clickListener)
            return view
        }

        var img: ImageView

        // Each page gets its own ImageView.
        img =ImageView(mContext)
        img.layoutParams =  ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        img.scaleType = ImageView.ScaleType.FIT_XY
        (container as ViewPager).addView(img)

        Logger.log("instantiateItem(): container=$container,img=$img")
        Logger.log("imageUrl:"+mDataList[position].imageUrlStr)
        // The click listener can read this page's script from the view under tag_key_script.
        img.setTag(R.id.tag_key_script, mDataList[position].script)
        Logger.log("script:"+mDataList[position].script)
        img.setOnClickListener(clickListener)
        // The default banner drawable shows while the image loads and stays if the load fails.
        Glide.with(mContext).asBitmap().load(mDataList[position].imageUrlStr)
                .apply(RequestOptions.errorOf(R.drawable.ic_acty_bstore_banner_default))
                .apply(RequestOptions.placeholderOf(R.drawable.ic_acty_bstore_banner_default)).
                into(img)

        return img
    }

    override fun isViewFromObject(view: View?, obj: Any?): Boolean {
        Logger.log("isViewFromObject() perform,view==obj is ${view == obj}")
        Logger.log("view is $view,obj is $obj")
        // The page key returned by instantiateItem is the view itself.
        return view == obj
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        container!!.removeView(obj as View)
    }

    /**
     * 像RecyclerView一样给 PagerAdapter 添加刷新机制
     */
    override fun getItemPosition(obj: Any?): Int {
        //修正刷新无效的问题
        if (mChildCount > 0) {
            // Example: with 3 pages, notifyDataSetChanged sets mChildCount to 3. The next three
            // calls return POSITION_NONE, so those pages are destroyed and re-created. Later calls
            // fall back to the default result.
            mChildCount--
            return POSITION_NONE
        }
        return super.getItemPosition(obj)
    }

    override fun notifyDataSetChanged() {
        // count calls getCount, which also refreshes isEmpty and emptyView for the new data.
        mChildCount = count
        super.notifyDataSetChanged()
    }

}
