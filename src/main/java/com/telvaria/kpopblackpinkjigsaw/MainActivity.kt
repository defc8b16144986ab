/*
 * Hosts the picture selection grid. onCreate sets up ads and starts LongOperation, whose worker
 * step fills Var.bitmapForGrid and whose UI-thread step attaches MainGridAdapter and hides the
 * loading text. A tap on an unlocked position copies that level's settings into Var and launches
 * GameActivity. The banner, when created, follows the activity's resume, pause and destroy calls.
 */
package com.telvaria.kpopblackpinkjigsaw

import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdSize
import com.telvaria.kpopblackpinkjigsaw.Adapters.MainGridAdapter
import com.telvaria.kpopblackpinkjigsaw.model.Level
import com.telvaria.kpopblackpinkjigsaw.util.ActivityAd
import com.telvaria.kpopblackpinkjigsaw.util.BannerAd
import com.telvaria.kpopblackpinkjigsaw.util.ImageDecoration
import com.telvaria.kpopblackpinkjigsaw.util.NetworkUtils
import com.telvaria.kpopblackpinkjigsaw.util.Var

import java.util.ArrayList

class MainActivity : AppCompatActivity(), AdapterView.OnItemClickListener {
    internal var gridView: GridView? = null
    internal var banner: BannerAd? = null
    private var resumed: Boolean = false
    private var preferences: SharedPreferences? = null

    /**
     * Built anew on each read; the list index is the picture position, so only the first eight
     * pictures get distinct settings.
     */
    private val level: List<Level>
        get() {
            val level = ArrayList<Level>()
            level.add(Level(3, false, true))
            level.add(Level(4, false, true))
            level.add(Level(4, false, false))
            level.add(Level(4, true, false))
            level.add(Level(5, true, false))
            level.add(Level(6, true, false))
            level.add(Level(7, true, false))
            level.add(Level(8, true, false))
            return level
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        preferences = getSharedPreferences("MyPref", 0)
        val view = findViewById<ImageView>(R.id.main_bg)
        view.setImageResource(R.drawable.main_bg)
        initAd()
        LongOperation().execute()
    }

    internal fun goToGame(indexPath: Int) {
        val level = level
        // Pictures past the last level reuse the last level's settings
        val result = if (indexPath >= level.size - 1) level.size - 1 else indexPath
        Var.puzzleSize = level[result].puzzleSize
        Var.rotateOnOrOff = level[result].rotate
        Var.drawAnswerBitmap = level[result].answer
        // The picture keeps its real position, unlike the clamped level index, so Var.picture and
        // the decrypted bitmap match the tapped cell.
        Var.picture = indexPath
        Var.bitmap = Var.fileUtils!!.getDecryptBitmap(indexPath)
        startActivity(Intent(this, GameActivity::class.java))
    }


    private inner class LongOperation : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: String): String {
            // Runs on a worker thread, so decrypting and framing every picture does not block the
            // UI.
            cutBitmapsForGrid()
            return "Executed"
        }

        override fun onPostExecute(result: String) {
            // The adapter reads Var.bitmapForGrid, so it is attached only here, after the worker
            // step has filled the array.
            fillGrid()
            val view = findViewById<TextView>(R.id.textLoading)
            view.visibility = View.GONE
        }

        override fun onProgressUpdate(vararg values: Void) {}
    }

    private fun cutBitmapsForGrid() {
        val width = 252f
        // One slot per entry of PICTURE_ARRAY; each is replaced by a framed copy of the decrypted
        // picture at width 252.
        Var.bitmapForGrid = arrayOfNulls(Var.PICTURE_ARRAY.size)

        for (i in Var.PICTURE_ARRAY.indices) {
            Var.bitmapForGrid!![i] = ImageDecoration.getBitmapFrame(Var.fileUtils!!.getDecryptBitmap(i)!!, width)
        }
    }

    /**
     * Fills grid view
     */
    private fun fillGrid() {
        gridView = findViewById(R.id.gridView)
        gridView!!.adapter = MainGridAdapter(this)
        gridView!!.setOnItemClickListener(this)
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        // Same rule as MainGridAdapter: positions up to level_lock, default 0, are open; locked
        // picks only play the other sound.
        if (preferences!!.getInt("level_lock", 0) >= position) {
            Var.soundPool!!.play(Var.click_klik, 1f, 1f, 1, 0, 1f)
            goToGame(position)
            ActivityAd.show(this)
        } else {
            Var.soundPool!!.play(Var.click_klek, 1f, 1f, 1, 0, 1f)
        }
    }


    /**
     * Inits banner and interstitial ad if internet connection available
     */
    private fun initAd() {
        // Without network the dialog is shown and banner stays null, which the lifecycle methods
        // check before using it.
        if (!NetworkUtils.isInternetAvailable(this)) {
            NetworkUtils.showNetworkAlertDialog(this)
            return
        }
        // The ad ids come from the settings sheet; when it could not be fetched there are none.
        if (Var.admobBannerId == null) return
        banner = BannerAd(this, findViewById(R.id.admob_banner), AdSize.BANNER,
                Var.admobBannerId!!)

        ActivityAd.init(this, Var.admobInterstisialId!!)
    }


    public override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        if (banner != null) {
            banner!!.resume()
        }

        // The first onResume follows onCreate, before the grid exists; later ones redraw cells so
        // pictures unlocked during a game lose their key image.
        if (resumed)
            gridView?.invalidateViews()
        resumed = true
    }

    public override fun onPause() {
        if (banner != null) {
            banner!!.pause()
        }
        super.onPause()
    }

    public override fun onStop() {
        super.onStop()
    }

    public override fun onDestroy() {
        if (banner != null) {
            banner!!.destroy()
        }
        super.onDestroy()
    }
}
