/*
 * Declares an empty open class, which BaseBannerExecutor takes as its nullable mParams.
 */
package com.valnoto.readapp.banner

open class ProtocolParams {

}
