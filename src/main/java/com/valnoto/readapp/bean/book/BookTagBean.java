package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

/**
 * Tag label and color. The color stays as the raw server string and is never parsed here.
 */
public class BookTagBean {
    @SerializedName(value = "tag_id")
    private Long tagId;
    @SerializedName(value = "color")
    private String backgroudColor;
    @SerializedName(value = "name")
    private String text;

    public BookTagBean(){

    }

    /**
     * Leaves tagId null, which toString prints as "null".
     */
    public BookTagBean(String backgroudColor, String text) {
        this.backgroudColor = backgroudColor;
        this.text = text;
    }

    public String getBackgroudColor() {
        return backgroudColor;
    }

    public String getText() {
        return text;
    }

    public void setBackgroudColor(String backgroudColor) {
        this.backgroudColor = backgroudColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        return "BookTagBean{" +
                "tagId=" + tagId +
                ", backgroudColor=" + backgroudColor +
                ", text='" + text + '\'' +
                '}';
    }
}
