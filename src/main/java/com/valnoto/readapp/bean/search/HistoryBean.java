/*
 * Plain holder for one search history entry: a nullable Long key, the keyword and the date text,
 * each with a getter and setter.
 */
package com.valnoto.readapp.bean.search;

/**
 * A searched keyword (HISTORY_BEAN through HistoryBeanDao); date is "yyyy-MM-dd HH:mm:ss.SSS", so
 * that it sorts as text.
 */
public class HistoryBean {
    /**
     * A boxed Long, so unlike the primitive ids in the other beans it can hold null.
     */
    private Long bookId;
    private String keyword;
    /**
     * Sorting as text matches time order only while every stored value uses the same zero-padded
     * layout; a date written any other way sorts out of place.
     */
    private String date;

    public HistoryBean(Long bookId, String keyword, String date) {
        this.bookId = bookId;
        this.keyword = keyword;
        this.date = date;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "HistoryBean{" +
                "bookId=" + bookId +
                ", keyword='" + keyword + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
