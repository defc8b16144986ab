/*
 * Draws a jigsaw board and lets the player drag, rotate and drop pieces. Piece state lives in
 * parallel arrays kept as static fields on GameActivity. initView must run first: it sizes the
 * board, fills the target coordinates, builds the shuffled bitmap array and starts the opening
 * animation. A touch-down moves the topmost piece under the finger to the last array slot so it
 * draws on top, and moves drag that slot. A release either rotates the piece 90 degrees (a quick
 * tap) or checks whether its centre lies in the correct cell. A correct drop snaps the piece,
 * moves it to slot 0 and pulses it; when every piece is placed, the win sequence runs.
 */
package com.telvaria.kpopblackpinkjigsaw.custom_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.telvaria.kpopblackpinkjigsaw.GameActivity
import com.telvaria.kpopblackpinkjigsaw.R
import com.telvaria.kpopblackpinkjigsaw.anim.AnimationStartPuzzle
import com.telvaria.kpopblackpinkjigsaw.util.DeviseSizeUtil
import com.telvaria.kpopblackpinkjigsaw.util.DrawGameArea
import com.telvaria.kpopblackpinkjigsaw.util.FillArrays
import com.telvaria.kpopblackpinkjigsaw.util.FillCoordinatesXAndY
import com.telvaria.kpopblackpinkjigsaw.util.Var

import java.util.Timer
import java.util.TimerTask

class GameView(private val mycontext: Context, attrs: AttributeSet?) : View(mycontext, attrs) {
    private var paint: Paint? = null
    private var paintWinText: Paint? = null
    private var paintNewRecord: Paint? = null
    private var paintTimer: Paint? = null
    private var wight = 0f
    private var height = 0f
    /**
     * A fortieth of the screen width, used as the unit for margins, text sizes and frame
     * thickness; e.g. width 1080 gives 27.
     */
    private var w40 = 0f
    /**
     * When true, onDraw lays the translucent full picture under the pieces.
     */
    var isDrawAnswerBitmap = false
    private var answerBitmap: Bitmap? = null
    private var drawGameArea: DrawGameArea? = null
    private val fillRatioSmall = 0.166f
    private val fillRatioHalf = 0.5f
    private var pixels = 0f
    private var shiftX = 0f
    private var shiftY = 0f
    /**
     * Snapped positions per column and row, read with indexTopX and indexTopY when a piece is
     * dropped in its cell.
     */
    private var TOP_X: FloatArray? = null
    private var TOP_Y: FloatArray? = null
    /**
     * Cell boundaries: a centre strictly between entries i and i+1 lies in column (or row) i.
     */
    private var TOP_X_SEARCH: FloatArray? = null
    private var TOP_Y_SEARCH: FloatArray? = null
    /**
     * Indexed [row][column]; gives the position in GameActivity.bitmapArrayList of the piece that
     * belongs in that cell.
     */
    private var BITMAP_INDEX: Array<IntArray>? = null
    /**
     * Draw order of the pieces: the last slot is drawn on top and is the piece being handled. It
     * stays aligned with consistencyArray, the coordinate, angle and centre arrays, because all of
     * them are shifted together.
     */
    private var bitmapsArray: Array<Bitmap?>? = null
    /**
     * Per-piece centre offsets, used both as the rotation pivot and to locate a piece's centre for
     * hit tests and placement.
     */
    private var CENTER_X: FloatArray? = null
    private var CENTER_Y: FloatArray? = null
    private var indexTopX = 0
    private var indexTopY = 0
    /**
     * Angle of the piece being rotated, stepped by the rotation timer thread.
     */
    private var degrees = 0f
    /**
     * While true, slot 0 is drawn with the pulse scale instead of its plain matrix.
     */
    private var startScaleAnimation = false
    internal val PAINT_BLACK: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val PUZZLE_SIZE = Var.puzzleSize
    /**
     * Last touch point in board space; moveBitmap adds only the difference since this point.
     */
    private var historicalX = 0f
    private var historicalY = 0f
    /**
     * True during a rotation; blocks picking and dragging until the 90-degree turn ends.
     */
    private var stopRotate = false
    /**
     * Slot in bitmapsArray of the picked piece, or -1 when the last search hit nothing.
     */
    private var index = 0
    /**
     * Position of the picked piece in GameActivity.bitmapArrayList; this is compared with
     * BITMAP_INDEX and indexes zeroOrOneArray.
     */
    private var indexInBitmapArrayList = 0
    /**
     * True when the picked piece is already placed, so moveBitmap ignores drags.
     */
    private var zeroOrOne = false
    /**
     * Pulse direction: false while growing, true while shrinking.
     */
    private var plus = false
    private var win = false
    private val gameScaleRatio = 1.666f
    /**
     * Pulse scale factors for slot 0, stepped by the scale timer.
     */
    private var dx = 1f
    private var dy = 1f
    private val mymatrix = Matrix()
    private val matrixWin = Matrix()
    private val scaleMatrix = Matrix()
    private var scaleDetector: ScaleGestureDetector? = null
    private var textWight1 = 0f
    private var textWight2 = 0f
    private var textWight3 = 0f
    private var stringDrawRecord = "00:00:00"
    private var newRecord = false
    /**
     * Shared timer that reopens rotation 200 ms after an unplaced piece is picked; it is cancelled
     * on detach.
     */
    private val timer = Timer()
    /**
     * False during the 200 ms after picking an unplaced piece; a release in that window rotates
     * the piece instead of checking its placement.
     */
    private var timerRotate = true
    /**
     * Scale of the winning picture, grown from 0 towards 1 by the win timer.
     */
    private var winX = 0f
    private var winY = 0f

    /**
     * The frame paint is a near-transparent black stroke (alpha 8 of 255), so onDraw's repeated
     * strokes build up darkness where they overlap.
     */
    init {
        PAINT_BLACK.style = Paint.Style.STROKE
        PAINT_BLACK.color = Color.argb(8, 0, 0, 0)
    }

    /**
     * Order matters here. drawGameArea supplies the values FillArrays needs. bitmapsArray and the
     * centre arrays must exist before notFirstEnter. notFirstEnter sets the coordinates that
     * startAnimationStart reads. The scale detector is created last, and onTouchEvent ignores
     * events until it exists.
     */
    fun initView() {



        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        wight = DeviseSizeUtil.getWight(mycontext)
        height = DeviseSizeUtil.getHeight(mycontext)
        w40 = wight / 40f
        drawGameArea = DrawGameArea(wight, height, w40, fillRatioHalf, gameScaleRatio, PUZZLE_SIZE)

        pixels = (drawGameArea!!.pixels * 1.195f)  //some scale for fill array
        // The board's left margin equals w40, matching where the answer picture is drawn.
        shiftX = w40
        shiftY = drawGameArea!!.shiftY
        fillArrays = FillArrays(shiftX, shiftY, pixels, fillRatioSmall, fillRatioHalf, PUZZLE_SIZE)
        // Arrays
        TOP_X = fillArrays.topX
        TOP_Y = fillArrays.topY
        TOP_X_SEARCH = fillArrays.getTopXSearch()
        TOP_Y_SEARCH = fillArrays.getTopYSearch()
        BITMAP_INDEX = fillArrays.bitmapIndex
        // Slot i gets the bitmap that consistencyArray[i] names; e.g. consistencyArray [2,0,1]
        // fills the slots with bitmaps 2, 0, 1.
        bitmapsArray = arrayOfNulls(GameActivity.bitmapArrayList.size) //randomnes bitmap array
        for (i in GameActivity.consistencyArray.indices) {
            bitmapsArray!![i] =
                GameActivity.bitmapArrayList[GameActivity.consistencyArray[i]]
        }
        CENTER_X = fillArrays.centerX
        CENTER_Y = fillArrays.centerY
        notFirstEnter()
        isDrawAnswerBitmap = Var.drawAnswerBitmap
        // The answer picture is a square of screen width minus two margins, e.g. 1080 - 54 = 1026.
        // It is drawn under the pieces and scaled in as the win picture.
        if(Var.createMyPhoto){
           answerBitmap= Bitmap.createScaledBitmap(
               Var.bitmapsMyPhotoArray[0],
               (wight - w40 * 2).toInt(), (wight - w40 * 2).toInt(), true
           )
        }else{
            answerBitmap = Bitmap.createScaledBitmap(
                Var.bitmap!!,
                (wight - w40 * 2).toInt(), (wight - w40 * 2).toInt(), true
            )
        }
        // The timer paint exists only with the timer on; onDraw reads it only under the same flag.
        if (Var.timerOnOrOff) paintForTimer()
        // Touches are ignored while startAnimation is true. startAnimationStart sets it, and
        // clears it again only if the animation cannot be built.
        startAnimation = false //start animation
        win = false
        startAnimationStart()
        paintForWinText()
        paintForNewRecord()
        newRecord = false

        scaleDetector = ScaleGestureDetector(mycontext, ScaleDetector())
    }



    /***********    IF NOT FIRST ENTER   *****/
    private fun notFirstEnter() {
        // The centre offsets for the work arrays come from CENTER_X and CENTER_Y either way; only
        // one branch builds fresh start coordinates.
        val fillCoordinates = FillCoordinatesXAndY(wight, height, pixels, shiftY)
        // Later entries copy the centres in consistencyArray order, so centreXWork[i] pairs with
        // bitmapsArray[i].
        if (GameActivity.firstOrSecondGame) {
            for (i in GameActivity.consistencyArray.indices) {
                GameActivity.centerXWork[i] = CENTER_X!![GameActivity.consistencyArray[i]]
            }
            for (i in GameActivity.consistencyArray.indices) {
                GameActivity.centerYWork[i] = CENTER_Y!![GameActivity.consistencyArray[i]]
            }
        } else {
            GameActivity.centerXWork = CENTER_X!!
            GameActivity.centerYWork = CENTER_Y!!
            GameActivity.coordinatesX = fillCoordinates.getCoordinatesX()
            GameActivity.coordinatesY = fillCoordinates.coordinatesY!!
            GameActivity.firstOrSecondGame = true
        }
    }
    /*********     TIMER   ****************/
    private fun paintForTimer() {
        paintTimer = Paint(Paint.ANTI_ALIAS_FLAG)
        paintTimer!!.style = Paint.Style.FILL
        paintTimer!!.color = mycontext.resources.getColor(R.color.colorPrimary)
        paintTimer!!.typeface = Var.typefaceMain
        paintTimer!!.textSize = w40 * 3
    }

    /*********    START   ANIMATION *********/
    private fun startAnimationStart() {
        startAnimation = true
        var animationStartPuzzle: AnimationStartPuzzle? = null
        try {
            animationStartPuzzle = AnimationStartPuzzle(GameActivity.coordinatesX,
                GameActivity.coordinatesY, TOP_X!!, TOP_Y!!, GameActivity.consistencyArray, GameActivity.degreesArray)
        } catch (e: Exception) {
            startAnimation = false
        }
        if (animationStartPuzzle != null) {
            animationStartPuzzle.startAnimation()
            // With rotation off, degreesArray keeps its current values.
            if (Var.rotateOnOrOff) { //ROTATE
                GameActivity.degreesArray = animationStartPuzzle.degreesArray
            }
            GameActivity.coordinatesX = animationStartPuzzle.coordinatesX
            GameActivity.coordinatesY = animationStartPuzzle.coordinatesY
        }
    }
    /**********   WINNER  PAINT**********/
    private fun paintForWinText() {
        paintWinText = Paint(Paint.ANTI_ALIAS_FLAG)
        paintWinText!!.style = Paint.Style.FILL
        paintWinText!!.color = mycontext.resources.getColor(R.color.colorPrimary)
        paintWinText!!.textSize = wight / 8
        paintWinText!!.typeface = Var.typefaceMain
        // The measured width centres the congratulation text at wight/2 - textWight1/2 in onDraw.
        textWight1 =
            paintWinText!!.measureText(mycontext.resources.getString(R.string.win_congratulations))
    }

    /**********    NEW   RECORD     PAINT **********/
    private fun paintForNewRecord() {
        paintNewRecord = Paint(Paint.ANTI_ALIAS_FLAG)
        paintNewRecord!!.style = Paint.Style.FILL
        paintNewRecord!!.textSize = w40 * 3f
        paintNewRecord!!.typeface = Var.typefaceMain
        textWight2 =
            paintNewRecord!!.measureText(mycontext.resources.getString(R.string.win_new_record))
        // Six digits' width is used as the width of the record time when centring it.
        textWight3 = paintNewRecord!!.measureText("000000")
    }

    /****************     TOUCH  ANSWER    ****************/
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(scaleDetector==null) return false
        // Inverts the canvas scale about the screen centre; e.g. width 1080, scale 2, touch x 740
        // gives 540 + 200/2 = 640.
        val x = wight / 2 + (event.x - wight / 2) / GameActivity.scaleXY
        val y = height / 2 + (event.y - height / 2) / GameActivity.scaleXY
        scaleDetector!!.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                historicalX = x
                historicalY = y
                // A new piece is searched only when no rotation or opening animation runs. During
                // a rotation, a down re-runs the release check for the current piece.
                if (!stopRotate && !startAnimation) {
                    searchPuzzle(x, y)
                } else {
                    if (index != -1 && !startAnimation) {
                        searchPositionInTopXAndTopY()
                    } else if (index != -1 && !stopRotate && !startAnimation) {
                        moveBitmap(x, y)
                    }
                }
            }
            // Dragging moves only the top slot, and only outside rotation and the opening
            // animation.
            MotionEvent.ACTION_MOVE -> if (index != -1 && !stopRotate && !startAnimation) {
                moveBitmap(x, y)
            }
            // The release runs the rotate-or-place decision for the held piece.
            MotionEvent.ACTION_UP -> if (index != -1 && !startAnimation) {
                searchPositionInTopXAndTopY()
            } else if (index != -1 && !stopRotate && !startAnimation) {
                moveBitmap(x, y)
            }
        }
        return true
    }

    /*****************SEARCH  PUZZLE  ****************/
    private fun searchPuzzle(x: Float, y: Float) {
        // The hit area is a square around the piece centre (position plus centre offset), and this
        // is its half-side; e.g. a 200-pixel bitmap gives 200 / 2 / 1.691 ≈ 59.1.
        val bmpForCircle = bitmapsArray!![0]!!.width / 2f / 1.691f
        for (i in bitmapsArray!!.indices.reversed()) {
            if (x <= GameActivity.coordinatesX[i] + GameActivity.centerXWork[i] - bmpForCircle
                || x >= GameActivity.coordinatesX[i] + GameActivity.centerXWork[i] + bmpForCircle
                || y <= GameActivity.coordinatesY[i] + GameActivity.centerYWork[i] - bmpForCircle
                || y >= GameActivity.coordinatesY[i] + GameActivity.centerYWork[i] + bmpForCircle
            ) {
                index = -1
                continue
            }
            index = i
            for (j in GameActivity.bitmapArrayList.indices) {
                if (bitmapsArray!![index] == GameActivity.bitmapArrayList[j]) {
                    indexInBitmapArrayList = j
                    if (GameActivity.zeroOrOneArray[indexInBitmapArrayList] == 1) { //already move puzzle
                        zeroOrOne = true
                    } else {
                        zeroOrOne = false
                        timerRotate = false
                        // The task runs on the Timer thread after 200 ms; a release before then
                        // counts as a tap.
                        val myTimerTask = object : TimerTask() {
                            override fun run() {
                                timerRotate = true
                            }
                        }
                        timer.schedule(myTimerTask, 200)
                        circleShiftOnLast()
                    }
                    return
                }
            }
            // Reached only when the bitmap is not found in bitmapArrayList; the piece is still
            // brought to the top.
            circleShiftOnLast()
            return
        }
    }

    /***************CENTER IN TOP*********************/
    private fun circleShiftOnLast() {
        // All seven parallel arrays must move by the same index, or a bitmap would pair with
        // another piece's position, angle or centre.
        shiftBitmapOnLast(bitmapsArray)
        shiftIntOnLast(GameActivity.consistencyArray)
        shiftFloatOnLast(GameActivity.coordinatesX)
        shiftFloatOnLast(GameActivity.coordinatesY)
        shiftFloatOnLast(GameActivity.degreesArray)
        shiftFloatOnLast(GameActivity.centerXWork)
        shiftFloatOnLast(GameActivity.centerYWork)
    }

    /**
     * Removes the element at index, shifts the tail left by one and puts the element last; e.g.
     * [A,B,C,D] with index 1 becomes [A,C,D,B].
     */
    fun shiftBitmapOnLast(array: Array<Bitmap?>?) {
        val temp = array!![index]
        System.arraycopy(array, index + 1, array, index, array.size - index - 1)
        array[array.size - 1] = temp
    }

    /**
     * Same rotation as shiftBitmapOnLast, for int arrays.
     */
    fun shiftIntOnLast(array: IntArray) {
        val temp = array[index]
        System.arraycopy(array, index + 1, array, index, array.size - index - 1)
        array[array.size - 1] = temp
    }

    /**
     * Same rotation as shiftBitmapOnLast, for float arrays.
     */
    fun shiftFloatOnLast(array: FloatArray) {
        val temp = array[index]
        System.arraycopy(array, index + 1, array, index, array.size - index - 1)
        array[array.size - 1] = temp
    }
    /**********     REWRITE BITMAP TO X,Y        ***************/
    private fun moveBitmap(x: Float, y: Float) {
        if (!zeroOrOne) {
            GameActivity.coordinatesX[bitmapsArray!!.size - 1] += x - historicalX
            historicalX = x
            GameActivity.coordinatesY[bitmapsArray!!.size - 1] += y - historicalY
            historicalY = y
        }
    }
    /*******   SEARCH POSITION IN TOP X AND TOP Y     *******/
    private fun searchPositionInTopXAndTopY() {
        // A release inside the rotation window with rotation on turns the piece; otherwise the
        // drop is checked.
        if (!timerRotate && Var.rotateOnOrOff) {
            startRotate()
        } else {
            startSearch()
        }
    }

    /**************************   ROTATE  ****************************/
    private fun startRotate() {
        if (Var.soundPool!=null && Var.soundOnOrOff) Var.soundPool!!.play(
            Var.click_klek,
            1f,
            1f,
            1,
            0,
            1f
        )
        timerRotate = true //for don,t let enter in rotate
        stopRotate = true
        // The turn always applies to the last slot, which holds the picked piece.
        degrees = GameActivity.degreesArray[GameActivity.degreesArray.size - 1]
        val startDegrees = degrees
        val timerRotatePuzzle = Timer()
        val myTimerRotate: TimerTask = object : TimerTask() {
            override fun run() {
                degrees = degrees + 1
                if (degrees == 360f) {
                    degrees = 0f
                    GameActivity.degreesArray[GameActivity.degreesArray.size - 1] =
                        degrees.toInt().toFloat()
                    stopRotate = false
                    timerRotatePuzzle.cancel()
                }
                GameActivity.degreesArray[GameActivity.degreesArray.size - 1] =
                    degrees.toInt().toFloat()
                if (degrees - startDegrees == 90f) {
                    stopRotate = false
                    timerRotatePuzzle.cancel()
                }
            }
        }
        timerRotatePuzzle.schedule(myTimerRotate, 0, 3)
        zeroOrOne = false
    }
    /**********************    CHECK   BITMAP  *****************************/
    private fun startSearch() {
        val cX = GameActivity.centerXWork[GameActivity.centerXWork.size - 1]
        val inCenterX = GameActivity.coordinatesX[GameActivity.coordinatesX.size - 1] + cX
        val cY = GameActivity.centerYWork[GameActivity.centerYWork.size - 1]
        val inCenterY = GameActivity.coordinatesY[GameActivity.coordinatesY.size - 1] + cY
        var first = false
        var second = false
        for (i in 0 until TOP_X_SEARCH!!.size - 1) {
            if (inCenterX > TOP_X_SEARCH!![i] && inCenterX < TOP_X_SEARCH!![i + 1]) {
                indexTopX = i
                first = true
                break
            }
        }
        for (i in 0 until TOP_Y_SEARCH!!.size - 1) {
            if (inCenterY > TOP_Y_SEARCH!![i] && inCenterY < TOP_Y_SEARCH!![i + 1]) {
                indexTopY = i
                second = true
                break
            }
        }
        if (first && second) {
            if (BITMAP_INDEX!![indexTopY][indexTopX] == indexInBitmapArrayList && GameActivity.degreesArray[GameActivity.degreesArray.size - 1] == 0f && GameActivity.zeroOrOneArray[indexInBitmapArrayList] == 0
            ) {
                if (Var.soundPool!=null && Var.soundOnOrOff) Var.soundPool!!.play(
                    Var.click_klik,
                    1f,
                    1f,
                    1,
                    0,
                    1f
                )
                GameActivity.zeroOrOneArray[indexInBitmapArrayList] = 1 //set in position
                zeroOrOne = false
                // Snaps the piece to its cell before it is moved to slot 0.
                GameActivity.coordinatesX[bitmapsArray!!.size - 1] = TOP_X!![indexTopX] // set for write coordinates when one puzzle is right
                GameActivity.coordinatesY[bitmapsArray!!.size - 1] =
                    TOP_Y!![indexTopY] // set for write coordinates when one puzzle is right
                startScaleAnimation = true
                startAnimationScale()
                // Moves the placed piece to slot 0, so it draws under loose pieces and is the slot
                // the pulse draws.
                circleShiftOnFirst()
                inspectionWinner()
            }
        }
        // On success the flag is already 1, so this failure click plays only for a drop that did
        // not place the piece.
        if (Var.soundPool!=null && Var.soundOnOrOff && GameActivity.zeroOrOneArray[indexInBitmapArrayList] == 0
        ) {
            Var.soundPool!!.play(Var.click_klek, 1f, 1f, 1, 0, 1f)
        }
    }
    /***************BEAT    ANIMATION*********************/
    private fun startAnimationScale() {
        val scaleTimer = Timer()
        val puzzleAnimationScale: TimerTask = object : TimerTask() {
            override fun run() {
                if (!plus) {
                    dx += 0.01f
                    dy += 0.01f
                }
                if (dx > 1.15f || plus) {
                    plus = true
                    dx -= 0.01f
                    dy -= 0.01f
                }
                if (dx == 1f) {
                    startScaleAnimation = false
                    plus = false
                    scaleTimer.cancel()
                }
            }
        }
        scaleTimer.schedule(puzzleAnimationScale, 0, 10)
    }
    /***************CENTER IN BEGINNING ARRAY ( FOR WRITE IN POSITION RIGHT THE FISHED PUZZLE)************/
    private fun circleShiftOnFirst() {
        shiftBitmapOnFirst(bitmapsArray)
        shiftIntOnFirst(GameActivity.consistencyArray)
        shiftFloatOnFirst(GameActivity.coordinatesX)
        shiftFloatOnFirst(GameActivity.coordinatesY)
        shiftFloatOnFirst(GameActivity.degreesArray)
        shiftFloatOnFirst(GameActivity.centerXWork)
        shiftFloatOnFirst(GameActivity.centerYWork)
    }

    /**
     * Shifts everything right by one and puts the last element first; e.g. [A,B,C,D] becomes
     * [D,A,B,C].
     */
    fun shiftBitmapOnFirst(array: Array<Bitmap?>?) {
        val temp = array!![array.size - 1]
        System.arraycopy(array, 0, array, 1, array.size - 1)
        array[0] = temp
    }

    /**
     * Same rotation for int arrays.
     */
    fun shiftIntOnFirst(array: IntArray) {
        val temp = array[array.size - 1]
        System.arraycopy(array, 0, array, 1, array.size - 1)
        array[0] = temp
    }

    /**
     * Same rotation for float arrays.
     */
    fun shiftFloatOnFirst(array: FloatArray) {
        val temp = array[array.size - 1]
        System.arraycopy(array, 0, array, 1, array.size - 1)
        array[0] = temp
    }

    /**
     * win becomes true only if every flag is non-zero, and the scan stops at the first 0. The view
     * must have been created with a GameActivity context for the dialog call.
     */
    private fun inspectionWinner() {
        for (i in GameActivity.zeroOrOneArray.indices) {
            if (GameActivity.zeroOrOneArray[i] == 0) {
                win = false
                break
            } else {
                win = true
            }
        }
        if (win) {
            startWin()
            mySaveGame()
            (mycontext as GameActivity).dialogWin()
        }
    }
    /**************   WINNER  **************/
    private fun startWin() {
        winX = 0f
        winY = 0f
        if (Var.soundPool!=null && Var.soundOnOrOff) Var.soundPool!!.play(
            Var.click_yay,
            1f,
            1f,
            1,
            0,
            1f
        )
        // MARK THE PICTURE AS SOLVED IN THE ANSWER ARRAY

        Var.zeroOrPercentAnswerArray[Var.puzzleSize - 3][Var.picture] = 100

        /****  TIMER   FINISHED*****/
        if (Var.timerOnOrOff) {
            GameActivity.myTimer!!.stopTimer()
            // Both times are digit strings such as "000130" read as integers, so a smaller value
            // is a faster time; a stored record of 0 means none yet.
            if (Integer.parseInt(GameActivity.timerRecord) > Integer.parseInt(GameActivity.saveStringTimer) ||
                Integer.parseInt(GameActivity.timerRecord) == 0
            ) { //set time and bring it out
                newRecord = true
                GameActivity.timerRecord = GameActivity.saveStringTimer
//                COMPAR FOR NO ZERO AND NOT WORK MY PHOTO MODE
                if (GameActivity.timerRecord != "000000" && !Var.createMyPhoto) { //save timer
                    // The record key joins "timerRecord" with the table name for this size and
                    // picture, so each puzzle keeps its own record.
                    val editor = mycontext.getSharedPreferences("MyPref", 0).edit()
                    editor.putString(
                        "timerRecord" + Var.TABLE_NAME_ARRAY[Var.puzzleSize - 3][Var.picture],
                        GameActivity.timerRecord
                    )
                    editor.apply()
                }
                stringDrawRecord = GameActivity.myTimer!!.writeTimer
                // Resets the current time string so a later win compares from zero.
                GameActivity.saveStringTimer = "000000"
            }
        }
        // WIN TEXT PROGRESS
        val timerWinner1 = Timer()
        val timerWinner: TimerTask = object : TimerTask() {
            override fun run() {
                winX += 0.001f
                winY += 0.001f
                if (winX >= 1f) {
                    timerWinner1.cancel()
                }
            }
        }
        // Starts after 1000 ms and adds 0.001 per 1 ms tick, so it takes about 1000 ticks to reach
        // full size.
        timerWinner1.schedule(timerWinner, 1000, 1)
    }

    /**
     * The board, frame, overlay and pieces are drawn under the shared scale about the screen
     * centre. The timer and win texts are drawn after restore, so they stay unscaled. Each piece
     * is rotated about its centre offset, then translated to its position.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(0)
        if (drawGameArea != null) {
            canvas.save()
            canvas.scale(GameActivity.scaleXY, GameActivity.scaleXY, wight / 2, height / 2)
            // BLACK FRAM
            var j = 1
            // Draws strokes of width 1 up to just under 2·w40, e.g. 53 strokes for w40 27; overlap
            // darkens the frame near the rectangle edge.
            while (j < w40 * 2) {
                PAINT_BLACK.strokeWidth = j.toFloat()
                canvas.drawRoundRect(drawGameArea!!.rectFBlack!!, 5f, 5f, PAINT_BLACK)
                j++
            }
            // DRAW WHITE PLACE
            canvas.drawRect(drawGameArea!!.rectFWhite!!, drawGameArea!!.paintWhite!!)
            // DRAWING ANSWER IS HERE
            if (isDrawAnswerBitmap && answerBitmap != null) {
                // The same paint draws the pieces, so its alpha goes back to opaque after the
                // overlay.
                paint!!.alpha = 150
                canvas.drawBitmap(answerBitmap!!, w40, shiftY, paint)
                paint!!.alpha = 255
            }
            // MASTER ALGORITHM
            for (i in bitmapsArray!!.indices) {
                // An exception while drawing one piece is dropped, and the loop continues with the
                // next.
                try {
                    // the piece in scale animation is drawn separately below
                    if (!startScaleAnimation || i != 0) {
                        mymatrix.setRotate(
                            GameActivity.degreesArray[i], GameActivity.centerXWork[i],
                            GameActivity.centerYWork[i]
                        )
                        mymatrix.postTranslate(
                            GameActivity.coordinatesX[i],
                            GameActivity.coordinatesY[i]
                        )
                        canvas.drawBitmap(bitmapsArray!![i]!!, mymatrix, paint)
                    }
                } catch (e: Exception) {
                }
            }
            // SCALE  ANIMATION
            if (startScaleAnimation) {
                // The pulse scales about the piece's centre, then translates like the normal
                // drawing.
                scaleMatrix.setScale(
                    dx,
                    dy,
                    GameActivity.centerXWork[0],
                    GameActivity.centerYWork[0]
                )
                scaleMatrix.postTranslate(GameActivity.coordinatesX[0], GameActivity.coordinatesY[0])
                canvas.drawBitmap(bitmapsArray!![0]!!, scaleMatrix, paint)
            }
            canvas.restore()
            // Timer text is drawn top left in screen space, three units down.
            if (Var.timerOnOrOff && GameActivity.myTimer != null) {
                canvas.drawText(
                    GameActivity.myTimer!!.writeTimer, w40, w40 * 3,
                    paintTimer!!
                )
            }
            // WINNER WRITE
            if (win) {
                // The finished picture grows about the screen's centre, moved to the board's corner.
                matrixWin.setScale(winX, winY, wight / 2, height / 2)
                matrixWin.postTranslate(w40, shiftY)
                canvas.drawBitmap(answerBitmap!!, matrixWin, paint)
                // The congratulation text is centred horizontally, five units above the board.
                canvas.drawText(mycontext.resources.getString(R.string.win_congratulations),
                    wight / 2 - textWight1 / 2, shiftY - w40 * 5, paintWinText!!)
                if (Var.timerOnOrOff && newRecord) {
                    // Label and time share one baseline below the board.
                    paintNewRecord!!.color = mycontext.resources.getColor(R.color.colorPrimary)
                    // The label is centred at a third of the width and the time at three quarters
                    // (wight/4 + wight/2).
                    canvas.drawText(mycontext.resources.getString(R.string.win_new_record),
                        wight / 3 - textWight2 / 2, shiftY + wight + w40 * 4, paintNewRecord!!)
                    canvas.drawText(stringDrawRecord, wight / 4 + wight / 2 - textWight3 / 2,
                        shiftY + wight + w40 * 4, paintNewRecord!!)
                }
            }
        }
        // Requests the next frame at once, so the view redraws continuously and shows changes made
        // by the timer threads.
        invalidate()
    }

    // The touch timer's thread ends with the view.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer.cancel()
    }

    /**
     * Raises level_lock to picture + 1 only when it is not already past this picture; e.g. lock 3
     * with picture 3 becomes 4, and picture 1 leaves it unchanged. commit writes synchronously.
     */
    fun mySaveGame() {
        val lvlLock = mycontext.getSharedPreferences("MyPref", 0).getInt("level_lock", 0)

        val editor = mycontext.getSharedPreferences("MyPref", 0).edit()

        if (lvlLock <= Var.picture) {
            editor.putInt("level_lock", (Var.picture + 1))
            editor.commit()
        }
    }

    /**
     * Multiplies the shared scale by the gesture factor and clamps it into [0.5, 2]; e.g. 1.8 ×
     * 1.25 = 2.25 becomes 2. onTouchEvent and onDraw both read this value.
     */
    private inner class ScaleDetector : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            GameActivity.scaleXY *= detector.scaleFactor
            GameActivity.scaleXY = GameActivity.scaleXY.coerceAtLeast(0.5f).coerceAtMost(2f)
            return true
        }
    }

    /**
     * Shared across instances: fillArrays is lateinit, so reading it before initView throws, and
     * startAnimation gates touches.
     */
    companion object {
        lateinit var fillArrays: FillArrays
        var startAnimation = false
    }
}
