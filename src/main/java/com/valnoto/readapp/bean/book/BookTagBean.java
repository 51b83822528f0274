/*
 * Holds one tag of a book read from JSON: its id, a color string under "color", and its text under
 * "name". BookInfosBean keeps a list of these.
 */
package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

public class BookTagBean {
    @SerializedName(value = "tag_id")
    private Long tagId;
    /**
     * Keeps the color as the string given, without parsing or checking it here.
     */
    @SerializedName(value = "color")
    private String backgroundColor;
    @SerializedName(value = "name")
    private String text;

    public BookTagBean(){

    }

    /**
     * Leaves tagId null, which toString prints as "tagId=null".
     */
    public BookTagBean(String backgroundColor, String text) {
        this.backgroundColor = backgroundColor;
        this.text = text;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getText() {
        return text;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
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
                ", backgroundColor=" + backgroundColor +
                ", text='" + text + '\'' +
                '}';
    }
}
