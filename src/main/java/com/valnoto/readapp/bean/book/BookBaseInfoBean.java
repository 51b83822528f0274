/*
 * Holds the basic record of one book and moves it two ways. The record is an id, name, cover URL,
 * introduction, author, tag text, a completion int and a words string. Gson reads it from JSON
 * through the annotated keys, and Android's Parcelable lets it pass between components inside a
 * Parcel. writeToParcel and the Parcel constructor must handle the eight values in the same order,
 * or every later field would be read from the wrong slot. BookInfosBean builds instances of this
 * class through its six-argument constructor and its setters.
 */
package com.valnoto.readapp.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

/**
 * 基本信息
 */
public final class BookBaseInfoBean implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild a book through the Parcel constructor, and calls
     * newArray to size typed arrays when it reads Parcel arrays.
     */
    public static final Creator<BookBaseInfoBean> CREATOR = new Creator<BookBaseInfoBean>() {
        @Override
        public BookBaseInfoBean createFromParcel(Parcel in) {
            return new BookBaseInfoBean(in);
        }

        @Override
        public BookBaseInfoBean[] newArray(int size) {
            return new BookBaseInfoBean[size];
        }
    };

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    @SerializedName(value = "book_id")
    private Long bookId;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "cover")
    private String coverUrl;

    @SerializedName(value = "intro")
    private String introduce;

    /**
     * Has no annotation, so Gson uses the field name "author" as its key. The same holds for
     * words.
     */
    private String author;

    @SerializedName(value = "cat_name")
    private String tag;

    /**
     * Stores the raw int from "is_complete". It is 0 when the key is missing or when the
     * six-argument constructor is used.
     */
    @SerializedName(value = "is_complete")
    private int complete;

    private String words;

    public Long getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAuthor() {
        return author;
    }

    public String getTag() {
        return tag;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getComplete() {
        return complete;
    }

    public String getWords() {
        return words;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public BookBaseInfoBean(@NotNull Long bookId,
                            String name,
                            String coverUrl,
                            String introduce,
                            String author,
                            String tag,
                            int complete,
                            String words
                            ) {
        this.bookId = bookId;
        this.name = name;
        this.coverUrl = coverUrl;
        this.introduce = introduce;
        this.author = author;
        this.tag = tag;
        this.complete=complete;
        this.words=words;
    }

    /**
     * Leaves complete at 0 and words null. BookInfosBean's Parcel constructor passes null for
     * author and tag here.
     */
    public BookBaseInfoBean(Long bookId,
                            String name,
                            String coverUrl,
                            String introduce,
                            String author,
                            String tag){
        this.bookId = bookId;
        this.name = name;
        this.coverUrl = coverUrl;
        this.introduce = introduce;
        this.author = author;
        this.tag = tag;
    }

    public BookBaseInfoBean(){}

    /**
     * Reads the values in the order writeToParcel wrote them. The long that is read gets boxed
     * into bookId, so a rebuilt book always has a non-null id.
     */
    public BookBaseInfoBean(Parcel in) {
        bookId = in.readLong();
        name = in.readString();
        coverUrl = in.readString();
        introduce = in.readString();
        author = in.readString();
        tag = in.readString();
        complete = in.readInt();
        words = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so bookId is unboxed here and must be non-null before this
        // is called.
        dest.writeLong(bookId);
        dest.writeString(name);
        dest.writeString(coverUrl);
        dest.writeString(introduce);
        dest.writeString(author);
        dest.writeString(tag);
        dest.writeInt(complete);
        dest.writeString(words);
    }

    @Override
    public String toString() {
        return "BookBaseInfoBean{" +
                "bookId=" + bookId +
                ", name='" + name + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", introduce='" + introduce + '\'' +
                ", author='" + author + '\'' +
                ", tag='" + tag + '\'' +
                ", complete=" + complete +
                ", words='" + words + '\'' +
                '}';
    }
}
