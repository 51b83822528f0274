/*
 * Pages through a fixed array of drawable ids, building a stretched, full-size ImageView for each
 * page the pager requests and removing it when the pager drops it.
 */
package com.valnoto.readapp.view.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One full-page ImageView per drawable id.
 */
class ImagePagerAdapter(private val mContext: Context, private val images: IntArray) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * instantiateItem returns the view itself as the page key, so identity is enough to match
     * them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(mContext)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        imageView.setImageResource(images[position])
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
