/*
 * Holds an array of banners and prints them one per line.
 */
package com.valnoto.readapp.bean.bstore;

public class BStoreBannerBeans {

    private BStoreBannerBean[] banners;

    public BStoreBannerBeans(BStoreBannerBean[] banners) {
        this.banners = banners;
    }

    public BStoreBannerBeans() {
    }

    public BStoreBannerBean[] getBanners() {
        return banners;
    }

    public void setBanners(BStoreBannerBean[] banners) {
        this.banners = banners;
    }

    @Override
    public String toString() {
        String str= "";
        // banners must be set before this runs: the no-argument constructor leaves it null and the
        // loop would then throw, and a null element throws as well.
        for (BStoreBannerBean bean: banners) {
            str += bean.toString();
            str += "\n";
        }
        return "BStoreBannerBeans{" +
                "banners=" + str +
                '}';
    }
}
