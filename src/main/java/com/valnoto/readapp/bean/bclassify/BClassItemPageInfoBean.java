/*
 * Holds the paging metadata of a listing as Gson fills it from a JSON object, with the annotations
 * mapping the snake_case keys onto the camelCase fields. Gson writes the fields directly, so the
 * getters and setters play no part in parsing and their names need not match the keys. For
 * example, getDataTotal and setDataTotal reach the field bound to "total". Any key missing from
 * the JSON leaves its field at 0 or false. No checks tie the fields to each other, so stored
 * values are kept exactly as given, even when the flags and numbers disagree.
 */
package com.valnoto.readapp.bean.bclassify;

import com.google.gson.annotations.SerializedName;

public class BClassItemPageInfoBean {
    @SerializedName(value = "page_num")
    private int pageNum;
    @SerializedName(value = "page_size")
    private int pageSize;
    /**
     * Bound to the "total" key. The field name is the only hint of its meaning, and the code
     * reaches it only through getDataTotal and setDataTotal.
     */
    @SerializedName(value = "total")
    private int dataTotalOfCurrentPage;
    @SerializedName(value = "pages")
    private int sumPages;
    @SerializedName(value = "pre_page")
    private int prePageNum;
    @SerializedName(value = "next_page")
    private int nextPageNum;
    @SerializedName(value = "is_first_page")
    private boolean isFirstPage;
    @SerializedName(value = "is_last_page")
    private boolean isLastPage;
    @SerializedName(value = "has_previous_page")
    private boolean hasPrePage;
    @SerializedName(value = "has_next_page")
    private boolean hasNextPage;

    /**
     * Gson builds instances through this constructor, so every field stays at its default until a
     * matching JSON value is written in.
     */
    public BClassItemPageInfoBean() {
    }

    /**
     * Sets all ten fields in declaration order and stores the arguments as given, with no range
     * checks, so a pageNum of 0 or a negative pageSize is kept.
     */
    public BClassItemPageInfoBean(int pageNum, int pageSize, int dataTotalOfCurrentPage,
                                  int sumPages, int prePageNum, int nextPageNum,
                                  boolean isFirstPage, boolean isLastPage,
                                  boolean hasPrePage, boolean hasNextPage) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.dataTotalOfCurrentPage = dataTotalOfCurrentPage;
        this.sumPages = sumPages;
        this.prePageNum = prePageNum;
        this.nextPageNum = nextPageNum;
        this.isFirstPage = isFirstPage;
        this.isLastPage = isLastPage;
        this.hasPrePage = hasPrePage;
        this.hasNextPage = hasNextPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getDataTotal() {
        return dataTotalOfCurrentPage;
    }

    public int getSumPages() {
        return sumPages;
    }

    public int getPrePageNum() {
        return prePageNum;
    }

    public int getNextPageNum() {
        return nextPageNum;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public boolean isHasPrePage() {
        return hasPrePage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }


    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setDataTotal(int dataTotalOfCurrentPage) {
        this.dataTotalOfCurrentPage = dataTotalOfCurrentPage;
    }

    public void setSumPages(int sumPages) {
        this.sumPages = sumPages;
    }

    public void setPrePageNum(int prePageNum) {
        this.prePageNum = prePageNum;
    }

    public void setNextPageNum(int nextPageNum) {
        this.nextPageNum = nextPageNum;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public void setHasPrePage(boolean hasPrePage) {
        this.hasPrePage = hasPrePage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * Prints the field names rather than the JSON keys, so a logged value shows
     * dataTotalOfCurrentPage where the JSON held total.
     */
    @Override
    public String toString() {
        return "BClassItemPageInfoBean{" +
                "pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", dataTotalOfCurrentPage=" + dataTotalOfCurrentPage +
                ", sumPages=" + sumPages +
                ", prePageNum=" + prePageNum +
                ", nextPageNum=" + nextPageNum +
                ", isFirstPage=" + isFirstPage +
                ", isLastPage=" + isLastPage +
                ", hasPrePage=" + hasPrePage +
                ", hasNextPage=" + hasNextPage +
                '}';
    }
}
