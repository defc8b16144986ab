package com.telvaria.kpopblackpinkjigsaw.api.callback

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object ApiCallHelper {

    /**
     * Subscribes on a background scheduler and delivers the result or the error on the main thread.
     */
    fun <T> call(observable: Observable<T>, callback: ApiCallback<T>): Disposable {
        return observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it) }, { callback.onFailed(it) })
    }
}
