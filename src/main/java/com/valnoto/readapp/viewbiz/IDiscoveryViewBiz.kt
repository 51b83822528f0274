/*
 * Empty marker interface that, unlike its siblings, does not extend IViewBiz.
 */
package com.valnoto.readapp.viewbiz

interface IDiscoveryViewBiz {
}
