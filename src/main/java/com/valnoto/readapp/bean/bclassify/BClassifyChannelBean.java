/*
 * Holds one channel read from JSON: its id, its name and the array of BClassifyBean class entries
 * under the "classes" key. BClassifyChannelListBean keeps an array of these.
 */
package com.valnoto.readapp.bean.bclassify;

import com.google.gson.annotations.SerializedName;

public class BClassifyChannelBean {
    /**
     * Defaults to -1 through the field initializer, which runs in both constructors. A JSON object
     * without "channel_id" therefore leaves -1 here rather than 0.
     */
    @SerializedName(value = "channel_id")
    private int channelId = -1;
    private String name;
    @SerializedName(value = "classes")
    private BClassifyBean[] classifyBeans;

    public BClassifyChannelBean() {

    }

    /**
     * Stores the given array itself without copying it, so later changes to that array show
     * through getClassifyBeans.
     */
    public BClassifyChannelBean(BClassifyBean[] classifyBeans) {
        this.classifyBeans = classifyBeans;
    }

    public BClassifyBean[] getClassifyBeans() {
        return classifyBeans;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassifyBeans(BClassifyBean[] classifyBeans) {
        this.classifyBeans = classifyBeans;
    }

    @Override
    public String toString() {
        // classifyBeans is null after the no-arg constructor with no "classes" key: no classes
        // are listed then. A null element throws.
        String classifyBeansStr = "";
        if (classifyBeans != null) {
            for (BClassifyBean classifyBean : classifyBeans) {
                classifyBeansStr += classifyBean.toString();
                classifyBeansStr += "\n";
            }
        }
        return "BClassifyChannelBean{" +
                "channeldId=" + channelId +
                "classifyBeans=[" + classifyBeansStr +
                "]}";
    }
}
