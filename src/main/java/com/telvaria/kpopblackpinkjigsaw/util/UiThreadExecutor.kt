package com.telvaria.kpopblackpinkjigsaw.util

import android.os.Handler
import android.os.Looper

/**
 * Runs runnables on the main thread after a delay in milliseconds.
 */
object UiThreadExecutor {

    fun runTask(id: String, runnable: Runnable, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed(runnable, delay)
    }
}
