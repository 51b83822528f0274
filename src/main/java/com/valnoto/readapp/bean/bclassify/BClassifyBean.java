/*
 * Holds one class entry: an int id, a name and an icon URL string, as Gson reads them from JSON
 * under the keys class_id, name and icon.
 */
package com.valnoto.readapp.bean.bclassify;

import com.google.gson.annotations.SerializedName;

public class BClassifyBean {
    @SerializedName(value = "class_id")
    private int classId;
    private String name;
    @SerializedName(value = "icon")
    private String iconUrl;

    public BClassifyBean() {

    }

    /**
     * Sets only the id. Name and iconUrl stay null, and toString then prints each of them as
     * 'null'.
     */
    public BClassifyBean(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setClassId(int id) {
        this.classId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "BClassifyBean{" +
                "classId=" + classId +
                ", name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
