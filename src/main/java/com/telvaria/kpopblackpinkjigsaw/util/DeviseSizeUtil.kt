/*
 * Reads the screen's width and height in pixels from the context's display metrics and returns
 * both as floats.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.content.Context

/**
 * The display's size in pixels.
 */
object DeviseSizeUtil {

    fun getWight(context: Context): Float = context.resources.displayMetrics.widthPixels.toFloat()

    fun getHeight(context: Context): Float = context.resources.displayMetrics.heightPixels.toFloat()
}
