/*
 * Checks the start screen and the level grid under Robolectric. Most tests use the local settings
 * sheet server, which serves a folder of sheets. The tests cover filling the more-apps grid from
 * the sheet, choosing a banner from the sheet's ad switch, and hiding the progress overlay after a
 * delay or a failed request. They also cover the offline alert, store links with a web fallback,
 * the quit dialog and the level grid's tiles. The After step stops whichever server a test
 * started.
 */
package com.telvaria.kpopblackpinkjigsaw

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.startapp.android.publish.ads.banner.Banner
import com.telvaria.kpopblackpinkjigsaw.model.AdList
import com.telvaria.kpopblackpinkjigsaw.util.Var
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubs.SheetServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartScreenTest {

    /**
     * This stays null in the offline test, which never starts a server.
     */
    private var server: SheetServer? = null

    @After
    fun stopServer() {
        server?.stop()
    }

    @Test
    fun startScreenFillsMoreAppsFromTheSheetStartsAdsAndHidesProgressAfterDelay() {
        server = Flow.sheetServer()
        val first = Flow.launch().get()

        val grid = first.findViewById<GridView>(R.id.gridView)
        // The adapter lists the sheet's apps in order. The children are only checked after idling
        // the looper, once the grid has been laid out with a height.
        assertEquals(listOf("Flower Puzzle", "Cat Puzzle", "Car Puzzle"),
            (0 until grid.adapter.count).map { (grid.adapter.getItem(it) as AdList).title })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(grid.height > 0)
        assertEquals(listOf("Flower Puzzle", "Cat Puzzle", "Car Puzzle"), (0 until grid.childCount)
            .map { grid.getChildAt(it).findViewById<TextView>(R.id.latestAppTitle).text.toString() })
        // The sheet turns ads on and supplies the banner id, and exactly one banner view is added.
        assertTrue(Var.adActive)
        assertEquals("banner-unit-jigsaw", Var.admobBannerId)
        assertEquals(1, first.findViewById<ViewGroup>(R.id.admob_banner).childCount)

        val progress = first.findViewById<View>(R.id.progressLayout)
        assertEquals(View.VISIBLE, progress.visibility)
        // The overlay is still visible after loading and is gone once three seconds of main looper
        // time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun aFailedSheetRequestHidesTheProgressAndPlayStillOpensTheLevelGrid() {
        // The sheet request fails against this folder. Clearing admobBannerId leaves the level
        // grid's banner slot empty.
        server = Flow.sheetServer("src/test/resources")
        Var.admobBannerId = null
        // Skips the grid wait, since this test waits for the overlay to hide instead.
        val first = Flow.launch(waitForSheet = false).get()

        Flow.waitFor("the progress overlay to hide") { first.findViewById<View>(R.id.progressLayout).visibility == View.GONE }
        val main = Flow.openLevelGrid(first).get()
        // Play still works after the failure, and the level grid lists all 19 pictures.
        assertEquals(19, main.findViewById<GridView>(R.id.gridView).adapter.count)
        assertEquals(0, main.findViewById<ViewGroup>(R.id.admob_banner).childCount)
    }

    @Test
    fun theSystemRebuildsTheStartScreenWithoutEndingTheProcess() {
        server = Flow.sheetServer()
        val controller = Flow.launch()
        // recreate destroys and rebuilds the activity in the same process, and the rebuilt grid
        // must get its adapter again.
        controller.recreate()
        val grid = controller.get().findViewById<GridView>(R.id.gridView)
        Flow.waitFor("the rebuilt more-apps grid") { grid.adapter != null }
    }

    @Test
    fun offlineStartAndLevelGridShowTheNetworkAlert() {
        // With no active network, the launch shows an alert and the overlay is already hidden.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val first = Flow.launch(waitForSheet = false).get()

        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        assertEquals(View.GONE, first.findViewById<View>(R.id.progressLayout).visibility)

        first.findViewById<View>(R.id.btn_play).performClick()
        Flow.next(first, MainActivity::class.java)
        // The level grid shows its own second alert rather than leaving the start screen's alert
        // as the latest.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() !== alert)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun moreAppsEntryOpensItsStorePageOrTheWebStorePage() {
        server = Flow.sheetServer()
        val first = Flow.launch().get()
        val grid = first.findViewById<GridView>(R.id.gridView)

        // Entry 2 is the car puzzle, and with nothing blocking it the store link is started
        // directly.
        grid.performItemClick(grid.adapter.getView(2, null, grid), 2, 2)
        assertEquals("market://details?id=com.telvaria.carpuzzle", shadowOf(first).nextStartedActivity.data.toString())

        // Nothing handles market:// now; only a browser handles the https page.
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.telvaria.carpuzzle")
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(first.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), browser)
        // With activity checking on, starting an intent that nothing resolves fails. The store
        // link therefore fails, and the app falls back to the web page, which the browser
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        grid.performItemClick(grid.adapter.getView(2, null, grid), 2, 2)
        assertEquals(web, shadowOf(first).nextStartedActivity.data)
    }

    @Test
    fun backAsksToQuitNoStaysOkFinishesAndStartAppInterstitialIsAsked() {
        server = Flow.sheetServer()
        val first = Flow.launch().get()

        // Back shows the quit dialog and also asks StartApp for an interstitial, which shows up as
        // log lines under that tag.
        first.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Want to Quit ?", dialog.findViewById<TextView>(R.id.text_alert).text.toString())
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isNotEmpty())
        // No closes the dialog and keeps the activity running, while OK on a second dialog
        // finishes it.
        dialog.findViewById<Button>(R.id.dialog_no).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(first.isFinishing)

        first.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.dialog_ok).performClick()
        assertTrue(first.isFinishing)
    }

    @Test
    fun bannerFallsBackToStartAppWhenAdsAreOnAndLevelGridAlwaysMakesOne() {
        server = Flow.sheetServer()
        val first = Flow.launch().get()
        val banner = first.findViewById<ViewGroup>(R.id.admob_banner)
        // With ads on, the banner slot holds one StartApp Banner.
        assertEquals(1, banner.childCount)
        assertTrue(banner.getChildAt(0) is Banner)
        // The first server is stopped before a second one is started on the ads-off folder.
        server!!.stop()

        server = Flow.sheetServer("src/test/resources/sheets-ads-off")
        val adsOff = Flow.launch().get()
        assertFalse(Var.adActive)
        // With the ads-off sheet, the start screen's banner slot stays empty, yet the level grid
        // still adds a StartApp Banner.
        assertEquals(0, adsOff.findViewById<ViewGroup>(R.id.admob_banner).childCount)

        val main = Flow.openLevelGrid(adsOff).get()
        val mainBanner = main.findViewById<ViewGroup>(R.id.admob_banner)
        assertEquals(1, mainBanner.childCount)
        assertTrue(mainBanner.getChildAt(0) is Banner)
    }

    @Test
    fun playOpensLevelGridWithEveryPictureAndOnlyTheFirstTileOpen() {
        server = Flow.sheetServer()
        val main = Flow.openLevelGrid(Flow.launch().get()).get()

        val grid = main.findViewById<GridView>(R.id.gridView)
        assertEquals(19, grid.adapter.count)
        // The loading text is hidden and every grid thumbnail is 252 pixels wide.
        assertEquals(View.GONE, main.findViewById<View>(R.id.textLoading).visibility)
        assertTrue(Var.bitmapForGrid!!.all { it!!.width == 252 })
        fun shown(tile: View) = (tile.findViewById<ImageView>(R.id.imageViewAdapter).drawable as BitmapDrawable).bitmap
        shadowOf(Looper.getMainLooper()).idle()
        val banner = main.findViewById<View>(R.id.admob_banner)
        // After layout, the grid sits above the banner without overlapping it.
        assertTrue(grid.childCount > 0 && grid.height > 0 && banner.height > 0 && grid.bottom <= banner.top)
        assertSame(Var.bitmapForGrid!![0], shown(grid.getChildAt(0)))
        // Only tile 0 shows its own thumbnail, and every other tile shows the same bitmapKey
        // bitmap.
        for (i in 1 until 19) assertSame(Var.bitmapKey, shown(grid.adapter.getView(i, null, grid)))
    }
}
