/*
 * Holds the paging fields that request bodies share. Gson sends them as page_num and page_size,
 * and each subclass adds its own filter field to the same flat JSON object.
 */
package com.valnoto.readapp.bean.net;

import com.google.gson.annotations.SerializedName;

/**
 * A page request: page number (from 1) and page size.
 */
public class BPageRequestBaseBean {

    @SerializedName(value = "page_num")
    protected int pageNum;

    @SerializedName(value = "page_size")
    protected int pageSize;

    /**
     * Leaves both fields at 0, and Gson still sends primitive ints, so the body carries page_num 0
     * and page_size 0 rather than leaving them out.
     */
    public BPageRequestBaseBean() {
    }

    public BPageRequestBaseBean(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "BPageRequestBaseBean{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
