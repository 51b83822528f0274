/*
 * Holds one reading position: a book, a chapter and a page within that chapter, plus a user, an
 * update time and optional book info. Gson maps book_id, chapter_id, chapter_page_num and
 * update_time by the snake_case names in the annotations. Each constructor fills a different
 * subset of fields. Fields it does not take keep Java defaults: null id, 0 userId, and null
 * updateTime and baseInfoBean.
 */
package com.valnoto.readapp.bean.read;

import com.valnoto.readapp.bean.book.BookBaseInfoBean;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Comment: //阅读界面信息
 */
public class ReadRate {
    /**
     * Boxed Long, so it stays null unless a constructor or setId assigns it; the other ids are
     * primitives and default to 0.
     */
    private Long id;
    private long userId;
    @SerializedName("book_id")
    private long bookId;
    @SerializedName("chapter_id")
    private long chapterId;
    @SerializedName("chapter_page_num")
    private int lastReadPageNum;//阅读页数
    public BookBaseInfoBean getBaseInfoBean() {
        return baseInfoBean;
    }

    public void setBaseInfoBean(BookBaseInfoBean baseInfoBean) {
        this.baseInfoBean = baseInfoBean;
    }

    @Expose
    private BookBaseInfoBean baseInfoBean;

    public ReadRate() {
    }

    /**
     * Only the position is set here: id stays null, userId stays 0 and updateTime stays null.
     */
    public ReadRate(long bookId, long chapterId, int lastReadPageNum) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.lastReadPageNum = lastReadPageNum;
    }

    public ReadRate(long userId, long bookId, long chapterId, int lastReadPageNum, String updateTime) {
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.lastReadPageNum = lastReadPageNum;
        this.updateTime = updateTime;
    }

    public ReadRate(long userId, long bookId, long chapterId, int lastReadPageNum, String updateTime, BookBaseInfoBean baseInfoBean) {
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.lastReadPageNum = lastReadPageNum;
        this.updateTime = updateTime;
        this.baseInfoBean = baseInfoBean;
    }

    //阅读数据
    public ReadRate(long id,long userId, long bookId, long chapterId, int lastReadPageNum, String updateTime, BookBaseInfoBean baseInfoBean) {
        // The primitive id is autoboxed into the Long field, so this constructor never leaves id
        // null.
        this.id=id;
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.lastReadPageNum = lastReadPageNum;
        this.updateTime = updateTime;
        this.baseInfoBean = baseInfoBean;
    }

    /**
     * This id is boxed and may be passed as null; baseInfoBean is not set here and stays null.
     */
    public ReadRate(Long id, long userId, long bookId, long chapterId, int lastReadPageNum, String updateTime) {
        this.id = id;
        this.userId = userId;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.lastReadPageNum = lastReadPageNum;
        this.updateTime = updateTime;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getLastReadPageNum() {
        return lastReadPageNum;
    }

    public void setLastReadPageNum(int lastReadPageNum) {
        this.lastReadPageNum = lastReadPageNum;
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

    /**
     * Kept as the raw string from the JSON; nothing here parses or checks its format.
     */
    @SerializedName("update_time")
    private String updateTime;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Uses baseInfoBean's own toString, and prints "null" when no book info is attached.
        return "ReadRate{" +
                "id=" + id +
                ", userId=" + userId +
                ", bookId=" + bookId +
                ", chapterId=" + chapterId +
                ", lastReadPageNum=" + lastReadPageNum +
                ", updateTime='" + updateTime + '\'' +
                ", baseInfoBean=" + baseInfoBean +
                '}';
    }
}
