/*
 * Holds one book's base info together with its reading progress, and both can be replaced after
 * construction.
 */
package com.valnoto.readapp.bean.read

import com.valnoto.readapp.bean.book.BookBaseInfoBean

/**
 * 书架界面记录分页加载bean数据
 */
class BookHistoryBean(bookBaseInfoBean: BookBaseInfoBean, readRate: ReadRate) {
    private val TAG: String = this.javaClass.simpleName
    var bookBaseInfoBean: BookBaseInfoBean = bookBaseInfoBean
    var readRate: ReadRate = readRate
}
