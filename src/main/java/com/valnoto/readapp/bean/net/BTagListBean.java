package com.valnoto.readapp.bean.net;

import com.valnoto.readapp.bean.book.BookTagBean;

import java.util.List;

public class BTagListBean {
    private List<BookTagBean> tags;

    public BTagListBean(List<BookTagBean> tags) {
        this.tags = tags;
    }

    public BTagListBean() {
    }

    public List<BookTagBean> getTags() {
        return tags;
    }

    public void setTags(List<BookTagBean> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // tags is null without a "tags" key: no tags are listed then. A null element throws.
        String tagStrs = "";
        if (tags != null) {
            for(BookTagBean tag: tags) {
                tagStrs +=tag.toString();
                tagStrs += "\n";
            }
        }
        return "BTagListBean{" +
                "tags=" + tagStrs +
                '}';
    }
}
