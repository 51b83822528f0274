/*
 * Records one user's reading time in one book, and the same object serves as a database row and as
 * a JSON body. greenDAO maps the fields to columns through ReadTimeDao. Gson maps them by
 * @SerializedName where one is given, so bookId and updateTime go out as book_id and update_time,
 * while id, userId and seconds keep their Java field names.
 */
package com.valnoto.readapp.bean.read;

import com.google.gson.annotations.SerializedName;

/**
 * Reading time of one user in one book (READ_TIME through ReadTimeDao), also the body of
 * POST v1/user/reading_time.
 */
public class ReadTime {
    /**
     * Stays null until the row is inserted. ReadTimeDao.updateKeyAfterInsert then sets it to the
     * new row id, and ReadTimeDao.hasKey checks it.
     */
    private Long id;
    private long userId;
    @SerializedName("book_id")
    private long bookId;
    /** Seconds read. */
    private long seconds;
    /** "yyyy-MM-dd HH:mm:ss" */
    @SerializedName("update_time")
    private String updateTime;

    /**
     * The argument order matches the column order that ReadTimeDao.readEntity reads from the
     * cursor: id, userId, bookId, seconds, updateTime.
     */
    public ReadTime(Long id, long userId, long bookId, long seconds, String updateTime) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.seconds = seconds;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getSeconds() {
        return seconds;
    }

    public void setSeconds(long seconds) {
        this.seconds = seconds;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "ReadTime{" +
                "id=" + id +
                ", userId=" + userId +
                ", bookId=" + bookId +
                ", seconds=" + seconds +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
