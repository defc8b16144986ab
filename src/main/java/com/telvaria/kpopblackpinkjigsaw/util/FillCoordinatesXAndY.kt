/*
 * Picks random start positions for pieces; getCoordinatesX fills X and, as a side effect,
 * coordinatesY, which is null until that call and replaced on every call.
 */
package com.telvaria.kpopblackpinkjigsaw.util

class FillCoordinatesXAndY(private val wight: Float, private val height: Float, private val pixels: Float, private val shiftY: Float) {

    var coordinatesY: FloatArray? = null
        private set

    fun getCoordinatesX(): FloatArray {
        val keyX = FloatArray(Var.puzzleSize * Var.puzzleSize)
        coordinatesY = FloatArray(Var.puzzleSize * Var.puzzleSize)

        // Index 0 is skipped and stays at (0, 0); even indices land in the band above shiftY, odd
        // ones in a band near the bottom raised by height / 11.
        for (i in 1 until keyX.size) {
            keyX[i] = (Math.random() * (wight - pixels)).toFloat()
            if (i % 2 == 0) {
                coordinatesY!![i] = (Math.random() * (shiftY - pixels)).toFloat()
            } else {
                coordinatesY!![i] = (Math.random() * (shiftY - pixels) + (height - shiftY)).toFloat() - height / 11
            }
        }
        return keyX
    }
}
