/*
 * Holds one saved bookmark: a chapter number, title, description, and start and end positions.
 */
package com.valnoto.readapp.bean.book;

import java.io.Serializable;

/**
 * 保存书签的实体类
 */
public class BookMark implements Serializable {
    public int chapter;
    public String title;
    public String desc = "";
    public int startPos;
    public int endPos;
}
