package com.valnoto.readapp.base.observer

/**
 * The update check's observer: onNext when a newer version exists, onNoUpdate when the installed
 * one is the newest.
 */
open class UpdateVersionSimpleObserver<T> : SimpleObserver<T>() {

    open fun onNoUpdate() {
    }
}
