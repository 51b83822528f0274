package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

/**
 * The book to put on the shelf.
 */
public class AddBookRequestBean {

    @SerializedName(value = "book_id")
    private long bookId;

    public AddBookRequestBean(long bookId) {
        this.bookId = bookId;
    }
}
