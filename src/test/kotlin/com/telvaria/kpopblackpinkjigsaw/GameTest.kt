/*
 * Plays the game end to end under Robolectric, against the local settings sheet server. Each test
 * stores a level lock, launches the start screen and opens the level grid, and often a level, then
 * drives touches and buttons through Flow. The assertions read the game's shared static state
 * directly: GameActivity's piece arrays, GameView flags and Var settings. Pieces are identified by
 * their unshuffled id. The drawn order puts the top piece last, and a fixed piece moves to index
 * 0.
 */
package com.telvaria.kpopblackpinkjigsaw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.telvaria.kpopblackpinkjigsaw.custom_view.GameView
import com.telvaria.kpopblackpinkjigsaw.util.Var
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.SheetServer
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class GameTest {

    /**
     * This is set by levelGrid so the After step can stop it, and it stays null when a test never
     * opens the grid.
     */
    private var server: SheetServer? = null

    @After
    fun stopServer() {
        server?.stop()
        // The timer flag lives in shared static state, so resetting it keeps the test that turns
        // it on from leaving it on for the next one.
        Var.timerOnOrOff = false
    }

    /**
     * These are the same preferences the app uses for the level lock and saved games. Mode 0 is
     * private mode.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0)

    /** The level grid, opened by Play on the start screen, with [levelLock] stored beforehand. */
    private fun levelGrid(levelLock: Int = 0): ActivityController<MainActivity> {
        // commit writes synchronously, so the lock is stored before the launch that follows reads
        // it.
        prefs().edit().putInt("level_lock", levelLock).commit()
        server = Flow.sheetServer()
        return Flow.openLevelGrid(Flow.launch().get())
    }

    /**
     * This is the index of the top-drawn piece, which the drag helpers in Flow always grab.
     */
    private val last get() = GameActivity.coordinatesX.size - 1

    /**
     * zeroOrOneArray holds 1 for each fixed piece and 0 otherwise, so its sum counts the fixed
     * pieces.
     */
    private fun fixedCount() = GameActivity.zeroOrOneArray.sum()

    /** A tap shorter than the hold time on the top piece; waits until its quarter turn has ended. */
    private fun quickTap(view: View) {
        // The target angle is computed before the tap, modulo 360, so 270 becomes 0. The wait
        // below can then tell when the turn has ended.
        val expected = (GameActivity.degreesArray[last] + 90f) % 360f
        val c = Flow.centre(last)
        Flow.touch(view, MotionEvent.ACTION_DOWN, c.first, c.second)
        Flow.touch(view, MotionEvent.ACTION_UP, c.first, c.second)
        Flow.waitFor("a quarter turn") { GameActivity.degreesArray[last] == expected }
        Thread.sleep(50)
    }

    @Test
    fun openTileStartsTheGameWithItsLevelAndLockedTileOnlyClicks() {
        val main = levelGrid().get()

        // With lock 0, tile 1 starts no activity but still plays the click sound.
        Flow.tapTile(main, 1)
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(shadowOf(Var.soundPool).wasResourcePlayed(R.raw.click_klek))

        Flow.tapTile(main, 0)
        assertEquals(GameActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Tile 0's level is 3 by 3 without rotation, using picture 0, and its bitmap is already
        // set before the game starts.
        assertEquals(3, Var.puzzleSize)
        assertFalse(Var.rotateOnOrOff)
        assertEquals(0, Var.picture)
        assertNotNull(Var.bitmap)
    }

    @Test
    fun picturesPastTheLastLevelUseTheLastLevelsSettings() {
        // With a lock of 18, tiles 6 and 12 open. Tile 6 gets size 7 and tile 12 gets size 8, both
        // with the same rotation and answer flags, and only the picture differs.
        val main = levelGrid(levelLock = 18).get()

        Flow.tapTile(main, 6)
        assertEquals(listOf(7, true, false, 6), listOf(Var.puzzleSize, Var.rotateOnOrOff, Var.drawAnswerBitmap, Var.picture))
        Flow.tapTile(main, 12)
        assertEquals(listOf(8, true, false, 12), listOf(Var.puzzleSize, Var.rotateOnOrOff, Var.drawAnswerBitmap, Var.picture))
    }

    @Test
    fun piecesAreCutDraggedAndSnapOnlyInTheirOwnCell() {
        val game = Flow.openLevel(levelGrid().get(), 0).get()
        val view = game.findViewById<GameView>(R.id.gameView)
        assertEquals(9, GameActivity.bitmapArrayList.size)

        // Drops the top piece on the centre of another cell, (id + 1) % 9, so id 8 goes to cell 0.
        // It lands there exactly, stays loose and remains on top.
        val id = Flow.id(last)
        val other = Flow.cellCentre((id + 1) % 9)
        Flow.dragTop(view, other)
        assertEquals(id, Flow.id(last))
        assertEquals(other.first, Flow.centre(last).first, 0.01f)
        assertEquals(other.second, Flow.centre(last).second, 0.01f)
        assertEquals(0, GameActivity.zeroOrOneArray[id])

        // Dropped in its own cell, the piece is marked fixed and moves to index 0 beneath the
        // loose pieces. Its origin becomes the cell's exact top-left.
        Flow.dragTop(view, Flow.cellCentre(id))
        assertEquals(1, GameActivity.zeroOrOneArray[id])
        assertEquals(id, Flow.id(0))
        assertEquals(GameView.fillArrays.topX[id % 3], GameActivity.coordinatesX[0], 0f)
        assertEquals(GameView.fillArrays.topY[id / 3], GameActivity.coordinatesY[0], 0f)
    }

    @Test
    fun withRotationATapTurnsAQuarterAndOnlyUprightLoosePiecesSnap() {
        val game = Flow.openLevel(levelGrid(levelLock = 3).get(), 3).get()
        val view = game.findViewById<GameView>(R.id.gameView)
        assertEquals(4, Var.puzzleSize)
        assertTrue(Var.rotateOnOrOff)

        // Turns the top piece until it is not upright, tapping again if the first quarter turn
        // brought it to 0. The drop that follows must then not fix it.
        quickTap(view)
        if (GameActivity.degreesArray[last] == 0f) quickTap(view)
        val id = Flow.id(last)
        Flow.dragTop(view, Flow.cellCentre(id))
        assertEquals(0, fixedCount())

        // Once the piece is turned back to 0 degrees, the same drop fixes it.
        while (GameActivity.degreesArray[last] != 0f) quickTap(view)
        Flow.dragTop(view, Flow.cellCentre(id))
        assertEquals(1, GameActivity.zeroOrOneArray[id])

        // Moves every loose piece that covers the fixed one off the board, then tries to drag it.
        val c = Flow.centre(0)
        // half is the reach around the fixed piece's centre within which a loose piece counts as
        // covering it.
        val half = GameActivity.bitmapArrayList[0].width / 2f / 1.691f
        while (true) {
            val covering = (last downTo 1).firstOrNull {
                abs(Flow.centre(it).first - c.first) < half && abs(Flow.centre(it).second - c.second) < half
            } ?: break
            // A drag that starts on the fixed centre picks up the covering loose piece, not the
            // fixed one, and sends it above the screen. The next line checks that the top piece
            // really left.
            Flow.drag(view, c, Pair(c.first, -200f))
            assertTrue(abs(Flow.centre(last).second - c.second) > half)
        }
        val before = Pair(GameActivity.coordinatesX[0], GameActivity.coordinatesY[0])
        // With nothing loose above it, dragging the fixed piece must leave its id, its origin and
        // the fixed count unchanged.
        Flow.drag(view, c, Pair(c.first + 60f, c.second + 60f))
        assertEquals(id, Flow.id(0))
        assertEquals(before, Pair(GameActivity.coordinatesX[0], GameActivity.coordinatesY[0]))
        assertEquals(1, fixedCount())
    }

    @Test
    fun boardStartsWithTheLevelsAnswerFlagAndTheButtonTogglesIt() {
        val game = Flow.openLevel(levelGrid().get(), 0).get()
        val view = game.findViewById<GameView>(R.id.gameView)
        val answer = game.findViewById<View>(R.id.buttonAnswer)

        // Level 0 starts with the answer picture shown, and each click on the button flips the
        // flag.
        assertTrue(view.isDrawAnswerBitmap)
        answer.performClick()
        assertFalse(view.isDrawAnswerBitmap)
        answer.performClick()
        assertTrue(view.isDrawAnswerBitmap)
    }

    @Test
    fun restartAsksFirstAndOkPutsEveryPieceBackUnfixed() {
        val game = Flow.openLevel(levelGrid().get(), 0).get()
        val view = game.findViewById<GameView>(R.id.gameView)
        Flow.dragTop(view, Flow.cellCentre(Flow.id(last)))
        assertEquals(1, fixedCount())

        // The first restart is refused with No: the dialog closes and the fixed piece stays fixed.
        game.findViewById<View>(R.id.buttonRestart).performClick()
        val no = ShadowDialog.getLatestDialog()
        assertEquals("Want to Restart ?", no.findViewById<TextView>(R.id.text_alert).text.toString())
        no.findViewById<Button>(R.id.dialog_no).performClick()
        assertFalse(no.isShowing)
        assertEquals(1, fixedCount())

        game.findViewById<View>(R.id.buttonRestart).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialog_ok).performClick()
        // After OK, every piece is loose, the order array is back to 0 through 8, and the start
        // animation plays again.
        assertEquals(0, fixedCount())
        assertArrayEquals(IntArray(9) { it }, GameActivity.consistencyArray)
        assertTrue(GameView.startAnimation)
        Flow.waitFor("the end of the start animation") { !GameView.startAnimation }
    }

    @Test
    fun withTheTimerOnItStartsOnceTheGameIsLoadedAndRestartReplacesIt() {
        Var.timerOnOrOff = true
        val game = Flow.openLevel(levelGrid().get(), 0).get()
        // A timer exists once the level has opened and its start animation has ended.
        val running = GameActivity.myTimer!!

        game.findViewById<View>(R.id.buttonRestart).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialog_ok).performClick()
        val fresh = GameActivity.myTimer!!
        assertNotSame(running, fresh)
        // Checks that the replaced timer has stopped: its text is read after a short pause and
        // must be unchanged more than a second later. Meanwhile the fresh timer must have moved
        // off 00:00:00.
        Thread.sleep(100)
        val stoppedAt = running.writeTimer
        Thread.sleep(1100)
        assertEquals(stoppedAt, running.writeTimer)
        assertNotEquals("00:00:00", fresh.writeTimer)
    }

    @Test
    fun solvingThePuzzleWinsAndOpensTheNextPicture() {
        val mainController = levelGrid()
        val main = mainController.get()
        val gameController = Flow.openLevel(main, 0)
        // The level grid is paused and stopped, as it is behind the game, so that it can later be
        // restarted and resumed to show refreshed tiles.
        mainController.pause().stop()
        val view = gameController.get().findViewById<GameView>(R.id.gameView)

        // Nine drops, one for each piece of the 3 by 3 board, each taking the current top piece
        // straight to its own cell.
        repeat(9) {
            val id = Flow.id(last)
            Flow.dragTop(view, Flow.cellCentre(id))
            assertEquals(1, GameActivity.zeroOrOneArray[id])
        }
        assertTrue(shadowOf(Var.soundPool).wasResourcePlayed(R.raw.click_yay))
        // Solving records 100 percent for picture 0 and raises the stored lock to 1, which opens
        // tile 1.
        assertEquals(100, Var.zeroOrPercentAnswerArray[0][0])
        assertEquals(1, prefs().getInt("level_lock", 0))
        // Draws the view onto an offscreen canvas so that the shadow canvas records the winning
        // text.
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        assertTrue((0 until shadowOf(canvas).textHistoryCount).any { shadowOf(canvas).getDrawnTextEvent(it).text == "Congratulations!" })
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Puzzle Solved", dialog.findViewById<TextView>(R.id.text_alert).text.toString())
        val close = dialog.findViewById<Button>(R.id.dialog_ok)
        assertEquals("Close", close.text.toString())
        close.performClick()
        // Close on the solved dialog finishes the game activity.
        assertTrue(gameController.get().isFinishing)

        gameController.pause().stop().destroy()
        // Back on the grid, tile 1 now shows its own picture from bitmapForGrid.
        mainController.restart().resume()
        val grid = main.findViewById<GridView>(R.id.gridView)
        val tile = grid.adapter.getView(1, null, grid).findViewById<ImageView>(R.id.imageViewAdapter)
        assertSame(Var.bitmapForGrid!![1], (tile.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun leavingTheGameSavesItAndOpeningThePictureAgainRestoresIt() {
        val main = levelGrid().get()
        val first = Flow.openLevel(main, 0)
        val view = first.get().findViewById<GameView>(R.id.gameView)
        val id = Flow.id(last)
        Flow.dragTop(view, Flow.cellCentre(id))
        // Takes copies rather than references, since the same static arrays are read again after
        // the level reopens.
        val order = GameActivity.consistencyArray.copyOf()
        val xs = GameActivity.coordinatesX.copyOf()
        val ys = GameActivity.coordinatesY.copyOf()

        first.get().onBackPressed()
        first.pause().stop().destroy()
        // Leaving with one of nine pieces fixed records 11 percent for picture 0, about one ninth
        // of 100.
        assertEquals(11, Var.zeroOrPercentAnswerArray[0][0])
        // Polls for the saved key before reopening the level, so the restore reads the finished
        // save.
        Flow.waitFor("the save") { prefs().contains("zeroOrOneArraytable3on3a0_8") }

        Flow.openLevel(main, 0)
        // Reopening restores the fixed flag, the drawn order and every piece position to within
        // 0.01.
        assertEquals(1, GameActivity.zeroOrOneArray[id])
        assertEquals(1, fixedCount())
        assertArrayEquals(order, GameActivity.consistencyArray)
        assertArrayEquals(xs, GameActivity.coordinatesX, 0.01f)
        assertArrayEquals(ys, GameActivity.coordinatesY, 0.01f)
    }
}
