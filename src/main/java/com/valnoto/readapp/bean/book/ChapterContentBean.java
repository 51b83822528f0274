package com.valnoto.readapp.bean.book;

/**
 * The text of one chapter: the data of GET v1/book/chapter_content/{bookId}/{chapterId}.
 */
public class ChapterContentBean {
    private String content;

    public ChapterContentBean() {

    }

    /** A chapter's text had from elsewhere than the server (a saved chapter). */
    public ChapterContentBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
