/*
 * Gathers the data for one book as Gson reads it from JSON: its base info, the user's reading
 * state, the latest chapter and its tags, plus a local id and a sold flag. Only part of this
 * travels through a Parcel. writeToParcel sends the book id, name, cover URL, introduction, read
 * chapter id and read rate, and the Parcel constructor rebuilds a BookBaseInfoBean and a
 * BookReadInfoBean from those six values in the same order. clone copies the same subset into
 * fresh objects, so neither route carries over the id, sold flag, latest chapter or tags.
 */
package com.valnoto.readapp.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/***
 * 整本书的所有信息
 */
public class BookInfosBean implements Parcelable,Cloneable {



    public static final Creator CREATOR = new Creator() {
        @Override
        public BookInfosBean createFromParcel(@NotNull Parcel source) {
            return new BookInfosBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new BookInfosBean[size];
        }
    };

    private static final long REFRESH_DUR = 10 * 60 * 1000;

    private Long id;

    /**
     * Gson accepts either the "info" or the "book" key for this field when reading, and writes it
     * back under "info".
     */
    @SerializedName(value = "info", alternate = "book")
    private BookBaseInfoBean bookbaseInfo;
    @SerializedName(value = "user")
    private BookReadInfoBean bookReadInfo;

    @Expose
    public Boolean isSold = false;

    @SerializedName(value = "latest_chapter")
    private ChapterBean latestChapterInfo;

    private List<BookTagBean> tags;


    public BookInfosBean() {

    }

    public BookBaseInfoBean getBookbaseInfo() {
        return bookbaseInfo;
    }

    public void setBookbaseInfo(BookBaseInfoBean bookbaseInfo) {
        this.bookbaseInfo = bookbaseInfo;
    }

    public BookReadInfoBean getBookReadInfo() {
        return bookReadInfo;
    }

    public void setBookReadInfo(BookReadInfoBean bookReadInfo) {
        this.bookReadInfo = bookReadInfo;
    }


    public List<BookTagBean> getTags() {
        return tags;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }

    public ChapterBean getLatestChapterInfo() {
        return latestChapterInfo;
    }

    public void setLatestChapterInfo(ChapterBean latestChapterInfo) {
        this.latestChapterInfo = latestChapterInfo;
    }

    /**
     * Reuses bookId as the id of the rebuilt BookReadInfoBean. Author and tag come back null
     * because they are never written.
     */
    protected BookInfosBean(Parcel in) {
        Long bookId = in.readLong();
        String name = in.readString();
        String coverUrl = in.readString();
        String introduce = in.readString();
        bookbaseInfo = new BookBaseInfoBean(bookId, name, coverUrl, introduce, null, null);

        Long readChapterId = in.readLong();
        Float readRate = in.readFloat();
        bookReadInfo = new BookReadInfoBean(bookId, readChapterId, readRate);
    }

    public BookInfosBean(Long id, Boolean isSold) {
        this.id = id;
        this.isSold = isSold;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Needs bookbaseInfo and bookReadInfo to be non-null. The book id, read chapter id and
        // read rate must be non-null too, because writeLong and writeFloat unbox them.
        dest.writeLong(bookbaseInfo.getBookId());
        dest.writeString(bookbaseInfo.getName());
        dest.writeString(bookbaseInfo.getCoverUrl());
        dest.writeString(bookbaseInfo.getIntroduce());
        dest.writeLong(bookReadInfo.getReadChapterId());
        dest.writeFloat(bookReadInfo.getReadRate());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public BookInfosBean clone() throws CloneNotSupportedException {
        // The copy shares no objects with this one. Its author, tag, complete, words,
        // readNumberOfChapter, isBookSelf and lastedUpdate keep their default values.
        BookInfosBean temp = new BookInfosBean();
        temp.bookbaseInfo = new BookBaseInfoBean();
        temp.bookbaseInfo.setBookId(bookbaseInfo.getBookId());
        temp.bookbaseInfo.setName(bookbaseInfo.getName());
        temp.bookbaseInfo.setCoverUrl(bookbaseInfo.getCoverUrl());
        temp.bookbaseInfo.setIntroduce(bookbaseInfo.getIntroduce());

        temp.bookReadInfo = new BookReadInfoBean();
        temp.bookReadInfo.setReadChapterId(bookReadInfo.getReadChapterId());
        temp.bookReadInfo.setReadRate(bookReadInfo.getReadRate());

        return temp;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getIsSold() {
        return this.isSold;
    }

    public void setIsSold(Boolean isSold) {
        this.isSold = isSold;
    }

    @Override
    public String toString() {
        return "BookInfosBean{" +
                "id=" + id +
                ", bookbaseInfo=" + bookbaseInfo +
                ", bookReadInfo=" + bookReadInfo +
                ", latestChapterInfo=" + latestChapterInfo +
                ", tags=" + tags +
                ", isSold=" + isSold +
                '}';
    }
}
