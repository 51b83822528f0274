/*
 * Supplies the pages of a ViewPager with tab fragments: bookshelf, book store, discovery and user.
 * getItem builds the fragment for a position on first request and caches it in fragmentMap, so
 * later calls for that position return the same instance. getCount reports the pagerCount given by
 * the caller.
 */
package com.valnoto.readapp.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.valnoto.readapp.view.activity.BookSelfFragment
import com.valnoto.readapp.view.bookstore.BookStoreFragment
import com.valnoto.readapp.view.bookstore.DiscoveryFragment
import com.valnoto.readapp.view.bookstore.UserFragment

class ShowBookViewPagerAdapter constructor(fragmentManager: FragmentManager, var pagerCount: Int) : FragmentPagerAdapter(fragmentManager) {
    /**
     * Cache of created fragments, keyed by page position.
     */
    var fragmentMap = mutableMapOf<Int, Fragment>()

    override fun getItem(position: Int): Fragment {
        when (position) {
            POSITION_BOOK_SELF -> {
                if (fragmentMap[position] == null) {
                    fragmentMap[position] = BookSelfFragment()
                }
            }
            POSITION_BOOK_STORE -> {
                if (fragmentMap[position] == null) {
                    fragmentMap[position] = BookStoreFragment()
                }
            }
            POSITION_DISCOVERY -> {
                if (fragmentMap[position] == null) {
                    fragmentMap[position] = DiscoveryFragment()
                }
            }
            else -> {
                // Every position other than 0, 1 and 2 gets a UserFragment, so position 3 does,
                // and so would position 5.
                if (fragmentMap[position] == null) {
                    fragmentMap[position] = UserFragment()
                }
            }
        }
        // The !! cannot fail because every branch above fills this position's entry.
        return fragmentMap[position]!!
    }

    override fun getCount(): Int {
        // Setting pagerCount to 4 shows all four pages, while 3 leaves out the user page.
        return pagerCount
    }

    companion object {

        /**
         * 书架
         */
        val POSITION_BOOK_SELF = 0

        /**
         * 书城
         */
        val POSITION_BOOK_STORE = 1

        /**
         * 发现
         */
        val POSITION_DISCOVERY = 2

        /**
         * 我的
         */
        val POSITION_USER = 3
    }
}
