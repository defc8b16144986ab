/*
 * Checks board geometry under Robolectric for puzzle sizes 3 through 8 without starting any
 * activity. DrawGameArea gives the board rectangle and a base size, and FillArrays gives the cell
 * borders, piece origins and piece centres. CutBitmap cuts a picture into pieces. The tests tie
 * these together: the centre of each solved piece must fall inside its own cell, the cells must
 * lie inside the board, and every cut piece must have exactly the side the board lays out.
 */
package com.telvaria.kpopblackpinkjigsaw

import com.telvaria.kpopblackpinkjigsaw.util.CutBitmap
import com.telvaria.kpopblackpinkjigsaw.util.DrawGameArea
import com.telvaria.kpopblackpinkjigsaw.util.FileUtils
import com.telvaria.kpopblackpinkjigsaw.util.FillArrays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The board as GameView lays it out on a 320 x 470 screen, for every puzzle size the levels use. */
@RunWith(RobolectricTestRunner::class)
class BoardRulesTest {

    private val wight = 320f
    private val height = 470f
    private val w40 = wight / 40f

    /**
     * This is the piece side given to both FillArrays and CutBitmap. Both tests share it, so the
     * cell layout and the cut pieces are checked against the same value.
     */
    private fun pixels(size: Int) = DrawGameArea(wight, height, w40, 0.5f, 1.666f, size).pixels * 1.195f

    @Test
    fun everySolvedPieceLiesInItsOwnCellOfTheBoard() {
        for (size in 3..8) {
            val area = DrawGameArea(wight, height, w40, 0.5f, 1.666f, size)
            val fill = FillArrays(w40, area.shiftY, pixels(size), 0.166f, 0.5f, size)
            val cellsX = fill.getTopXSearch()
            val cellsY = fill.getTopYSearch()
            val board = area.rectFWhite!!
            // A size-by-size board has size + 1 borders on each axis, for example 4 for size 3, so
            // column col spans cellsX[col] to cellsX[col + 1].
            assertEquals(size + 1, cellsX.size)
            assertTrue("size $size", cellsX[0] >= board.left && cellsX[size] <= board.right)
            assertTrue("size $size", cellsY[0] >= board.top && cellsY[size] <= board.bottom)
            // When solved, piece id sits at row id / size and column id % size. For size 4, id 6
            // is row 1, column 2, and bitmapIndex must map that cell back to 6.
            for (id in 0 until size * size) {
                val row = id / size
                val col = id % size
                val x = fill.topX[col] + fill.centerX[id]
                val y = fill.topY[row] + fill.centerY[id]
                assertTrue("size $size piece $id", x > cellsX[col] && x < cellsX[col + 1])
                assertTrue("size $size piece $id", y > cellsY[row] && y < cellsY[row + 1])
                assertEquals(id, fill.bitmapIndex[row][col])
            }
        }
    }

    @Test
    fun aPictureIsCutIntoSizeBySizePiecesOfTheBoardsPieceSize() {
        val context = RuntimeEnvironment.getApplication()
        val picture = FileUtils(context).getDecryptBitmap(0)!!
        for (size in 3..8) {
            val side = pixels(size)
            val pieces = CutBitmap(context, size, side, picture).getBitmapArrayList()
            assertEquals(size * size, pieces.size)
            // Width and height are compared with the side truncated to Int, so a fractional side
            // such as 40.7 must give pieces 40 pixels wide and high.
            assertTrue("size $size", pieces.all { it.width == side.toInt() && it.height == side.toInt() })
        }
    }
}
