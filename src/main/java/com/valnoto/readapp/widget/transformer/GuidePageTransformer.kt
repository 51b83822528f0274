package com.valnoto.readapp.widget.transformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Guide pages fade and shrink a little as they slide out, and grow back as they slide in.
 */
class GuidePageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position < -1 || position > 1) {
            page.alpha = 0f
            return
        }
        val scale = 1 - Math.abs(position) * (1 - MIN_SCALE)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1 - Math.abs(position) * (1 - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
