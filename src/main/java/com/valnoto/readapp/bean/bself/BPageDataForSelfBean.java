/*
 * Holds one page of data parsed by Gson: paging info under "page_info", the book list under
 * "books" and a single last-read book under "latest_read". Each constructor sets only the fields
 * it takes and leaves the others null, so callers of getPageInfo, getBooks or getLastRead must
 * allow for null.
 */
package com.valnoto.readapp.bean.bself;

import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean;
import com.valnoto.readapp.bean.book.BookInfosBean;
import com.valnoto.readapp.bean.book.LastReadInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BPageDataForSelfBean {

    @SerializedName(value = "page_info")
    protected BClassItemPageInfoBean pageInfo;

    @SerializedName(value = "latest_read")
    private LastReadInfoBean lastRead;//最后一本看的书

    @SerializedName(value = "books")
    protected List<BookInfosBean> books;

    public BPageDataForSelfBean() {
    }

    /**
     * Builds a page that carries only the last-read book; pageInfo and books stay null.
     */
    public BPageDataForSelfBean(LastReadInfoBean lastRead) {
        this.lastRead = lastRead;
    }

    public BPageDataForSelfBean(BClassItemPageInfoBean pageInfo, List<BookInfosBean> books, LastReadInfoBean lastRead) {
        this.pageInfo = pageInfo;
        this.books = books;
        this.lastRead = lastRead;
    }


    /**
     * Used when no paging info is at hand; pageInfo stays null.
     */
    public BPageDataForSelfBean(List<BookInfosBean> books, LastReadInfoBean lastRead) {
        this.books = books;
        this.lastRead = lastRead;
    }

    public LastReadInfoBean getLastRead() {
        return lastRead;
    }

    public void setLastRead(LastReadInfoBean lastRead) {
        this.lastRead = lastRead;
    }

    public BClassItemPageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<BookInfosBean> getBooks() {
        return books;
    }

    public void setPageInfo(BClassItemPageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setBooks(List<BookInfosBean> books) {
        this.books = books;
    }

    @Override
    public String toString() {
        // Each field goes on its own line, using the nested beans' own toString output.
        return "BPageDataForSelfBean{\n" +
                "pageInfo=" + pageInfo +  "\n"+
                ", lastRead=" + lastRead + "\n"+
                ", books=" + books + "\n" +
                '}';
    }
}
