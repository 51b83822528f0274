/*
 * Gson-parsed page holding paging info under "page_info" and a list of BStoreClassRecommend under
 * "configs".
 */
package com.valnoto.readapp.bean.bstore;

import com.valnoto.readapp.bean.bclassify.BClassItemPageInfoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BStoreClassRecommends {

    @SerializedName(value = "page_info")
    private BClassItemPageInfoBean pageInfo;

    /**
     * The JSON key is "configs", not "recommends", so the field can be renamed but changing the
     * annotation breaks parsing.
     */
    @SerializedName(value = "configs")
    private List<BStoreClassRecommend> recommends;


    public BStoreClassRecommends() {
    }

    /**
     * pageInfo stays null when built this way; set it with setPageInfo if a caller needs paging.
     */
    public BStoreClassRecommends(List<BStoreClassRecommend> recommends) {
        this.recommends = recommends;
    }

    public List<BStoreClassRecommend> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<BStoreClassRecommend> recommends) {
        this.recommends = recommends;
    }

    public BClassItemPageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(BClassItemPageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String toString() {
        return "BStoreClassRecommends{" +
                "pageInfo=" + pageInfo +
                ", recommends=" + recommends +
                '}';
    }
}
