/*
 * Runs one jigsaw game: it cuts the chosen picture into puzzleSize × puzzleSize pieces, loads that
 * puzzle's saved state from shared preferences on a background thread, then initialises GameView
 * and starts the timer on the UI thread. The state for each piece sits in arrays in the companion
 * object, indexed by piece number, so other code can read and write it directly. onStop works out
 * the completion percentage and writes everything back under keys ending in the table name. table
 * and the arrays must therefore be set up in init before anything is loaded or saved.
 */
package com.telvaria.kpopblackpinkjigsaw

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telvaria.kpopblackpinkjigsaw.custom_view.GameView
import com.telvaria.kpopblackpinkjigsaw.util.BackgroundExecutor
import com.telvaria.kpopblackpinkjigsaw.util.CutBitmap
import com.telvaria.kpopblackpinkjigsaw.util.DeviseSizeUtil
import com.telvaria.kpopblackpinkjigsaw.util.DrawGameArea
import com.telvaria.kpopblackpinkjigsaw.util.MyTimer
import com.telvaria.kpopblackpinkjigsaw.util.UiThreadExecutor
import com.telvaria.kpopblackpinkjigsaw.util.Var
import com.telvaria.kpopblackpinkjigsaw.util.Var.TABLE_NAME_ARRAY
import com.telvaria.kpopblackpinkjigsaw.util.Var.bitmapsMyPhotoArray
import com.telvaria.kpopblackpinkjigsaw.util.Var.createMyPhoto
import com.telvaria.kpopblackpinkjigsaw.util.Var.picture
import com.telvaria.kpopblackpinkjigsaw.util.Var.puzzleSize
import com.telvaria.kpopblackpinkjigsaw.util.Var.rotateOnOrOff
import com.telvaria.kpopblackpinkjigsaw.util.Var.timerOnOrOff
import com.telvaria.kpopblackpinkjigsaw.util.Var.zeroOrPercentAnswerArray

import java.util.Arrays
import java.util.Random

class GameActivity : AppCompatActivity(), View.OnClickListener {

    internal lateinit var buttonAnswer: ImageView
    internal lateinit var buttonRestart: ImageView
    internal lateinit var gameView: GameView
    internal lateinit var mainRelative: RelativeLayout
    /**
     * Suffix for every per-puzzle preference key. All user photos share the single "createMyPhoto"
     * suffix, so they also share one saved game.
     */
    private var table: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView build
        // the content.
        initWindow(savedInstanceState)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start)

        //table name for save
        table = TABLE_NAME_ARRAY[puzzleSize - 3][picture]

        buttonAnswer = findViewById<ImageView>(R.id.buttonAnswer)
        buttonRestart = findViewById<ImageView>(R.id.buttonRestart)
        gameView = findViewById<GameView>(R.id.gameView)
        mainRelative = findViewById<RelativeLayout>(R.id.mainRelative)

        // init runs only after the views are bound, because it uses mainRelative and the buttons.
        init()
    }

    private fun initWindow(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    internal fun init() {
        mainRelative.setBackgroundResource(R.drawable.main_bg)

        createBitmapArrayList()

        // Every per-piece array has puzzleSize² entries, for example 16 for a 4 × 4 puzzle.
        coordinatesX = FloatArray(puzzleSize * puzzleSize)
        coordinatesY = FloatArray(puzzleSize * puzzleSize)
        consistencyArray = IntArray(puzzleSize * puzzleSize)
        zeroOrOneArray = IntArray(puzzleSize * puzzleSize)
        degreesArray = FloatArray(puzzleSize * puzzleSize)
        centerXWork = FloatArray(puzzleSize * puzzleSize)
        centerYWork = FloatArray(puzzleSize * puzzleSize)


        stopTimer = true
        // The time is this game's own; it is read with the saved game.
        saveStringTimer = null
        scaleXY = 1f
        // This replaces the table chosen in onCreate before the background load starts, so the
        // load and the later save both use the shared key.
        if (createMyPhoto) {
            table = "createMyPhoto"
        }

        backgroundExecutorSavedGame()
        buttonAnswer.setOnClickListener(this)
        buttonRestart.setOnClickListener(this)
    }

    private fun createBitmapArrayList() {
        val bitmap = if (createMyPhoto) bitmapsMyPhotoArray[0] else Var.bitmap
        try {
            // The piece size comes from the play area computed for the screen width and height,
            // then enlarged by a fixed factor.
            bitmapArrayList = CutBitmap(
                this,
                puzzleSize,
                DrawGameArea(
                    DeviseSizeUtil.getWight(this), DeviseSizeUtil.getHeight(this),
                    DeviseSizeUtil.getWight(this) / 40f, 0.5f, 1.666f, puzzleSize
                ).pixels * 1.195f, bitmap
            ).getBitmapArrayList()

        } catch (e: OutOfMemoryError) {
            // If the pieces cannot be allocated, the activity closes itself.
            finish()
        }
    }


    internal fun backgroundExecutorSavedGame() {
        BackgroundExecutor.execute(object : BackgroundExecutor.Task("", 0, "") {

            override fun execute() {
                try {
                    getSavedGame()
                } catch (e: Throwable) {
                    // The error goes to the default uncaught-exception handler, so a failed load
                    // is reported as if uncaught instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e)
                }

            }
        })
    }

    internal fun getSavedGame() {
        val sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        // Tells whether the last save was made with rotation on, because SaveTask stores
        // rotateOnOrOff under this key.
        val isEqualsWork = sharedPreferences.getBoolean("rotateSave" + table!!, false)

        firstOrSecondGame = sharedPreferences.getBoolean("firstOrSecondGame" + table!!, false)
        saveStringTimer = sharedPreferences.getString("saveStringTimer" + table!!, "000000")
        timerRecord = sharedPreferences.getString("timerRecord" + table!!, "000000")

        for (i in coordinatesX.indices) {
            coordinatesX[i] = sharedPreferences.getFloat("coordinatesX" + table + "_" + i, 0f)
            coordinatesY[i] = sharedPreferences.getFloat("coordinatesY" + table + "_" + i, 0f)
            // With no saved entry the default is i, giving the identity order that restartGame
            // also sets.
            consistencyArray[i] = sharedPreferences.getInt("consistencyArray" + table + "_" + i, i)
            zeroOrOneArray[i] = sharedPreferences.getInt("zeroOrOneArray" + table + "_" + i, 0)
        }

        if (rotateOnOrOff) {
            for (i in zeroOrOneArray.indices) {
                // Rotation is now on but the save had it off, or nothing was saved, so new angles
                // are drawn. Indexing goes through consistencyArray: if consistencyArray[2] = 5
                // and zeroOrOneArray[5] = 1, then degreesArray[2] = 0.
                if (rotateOnOrOff && !isEqualsWork) {
                    if (zeroOrOneArray[consistencyArray[i]] == 1) {
                        degreesArray[i] = 0f
                    } else {
                        degreesArray[i] = DEGREES_RANDOM_ARRAY[RANDOM.nextInt(DEGREES_RANDOM_ARRAY.size)]
                    }
                } else if (rotateOnOrOff && isEqualsWork) {
                    // Rotation was on both when saved and now, so the stored angles are restored.
                    degreesArray[i] = sharedPreferences.getFloat("degreesArray" + table + "_" + i, 0f)
                }
            }
        } else {
            Arrays.fill(degreesArray, 0f)
        }
        // Still on the background thread here; afterGetSavedGame moves the remaining work to the
        // UI thread.
        afterGetSavedGame()
    }

    internal fun afterGetSavedGame() {
        // saveStringTimer is non-null by now, so startTimer builds a timer from the loaded time.
        UiThreadExecutor.runTask("", Runnable { gameView.initView(); startTimer() }, 0)
    }


    //reset
    private fun restartGame() {

        firstOrSecondGame = false
        saveStringTimer = "000000"
        // The arrays are refilled in place, so everything holding these array objects sees the
        // reset.
        Arrays.fill(coordinatesX, 0f)
        Arrays.fill(coordinatesY, 0f)
        for (i in consistencyArray.indices) {
            consistencyArray[i] = i
        }
        Arrays.fill(zeroOrOneArray, 0)
        if (rotateOnOrOff) {
            for (i in degreesArray.indices) {
                degreesArray[i] = DEGREES_RANDOM_ARRAY[RANDOM.nextInt(DEGREES_RANDOM_ARRAY.size)]
            }
        } else {
            Arrays.fill(degreesArray, 0f)
        }
        zeroOrPercentAnswerArray[puzzleSize - 3][picture] = 0
        // saveStringTimer is now "000000", so any running timer is replaced by one counting from
        // the reset time.
        startTimer()
    }


    //timer; runs only while some pieces are not yet in place. afterGetSavedGame starts it again
    // from the loaded time; until the game is loaded there is no time, and nothing starts. A
    // running timer is stopped before it is replaced.
    private fun startTimer() {
        // stop becomes true only if every entry is 1. For [1,1,0] the loop breaks at the third
        // entry and the timer runs; for an empty array stop stays false.
        var stop = false
        for (one in zeroOrOneArray) {
            if (one == 0) {
                stop = false
                break
            }
            stop = true
        }
        if (timerOnOrOff && saveStringTimer != null) {
            myTimer?.stopTimer()
            // A timer is made even when every piece is placed, so it holds the loaded time without
            // running.
            myTimer = MyTimer(saveStringTimer!!)
            if (!stop) {
                myTimer!!.startTimer()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startTimer()
    }

    override fun onPause() {
        super.onPause()
        if (timerOnOrOff) {
            // A paused game stops counting; onResume builds a new timer from saveStringTimer.
            myTimer?.stopTimer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (createMyPhoto) {
        }
        // The percentage is computed first so that SaveTask writes the current value.
        getPercent()
        // The save runs on an AsyncTask thread and reads the shared companion arrays.
        SaveTask().execute()
    }

    // percent of pieces in place for the current picture
    private fun getPercent() {
        var count = 0f
        for (one in zeroOrOneArray) {
            if (one == 1) {
                count += 1f
            }
        }
        // For example 12 of 16 pieces placed gives 75. Fractions are cut off, so 7 of 9 gives 77.
        zeroOrPercentAnswerArray[puzzleSize - 3][picture] = (count / zeroOrOneArray.size * 100f).toInt()
    }

    private inner class SaveTask : AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void): Void? {
            val p = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
            val e = p.edit()

            // This is the flag getSavedGame compares to decide whether saved angles are valid.
            e.putBoolean("rotateSave" + table!!, rotateOnOrOff)
            e.putString("saveStringTimer" + table!!, saveStringTimer)
            e.putBoolean("firstOrSecondGame" + table!!, firstOrSecondGame)
            // A record still at the default "000000" is not written.
            if (timerRecord != "000000") {
                e.putString("timerRecord" + table!!, timerRecord)
            }
            // Keyed by size row and picture rather than table, so this value stays separate from
            // the saved game state.
            e.putInt("zero_" + (puzzleSize - 3) + "_" + picture,
                    zeroOrPercentAnswerArray[puzzleSize - 3][picture])
            // The same editor keeps collecting values, and each apply hands all pending changes to
            // the asynchronous write.
            e.apply()
            for (i in coordinatesX.indices) {
                e.putFloat("coordinatesX" + table + "_" + i,
                        coordinatesX[i])
                e.putFloat("coordinatesY" + table + "_" + i,
                        coordinatesY[i])
                e.putInt("consistencyArray" + table + "_" + i,
                        consistencyArray[i])
                e.putInt("zeroOrOneArray" + table + "_" + i,
                        zeroOrOneArray[i])
                e.apply()
            }

            // With rotation off no angles are written, and because rotateSave is false, load will
            // not read the old ones.
            if (rotateOnOrOff) {
                for (i in degreesArray.indices) {
                    e.putFloat("degreesArray" + table + "_" + i,
                            degreesArray[i])
                    e.apply()
                }
            }
            return null
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        if (Var.soundPool != null) {
            if (Var.soundOnOrOff) {
                Var.soundPool!!.play(Var.click_klik, 1f, 1f,
                    1, 0, 1f)
            }
        }
        when (v.id) {

            R.id.buttonAnswer -> {
                // Switches GameView between drawing the answer image and not drawing it.
                gameView.isDrawAnswerBitmap = !gameView.isDrawAnswerBitmap
            }

            R.id.buttonRestart -> dialogRestart()
        }
    }


    /**
     * setCancelable(true) is the later call, so it wins and the dialog can be cancelled. Close
     * finishes the activity, and onStop then saves.
     */
    fun dialogWin() {
        val dialog = Dialog(this@GameActivity, R.style.DialogTrans)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.alert_dialog)
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setCancelable(true)
        dialog.show()

        val text_alert = dialog.findViewById<TextView>(R.id.text_alert)
        val text = "Puzzle Solved"
        text_alert.text = text

        // The win dialog offers a single button.
        dialog.findViewById<Button>(R.id.dialog_no).visibility = View.GONE

        dialog.findViewById<Button>(R.id.dialog_ok).text = "Close"
        dialog.findViewById<Button>(R.id.dialog_ok).setOnClickListener {
            finish()
        }
    }

    fun dialogRestart() {
        val dialog = Dialog(this@GameActivity, R.style.DialogTrans)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.alert_dialog)
        dialog.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setCancelable(true)
        dialog.show()

        val text_alert = dialog.findViewById<TextView>(R.id.text_alert)
        text_alert.text = ("Want to Restart ?")

        dialog.findViewById<Button>(R.id.dialog_no).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.dialog_ok).setOnClickListener {
            dialog.dismiss()
            // The arrays are reset first, and then GameView is rebuilt from them.
            restartGame()

            gameView.initView()
        }
    }


    companion object {
        /**
         * Quarter turns, so each piece faces one of four directions.
         */
        val DEGREES_RANDOM_ARRAY = floatArrayOf(0f, 90f, 180f, 270f)
        val RANDOM = Random()
        var bitmapArrayList = ArrayList<Bitmap>()
        /**
         * Identity order by default and after restart (entry i is i); its values index
         * zeroOrOneArray when angles are chosen.
         */
        lateinit var consistencyArray: IntArray
        lateinit var coordinatesX: FloatArray
        lateinit var coordinatesY: FloatArray
        // one = dont move , zero = move
        lateinit var zeroOrOneArray: IntArray
        lateinit var degreesArray: FloatArray

        var scaleXY = 0f
        lateinit var centerXWork: FloatArray
        lateinit var centerYWork: FloatArray
        var firstOrSecondGame = false
        var stopTimer = false
        /**
         * Null until the saved game has loaded.
         */
        var saveStringTimer: String? = null
        var myTimer: MyTimer? = null
        /**
         * Loaded with the game, and saved only when it differs from "000000".
         */
        var timerRecord: String? = null
    }
}
