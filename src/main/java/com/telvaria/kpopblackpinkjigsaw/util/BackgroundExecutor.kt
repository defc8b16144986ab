package com.telvaria.kpopblackpinkjigsaw.util

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs tasks off the main thread, each after its own delay in milliseconds.
 */
object BackgroundExecutor {

    private val executor = Executors.newScheduledThreadPool(2)

    fun execute(task: Task) {
        executor.schedule({ task.execute() }, task.delay, TimeUnit.MILLISECONDS)
    }

    abstract class Task(val id: String, val delay: Long, val serial: String) {
        abstract fun execute()
    }
}
