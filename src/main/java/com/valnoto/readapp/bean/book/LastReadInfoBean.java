package com.valnoto.readapp.bean.book;

import org.c.a.d_2;

/**
 * <p>
 *     书籍历史阅读记录
 * <p/>
 */
public class LastReadInfoBean extends BookInfosBean {

    public LastReadInfoBean() {
    }

    /**
     * Only forwards id and isImport to BookInfosBean and adds no fields.
     */
    public LastReadInfoBean(@d_2 Long id, Boolean isImport) {
        super(id, isImport);
    }
}
