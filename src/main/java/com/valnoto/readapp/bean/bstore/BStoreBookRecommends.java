/*
 * Gson fills recommendBooks from the "books" key; there is no setter or constructor for it, so
 * callers can only read the list.
 */
package com.valnoto.readapp.bean.bstore;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BStoreBookRecommends {
    @SerializedName(value = "books")
    private List<BookBaseInfoBean> recommendBooks;

    public List<BookBaseInfoBean> getRecommendBooks() {
        return recommendBooks;
    }

}
