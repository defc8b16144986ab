/*
 * Callback pair for a request: one success value or the failure.
 */
package com.telvaria.kpopblackpinkjigsaw.api.callback

interface ApiCallback<in T> {
    fun onSuccess(t: T)
    fun onFailed(throwable: Throwable)
}
