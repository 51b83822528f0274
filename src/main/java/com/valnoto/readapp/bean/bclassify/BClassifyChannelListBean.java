/*
 * Wraps the array of channels that Gson reads from the "channels" key, which is the top level of
 * the channel-and-class tree.
 */
package com.valnoto.readapp.bean.bclassify;

import com.google.gson.annotations.SerializedName;

public class BClassifyChannelListBean {
    @SerializedName(value = "channels")
    private BClassifyChannelBean[] channelBeans;

    public BClassifyChannelListBean() {

    }

    public BClassifyChannelListBean(BClassifyChannelBean[] channelBeans) {
        this.channelBeans = channelBeans;
    }

    public BClassifyChannelBean[] getChannelBeans() {
        return channelBeans;
    }

    public void setChannelBeans(BClassifyChannelBean[] channelBeans) {
        this.channelBeans = channelBeans;
    }

    /**
     * Appends each channel's text followed by a newline. The loop needs channelBeans to be
     * non-null, and an empty array gives "BClassifyListBean{channelBeans=[]}".
     */
    @Override
    public String toString() {
        String classifyListBeanStr = "";
        for (BClassifyChannelBean channelBean : channelBeans) {
            classifyListBeanStr += channelBean.toString();
            classifyListBeanStr += "\n";
        }
        return "BClassifyListBean{" +
                "channelBeans=[" + classifyListBeanStr +
                "]}";
    }
}
