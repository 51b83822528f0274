package com.valnoto.readapp.presenter2

import com.valnoto.readapp.bean.search.HotBean

/**
 * Each bean's toString is followed by a newline, including the last one. Two beans give "a\nb\n",
 * and an empty list gives "".
 */
fun List<HotBean>.getString(): String {
    var context = ""
    for (hot in this) {
        context += hot.toString()
        context += "\n"
    }
    return context
}
