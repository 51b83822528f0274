/*
 * Wraps the list of books that Gson reads from the "books" key.
 */
package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookRecommendBean {

    @SerializedName(value = "books")
    private List<BookBaseInfoBean> bookBaseInfoBeanList;

    /**
     * Stores the given list itself, not a copy.
     */
    public BookRecommendBean(List<BookBaseInfoBean> bookBaseInfoBeanList) {
        this.bookBaseInfoBeanList = bookBaseInfoBeanList;
    }

    public BookRecommendBean() {

    }

    public List<BookBaseInfoBean> getBookBaseInfoBeanList() {
        return bookBaseInfoBeanList;
    }

    public void setBookBaseInfoBeanList(List<BookBaseInfoBean> bookBaseInfoBeanList) {
        this.bookBaseInfoBeanList = bookBaseInfoBeanList;
    }

    /**
     * A null list prints as "bookBaseInfoBeanList=null". An empty list leaves nothing after the
     * equals sign, giving "BookRecommendBean{bookBaseInfoBeanList=}". Each book's text is followed
     * by a newline.
     */
    @Override
    public String toString() {
        String result = "BookRecommendBean{";
        if (bookBaseInfoBeanList != null) {
            result += "bookBaseInfoBeanList=";
            for (BookBaseInfoBean bookBaseInfoBean : bookBaseInfoBeanList) {
                result += bookBaseInfoBean.toString();
                result += "\n";
            }
        } else {
            result += "bookBaseInfoBeanList=" +
                    "null";
        }
        result += "}";
        return result;
    }
}
