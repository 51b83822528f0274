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
        // tags and every element must be non-null here, or the loop throws NullPointerException.
        String tagStrs = "";
        for(BookTagBean tag: tags) {
            tagStrs +=tag.toString();
            tagStrs += "\n";
        }
        return "BTagListBean{" +
                "tags=" + tagStrs +
                '}';
    }
}
