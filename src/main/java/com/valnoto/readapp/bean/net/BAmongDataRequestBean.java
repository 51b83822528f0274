/*
 * Paged request whose id is serialized as "rank_id", next to pageNum and pageSize, which are kept
 * in BPageRequestBaseBean.
 */
package com.valnoto.readapp.bean.net;

import com.google.gson.annotations.SerializedName;

public class BAmongDataRequestBean extends BPageRequestBaseBean {

    @SerializedName(value = "rank_id")
    private int amongId;

    /**
     * Sets only the id; the paging values come from BPageRequestBaseBean's no-argument
     * constructor.
     */
    public BAmongDataRequestBean(int amongId) {
        this.amongId = amongId;
    }

    public BAmongDataRequestBean() {
    }

    /**
     * The arguments run page number, page size, then id, unlike BClassItemRequestBean's
     * constructor, which takes the id first.
     */
    public BAmongDataRequestBean(int pageNum, int pageSize, int amongId) {
        super(pageNum, pageSize);
        this.amongId = amongId;
    }

    public int getAmongId() {
        return amongId;
    }

    public void setAmongId(int amongId) {
        this.amongId = amongId;
    }

    @Override
    public String toString() {
        return "BAmongDataRequestBean{" +
                "amongId=" + amongId +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
