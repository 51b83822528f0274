package com.valnoto.readapp.bean.book;

/**
 * The text of one chapter: the data of GET v1/book/chapter_content/{bookId}/{chapterId}.
 */
public class ChapterContentBean {
    private String content;

    public ChapterContentBean() {

    }

    public String getContent() {
        return content;
    }
}
