/*
 * Holds one cached chapter's book id, chapter id, title and file path, and passes it between
 * Android components as a Parcelable. writeToParcel writes the four fields in the order bookId,
 * chapterId, title, filePath. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, because a Parcel carries no field names.
 */
package com.valnoto.readapp.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description : 缓存的一个章节：书籍、章节、标题及正文保存的文件路径
 */

public class DownloadChapterBean implements Parcelable {

    private long bookId;
    private long chapterId;
    private String title;
    private String filePath;

    public DownloadChapterBean(long bookId, long chapterId, String title, String filePath) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.title = title;
        this.filePath = filePath;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field must go at
     * the same position in both methods or every later field reads shifted data.
     */
    protected DownloadChapterBean(Parcel in) {
        bookId = in.readLong();
        chapterId = in.readLong();
        title = in.readString();
        filePath = in.readString();
    }

    public static final Creator<DownloadChapterBean> CREATOR = new Creator<DownloadChapterBean>() {
        @Override
        public DownloadChapterBean createFromParcel(Parcel in) {
            return new DownloadChapterBean(in);
        }

        @Override
        public DownloadChapterBean[] newArray(int size) {
            return new DownloadChapterBean[size];
        }
    };

    public long getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeLong(chapterId);
        dest.writeString(title);
        dest.writeString(filePath);
    }
}
