package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

/**
 * The books to take off the shelf.
 */
public class DeleteBookBean {

    @SerializedName(value = "book_ids")
    private long[] bookIds;

    public DeleteBookBean(long[] bookIds) {
        this.bookIds = bookIds;
    }
}
