/*
 * Holds a list of BookBaseInfoBean in a public field named books, with no accessors.
 */
package com.valnoto.readapp.bean.net;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;

import java.util.List;

public class SearchHisBeans {

    public List<BookBaseInfoBean> books;

    public SearchHisBeans() {
    }

    public SearchHisBeans(List<BookBaseInfoBean> books) {
        this.books = books;
    }
}
