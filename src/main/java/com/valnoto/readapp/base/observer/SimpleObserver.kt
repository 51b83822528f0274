package com.valnoto.readapp.base.observer

import com.valnoto.readapp.toast.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer that needs only the callbacks it uses: onNext hands the value to onSuccess.
 */
open class SimpleObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
        onSuccess(t)
    }

    open fun onSuccess(t: T) {
    }

    override fun onError(e: Throwable) {
        Logger.warn("SimpleObserver.onError", e)
    }

    override fun onComplete() {
    }
}
