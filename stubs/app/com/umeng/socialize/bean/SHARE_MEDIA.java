/*
 * A stand-in for the outside sign-in SDK (com.umeng.socialize; no registry serves it): the
 * platforms the login screen offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
