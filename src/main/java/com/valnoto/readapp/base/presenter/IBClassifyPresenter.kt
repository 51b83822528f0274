/*
 * Presenter contract with one call, getChannels, which takes no input and returns nothing.
 */
package com.valnoto.readapp.base.presenter

interface IBClassifyPresenter : IPresenter {

    fun getChannels()

}
