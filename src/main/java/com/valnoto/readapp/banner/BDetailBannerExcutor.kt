package com.valnoto.readapp.banner

import android.content.Context
import android.content.Intent
import com.valnoto.readapp.view.activity.BookDetailActivity

class BDetailBannerExcutor(context: Context, params: BDetailParams?, callBack: IBannerExcutorCallBack?):
        BaseBannerExcutor(context, params, callBack) {

    private val tag = javaClass.simpleName

    override fun excute() {
        // mParams must be a BDetailParams. Any other type makes the cast throw before the activity
        // starts.
        val intent = Intent(mContext, BookDetailActivity::class.java)
        intent.putExtra(BookDetailActivity.keyBookId,
                (mParams as BDetailParams).bookId)

        mContext.startActivity(intent)
    }
}
