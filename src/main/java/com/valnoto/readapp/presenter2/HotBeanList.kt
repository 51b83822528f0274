/*
 * Joins each HotBean's toString() into one string, every entry ending in a newline.
 */
package com.valnoto.readapp.presenter2

import com.valnoto.readapp.bean.search.HotBean

fun List<HotBean>.getString(): String {
    var text = ""
    for (hot in this) {
        text += hot.toString()
        text += "\n"
    }
    return text
}
