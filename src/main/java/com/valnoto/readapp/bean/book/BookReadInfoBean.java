/*
 * Holds a user's reading state for one book as Gson reads it from JSON. It covers the chapter id
 * and rate being read, the read_page_num and is_bookrack values as ints, and the read_update_time
 * text. BookInfosBean carries one of these and rebuilds it from a Parcel with the three-argument
 * constructor.
 */
package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

/**
 * 书籍阅读信息
 */
public final class BookReadInfoBean {
    /**
     * Has no annotation, so its JSON key is "id". BookInfosBean's Parcel constructor sets it to
     * the book id.
     */
    private Long id;

    @SerializedName(value = "read_chapter_id")
    private Long readChapterId; //阅读章节的ID
    @SerializedName(value = "read_rate")
    private Float readRate;       //阅读的百分比

    @SerializedName(value = "read_page_num")
    private int readNumberOfChapter;
    /**
     * Stores the raw int, and the code gives no meaning to its values. It is 0 when the key is
     * missing.
     */
    @SerializedName(value = "is_bookrack")
    private int isBookSelf;

    /**
     * Keeps the time as the string the JSON held; nothing here parses it.
     */
    @SerializedName(value = "read_update_time")
    private String lastedUpdate;

    /**
     * Returns the boxed value, which is null when the key was missing, so callers that unbox it
     * must check first.
     */
    public final Long getReadChapterId() {
        return readChapterId;
    }

    public final void setReadChapterId(Long readChapterId) {
        this.readChapterId = readChapterId;
    }

    public final Float getReadRate() {
        return readRate;
    }

    public final void setReadRate(Float readRate) {
        this.readRate = readRate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getReadNumberOfChapter() {
        return readNumberOfChapter;
    }

    public int getIsBookSelf() {
        return isBookSelf;
    }

    public void setReadNumberOfChapter(int readNumberOfChapter) {
        this.readNumberOfChapter = readNumberOfChapter;
    }

    public void setIsBookSelf(int isBookSelf) {
        this.isBookSelf = isBookSelf;
    }

    public String getLastedUpdate() {
        return lastedUpdate;
    }

    public void setLastedUpdate(String lastedUpdate) {
        this.lastedUpdate = lastedUpdate;
    }

    public BookReadInfoBean(Long id, Long readChapterId, Float readRate, int readNumberOfChapter, int isBookSelf) {
        this.id = id;
        this.readChapterId = readChapterId;
        this.readRate = readRate;
        this.readNumberOfChapter = readNumberOfChapter;
        this.isBookSelf = isBookSelf;
    }

    public BookReadInfoBean(Long id, Long readChapterId, Float readRate, int readNumberOfChapter, int isBookSelf, String lastedUpdate) {
        this.id = id;
        this.readChapterId = readChapterId;
        this.readRate = readRate;
        this.readNumberOfChapter = readNumberOfChapter;
        this.isBookSelf = isBookSelf;
        this.lastedUpdate = lastedUpdate;
    }

    /**
     * Leaves readNumberOfChapter and isBookSelf at 0 and lastedUpdate null.
     */
    public BookReadInfoBean(Long id, Long readChapterId, Float readRate) {
        this.id = id;
        this.readChapterId = readChapterId;
        this.readRate = readRate;
    }

    public BookReadInfoBean() {

    }

    @Override
    public String toString() {
        return "BookReadInfoBean{" +
                "id=" + id +
                ", readChapterId=" + readChapterId +
                ", readRate=" + readRate +
                ", readNumberOfChapter=" + readNumberOfChapter +
                ", isBookSelf=" + isBookSelf +
                ", lastedUpdate=" + lastedUpdate +
                '}';
    }
}
