/*
 * Request body for a keyword search. Gson writes keyword beside the inherited page_num and
 * page_size in one JSON object.
 */
package com.valnoto.readapp.bean.net;

import com.google.gson.annotations.SerializedName;

/**
 * A keyword search, a page at a time.
 */
public class SearchRequest extends BPageRequestBaseBean {

    /**
     * A default Gson, like the one in RetrofitApi, drops null fields, so a null keyword leaves the
     * key out of the body entirely.
     */
    @SerializedName(value = "keyword")
    private String keyword;

    public SearchRequest(String keyword, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        return "SearchRequest{" +
                "keyword='" + keyword + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
