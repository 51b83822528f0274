/*
 * Opens the book detail screen for a banner: onExecute casts the params given to the base class to
 * BDetailParams and passes their bookId to BookDetailActivity.
 */
package com.valnoto.readapp.banner

import android.content.Context
import android.content.Intent
import com.valnoto.readapp.view.activity.BookDetailActivity

class BDetailBannerExecutor(context: Context, params: BDetailParams?, callBack: IBannerExecutorCallBack?):
        BaseBannerExecutor(context, params, callBack) {

    private val tag = javaClass.simpleName

    override fun onExecute() {
        val intent = Intent(mContext, BookDetailActivity::class.java)
        intent.putExtra(BookDetailActivity.keyBookId,
                (mParams as BDetailParams).bookId)

        mContext.startActivity(intent)
    }
}
