package com.valnoto.readapp.bean.bstore;

import com.google.gson.annotations.SerializedName;

/**
 * One section of a store page: its title, the layout its books show in (1-4, the section list's
 * view type) and the config id its books are asked by.
 */
public class BStoreClassRecommend {

    @SerializedName(value = "config_id")
    private long configId;

    private String title;

    private int layout;

    public long getConfigId() {
        return configId;
    }

    public String getTitle() {
        return title;
    }

    public int getLayout() {
        return layout;
    }

    @Override
    public String toString() {
        return "BStoreClassRecommend{" +
                "configId=" + configId +
                ", title='" + title + '\'' +
                ", layout=" + layout +
                '}';
    }
}
