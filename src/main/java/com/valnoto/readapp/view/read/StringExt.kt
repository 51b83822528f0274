/*
 * An extension that returns true for any string with one or more characters.
 */
package com.valnoto.readapp.view.read

fun String.isNotEmptyExpand(): Boolean {
    return this.length > 0
}
