/*
 * Holds one chapter's id, title, digest and price as Gson reads them from JSON, with chapter_id
 * mapped to chapterId. BookInfosBean keeps one as its latest chapter, and ChapterListBean keeps a
 * list of them.
 */
package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

public class ChapterBean {
    @SerializedName(value = "chapter_id")
    private Long chapterId;
    private String title;
    private String digest;
    /**
     * A boxed Integer, so it is null when the JSON has no "price" key or the no-arg constructor is
     * used, and unboxing it then throws.
     */
    private Integer price;

    public ChapterBean(Long chapterId, String title, String digest, Integer price) {
        this.chapterId = chapterId;
        this.title = title;
        this.digest = digest;
        this.price = price;
    }

    public ChapterBean() {

    }

    public Long getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public Integer getPrice() {
        return price;
    }

    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "ChapterBean{" +
                "chapterId=" + chapterId +
                ", title='" + title + '\'' +
                ", digest='" + digest + '\'' +
                ", price=" + price +
                '}';
    }
}
