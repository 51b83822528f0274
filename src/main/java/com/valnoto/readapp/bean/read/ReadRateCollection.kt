/*
 * Holds a mutable list of reading-progress entries, read from and written to the JSON key
 * "reading".
 */
package com.valnoto.readapp.bean.read

import com.google.gson.annotations.SerializedName

//阅读进度对象集合
class ReadRateCollection {
    /**
     * 阅读进度对象容器
     */
    @SerializedName("reading")
    var readList: MutableList<ReadRate> = ArrayList()

    constructor() {
        readList = ArrayList()
    }

    constructor(readList: MutableList<ReadRate>) {
        this.readList = readList
    }

    override fun toString(): String {
        var str = ""
        // Entries are joined with no separator, so an empty list prints readList={}.
        readList.forEach { str += it.toString() }
        return "ReadRateCollection(readList={${str}})"
    }

}
