package com.telvaria.kpopblackpinkjigsaw

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import com.telvaria.kpopblackpinkjigsaw.custom_view.GameView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.SheetServer
import java.io.File

/** Drives the game as its user does: launcher activity, Play, a tile, touches on the board. */
object Flow {

    fun sheetServer(folder: String = "stubs/sheets") = SheetServer(File(folder)).start()

    /** Idles the main looper, while background threads work, until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Starts the manifest's launcher activity and waits until the settings sheet has been handled. */
    fun launch(waitForSheet: Boolean = true): ActivityController<FirstActivity> {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<FirstActivity>
        val controller = Robolectric.buildActivity(launcher, intent).setup()
        if (waitForSheet) {
            val grid = controller.get().findViewById<GridView>(R.id.gridView)
            waitFor("the more-apps grid") { grid.adapter != null }
        }
        return controller
    }

    fun <T : android.app.Activity> next(from: android.app.Activity, type: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Play on the start screen, then waits until the level grid has filled. */
    fun openLevelGrid(first: FirstActivity): ActivityController<MainActivity> {
        first.findViewById<View>(R.id.btn_play).performClick()
        val main = next(first, MainActivity::class.java)
        waitFor("the level grid") { main.get().findViewById<GridView>(R.id.gridView).adapter != null }
        return main
    }

    fun tapTile(main: MainActivity, position: Int) {
        val grid = main.findViewById<GridView>(R.id.gridView)
        grid.performItemClick(grid.adapter.getView(position, null, grid), position, position.toLong())
    }

    /** Taps a tile and waits until the game board is laid out and its start animation has ended. */
    fun openLevel(main: MainActivity, position: Int): ActivityController<GameActivity> {
        GameView.startAnimation = false
        tapTile(main, position)
        val game = next(main, GameActivity::class.java)
        waitFor("the start animation") { GameView.startAnimation }
        waitFor("the end of the start animation") { !GameView.startAnimation }
        return game
    }

    fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** Centre of the piece drawn at [i]. */
    fun centre(i: Int) = Pair(GameActivity.coordinatesX[i] + GameActivity.centerXWork[i],
        GameActivity.coordinatesY[i] + GameActivity.centerYWork[i])

    /** Centre of the board cell that piece [id] belongs in. */
    fun cellCentre(id: Int): Pair<Float, Float> {
        val size = com.telvaria.kpopblackpinkjigsaw.util.Var.puzzleSize
        val x = GameView.fillArrays.getTopXSearch()
        val y = GameView.fillArrays.getTopYSearch()
        return Pair((x[id % size] + x[id % size + 1]) / 2, (y[id / size] + y[id / size + 1]) / 2)
    }

    /** A finger down at [from], held past the tap time, moved to [to] and lifted. */
    fun drag(view: View, from: Pair<Float, Float>, to: Pair<Float, Float>) {
        touch(view, MotionEvent.ACTION_DOWN, from.first, from.second)
        Thread.sleep(400)
        touch(view, MotionEvent.ACTION_MOVE, to.first, to.second)
        touch(view, MotionEvent.ACTION_UP, to.first, to.second)
    }

    /** Drags the top piece and drops its centre at [to]. */
    fun dragTop(view: View, to: Pair<Float, Float>) = drag(view, centre(GameActivity.coordinatesX.size - 1), to)

    /** The id (unshuffled position) of the piece drawn at [i]. */
    fun id(i: Int) = GameActivity.consistencyArray[i]
}
