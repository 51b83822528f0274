package com.valnoto.readapp.bean.bstore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's pages as the bundled assets/bookcity.json lists them: each a store class id and the
 * page's name.
 */
public class BStoreTitleBean {

    private List<Title> titles;

    public List<Title> getTitles() {
        return titles;
    }

    public static class Title {

        @SerializedName(value = "class_id")
        private Long classId;

        private String name;

        public Long getClassId() {
            return classId;
        }

        public String getName() {
            return name;
        }
    }
}
