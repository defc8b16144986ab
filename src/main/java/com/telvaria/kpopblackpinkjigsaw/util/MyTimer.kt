/*
 * Counts elapsed time from a stored HHMMSS start value and publishes it as an HH:MM:SS string.
 * setSaveTimer must run before startTimer to change the start; startTimer parses it and schedules
 * a once-per-second task on the Timer's background thread that updates writeTimer. stopTimer
 * cancels the Timer for good, so a later startTimer throws IllegalStateException.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import java.util.Timer
import java.util.TimerTask

class MyTimer(saveTimer: String) {

    private val timer: Timer
    private var hours = 0
    private var minutes = 0
    private var seconds = 0
    private var sHours: String? = null
    private var sMinutes: String? = null
    private var sSeconds: String? = null
    private var saveTimer = "000000"

    var writeTimer = "00:00:00"
        private set

    init {
        setSaveTimer(saveTimer)
        timer = Timer()
    }

    fun startTimer() {
        var buffer = 0
        try {
            // A non-numeric value leaves buffer at 0; "012345" parses to 12345, giving hours 1,
            // minutes 23, seconds 45.
            buffer = saveTimer.toInt()
        } catch (ex: NumberFormatException) {
        }
        hours = buffer / 10000
        minutes = buffer / 100 % 100
        seconds = buffer % 100
        // Zero delay runs the first tick at once, so the display starts one second past the saved
        // value; hours wrap from 99 to 0.
        timer.schedule(object : TimerTask() {
            override fun run() {
                seconds++
                if (seconds == 60) {
                    seconds = 0; minutes++
                    if (minutes == 60) {
                        minutes = 0; hours++
                        if (hours == 100) {
                            hours = 0
                        }
                    }
                }
                // Values 0 to 9 get a leading zero.
                if (hours / 10 == 0) sHours = "0$hours" else sHours = hours.toString()
                if (minutes / 10 == 0) sMinutes = "0$minutes" else sMinutes = minutes.toString()
                if (seconds / 10 == 0) sSeconds = "0$seconds" else sSeconds = seconds.toString()
                writeTimer = "$sHours:$sMinutes:$sSeconds"
            }
        }, 0, 1000)
    }

    fun stopTimer() {
        timer.cancel()
    }

    fun setSaveTimer(saveTimer: String) {
        this.saveTimer = saveTimer
    }

}
