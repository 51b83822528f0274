/*
 * Wraps a list of DownloadChapterBean so it can travel in a Parcel; writeToParcel writes the list
 * as a typed list, and the Parcel constructor, reached through CREATOR, reads it back in the same
 * form.
 */
package com.valnoto.readapp.bean.book;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 缓存书籍章节数据
 */

public class DownloadChapterListBean implements Parcelable {

    private List<DownloadChapterBean> data;

    public DownloadChapterListBean(List<DownloadChapterBean> data) {
        this.data = data;
    }

    public List<DownloadChapterBean> getData() {
        return data;
    }

    public void setData(List<DownloadChapterBean> data) {
        this.data = data;
    }

    protected DownloadChapterListBean(Parcel in) {
      // The field has no initializer, so data is always null at this point and a fresh list is
      // always created for readTypedList to fill.
      if(data==null) {
          data = new ArrayList<>();
      }
        in.readTypedList(data, DownloadChapterBean.CREATOR);
    }

    public static final Creator<DownloadChapterListBean> CREATOR = new Creator<DownloadChapterListBean>() {
        @Override
        public DownloadChapterListBean createFromParcel(Parcel in) {
            return new DownloadChapterListBean(in);
        }

        @Override
        public DownloadChapterListBean[] newArray(int size) {
            return new DownloadChapterListBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }
}
