/*
 * Launches the app under Robolectric with the local settings sheet server and lets the main looper
 * run three seconds of delayed work. It then waits until the progress overlay is gone and prints a
 * tree of the visible views. The server is stopped in finally, so a failed wait still stops it.
 */
package com.telvaria.kpopblackpinkjigsaw

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.telvaria.kpopblackpinkjigsaw.model.AdList
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The start: runs the game as Android would, under Robolectric, with the settings-sheet
 * replacement from stubs/, and prints what the start screen shows once it has loaded.
 * Run it with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner::class)
class StartGame {

    @Test
    fun start() {
        val server = Flow.sheetServer()
        try {
            val first = Flow.launch().get()
            val progress = first.findViewById<View>(R.id.progressLayout)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            Flow.waitFor("the progress overlay to go") { progress.visibility == View.GONE }
            println("The start screen shows:")
            show(first.window.decorView, "")
        } finally {
            server.stop()
        }
    }

    /**
     * Walks the view tree depth first and skips hidden views together with their children. Only
     * views with an id are printed, and those indent their children. A GridView lists its
     * adapter's AdList entries instead of its children.
     */
    private fun show(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        var next = indent
        if (view.id != View.NO_ID) {
            val name = view.resources.getResourceEntryName(view.id)
            println(indent + name + " (" + view.javaClass.simpleName + ")" +
                    if (view is TextView) ": \"" + view.text + "\"" else "")
            next = "$indent  "
        }
        // GridView is checked before ViewGroup because a GridView is also a ViewGroup, so its
        // children are not printed as well.
        if (view is GridView) {
            for (i in 0 until view.adapter.count) {
                val entry = view.adapter.getItem(i) as AdList
                println(next + "- " + entry.title + " (icon " + entry.img + ", store id " + entry.url + ")")
            }
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) show(view.getChildAt(i), next)
        }
    }
}
