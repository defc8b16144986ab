/*
 * A custom View that runs one jigsaw board: initView builds the grid geometry and loads the
 * pieces, onTouchEvent picks, drags, rotates and snaps pieces, and onDraw paints the board,
 * pieces, timer and win overlay. Per-piece state lives in parallel arrays held on
 * GameActivity.Companion (consistency order, coordinates, center offsets, degrees), and slot i of
 * every array describes the same piece as bitmapsArray[i]. A picked piece is rotated to the last
 * slot so it draws on top, and a snapped piece is rotated to slot 0 so it draws underneath.
 * Background Timer tasks change degrees, the snap scale and the win scale, and these changes only
 * appear because onDraw invalidates itself every frame. initView must run before touch or drawing
 * do anything.
 */
package com.telvaria.kpopblackpinkjigsaw.custom_view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.telvaria.kpopblackpinkjigsaw.GameActivity;
import com.telvaria.kpopblackpinkjigsaw.R;
import com.telvaria.kpopblackpinkjigsaw.anim.AnimationStartPuzzle;
import com.telvaria.kpopblackpinkjigsaw.util.DeviseSizeUtil;
import com.telvaria.kpopblackpinkjigsaw.util.DrawGameArea;
import com.telvaria.kpopblackpinkjigsaw.util.FillArrays;
import com.telvaria.kpopblackpinkjigsaw.util.FillCoordinatesXAndY;
import com.telvaria.kpopblackpinkjigsaw.util.Var;

import java.util.Timer;
import java.util.TimerTask;

public class GameView2 extends View {

    /**
     * Set by initView; public and static, so it is replaced on each initView call.
     */
    public static FillArrays fillArrays;
    final Paint PAINT_BLACK;
    private final int PUZZLE_SIZE;
    private final float firstRatio;
    private final float secondRatio;
    private final float halfRatio;
    private float[] TOP_X;
    private float[] TOP_Y;
    private float[] TOP_X_SEARCH;
    private float[] TOP_Y_SEARCH;
    private float[] CENTER_X;
    private float[] CENTER_Y;
    private int[][] BITMAP_INDEX;
    private Bitmap[] bitmapsArray;
    private Bitmap answerBitmap;
    /**
     * Slot in bitmapsArray of the touched piece, or -1 when the last press hit no piece.
     */
    private int index;
    /**
     * Position of the touched piece in the unshuffled bitmap list; this is the key compared with
     * BITMAP_INDEX and used in zeroOrOneArray.
     */
    private int indexInBitmapArrayList;
    private int indexTopX;
    private int indexTopY;
    private boolean drawAnswerBitmap;
    public static boolean startAnimation;
    private float degrees;
    private boolean stopRotate;
    /**
     * Current scale factors of the snap "pop" animation; they start at 1.
     */
    private float dx;
    private float dy;
    private float historicalX;
    private float historicalY;
    private Matrix matrix;
    private Matrix matrixWin;
    /**
     * True while the pop animation is shrinking back after passing its peak.
     */
    private boolean plus;
    private Matrix scaleMatrix;
    private boolean startScaleAnimation;
    private DrawGameArea drawGameArea;
    private Context context;
    private float height;
    private float pixels;
    private float shiftX;
    private float shiftY;
    private float wight;
    private ScaleGestureDetector scaleDetector;
    private float w40;
    /**
     * Set false on a press and back to true 200 ms later, so a release that finds it false counts
     * as a tap.
     */
    private boolean timerRotate;
    private Timer timer;
    /**
     * True when the touched piece is already placed, which makes moveBitmap ignore drags.
     */
    private boolean zeroOrOne;
    private Paint paint;
    private Paint paintTimer;
    private boolean win;
    private boolean newRecord;
    private String stringDrawRecord;
    private Paint paintWinText;
    private Paint paintNewRecord;
    private float textWight1;
    private float textWight2;
    private float textWight3;
    /**
     * Scale of the answer picture in the win overlay, grown from 0 towards 1 by startWin's timer.
     */
    private float winX;
    private float winY;

    /**
     * Only paints and defaults are set here; geometry, bitmaps and the gesture detector come from
     * initView.
     */
    public GameView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        firstRatio = 0.166f;
        halfRatio = 0.5f;
        PAINT_BLACK = new Paint(Paint.ANTI_ALIAS_FLAG);
        PUZZLE_SIZE = Var.INSTANCE.getPuzzleSize();
        secondRatio = 1.666f;

        drawAnswerBitmap = false;
        dx = 1f;
        dy = 1f;

        historicalX = 0f;
        historicalY = 0f;

        matrix = new Matrix();
        matrixWin = new Matrix();
        plus = false;
        scaleMatrix = new Matrix();
        startScaleAnimation = false;
        stopRotate = false;
        stringDrawRecord = "00:00:00";
        timer = new Timer();
        timerRotate = true;

        PAINT_BLACK.setStyle(Paint.Style.STROKE);
        PAINT_BLACK.setColor(Color.argb(8, 0, 0, 0));
        winX = 0f;
        winY = 0f;

        this.context = context;
        zeroOrOne = false;
    }

    public void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        wight = DeviseSizeUtil.INSTANCE.getWight(context);
        height = DeviseSizeUtil.INSTANCE.getHeight(context);
        // One fortieth of the screen width, used as the board margin; for a 1080 px wide screen
        // w40 is 27 and the answer picture is scaled to 1080 - 54 = 1026 px square.
        w40 = wight / 40;

        // GET GAME AREA
        drawGameArea = new DrawGameArea(wight, height, w40, halfRatio, secondRatio, PUZZLE_SIZE);

        pixels = drawGameArea.getPixels() * 1.195f; // Puzzle size to real size of puzzle bitmap
        shiftX = w40;
        shiftY = drawGameArea.getShiftY();

        // GET COORDINATES
        fillArrays = new FillArrays(shiftX, shiftY, pixels, firstRatio, halfRatio, PUZZLE_SIZE);
        TOP_X = fillArrays.getTopX();
        TOP_Y = fillArrays.getTopY();
        TOP_X_SEARCH = fillArrays.getTopXSearch();
        TOP_Y_SEARCH = fillArrays.getTopYSearch();
        BITMAP_INDEX = fillArrays.getBitmapIndex();

        // GET ARRAY OF BITMAP
        bitmapsArray = new Bitmap[GameActivity.Companion.getBitmapArrayList().size()];

        // Slot i gets the bitmap whose list index is consistency[i]; the array is sized from the
        // list but filled over the consistency array, so both must have the same length.
        for (int i = 0; i < GameActivity.Companion.getConsistencyArray().length; i++) {

            bitmapsArray[i] = GameActivity.Companion.getBitmapArrayList().get(GameActivity.Companion.getConsistencyArray()[i]);

        }

        // GET CENTER COORDINATES
        CENTER_X = fillArrays.getCenterX();
        CENTER_Y = fillArrays.getCenterY();

        // FILL WORK ARRAYS
        notFirstEnter();

        // GET A CORRECT PUZZLE
        if (Var.INSTANCE.getCreateMyPhoto())
            answerBitmap = Bitmap.createScaledBitmap(Var.INSTANCE.getBitmapsMyPhotoArray()[0], (int) (wight - w40 * 2), (int) (wight - w40 * 2), true);
        else
            answerBitmap = Bitmap.createScaledBitmap(Var.INSTANCE.getBitmap(), (int) (wight - w40 * 2), (int) (wight - w40 * 2), true);

        if (Var.INSTANCE.getTimerOnOrOff())
            paintForTimer();

        startAnimation = false;
        win = false;

        // Runs after notFirstEnter because the opening animation reads the coordinate arrays set
        // there.
        startAnimationStart();

        paintForWinText();
        paintForNewRecord();

        newRecord = false;
        // Created last: until it exists onTouchEvent returns false and every touch is ignored.
        scaleDetector = new ScaleGestureDetector(context, new ScaleDetector()); // Scale

    }

    /**
     * On the first entry (flag false) it stores the center offsets and fresh scattered
     * coordinates, then sets the flag; on later entries it keeps the stored coordinates and
     * reorders the centers by the consistency array so center i matches the piece in slot i.
     */
    private void notFirstEnter() {

        FillCoordinatesXAndY fillCoordinatesXAndY = new FillCoordinatesXAndY(wight, height, pixels, shiftY); // GET COORDINATES OF ALL PUZZLE

        if (GameActivity.Companion.getFirstOrSecondGame()) {

            for (int i = 0; i < GameActivity.Companion.getConsistencyArray().length; i++) {

                GameActivity.Companion.getCenterXWork()[i] = CENTER_X[GameActivity.Companion.getConsistencyArray()[i]];

            }

            for (int i = 0; i < GameActivity.Companion.getConsistencyArray().length; i++) {

                GameActivity.Companion.getCenterYWork()[i] = CENTER_Y[GameActivity.Companion.getConsistencyArray()[i]];

            }

        } else {

            GameActivity.Companion.setCenterXWork(CENTER_X);
            GameActivity.Companion.setCenterYWork(CENTER_Y);

            GameActivity.Companion.setCoordinatesX(fillCoordinatesXAndY.getCoordinatesX());
            GameActivity.Companion.setCoordinatesY(fillCoordinatesXAndY.getCoordinatesY());

            GameActivity.Companion.setFirstOrSecondGame(true);

        }

    }

    private void paintForTimer() {

        paintTimer = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTimer.setStyle(Paint.Style.FILL);
        paintTimer.setColor(context.getResources().getColor(R.color.colorPrimary));
        paintTimer.setTypeface(Var.INSTANCE.getTypefaceMain());
        paintTimer.setTextSize(w40 * 3);

    }

    /**
     * While startAnimation is true, onTouchEvent neither picks, drops nor drags pieces.
     */
    private void startAnimationStart() {

        startAnimation = true;

        AnimationStartPuzzle animation = null;

        try{

            animation = new
                    AnimationStartPuzzle(
                    GameActivity.Companion.getCoordinatesX(),
                    GameActivity.Companion.getCoordinatesY(),
                    TOP_X,
                    TOP_Y,
                    GameActivity.Companion.getConsistencyArray(),
                    GameActivity.Companion.getDegreesArray());

    } catch (Exception e){
            // If the animation cannot be built, the block is lifted here so the board still
            // responds to touch.
            startAnimation = false;
        }

        if (animation != null){

            animation.startAnimation();

        if (Var.INSTANCE.getRotateOnOrOff()) { // get rotate array or not

            // Only with rotation enabled are the animation's degrees taken; otherwise the existing
            // degrees stay.
            GameActivity.Companion.setDegreesArray(animation.getDegreesArray());

        }
        GameActivity.Companion.setCoordinatesX(animation.getCoordinatesX());
        GameActivity.Companion.setCoordinatesY(animation.getCoordinatesY());

    }

    }

    private void paintForWinText() {

        paintWinText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWinText.setStyle(Paint.Style.FILL);
        paintWinText.setColor(context.getResources().getColor(R.color.colorPrimary));
        paintWinText.setTextSize(wight / 8);
        paintWinText.setTypeface(Var.INSTANCE.getTypefaceMain());
        // Measured once so onDraw can center the text at wight / 2 - textWight1 / 2.
        textWight1 = paintWinText.measureText(context.getResources().getString(R.string.win_congratulations));

    }

    private void paintForNewRecord() {

        paintNewRecord = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintNewRecord.setStyle(Paint.Style.FILL);
        paintNewRecord.setTextSize(w40 * 3);
        paintNewRecord.setTypeface(Var.INSTANCE.getTypefaceMain());
        textWight2 = paintNewRecord.measureText(context.getResources().getString(R.string.win_new_record));
        // Width of "000000" is used to center stringDrawRecord around three quarters of the screen
        // width.
        textWight3 = paintNewRecord.measureText("000000");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (scaleDetector == null)
            return false;

        // MOTION EVENT USE FOR SCALING. USE WORLD COORDINATES OR USE MIDDLE OF SCALE
        float worldX = wight / 2 + ((event.getX() - wight / 2) / GameActivity.Companion.getScaleXY());
        float worldY = height / 2 + ((event.getY() - height / 2) / GameActivity.Companion.getScaleXY());

        // The world coordinates above were computed before the detector updates scaleXY, so they
        // use the scale from before this event.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                historicalX = worldX;
                historicalY = worldY;

                // Picking is skipped while a piece turns or the opening animation runs, and the
                // case then continues into the release branch.
                if (!stopRotate && !startAnimation) {
                    searchPuzzle(worldX, worldY);
                    break;
                }

                // falls through
            case MotionEvent.ACTION_UP:

                if (index != -1 && !startAnimation) {
                    searchPositionInTopXAndTopY();
                    break;
                }

                // falls through
            case MotionEvent.ACTION_MOVE:

                if (index != -1) {
                    if (!stopRotate) {
                        if (!startAnimation) {
                            moveBitmap(worldX, worldY);
                        }
                    }
                }

                break;
        }

        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;

    }

    // SEARCH USER TOUCH PUZZLE
    private void searchPuzzle(float x, float y) {

        // Hit boxes are squares smaller than the bitmap: a 338 px wide bitmap gives half = 169 /
        // 1.691, about 99.9 px.
        float half = bitmapsArray[0].getWidth() / 2f / 1.691f;

        // Scans from the last slot, which is drawn on top, so the topmost piece under the finger
        // wins.
        for (int i = bitmapsArray.length - 1; i >= 0; i--) { //from last to first.

            if (x > GameActivity.Companion.getCoordinatesX()[i] + GameActivity.Companion.getCenterXWork()[i] - half && x < GameActivity.Companion.getCoordinatesX()[i] + GameActivity.Companion.getCenterXWork()[i] + half) {

                if (y > GameActivity.Companion.getCoordinatesY()[i] + GameActivity.Companion.getCenterYWork()[i] - half && y < GameActivity.Companion.getCoordinatesY()[i] + GameActivity.Companion.getCenterYWork()[i] + half) {

                    index = i;

                    // Finds the piece's unshuffled list position by comparing bitmaps with equals.
                    for (int j = 0; j < GameActivity.Companion.getBitmapArrayList().size(); j++) {

                        if (bitmapsArray[index].equals(GameActivity.Companion.getBitmapArrayList().get(j))) {

                            indexInBitmapArrayList = j;

                            // An already placed piece is only marked; it is not moved to the top
                            // and no tap timer starts.
                            if (GameActivity.Companion.getZeroOrOneArray()[indexInBitmapArrayList] == 1) {
                                zeroOrOne = true;
                                return;
                            }

                            zeroOrOne = false;

                            timerRotate = false;
                            // Runs on the shared touch timer's thread; releasing before it fires
                            // makes searchPositionInTopXAndTopY treat the touch as a tap.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    timerRotate = true;
                                }
                            }, 200);

                            circleShiftOnLast();

                            return;

                        }

                    }

                    // Reached when no list entry matches; the piece still goes on top, and
                    // indexInBitmapArrayList and zeroOrOne keep their earlier values.
                    circleShiftOnLast();

                    return;

                }

            }

            // Set for every piece that misses, so after a full scan with no hit index is -1.
            index = -1;

        }

    }

    /**
     * Every parallel array must be rotated the same way or pieces would swap positions, angles or
     * centers; with index 1, [A, B, C, D] becomes [A, C, D, B].
     */
    private void circleShiftOnLast() {

        shiftBitmapOnLast(bitmapsArray);
        shiftIntOnLast(GameActivity.Companion.getConsistencyArray());
        shiftFloatOnLast(GameActivity.Companion.getCoordinatesX());
        shiftFloatOnLast(GameActivity.Companion.getCoordinatesY());
        shiftFloatOnLast(GameActivity.Companion.getDegreesArray());
        shiftFloatOnLast(GameActivity.Companion.getCenterXWork());
        shiftFloatOnLast(GameActivity.Companion.getCenterYWork());

    }

    //Selected part array of bitmaps on last place
    public void shiftBitmapOnLast(Bitmap[] myBitmaps) {

        // Uses the field index, not a parameter, so index must be a valid slot when this runs.
        int i = index;
        Bitmap bitmap = myBitmaps[i];

        for (int j = i; j < myBitmaps.length - 1; j++) {

            myBitmaps[j] = myBitmaps[j + 1];

        }

        myBitmaps[myBitmaps.length - 1] = bitmap;

    }

    //Selected part array of ints on last place
    public void shiftIntOnLast(int[] myInt) {

        // The consistency array is rotated too, so the slot still maps to the right source bitmap.
        int i = index;

        int temp = myInt[i];
        for (int j = i; j < myInt.length - 1; j++) {

            myInt[j] = myInt[j + 1];

        }

        myInt[myInt.length - 1] = temp;

    }

    //Selected part array of floats on last place
    public void shiftFloatOnLast(float[] myFloat) {

        int i = index;

        float temp = myFloat[i];
        for (int j = i; j < myFloat.length - 1; j++) {

            myFloat[j] = myFloat[j + 1];

        }

        myFloat[myFloat.length - 1] = temp;

    }

    // MOVE ONLY LAST BITMAP
    private void moveBitmap(float x, float y) {

        // Adds the finger's travel since the last event to the top slot, e.g. historicalX 300 and
        // x 320 move it 20 px right; placed pieces neither move nor update the history.
        if (!zeroOrOne) {

            GameActivity.Companion.getCoordinatesX()[bitmapsArray.length - 1] += x - historicalX;
            historicalX = x;

            GameActivity.Companion.getCoordinatesY()[bitmapsArray.length - 1] += y - historicalY;
            historicalY = y;

        }

    }

    // CHECK POSITION, START SOUNDS, ROTATE AND START SCALE METHODS
    private void searchPositionInTopXAndTopY() {

        // A release within 200 ms of picking an unplaced piece rotates it when rotation is on; any
        // other release tries to snap it.
        if (!timerRotate) {

            if (Var.INSTANCE.getRotateOnOrOff()) { //if rotate than rotate else - search

                startRotate();

            } else {

                startSearch();

            }

        } else {

            startSearch();

        }

    }

    // START ROTATE
    private void startRotate() {

        if (Var.INSTANCE.getSoundPool() != null) {
            if (Var.INSTANCE.getSoundOnOrOff())
                Var.INSTANCE.getSoundPool().play(Var.INSTANCE.getClick_klek(), 1, 1, 1, 0, 1);
        }

        // stopRotate blocks picking and dragging until the turn ends, and timerRotate is reset so
        // the next release is not taken as a tap.
        timerRotate = true;
        stopRotate = true;

        // The touched piece is in the last slot because searchPuzzle moved it there.
        degrees = GameActivity.Companion.getDegreesArray()[GameActivity.Companion.getDegreesArray().length - 1];
        final float startDegrees = degrees;

        final Timer timerRotatePuzzle = new Timer();
        // Adds one degree every 3 ms, so a 90 degree turn takes about 270 ms; the angle is written
        // into the last slot on each tick.
        timerRotatePuzzle.schedule(new TimerTask() {

            @Override
            public void run() {

                degrees = degrees + 1;

                // A turn starting at 270 ends here: 360 wraps to 0, is stored and the timer stops,
                // since 0 - 270 never equals 90.
                if (degrees == 360) {
                    degrees = 0;
                    GameActivity.Companion.getDegreesArray()[GameActivity.Companion.getDegreesArray().length - 1] = (int) degrees;
                    stopRotate = false;
                    timerRotatePuzzle.cancel();
                }

                GameActivity.Companion.getDegreesArray()[GameActivity.Companion.getDegreesArray().length - 1] = (int) degrees;

                if (degrees - startDegrees == 90) {
                    stopRotate = false;
                    timerRotatePuzzle.cancel();
                }

            }

        }, 0, 3);

        zeroOrOne = false;

    }

    // SEARCH POSITION TOP X AND TOP Y
    private void startSearch() {

        // The piece's visual center is its translation plus its center offset.
        float cX = GameActivity.Companion.getCenterXWork()[GameActivity.Companion.getCenterXWork().length - 1];

        float inCenterX = GameActivity.Companion.getCoordinatesX()[GameActivity.Companion.getCoordinatesX().length - 1] + cX;
        float inCenterY = GameActivity.Companion.getCoordinatesY()[GameActivity.Companion.getCoordinatesY().length - 1] + GameActivity.Companion.getCenterYWork()[GameActivity.Companion.getCenterYWork().length - 1];

        boolean searchTopX = false;
        boolean searchTopY = false;

        // X
        for (int i = 0; i < TOP_X_SEARCH.length - 1; i++) {

            // Finds the cell whose bounds strictly contain the center; with bounds 0, 100, 200,
            // 300 a center at 150 gives index 1, while a center exactly on a bound matches no
            // cell.
            if (inCenterX > TOP_X_SEARCH[i]) {

                if (inCenterX < TOP_X_SEARCH[i + 1]) {

                    indexTopX = i;
                    searchTopX = true;
                    break;

                }

            }

        }

        // Y
        for (int j = 0; j < TOP_Y_SEARCH.length - 1; j++) {

            if (inCenterY > TOP_Y_SEARCH[j]) {

                if (inCenterY < TOP_Y_SEARCH[j + 1]) {

                    indexTopY = j;
                    searchTopY = true;
                    break;

                }

            }

        }

        // TOP X AND TOP Y. PUT NEW COORDINATES
        if (searchTopX && searchTopY)
            if (BITMAP_INDEX[indexTopY][indexTopX] == indexInBitmapArrayList)
                if (GameActivity.Companion.getDegreesArray()[GameActivity.Companion.getDegreesArray().length - 1] == 0f)
                    if (GameActivity.Companion.getZeroOrOneArray()[indexInBitmapArrayList] == 0) {

                        // Reached only when the center lies in a cell, that cell's BITMAP_INDEX
                        // entry equals this piece's list index, the piece sits at 0 degrees and it
                        // is not yet placed.
                        if (Var.INSTANCE.getSoundPool() != null) {
                            if (Var.INSTANCE.getSoundOnOrOff())
                                Var.INSTANCE.getSoundPool().play(Var.INSTANCE.getClick_klik(), 1, 1, 1, 0, 1);
                        }

                        // Marks the piece as placed; inspectionWinner reads these flags.
                        GameActivity.Companion.getZeroOrOneArray()[indexInBitmapArrayList] = 1;
                        zeroOrOne = false;

                        // Snaps the piece to the exact grid corner of its cell.
                        GameActivity.Companion.getCoordinatesX()[bitmapsArray.length - 1] = TOP_X[indexTopX];
                        GameActivity.Companion.getCoordinatesY()[bitmapsArray.length - 1] = TOP_Y[indexTopY];

                        // The flag is set before the shift, and the shift moves this piece to slot
                        // 0, which is the slot onDraw scales.
                        startScaleAnimation = true;
                        startAnimationScale();
                        circleShiftOnFirst();
                        inspectionWinner();

                    }

        // The miss sound plays when the piece is still unplaced after this drop.
        if (Var.INSTANCE.getSoundPool() != null) {
            if (Var.INSTANCE.getSoundOnOrOff()) {
                if (GameActivity.Companion.getZeroOrOneArray()[indexInBitmapArrayList] == 0) {
                    Var.INSTANCE.getSoundPool().play(Var.INSTANCE.getClick_klek(), 1, 1, 1, 0, 1);
                }
            }
        }

    }

    // START SCALE ANIMATION
    private void startAnimationScale() {

        // Every 10 ms dx and dy grow by 0.01 until dx passes 1.15 (about 16 ticks), then shrink by
        // 0.01 per tick; the task cancels itself when dx compares equal to 1f.
        Timer timerScale = new Timer();
        timerScale.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!plus) {
                    dx += 0.01f;
                    dy += 0.01f;
                }

                if (dx > 1.15f || plus) {
                    plus = true;
                    dx -= 0.01f;
                    dy -= 0.01f;
                }

                if (dx == 1f) {

                    startScaleAnimation = false;
                    plus = false;
                    timerScale.cancel();

                }

            }
        }, 0, 10);

    }

    // PUT WINNER BITMAP ON FIRST
    private void circleShiftOnFirst() {

        // Moves the last slot to slot 0 in every array, so placed pieces draw first, under loose
        // ones; [A, C, D, B] becomes [B, A, C, D].
        shiftBitmapOnFirst(bitmapsArray);
        shiftIntOnFirst(GameActivity.Companion.getConsistencyArray());
        shiftFloatOnFirst(GameActivity.Companion.getCoordinatesX());
        shiftFloatOnFirst(GameActivity.Companion.getCoordinatesY());
        shiftFloatOnFirst(GameActivity.Companion.getDegreesArray());
        shiftFloatOnFirst(GameActivity.Companion.getCenterXWork());
        shiftFloatOnFirst(GameActivity.Companion.getCenterYWork());

    }

    //Selected part array of bitmaps on first place
    public void shiftBitmapOnFirst(Bitmap[] myBitmaps) {

        // Ignores index and always moves the last element to the front; the array must not be
        // empty.
        int i = 0;
        Bitmap bitmap = myBitmaps[myBitmaps.length - 1];

        for (int j = myBitmaps.length - 1; j > i; j--) {

            myBitmaps[j] = myBitmaps[j - 1];

        }

        myBitmaps[0] = bitmap;

    }

    //Selected part array of int on first place
    public void shiftIntOnFirst(int[] myInt) {

        int i = 0;
        int int1 = myInt[myInt.length - 1];

        for (int j = myInt.length - 1; j > i; j--) {

            myInt[j] = myInt[j - 1];

        }

        myInt[0] = int1;

    }

    //Selected part array of float on first place
    public void shiftFloatOnFirst(float[] myFloat) {

        int i = 0;
        float myFloat1 = myFloat[myFloat.length - 1];

        for (int j = myFloat.length - 1; j > i; j--) {

            myFloat[j] = myFloat[j - 1];

        }

        myFloat[0] = myFloat1;

    }

    // INSPECTION WINNER
    private void inspectionWinner() {

        // win ends true only if every flag is 1; an empty array leaves win unchanged.
        for (int i = 0; i < GameActivity.Companion.getZeroOrOneArray().length; i++) {

            if (GameActivity.Companion.getZeroOrOneArray()[i] == 0) {
                win = false;
                break;
            } else win = true;

        }

        if (win) {
            startWin();
        }

    }

    private void startWin() {

        // Resets the overlay scale so the answer picture grows from nothing.
        winX = 0;
        winY = 0f;

        if (Var.INSTANCE.getSoundPool() != null) {
            if (Var.INSTANCE.getSoundOnOrOff())
                Var.INSTANCE.getSoundPool().play(Var.INSTANCE.getClick_yay(), 1, 1, 1, 0, 1);
        }

        // Rows are offset by 3, so a puzzle size of 3 writes row 0.
        Var.INSTANCE.getZeroOrPercentAnswerArray()[Var.INSTANCE.getPuzzleSize() - 3][Var.INSTANCE.getPicture()] = 100;

        if (Var.INSTANCE.getTimerOnOrOff()) {

            GameActivity.Companion.getMyTimer().stopTimer();

            // Both timer strings are parsed as integers, so they must hold only digits; e.g. a
            // stored 130 and a finish of 115 give 130 > 115, a new record, and a stored 0 counts
            // as no record.
            if (Integer.parseInt(GameActivity.Companion.getTimerRecord()) > Integer.parseInt(GameActivity.Companion.getSaveStringTimer()) || Integer.parseInt(GameActivity.Companion.getTimerRecord()) == 0) {

                newRecord = true;
                GameActivity.Companion.setTimerRecord(GameActivity.Companion.getSaveStringTimer());

                // An all-zero time is not saved, and only built-in pictures store records, under a
                // key built from the table name.
                if (!GameActivity.Companion.getTimerRecord().equals("000000")) {

                    if (!Var.INSTANCE.getCreateMyPhoto()) {

                        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("timerRecord" + Var.INSTANCE.getTABLE_NAME_ARRAY()[Var.INSTANCE.getPuzzleSize() - 3][Var.INSTANCE.getPicture()], GameActivity.Companion.getTimerRecord());
                        editor.apply();

                    }

                }

                stringDrawRecord = GameActivity.Companion.getMyTimer().getWriteTimer();
                // The finish time is cleared once recorded.
                GameActivity.Companion.setSaveStringTimer("000000");

            }

        }

        final Timer timerWinner = new Timer();
        // After a 1 s delay both scales grow by 0.001 per millisecond tick, so the picture takes
        // about 1000 ticks to reach full size.
        timerWinner.schedule(new TimerTask() {
            @Override
            public void run() {

                winX += 0.001f;
                winY += 0.001f;

                if (winX >= 1f) {
                    timerWinner.cancel();
                }

            }
        }, 1000, 1);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        // Before initView nothing is drawn, but invalidate still keeps frames coming.
        if (drawGameArea != null) {

            canvas.save();

            //SCALE AND USE WORLD COORDINATES
            canvas.scale(GameActivity.Companion.getScaleXY(), GameActivity.Companion.getScaleXY(), wight / 2, height / 2);

            // Strokes of width 1 to 2 * w40 - 1 at alpha 8 overlap, so pixels near the frame edge
            // collect the most layers and the shadow fades outward; with w40 27 that is 53
            // strokes.
            for (int i = 1; i < w40 * 2; i++) {

                PAINT_BLACK.setStrokeWidth(i);
                canvas.drawRoundRect(drawGameArea.getRectFBlack(), 5f, 5f, PAINT_BLACK);

            }

            canvas.drawRect(drawGameArea.getRectFWhite(), drawGameArea.getPaintWhite());

            if (drawAnswerBitmap) {

                if (answerBitmap != null) {

                    // The hint picture is drawn faded at alpha 150, and full alpha is restored for
                    // the pieces.
                    paint.setAlpha(150);
                    canvas.drawBitmap(answerBitmap, w40, shiftY, paint);
                    paint.setAlpha(255);

                }

            }

            int i = 0;
            // Slots are drawn in order, so slot 0 is at the bottom and the last slot is on top.
            while (i < bitmapsArray.length) {

                // A failure on one piece skips only that piece.
                try {

                    // the first bitmap is drawn scaled while the scale animation runs
                    if (!startScaleAnimation || i != 0) {
                        matrix.setRotate(GameActivity.Companion.getDegreesArray()[i], GameActivity.Companion.getCenterXWork()[i], GameActivity.Companion.getCenterYWork()[i]);
                        matrix.postTranslate(GameActivity.Companion.getCoordinatesX()[i], GameActivity.Companion.getCoordinatesY()[i]);
                        canvas.drawBitmap(bitmapsArray[i], matrix, paint);
                    }

                } catch (Exception ignored) {
                }

                i++;

            }

            // During the pop, slot 0 is drawn after the others and unrotated; only 0 degree pieces
            // can snap.
            if (startScaleAnimation) {
                scaleMatrix.setScale(dx, dy, GameActivity.Companion.getCenterXWork()[0], GameActivity.Companion.getCenterYWork()[0]);
                scaleMatrix.postTranslate(GameActivity.Companion.getCoordinatesX()[0], GameActivity.Companion.getCoordinatesY()[0]);
                canvas.drawBitmap(bitmapsArray[0], scaleMatrix, paint);
            }

            // Restoring here leaves the timer and win overlay unscaled by the pinch zoom.
            canvas.restore();

            if (Var.INSTANCE.getTimerOnOrOff()) {

                if (GameActivity.Companion.getMyTimer() != null) {
                    canvas.drawText(GameActivity.Companion.getMyTimer().getWriteTimer(), w40, w40 * 3, paintTimer);
                }

            }

            // The answer picture is scaled by winX and winY about the screen center and shifted to
            // the board corner, with the congratulation text centered 5 * w40 above the board.
            if (win) {

                // WRITE CROP PICTURE AND YAYYY!!!!
                matrixWin.setScale(winX, winY, wight / 2, height / 2);
                matrixWin.postTranslate(w40, shiftY);
                canvas.drawBitmap(answerBitmap, matrixWin, paint);
                canvas.drawText(context.getResources().getString(R.string.win_congratulations), (wight / 2) - (textWight1 / 2), shiftY - w40 * 5, paintWinText);

                // The record label and time share one row below the board, centered on one third
                // and three quarters of the width.
                if (Var.INSTANCE.getTimerOnOrOff() && newRecord){

                    paintNewRecord.setColor(context.getResources().getColor(R.color.colorPrimary));
                    canvas.drawText(context.getResources().getString(R.string.win_new_record), (wight / 3) - (textWight2 / 2), shiftY + wight + w40 * 4, paintNewRecord);

                    paintNewRecord.setColor(context.getResources().getColor(R.color.colorPrimary));
                    canvas.drawText(stringDrawRecord, (wight / 4) + (wight / 2) - (textWight3 / 2), shiftY + wight + w40 * 4, paintNewRecord);

                }
            }

        }

        // Redraws every frame; the rotate, scale and win timers only change fields, so this loop
        // is what shows their progress.
        invalidate();

    }

    // The touch timer's thread ends with the view.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }

    public boolean isDrawAnswerBitmap() {

        return drawAnswerBitmap;

    }

    /**
     * Toggles the faded answer hint; the next frame picks it up.
     */
    public void setDrawAnswerBitmap(boolean drawAnswerBitmap) {

        this.drawAnswerBitmap = drawAnswerBitmap;

    }

    /**
     * Multiplies the shared scale by each pinch factor and clamps it to 0.5 through 2, e.g. 1.8 *
     * 1.25 = 2.25 becomes 2; onDraw and onTouchEvent both read it.
     */
    private class ScaleDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            GameActivity.Companion.setScaleXY(GameActivity.Companion.getScaleXY() * detector.getScaleFactor());
            GameActivity.Companion.setScaleXY(Math.max(0.5f, Math.min(GameActivity.Companion.getScaleXY(), 2f)));

            return true;

        }
    }
}
