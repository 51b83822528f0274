/*
 * Adds nothing to BookInfosBean; the constructor hands id and isImport straight to it.
 */
package com.valnoto.readapp.bean.book;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 *     书籍历史阅读记录
 * <p/>
 */
public class LastReadInfoBean extends BookInfosBean {

    public LastReadInfoBean() {
    }

    public LastReadInfoBean(@NotNull Long id, Boolean isImport) {
        super(id, isImport);
    }
}
