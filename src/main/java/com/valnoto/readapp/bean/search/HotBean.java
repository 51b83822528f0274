package com.valnoto.readapp.bean.search;

import com.google.gson.annotations.SerializedName;

/**
 * A hot search entry from v1/search/hot_book: a book's id and its name, the name being the word
 * the search screen offers.
 */
public class HotBean {
    @SerializedName(value = "book_id")
    private long bookId;
    @SerializedName(value = "name")
    private String name;

    public long getBookId() {
        return bookId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "HotBean{" +
                "bookId=" + bookId +
                ", name='" + name + '\'' +
                '}';
    }
}
