/*
 * Declares an empty DataProvider class, which holds no state or behavior.
 */
package com.valnoto.readapp.storage

class DataProvider {
}
