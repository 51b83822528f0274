/*
 * Marker type adding nothing beyond IViewBiz, so implementers only supply a Context.
 */
package com.valnoto.readapp.viewbiz

interface IBookStoreViewBiz : IViewBiz {
}
