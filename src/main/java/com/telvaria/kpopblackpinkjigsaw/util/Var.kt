package com.telvaria.kpopblackpinkjigsaw.util

import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.SoundPool
import com.telvaria.kpopblackpinkjigsaw.model.AdList

/**
 * A single process-wide holder. Every field is shared mutable state and is lost when the process
 * is recreated.
 */
object Var {

    /**
     * Ad IDs stay null until assigned, so readers must handle null.
     */
    var startAppId: String? = null
    var admobBannerId: String? = null
    var admobInterstisialId: String? = null

    var bitmapKey: Bitmap? = null//For photo in Answer
    var bitmap: Bitmap? = null//for photo in shadow
    var bitmapForGrid: Array<Bitmap?>? = null
    /**
     * Holds exactly one slot, for the user's own photo, and starts null.
     */
    var bitmapsMyPhotoArray = arrayOfNulls<Bitmap>(1)//For my photo
    var fileUtils: FileUtils? = null
    var picture = 0
    /**
     * Sound handles for soundPool, which stay 0 until assigned.
     */
    var click_klik: Int = 0
    var click_klek: Int = 0
    var click_yay: Int = 0
    var soundPool: SoundPool? = null
    var typefaceMain: Typeface? = null
    var createMyPhoto = false

    var adActive = false
    var countAd = 0

    var soundOnOrOff: Boolean = false
    var timerOnOrOff: Boolean = false
    var rotateOnOrOff: Boolean = false

    //If true we draw a bitmap else we draw text
    var drawAnswerBitmap = true


    var puzzleSize = 6
    var adList: List<AdList>? = null



    // How much levels types using
    val AMOUNT_GAMES = 6


    // How much pictures(level)
    val PICTURE_ARRAY = arrayOf(
        "bp01",
        "bp02",
        "bp03",
        "bp04",
        "bp05",
        "bp06",
        "bp07",
        "bp08",
        "bp09",
        "bp10",
        "bp11",
        "bp12",
        "bp13",
        "bp14",
        "bp15",
        "bp16",
        "bp17",
        "bp18",
        "bp19"
    )

    // Table names in DB
    val TABLE_NAME_ARRAY = FillArrays.TABLE_NAMES

    // One row per game, one entry per picture
    var zeroOrPercentAnswerArray = Array(AMOUNT_GAMES) { IntArray(PICTURE_ARRAY.size) }




}
