/*
 * Request body for one tag's books. Gson writes tag_id beside the inherited page_num and page_size
 * in one flat JSON object.
 */
package com.valnoto.readapp.bean.net;

import com.google.gson.annotations.SerializedName;

/**
 * One tag's books, a page at a time.
 */
public class BTagRequestBean extends BPageRequestBaseBean {

    @SerializedName(value = "tag_id")
    private long tagId;

    public BTagRequestBean(long tagId, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.tagId = tagId;
    }

    /**
     * Reads the inherited fields directly, which works because they are protected.
     */
    @Override
    public String toString() {
        return "BTagRequestBean{" +
                "tagId=" + tagId +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
