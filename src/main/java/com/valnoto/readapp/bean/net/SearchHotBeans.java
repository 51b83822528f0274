/*
 * Holds a list of HotBean in the public field books, which can be reached directly or through
 * getBooks and setBooks.
 */
package com.valnoto.readapp.bean.net;

import com.valnoto.readapp.bean.search.HotBean;

import java.util.List;

public class SearchHotBeans {

    public List<HotBean> books;

    public SearchHotBeans() {
    }

    public SearchHotBeans(List<HotBean> books) {
        this.books = books;
    }

    public List<HotBean> getBooks() {
        return books;
    }

    public void setBooks(List<HotBean> books) {
        this.books = books;
    }
}
