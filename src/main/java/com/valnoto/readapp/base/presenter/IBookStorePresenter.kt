/*
 * Store presenter contract that declares nothing beyond attaching and detaching a view.
 */
package com.valnoto.readapp.base.presenter

interface IBookStorePresenter : IPresenter {

}
