package com.valnoto.readapp.util.display

import android.content.Context

object DensityUtil {

    /** dp to px at the screen density of context, rounded. */
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun dp2px(context: Context, dp: Int): Int {
        return dp2px(context, dp.toFloat())
    }
}
