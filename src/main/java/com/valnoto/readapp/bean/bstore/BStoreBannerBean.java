/*
 * One banner parsed by Gson: "banner_id" fills bannerId, "image" fills imageUrlStr, and title and
 * script are matched by their own field names. The no-argument constructor lets Gson build the
 * object before filling the fields; keys missing from the JSON leave bannerId at 0 and the strings
 * null.
 */
package com.valnoto.readapp.bean.bstore;

import com.google.gson.annotations.SerializedName;

public class BStoreBannerBean {

    @SerializedName(value = "banner_id")
    private int bannerId;

    /**
     * Has no SerializedName, so the JSON key must be exactly "title".
     */
    private String title;

    @SerializedName(value = "image")
    private String imageUrlStr;

    /**
     * Matched by field name, so the JSON key must be exactly "script".
     */
    private String script;

    public BStoreBannerBean(int bannerId, String title, String imageUrlStr, String script) {
        this.bannerId = bannerId;
        this.title = title;
        this.imageUrlStr = imageUrlStr;
        this.script = script;
    }

    public BStoreBannerBean() {
    }

    public int getBannerId() {
        return bannerId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrlStr() {
        return imageUrlStr;
    }

    public String getScript() {
        return script;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrlStr(String imageUrlStr) {
        this.imageUrlStr = imageUrlStr;
    }

    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public String toString() {
        return "BStoreBannerBean{" +
                "bannerId=" + bannerId +
                ", title='" + title + '\'' +
                ", imageUrlStr='" + imageUrlStr + '\'' +
                ", script='" + script + '\'' +
                '}';
    }
}
