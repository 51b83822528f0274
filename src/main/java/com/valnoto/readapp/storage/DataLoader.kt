/*
 * Declares an empty DataLoader class with no fields or methods.
 */
package com.valnoto.readapp.storage

class DataLoader {
}
