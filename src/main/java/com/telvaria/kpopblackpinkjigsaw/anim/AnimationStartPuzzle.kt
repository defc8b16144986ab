/*
 * Plays the opening shuffle of the puzzle: each piece is first drawn at its solved slot with zero
 * rotation, then moved in equal steps back to its given shuffled position and angle. The
 * constructor works out start points and per-piece distances, and startAnimation drives them on a
 * timer thread until it restores the saved values and clears GameView.startAnimation.
 */
package com.telvaria.kpopblackpinkjigsaw.anim

import com.telvaria.kpopblackpinkjigsaw.custom_view.GameView
import com.telvaria.kpopblackpinkjigsaw.util.Var

import java.util.Arrays
import java.util.Timer
import java.util.TimerTask

class AnimationStartPuzzle(cordX: FloatArray, cordY: FloatArray, topX: FloatArray,
                           topY: FloatArray, consistencyArray: IntArray, val degreesArray : FloatArray){

    /**
     * Copies, so the caller's coordinate arrays stay untouched, while degreesArray is the caller's
     * own array and is rotated in place.
     */
    val coordinatesX: FloatArray = Arrays.copyOf(cordX, cordX.size)
    val coordinatesY: FloatArray = Arrays.copyOf(cordY, cordY.size)

    private var distanceX = FloatArray(cordX.size)
    private var distanceY = FloatArray(cordX.size)
    private var distanceDegrees = FloatArray(cordX.size)
    private var time = 0

    private var saveCoordinatesX: FloatArray
    private var saveCoordinatesY: FloatArray
    private var saveDegreesArray : FloatArray

    init {

        val sizePiece = Var.puzzleSize

        saveCoordinatesX = Arrays.copyOf(coordinatesX, coordinatesX.size)
        saveCoordinatesY = Arrays.copyOf(coordinatesY, coordinatesY.size)

        saveDegreesArray = Arrays.copyOf(degreesArray, degreesArray.size)

        // Place each piece at its solved position and animate back to the shuffled one
        for(i in consistencyArray.indices) {

            // The slot index splits into row and column on a grid Var.puzzleSize wide: with size
            // 4, index 6 gives row 1, column 2.
            val currentY: Int = consistencyArray[i] / sizePiece
            val currentX: Int = consistencyArray[i] % sizePiece

            coordinatesX[i] = topX[currentX]
            coordinatesY[i] = topY[currentY]

            degreesArray[i] = 0f

            // Distance from the solved slot back to the shuffled target; ticks 1 to 199 each add
            // 1/200 of it.
            distanceX[i] = saveCoordinatesX[i] - coordinatesX[i]
            distanceY[i] = saveCoordinatesY[i] - coordinatesY[i]
            distanceDegrees[i] = saveDegreesArray[i] - degreesArray[i]
        }
    }

    fun startAnimation(){
        val timeRedraw = 200

        val timer = Timer()
        // Starts after 300 ms and repeats every 5 ms on the Timer's own thread, so the 200 ticks
        // take about one second.
        timer.schedule(object : TimerTask() {
            override fun run() {
                time++

                for (i in coordinatesX.indices) {
                    if (time < timeRedraw) {
                        coordinatesX[i] += distanceX[i] / timeRedraw
                        coordinatesY[i] += distanceY[i] / timeRedraw

                        degreesArray[i] += distanceDegrees[i] / timeRedraw
                    } else if (time == timeRedraw) {
                        // Snapping to the saved values covers whatever share of the distance the
                        // steps have not yet added.
                        coordinatesX[i] = saveCoordinatesX[i]
                        coordinatesY[i] = saveCoordinatesY[i]

                        degreesArray[i] = saveDegreesArray[i]

                        GameView.startAnimation = false
                        timer.cancel()
                    }
                }
            }
        }, 300, 5)
    }

}
