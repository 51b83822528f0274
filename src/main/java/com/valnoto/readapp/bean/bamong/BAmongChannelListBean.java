/*
 * Declares another empty class with no fields or methods beyond the default constructor.
 */
package com.valnoto.readapp.bean.bamong;

public class BAmongChannelListBean {
}
