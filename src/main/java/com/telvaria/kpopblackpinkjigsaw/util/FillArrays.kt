/*
 * Computes layout arrays for a puzzleSize × puzzleSize jigsaw grid from a cell size in pixels, a
 * board offset and two ratios. Every property is a getter with no backing field, so each read
 * recomputes and allocates a new array. Edge positions come from topX/topY, evenly spaced search
 * boundaries from getTopXSearch/getTopYSearch, and per-piece center offsets and numbering from
 * centerX/centerY and bitmapIndex, all row-major with index = row * puzzleSize + column.
 */
package com.telvaria.kpopblackpinkjigsaw.util

class FillArrays(private val shiftX: Float, private val shiftY: Float, private val pixels: Float, private val overlapRatio: Float, private val spacingRatio: Float, private val puzzleSize: Int) {
    /*
    front left edge of viewport characteristics
     */
    val topX: FloatArray
        get() {
            val keyX = FloatArray(puzzleSize)
            // Starts 0.083 × pixels before shiftX; puzzleSize must be at least 1 or this write is
            // out of bounds.
            keyX[0] = shiftX - pixels * 0.166f / 2
            for (i in 1 until keyX.size) {
                // Steps into the second and the last position subtract three overlaps, the others
                // two; with pixels 100 and overlapRatio 0.1 the steps are 53.4 and 63.4, so shiftX
                // 50 and puzzleSize 4 give 41.7, 95.1, 158.5, 211.9.
                keyX[i] = if (i == 1 || i == keyX.size - 1) {
                    keyX[i - 1] + pixels - 3 * overlapRatio * pixels - pixels * 0.166f
                } else {
                    keyX[i - 1] + pixels - 2 * overlapRatio * pixels - pixels * 0.166f
                }
            }
            return keyX
        }

    val topY: FloatArray
        get() {
            val keyY = FloatArray(puzzleSize)
            // Same sequence as topX, driven by shiftY.
            keyY[0] = shiftY - pixels * 0.166f / 2
            for (i in 1 until keyY.size) {
                keyY[i] = if (i == 1 || i == keyY.size - 1) {
                    keyY[i - 1] + pixels - 3 * overlapRatio * pixels - pixels * 0.166f
                } else {
                    keyY[i - 1] + pixels - 2 * overlapRatio * pixels - pixels * 0.166f
                }
            }
            return keyY
        }

    /*
    back left edge of viewport characteristics
     */
    fun getTopXSearch(): FloatArray {
        // Holds puzzleSize + 1 boundaries spaced spacingRatio × pixels apart: puzzleSize 3, shiftX
        // 0, spacingRatio 0.8 and pixels 100 give 0, 80, 160, 240.
        val keyX = FloatArray(puzzleSize + 1)
        keyX[0] = shiftX
        for (i in 1 until keyX.size) {
            keyX[i] = keyX[i - 1] + spacingRatio * pixels
        }
        return keyX
    }

    fun getTopYSearch(): FloatArray {
        val keyY = FloatArray(puzzleSize + 1)
        keyY[0] = shiftY
        for (i in 1 until keyY.size) {
            keyY[i] = keyY[i - 1] + spacingRatio * pixels
        }
        return keyY
    }

    /*
    center coordinates of the jigsaw puzzle
     */
    val centerX: FloatArray
        get() {
            val xC = FloatArray(puzzleSize * puzzleSize)
            var index = 0
            for (i in 0 until puzzleSize) {
                for (j in 0 until puzzleSize) {
                    // Depends only on column j: the first column sits past the cell's middle and
                    // the last falls short of it by the same amount; with pixels 100 and
                    // spacingRatio 0.8 that is 48.3 and 51.7, and 50 for inner columns. For
                    // puzzleSize 1 the j == 0 branch wins.
                    xC[index] = if (j == 0) {
                        spacingRatio * pixels / 2 + pixels * 0.166f / 2
                    } else if (j == puzzleSize - 1) {
                        pixels - spacingRatio * pixels / 2 - pixels * 0.166f / 2
                    } else {
                        pixels / 2
                    }
                    index++
                }
            }
            return xC
        }

    val centerY: FloatArray
        get() {
            val yC = FloatArray(puzzleSize * puzzleSize)
            var index = 0
            for (i in 0 until puzzleSize) {
                for (j in 0 until puzzleSize) {
                    // Same values as centerX but chosen by row i, so every entry in one row shares
                    // its value.
                    yC[index] = if (i == 0) {
                        spacingRatio * pixels / 2 + pixels * 0.166f / 2
                    } else if (i == puzzleSize - 1) {
                        pixels - spacingRatio * pixels / 2 - pixels * 0.166f / 2
                    } else {
                        pixels / 2
                    }
                    index++
                }
            }
            return yC
        }

    /*
    filling the array with picture indices
     */
    val bitmapIndex: Array<IntArray>
        get() {
            val bit = Array(puzzleSize) { IntArray(puzzleSize) }
            var index = 0
            for (i in 0 until puzzleSize) {
                for (j in 0 until puzzleSize) {
                    // Holds row * puzzleSize + column, the same index used by centerX and centerY.
                    bit[i][j] = index
                    index++
                }
            }
            return bit
        }

    companion object {
        /*
        filling the array with names of tables in storage (3 on 3 - 8 on 8, 93 tables for each size)
         */
        val TABLE_NAMES: Array<Array<String>>
            get() {
                // Row i holds names for board size i + 3, so row 0 runs from table3on3a0 to
                // table3on3a92 and row 5 ends at table8on8a92.
                val tableNames = Array(6) { Array(93) { "" } }
                for (i in 0..5) {
                    for (j in 0..92) {
                        tableNames[i][j] = "table" + (i + 3) + "on" + (i + 3) + "a" + j
                    }
                }
                return tableNames
            }
    }

}
