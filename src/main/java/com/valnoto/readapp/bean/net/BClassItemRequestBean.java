/*
 * Paged request carrying a class id, sent as "class_id", with pageNum and pageSize inherited from
 * BPageRequestBaseBean.
 */
package com.valnoto.readapp.bean.net;

import com.google.gson.annotations.SerializedName;

public class BClassItemRequestBean extends BPageRequestBaseBean{

    /**
     * Has no getter or setter; outside Gson it is set only by the three-argument constructor.
     */
    @SerializedName(value = "class_id")
    private int classId;

    public BClassItemRequestBean() {
    }

    public BClassItemRequestBean(int classId, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.classId = classId;
    }

    @Override
    public String toString() {
        return "BClassItemRequestBean{" +
                "classId=" + classId +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                '}';
    }
}
