/*
 * Start screen that goes fullscreen, loads shared click sounds and a key bitmap into the Var
 * holder, then checks connectivity before requesting spreadsheet data through ApiHelper. On
 * success the result is kept in response, and LongOperation parses it on a worker thread into Var
 * ad settings and the Var.adList of promoted apps. Back on the main thread it fills the grid,
 * starts the ads and hides the progress overlay three seconds later. Tapping a grid entry opens
 * that app's store page, and Back opens a quit dialog together with an interstitial. The banner
 * follows the activity's resume, pause and destroy calls.
 */
package com.telvaria.kpopblackpinkjigsaw

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.AdSize
import com.telvaria.kpopblackpinkjigsaw.Adapters.AdGridAdapter
import com.telvaria.kpopblackpinkjigsaw.api.ApiHelper
import com.telvaria.kpopblackpinkjigsaw.api.callback.ApiCallHelper
import com.telvaria.kpopblackpinkjigsaw.api.callback.ApiCallback
import com.telvaria.kpopblackpinkjigsaw.api.service.ApiService
import com.telvaria.kpopblackpinkjigsaw.model.AdList
import com.telvaria.kpopblackpinkjigsaw.model.spreadsheet.SpreadsheetResponse
import com.telvaria.kpopblackpinkjigsaw.util.ActivityAd
import com.telvaria.kpopblackpinkjigsaw.util.BannerAd
import com.telvaria.kpopblackpinkjigsaw.util.FileUtils
import com.telvaria.kpopblackpinkjigsaw.util.ImageDecoration
import com.telvaria.kpopblackpinkjigsaw.util.ManageSpreadsheetData
import com.telvaria.kpopblackpinkjigsaw.util.NetworkUtils
import com.telvaria.kpopblackpinkjigsaw.util.Var
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK

import io.reactivex.disposables.CompositeDisposable

class FirstActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    internal var gridView: GridView? = null
    internal var banner: BannerAd? = null
    /**
     * Assigned only in the request's onSuccess, right before LongOperation starts, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var response: SpreadsheetResponse
    /**
     * Collects the subscription of the spreadsheet request.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Raw promoted-apps string from the sheet, kept as it was before loadAdSettings splits it.
     */
    internal lateinit var moreApps: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flags are set before setContentView, so the layout is built for a window without the
        // status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)

        // Other screens reach FileUtils through Var and not through this activity.
        Var.fileUtils = FileUtils(this@FirstActivity)

        // Sounds are loaded before the Play listener is attached, because a tap plays
        // Var.click_klik.
        createSound()
        // Sound is switched back on each time this screen is created.
        Var.soundOnOrOff = true

        cutBitmapsForKey()

        val main_bg = findViewById<ImageView>(R.id.main_bg)
        main_bg.setImageResource(R.drawable.main_bg)

        val btnPlay = findViewById<ImageView>(R.id.btn_play)
        btnPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The arguments are left and right volume 1, priority 1, no loop and normal rate.
                Var.soundPool!!.play(Var.click_klik, 1f, 1f, 1, 0, 1f)
                val myIntent1 = Intent(this@FirstActivity, MainActivity::class.java)
                this@FirstActivity.startActivity(myIntent1)
            }
        })


        getFirstData()


    }

    private fun getFirstData()
    {
        // When offline, a dialog is shown and the overlay is hidden at once, so no grid or ads are
        // set up in this run.
        if (!NetworkUtils.isInternetAvailable(this@FirstActivity))
        {
            NetworkUtils.showNetworkAlertDialog(this@FirstActivity)
            val progress = findViewById<RelativeLayout>(R.id.progressLayout)
            progress.visibility = View.GONE

        } else {

            val requestService = ApiHelper.getInstance(this)
                .getService(ApiService::class.java, "http://spreadsheets.google.com/")
            val gistResponseObservable = requestService.getData("YOUR_SPREADSHEET_ID")

            val disposable = ApiCallHelper.call(gistResponseObservable, object :
                ApiCallback<SpreadsheetResponse> {
                // The model goes into the field first because LongOperation's background step
                // reads the field and takes no parameter.
                override fun onSuccess(model: SpreadsheetResponse) {
                    response = model
                    LongOperation().execute()
                }

                override fun onFailed(throwable: Throwable) {
                    // Without the sheet there is nothing to load: the start screen is shown as is.
                    val progress = findViewById<RelativeLayout>(R.id.progressLayout)
                    progress.visibility = View.GONE
                }
            })
            // The disposable is stored here so the subscription stays reachable from the activity.
            mCompositeDisposable.add(disposable)
        }
    }




    //chose button click sound
    private fun createSound() {
        // With a maximum of one stream, only one click sound plays at a time. load returns IDs
        // right away, and play takes these IDs later.
        Var.soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        Var.click_klek = Var.soundPool!!.load(this, R.raw.click_klek, 1)
        Var.click_yay = Var.soundPool!!.load(this, R.raw.click_yay, 1)
        Var.click_klik = Var.soundPool!!.load(this, R.raw.click_klik, 1)
    }


    /**
     * Runs on the AsyncTask worker thread and writes only to Var and to moreApps, without touching
     * any view.
     */
    private fun loadAdSettings(response: SpreadsheetResponse) {

        val ownPkName = applicationContext.packageName
        val sheetData = ManageSpreadsheetData(response,ownPkName)

        Var.adActive = sheetData.bolAds
        Var.admobBannerId = sheetData.bannerID
        Var.admobInterstisialId = sheetData.itsId
        Var.startAppId = sheetData.startappId

        moreApps = sheetData.webUrl
        // entries are separated by ":" and their fields by "~"
        val contents = moreApps.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        // A new list replaces any earlier one, so a repeated load does not append duplicates.
        Var.adList = ArrayList()

        for (i in contents.indices) {

            // For "n~p~u" this gives [n, p, u], passed to AdList in that order. dropLastWhile
            // removes empty trailing pieces, such as the one after a final ":".
            val content = contents[i].split("~".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            (Var.adList as ArrayList<AdList>).add(AdList(content[0], content[1], content[2]))

        }


    }





    //fill grid view method!!
    private fun fillGrid() {
        gridView = findViewById<GridView>(R.id.gridView)
        // onItemClick treats grid position i as index i of Var.adList.
        gridView!!.adapter = AdGridAdapter(this@FirstActivity)
        gridView!!.onItemClickListener = this



    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        val appLink = Var.adList!![i].url

        //open play store method
        try {
            // The market scheme opens the store app. If no activity handles it,
            // ActivityNotFoundException leads to the https store page instead.
            this@FirstActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appLink)))
        } catch (anfe: ActivityNotFoundException) {
            this@FirstActivity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + appLink)))
        }

    }

    //activity ad initialization
    private fun initAd() {

        // Connectivity is checked again because time may have passed since the first check.
        if (!NetworkUtils.isInternetAvailable(this@FirstActivity)) {
            NetworkUtils.showNetworkAlertDialog(this@FirstActivity)
        } else {
            // When the sheet turns ads off, banner stays null and the lifecycle calls that use ?.
            // skip it.
            if (Var.adActive) {
                banner = BannerAd(
                    this@FirstActivity,
                    findViewById<View>(R.id.admob_banner),
                    AdSize.BANNER,
                    Var.admobBannerId!!
                )
                ActivityAd.init(this@FirstActivity, Var.admobInterstisialId!!)
                StartAppSDK.init(this@FirstActivity, Var.startAppId, true)
                StartAppAd.disableSplash()
            }
        }


    }


    /**
     * setCancelable(false) is followed later by true, so Back or a touch outside can still dismiss
     * the dialog. Only OK finishes the activity, which onDestroy turns into a process exit.
     */
    fun dialogQuit() {
        val log = Dialog(this@FirstActivity, R.style.DialogTrans)
        log.requestWindowFeature(Window.FEATURE_NO_TITLE)
        log.setCancelable(false)
        log.setContentView(R.layout.alert_dialog)

        val dialogWindow = log.window
        dialogWindow!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        log.setCancelable(true)
        log.show()

        log.findViewById<TextView>(R.id.text_alert).text = "Want to Quit ?"

        val no_btn = log.findViewById<Button>(R.id.dialog_no)
        no_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                log.dismiss()
            }
        })

        val ok_btn = log.findViewById<Button>(R.id.dialog_ok)
        ok_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@FirstActivity.finish()
            }
        })

    }

    private fun cutBitmapsForKey() {

        // The cast assumes the key resource is a bitmap. The 252f value is passed unchanged to
        // ImageDecoration.
        val bitmap_d = ContextCompat.getDrawable(this@FirstActivity, R.drawable.key) as BitmapDrawable
        Var.bitmapKey = ImageDecoration.getBitmapFrame(bitmap_d.bitmap, 252f)


    }


    inner class LongOperation : AsyncTask<String, Void, String>() {
        /**
         * The params are never read, and the returned string only triggers onPostExecute.
         */
        override fun doInBackground(vararg params: String): String {
            loadAdSettings(this@FirstActivity.response)
            return "Executed"
        }

        /**
         * Runs on the main thread after loadAdSettings returns, so the grid and ads see the filled
         * Var values.
         */
        override fun onPostExecute(result: String) {
                fillGrid()

                initAd()

                val handler = Handler()
                // The overlay stays visible for 3000 ms after the grid and ads are set up.
                handler.postDelayed(
                    {
                        val progress = findViewById<RelativeLayout>(R.id.progressLayout)
                        progress.visibility = View.GONE
                    },
                    3000
                )


        }
    }

    /**
     * Back never closes the screen directly; it opens the dialog and requests the interstitial.
     */
    override fun onBackPressed() {
        dialogQuit()
        ActivityAd.show(this@FirstActivity)

    }


    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
        banner?.resume()
    }

    override fun onPause() {

        // The banner is paused before super.onPause, the reverse of onResume's order.
        banner?.pause()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // The banner is released before super.onDestroy and before the process exit below.
        banner?.destroy()
        super.onDestroy()
        // Only a quit ends the process; the system rebuilds an activity it destroys itself.
        if (isFinishing) System.exit(0)
    }

}
