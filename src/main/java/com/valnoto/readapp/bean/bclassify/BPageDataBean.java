/*
 * Pairs one page of books with its paging metadata, read by Gson from the "page_info" and "books"
 * keys. Both fields are protected, so subclasses can read and replace them.
 */
package com.valnoto.readapp.bean.bclassify;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BPageDataBean {
    @SerializedName(value = "page_info")
    protected BClassItemPageInfoBean pageInfo;
    @SerializedName(value = "books")
    protected List<BookBaseInfoBean> books;

    public BPageDataBean() {
    }

    public BPageDataBean(BClassItemPageInfoBean pageInfo, List<BookBaseInfoBean> books) {
        this.pageInfo = pageInfo;
        this.books = books;
    }

    /**
     * Leaves pageInfo null, and toString then prints "pageInfo=null" through string concatenation.
     */
    public BPageDataBean(List<BookBaseInfoBean> books) {
        this.books = books;
    }

    public BClassItemPageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<BookBaseInfoBean> getBooks() {
        return books;
    }

    public void setPageInfo(BClassItemPageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setBooks(List<BookBaseInfoBean> books) {
        this.books = books;
    }

    /**
     * Follows each book's text with a newline. Books must be non-null, because the loop iterates
     * the list directly.
     */
    @Override
    public String toString() {
        String booksData = "";
        for (BookBaseInfoBean bookBaseInfoBean : books) {
            booksData += bookBaseInfoBean.toString();
            booksData += "\n";
        }
        return "BClassItemPageBean{" +
                "pageInfo=" + pageInfo +
                ", books=" + booksData +
                "}";
    }
}
