/*
 * Empty marker extending IViewBiz, so implementers need only provide getContext.
 */
package com.valnoto.readapp.viewbiz

interface IGuideViewBiz : IViewBiz {

}
