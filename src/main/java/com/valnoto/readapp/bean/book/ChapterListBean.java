/*
 * Wraps the list of chapters that Gson reads from the "chapters" key.
 */
package com.valnoto.readapp.bean.book;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterListBean {
    @SerializedName(value = "chapters")
    private List<ChapterBean> chapterBeanList;

    /**
     * Stores the given list without copying it.
     */
    public ChapterListBean(List<ChapterBean> chapterBeanList) {
        this.chapterBeanList = chapterBeanList;
    }

    public ChapterListBean() {

    }


    public List<ChapterBean> getChapterBeanList() {
        return chapterBeanList;
    }

    public void setChapterBeanList(List<ChapterBean> chapterBeanList) {
        this.chapterBeanList = chapterBeanList;
    }

    /**
     * Needs chapterBeanList to be non-null. Each chapter's text follows the label with a newline
     * after it, so two chapters A and B give "ChapterListBean{chapterBeanList=A\nB\n}".
     */
    @Override
    public String toString() {
        String result = "ChapterListBean{" +
                "chapterBeanList=";
        for (int i = 0; i < chapterBeanList.size(); i++) {
            result += chapterBeanList.get(i).toString();
            result += "\n";
        }
        result += "}";
        return result;
    }
}
