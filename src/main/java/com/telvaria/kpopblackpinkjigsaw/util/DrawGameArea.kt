/*
 * Computes the on-screen geometry of a square puzzle board and the paint for its outline. The init
 * block must run calculationPuzzle first, because both rectangles read shiftY; built earlier, they
 * would sit at the top of the screen. pixels is the side of one cell and shiftY is the top edge of
 * the board. Both rectangles span the width minus a w40 margin on each side and are as tall as
 * they are wide.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

class DrawGameArea(
    private val wight: Float,
    private val height: Float,
    private val w40: Float,
    private val spacingRatio: Float,
    private val scaleRatio: Float,
    private val puzzleSize: Int
) {
    var paintWhite: Paint? = null
        private set
    var rectFBlack: RectF? = null
        private set
    var rectFWhite: RectF? = null
        private set


    var pixels: Float = 0f
        private set
    var shiftY: Float = 0f
        private set
    var stroke = 0

    init {
        calculationPuzzle()
        createPaintWhite()
        createRectFWhite()
        createRectFBlack()
    }

    fun createPaintWhite() {
        paintWhite = Paint(Paint.ANTI_ALIAS_FLAG)
        paintWhite!!.setStyle(Paint.Style.STROKE)

        paintWhite!!.setStrokeWidth(5f)
        paintWhite!!.setColor(Color.WHITE)

    }

    fun createRectFWhite() {
        // With the numbers from calculationPuzzle's example, this runs from 40 to 1040 across and
        // from 439.25 to 1439.25 down. Its side then equals pixels·puzzleSize when scaleRatio is
        // 1.
        rectFWhite =
            RectF(w40, shiftY, wight - w40, shiftY + wight - w40 * 2)
    }

    fun createRectFBlack() {
        rectFBlack =
            RectF(w40, shiftY, wight - w40, shiftY + wight - w40 * 2)

    }


    /**
     * For sizes 3–8 the multiplier is puzzleSize/2, which centres a board
     * spacingRatio·puzzleSize cells tall. With wight 1080, w40 40, size 4 and scaleRatio 1,
     * pixels = 250. With height 1920 and spacingRatio 1, shiftY = 960 − 500 − 20.75 = 439.25.
     */
    private fun calculationPuzzle(){
        val h2 = height / 2
        // Sizes outside 3–8 match no branch, so pixels and shiftY stay 0 and the board starts at
        // the top edge.
        when(puzzleSize) {
            3 -> {
                pixels = (wight - w40 * 2) / puzzleSize * scaleRatio
                shiftY = h2 - spacingRatio * pixels * 1.5f - pixels * 0.166f / 2
            }
            4 ->{
                pixels = (wight - w40 * 2) / puzzleSize * scaleRatio
                shiftY = h2 - spacingRatio * pixels * 2 - pixels * 0.166f / 2
            }
            5 -> {
                pixels = (wight - w40 * 2) / puzzleSize * scaleRatio
                shiftY = h2 - spacingRatio * pixels * 2.5f - pixels * 0.166f / 2
            }
            6 -> {
                pixels = (wight - w40 * 2) / puzzleSize * scaleRatio
                shiftY = h2 - spacingRatio * pixels * 3f - pixels * 0.166f / 2
            }
            7 -> {
                pixels = (wight - w40 * 2) / puzzleSize * scaleRatio
                shiftY = h2 - spacingRatio * pixels * 3.5f - pixels * 0.166f / 2
            }
            8 -> {
                pixels = (wight - w40 * 2) / puzzleSize * scaleRatio
                shiftY = h2 - spacingRatio * pixels * 4f - pixels * 0.166f / 2
            }
        }



    }


}
