/*
 * Cuts a source bitmap into a grid of jigsaw pieces and returns them as bitmaps. A constructor
 * measures the source and calls the private builder. The builder first slices overlapping
 * rectangular tiles in cutBitmap. Then cutPuzzles traces a piece outline for each cell with one of
 * the puzzle* shape methods and paints the tile through that outline. Each shape method builds its
 * outline from four edge helpers in a fixed order: bottom left to right, right edge upward, top
 * right to left, left edge downward, so each helper continues from where the previous one ended.
 * The public getter then rescales the stored pieces to a square size.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.EmbossMaskFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

/**
 * All cutting happens in the constructors; the public getter only reads the stored list.
 */
class CutBitmap {

    /**
     * Source width and height in pixels; the cell size and the positions of the last row and
     * column are derived from them.
     */
    private var bitmapStartWight = 0f
    private var bitmapStartHeight = 0f
    /**
     * Side length in pixels of the squares returned by the public getter.
     */
    private var pixels = 0f
    /**
     * True in the second constructor, where pieces keep their 1.666-cell bitmap and get a white
     * outline; false frames each piece in a larger transparent bitmap instead.
     */
    private var selection = false
    /**
     * Grid size from the first constructor; only its parity is read, to pick shapes for the last
     * row and column. The second constructor leaves it at 0, so those picks take the even
     * variants.
     */
    private var puzzleSize = 0
    /**
     * White 2-pixel stroke, created by the private builder and drawn only in selection mode.
     */
    private var paintAnim: Paint? = null
    /**
     * Pieces in row-major order (index = row * columns + column); stays null if the second
     * constructor gets a source with zero width or height.
     */
    private var bitmapArrayList: ArrayList<Bitmap>? = null
    /**
     * Fractions of the cell height used by the straight-edge helpers; in each helper the terms
     * combine so the endpoint lands exactly on a cell corner.
     */
    private val edgeInset = 0.025f
    private val edgeOuter = 1.025f
    /**
     * Shared across pieces; setTranslate replaces its previous value for each piece.
     */
    private val matrix = Matrix()

    /**
     * Returns a new list holding each stored piece scaled to pixels by pixels, so pieces that are
     * not square get stretched. A constructor must have built the list first, because
     * bitmapArrayList is dereferenced with !!.
     */
    fun getBitmapArrayList(): ArrayList<Bitmap> {
        val outputBitmapArrayList: ArrayList<Bitmap> = ArrayList()
        for (i in bitmapArrayList!!.indices) {
            outputBitmapArrayList.add(
                Bitmap.createScaledBitmap(
                    bitmapArrayList!![i],
                    pixels.toInt(),
                    pixels.toInt(),
                    true
                )
            )
        }
        return outputBitmapArrayList
    }

    constructor(context: Context, puzzleSize: Int, pixels: Float, bitmapStart: Bitmap?) {
        // With no bitmap passed, the source comes from Var: the first entry of bitmapsMyPhotoArray
        // when createMyPhoto is set, otherwise Var.bitmap. The !! throws NullPointerException if
        // that is null too.
        val start = (bitmapStart
            ?: if (Var.createMyPhoto) Var.bitmapsMyPhotoArray[0] else Var.bitmap)!!

        bitmapStartWight = start.width.toFloat()
        bitmapStartHeight = start.height.toFloat()
        this.puzzleSize = puzzleSize

        this.pixels = pixels
        selection = false

        // Square grid of puzzleSize by puzzleSize cells in framed (non-selection) mode.
        bitmapArrayList = getBitmapArrayList(start, puzzleSize, puzzleSize)
    }

    /**
     * amountVerticalCut divides the width and so counts columns; amountHorizontalCut divides the
     * height and counts rows.
     */
    constructor(amountVerticalCut: Int, amountHorizontalCut: Int, pixels: Float, bitmapStart: Bitmap) {
        bitmapStartWight = bitmapStart.width.toFloat()
        bitmapStartHeight = bitmapStart.height.toFloat()

        this.pixels = pixels
        selection = true

        // A zero-sized source skips cutting and leaves the list null.
        if (bitmapStartWight > 0 && bitmapStartHeight > 0) {
            bitmapArrayList = getBitmapArrayList(bitmapStart, amountVerticalCut, amountHorizontalCut)
        }
    }

    /**
     * Needs at least two cells in each direction. A single cell's 1.666-cell tile would be wider
     * or taller than the source, and Bitmap.createBitmap rejects that.
     */
    private fun getBitmapArrayList(bitmapStart: Bitmap, vertically: Int, horizontally: Int): ArrayList<Bitmap> {
        // Integer division drops the remainder. For example, a 1000-pixel width in 3 columns gives
        // 333-pixel cells; the last column's tile is anchored to the right edge, so the leftover
        // pixel still falls inside it.
        val widthBitmapLittle: Int = bitmapStartWight.toInt() / vertically
        val heightBitmapLittle: Int = bitmapStartHeight.toInt() / horizontally
        val bitmapArrayList = ArrayList<Bitmap>(vertically * horizontally)
        paintAnim = Paint(Paint.ANTI_ALIAS_FLAG)
        paintAnim!!.style = Paint.Style.STROKE
        paintAnim!!.strokeWidth = 2f
        paintAnim!!.color = Color.WHITE
        // Indexed [row][column], which is why its outer size is horizontally.
        val bitmapArray = Array(horizontally) { arrayOfNulls<Bitmap>(vertically) }

        // Order matters: cutPuzzles reads every tile that cutBitmap stores here.
        cutBitmap(bitmapStart, vertically, horizontally, widthBitmapLittle, heightBitmapLittle, bitmapArray)
        cutPuzzles(vertically, horizontally, bitmapArrayList, widthBitmapLittle, heightBitmapLittle, bitmapArray)

        return bitmapArrayList
    }

    // Each tile is 1.666 cells in size so it also covers the tabs reaching into neighbouring cells.
    private fun cutBitmap(bitmapStart: Bitmap, vertically: Int, horizontally: Int, widthBitmapLittle: Int, heightBitmapLittle: Int, bitmapArray: Array<Array<Bitmap?>>) {
        var x = 0f
        var y = 0f

        // Rows and columns follow the same rule. The first starts at 0. A second one that is not
        // the last starts 0.333 cells before its cell. Each later one steps a full cell from the
        // previous one, and the last is pinned so its tile ends at the source's edge. With
        // 300-pixel cells on a 900-pixel side, that gives 0, 200, then 900 - 499.8 = 400.2,
        // truncated to 400. The cell therefore always sits 0, 0.333 or 0.666 cells into its tile,
        // matching the offsets the shape methods use.
        for (j in 0 until horizontally) {
            if (j == 0) {
                y = 0f
            } else if (j == horizontally - 1) {
                // The last-row test comes before j == 1, so in a two-row grid row 1 is pinned to
                // the bottom.
                y = bitmapStartHeight - heightBitmapLittle * F_1_666
            } else if (j == 1) {
                y = heightBitmapLittle.toFloat() - heightBitmapLittle.toFloat() * F_0_333
            } else {
                y += heightBitmapLittle.toFloat()
            }

            for (i in 0 until vertically) {
                if (i == 0) {
                    x = 0f
                } else if (i == vertically - 1) {
                    x = bitmapStartWight - widthBitmapLittle * F_1_666
                } else if (i == 1) {
                    x = widthBitmapLittle.toFloat() - widthBitmapLittle.toFloat() * F_0_333
                } else {
                    x += widthBitmapLittle.toFloat()
                }

                // The tile size of 1.666 cells truncates to 499 pixels for 300-pixel cells; the
                // last tile starts at 400, so it ends at 899 and stays inside the source.
                bitmapArray[j]!![i] = Bitmap.createBitmap(bitmapStart, x.toInt(), y.toInt(), (widthBitmapLittle * F_1_666).toInt(), (heightBitmapLittle * F_1_666).toInt())
            }
        }
    }

    /**
     * For each cell in row-major order, this picks an outline, fills it with the cell's tile and
     * appends the result to bitmapArrayList.
     */
    private fun cutPuzzles(vertically: Int, horizontally: Int, bitmapArrayList: ArrayList<Bitmap>, widthBitmapLittle: Int, heightBitmapLittle: Int, bitmapArray: Array<Array<Bitmap?>>) {
        var puzzleBitmap: Bitmap
        var outputBitmap: Bitmap

        for (j in 0 until horizontally) {
            for (i in 0 until vertically) {
                val path = Path()

                // Branch order matters: corners are tested first, then the four borders, then the
                // interior. Joins interlock by parity. A horizontal join between a piece and the
                // one below points the same way down a whole column and flips with column parity.
                // A vertical join points the same way along a whole row and flips with row parity.
                // For example, row 0 pieces in even columns get a bottom blank (bottomTop), and
                // the row 1 pieces below them get a top tab (topTop).
                when {
                    j == 0 && i == 0 -> {
                        // Every shape gets the cell height as h for both axes, so outlines fit the
                        // cell only when cells are square.
                        puzzleTopFirst(heightBitmapLittle.toFloat(), path)
                    }

                    j == 0 && i == vertically - 1 -> {
                        // The parity of puzzleSize stands for the parity of the last column or row
                        // index: size 4 gives last index 3, which is odd, so the even-size variant
                        // is the one for an odd index. This matches the grid only when puzzleSize
                        // equals the cut count, as in the first constructor.
                        if (puzzleSize % 2 == 0) {
                            puzzleTopLastEvenPuzzleSize(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleTopLastOddPuzzleSize(heightBitmapLittle.toFloat(), path, true)
                        }
                    }

                    j == horizontally - 1 && i == 0 -> {
                        if (puzzleSize % 2 == 0) {
                            puzzleBottomFirstEvenPuzzleSize(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleBottomFirstOddPuzzleSize(heightBitmapLittle.toFloat(), path, true)
                        }
                    }

                    j == horizontally - 1 && i == vertically - 1 -> {
                        if (puzzleSize % 2 == 0) {
                            puzzleBottomLastEvenPuzzleSize(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleBottomLastOddPuzzleSize(heightBitmapLittle.toFloat(), path, true)
                        }
                    }

                    j == 0 -> {
                        if (i % 2 == 0) {
                            puzzleTopMiddleEvenPosition(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleTopMiddleOddPosition(heightBitmapLittle.toFloat(), path, true)
                        }
                    }

                    j == horizontally - 1 -> {
                        if (i % 2 == 0) {
                            if (puzzleSize % 2 == 0) {
                                puzzleBottomMiddleEvenPositionEvenSize(heightBitmapLittle.toFloat(), path, true)
                            } else {
                                puzzleBottomMiddleEvenPositionOddSize(heightBitmapLittle.toFloat(), path, true)
                            }
                        } else {
                            if (puzzleSize % 2 == 0) {
                                puzzleBottomMiddleOddPositionEvenSize(heightBitmapLittle.toFloat(), path, true)
                            } else {
                                puzzleBottomMiddleOddPositionOddSize(heightBitmapLittle.toFloat(), path, true)
                            }
                        }
                    }

                    i == 0 -> {
                        if (j % 2 == 0) {
                            puzzleLeftMiddleEvenPosition(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleLeftMiddleOddPosition(heightBitmapLittle.toFloat(), path, true)
                        }
                    }

                    i == vertically - 1 -> {
                        if (j % 2 == 0) {
                            if (puzzleSize % 2 == 0) {
                                puzzleRightMiddleEvenPositionEvenSize(heightBitmapLittle.toFloat(), path, true)
                            } else {
                                puzzleRightMiddleEvenPositionOddSize(heightBitmapLittle.toFloat(), path, true)
                            }
                        } else {
                            if (puzzleSize % 2 == 0) {
                                puzzleRightMiddleOddPositionEvenSize(heightBitmapLittle.toFloat(), path, true)
                            } else {
                                puzzleRightMiddleOddPositionOddSize(heightBitmapLittle.toFloat(), path, true)
                            }
                        }
                    }

                    j % 2 == 0 -> {
                        if (i % 2 == 0) {
                            puzzleMiddleEvenLineSecond(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleMiddleEvenLineFirst(heightBitmapLittle.toFloat(), path, true)
                        }
                    }

                    else -> {
                        if (i % 2 == 0) {
                            puzzleMiddleOddLineSecond(heightBitmapLittle.toFloat(), path, true)
                        } else {
                            puzzleMiddleOddLineFirst(heightBitmapLittle.toFloat(), path, true)
                        }
                    }
                }

                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // Light direction (1, 1, 2), ambient 0.3, specular 8 and a 4.5-pixel blur give the
                // filled piece a raised edge.
                paint.maskFilter = EmbossMaskFilter(floatArrayOf(1f, 1f, 2f), 0.3f, 8f, 4.5f)
                // The tile and the piece bitmap share origin and size, so CLAMP shading puts each
                // tile pixel at the same spot, and the outline selects the part of the tile inside
                // the piece.
                paint.shader = BitmapShader(bitmapArray[j]!![i]!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

                // Same size as the tile. The outline's control points range from the cell offset
                // minus 0.3h to the offset plus 1.3h; tabs on flat-free sides stay inside 1.666
                // cells, since the middle offset is 0.333h.
                puzzleBitmap = Bitmap.createBitmap(
                    (widthBitmapLittle * F_1_666).toInt(),
                    (heightBitmapLittle * F_1_666).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                val canvasPuzzle = Canvas(puzzleBitmap)
                canvasPuzzle.drawPath(path, paint)

                // Selection pieces keep the 1.666-cell bitmap with a white outline. Other pieces
                // are framed in a 1.999-cell transparent bitmap, and the intermediate bitmap is
                // recycled after copying.
                if (selection) {
                    canvasPuzzle.drawPath(path, paintAnim!!)
                    bitmapArrayList.add(puzzleBitmap)
                } else {
                    // Place the piece with a margin inside a larger transparent bitmap.
                    outputBitmap = Bitmap.createBitmap(
                        (widthBitmapLittle * F_1_999).toInt(),
                        (heightBitmapLittle * F_1_999).toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    val canvasOutput = Canvas(outputBitmap)

                    // The margin uses cell height for both axes. With 300-pixel cells it is 49.8
                    // pixels, which roughly centres the 499-pixel piece in the 599-pixel frame
                    // (49.8 before, 50.2 after).
                    val dx = heightBitmapLittle * F_0_166
                    val dy = dx
                    matrix.setTranslate(dx, dy)
                    path.transform(matrix)

                    // Drawing copies the pixels into outputBitmap, which is why puzzleBitmap can
                    // be recycled right after.
                    canvasOutput.drawBitmap(puzzleBitmap, dx, dy, Paint(Paint.ANTI_ALIAS_FLAG))
                    bitmapArrayList.add(outputBitmap)
                    puzzleBitmap.recycle()
                }
            }
        }
    }

    /**
     * Top-left corner: a blank at the bottom, a tab on the right, and a flat top and left. The
     * cell starts at the tile's origin, so it needs no offset or puzzle flag.
     */
    fun puzzleTopFirst(h: Float, path: Path) {
        bottomTop(path, h, 0f, 0f)
        rightRight(path, h, 0f, 0f)
        topLine(path, h, 0f, 0f)
        leftLine(path, h, 0f, 0f)
    }

    /**
     * The puzzle flag chooses between the cell's offsets within its tile (true, which cutPuzzles
     * always passes) and an outline at the origin (false). In the shape methods, dx and dy are the
     * cell's offsets: 0, 0.333 or 0.666 cells for a first, middle or last cell.
     */
    fun puzzleTopLastEvenPuzzleSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = 0f
        bottomBottom(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topLine(path, h, dx, dy)
        // The top and left helpers place their edge at h plus the offset they receive, so they are
        // passed offset - h to land on the top or left edge.
        leftRight(path, h, -h + dx, dy)
    }

    fun puzzleTopLastOddPuzzleSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = 0f
        bottomTop(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topLine(path, h, dx, dy)
        leftRight(path, h, -h + dx, dy)
    }

    fun puzzleBottomFirstEvenPuzzleSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = 0f
        val dy = if (puzzle) h * F_0_666 else 0f
        bottomLine(path, h, dx, dy)
        rightLeft(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftLine(path, h, dx, dy)
    }

    fun puzzleBottomFirstOddPuzzleSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = 0f
        val dy = if (puzzle) h * F_0_666 else 0f
        bottomLine(path, h, dx, dy)
        rightRight(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftLine(path, h, dx, dy)
    }

    fun puzzleBottomLastEvenPuzzleSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = dx
        bottomLine(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topBottom(path, h, dx, -h + dy)
        leftLeft(path, h, -h + dy, dx)
    }

    fun puzzleBottomLastOddPuzzleSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = dx
        bottomLine(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftRight(path, h, -h + dy, dx)
    }

    fun puzzleTopMiddleEvenPosition(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_333 else 0f
        val dy = 0f
        bottomTop(path, h, dx, dy)
        rightRight(path, h, dx, dy)
        topLine(path, h, dx, dy)
        leftRight(path, h, -h + dx, dy)
    }

    fun puzzleTopMiddleOddPosition(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_333 else 0f
        val dy = 0f
        bottomBottom(path, h, dx, dy)
        rightRight(path, h, dx, dy)
        topLine(path, h, dx, dy)
        leftRight(path, h, -h + dx, dy)
    }

    /**
     * In the four bottom-middle methods the local names swap roles. dx holds the vertical offset
     * (last row, 0.666) and dy the horizontal one (middle column, 0.333), so each helper receives
     * dy first.
     */
    fun puzzleBottomMiddleEvenPositionEvenSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomLine(path, h, dy, dx)
        rightLeft(path, h, dy, dx)
        topTop(path, h, dy, -h + dx)
        leftLeft(path, h, -h + dy, dx)
    }

    fun puzzleBottomMiddleOddPositionEvenSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomLine(path, h, dy, dx)
        rightLeft(path, h, dy, dx)
        topBottom(path, h, dy, -h + dx)
        leftLeft(path, h, -h + dy, dx)
    }

    fun puzzleBottomMiddleEvenPositionOddSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomLine(path, h, dy, dx)
        rightRight(path, h, dy, dx)
        topTop(path, h, dy, -h + dx)
        leftRight(path, h, -h + dy, dx)
    }

    fun puzzleBottomMiddleOddPositionOddSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomLine(path, h, dy, dx)
        rightRight(path, h, dy, dx)
        topBottom(path, h, dy, -h + dx)
        leftRight(path, h, -h + dy, dx)
    }

    fun puzzleLeftMiddleEvenPosition(h: Float, path: Path, puzzle: Boolean) {
        val dx = 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomTop(path, h, dx, dy)
        rightRight(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftLine(path, h, dx, dy)
    }

    fun puzzleLeftMiddleOddPosition(h: Float, path: Path, puzzle: Boolean) {
        val dx = 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomTop(path, h, dx, dy)
        rightLeft(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftLine(path, h, dx, dy)
    }

    /**
     * Right-border pieces have a flat right edge. Their left knob follows the row parity, and the
     * top and bottom follow the last column's parity through puzzleSize.
     */
    fun puzzleRightMiddleEvenPositionEvenSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomBottom(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topBottom(path, h, dx, -h + dy)
        leftRight(path, h, -h + dx, dy)
    }

    fun puzzleRightMiddleOddPositionEvenSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomBottom(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topBottom(path, h, dx, -h + dy)
        leftLeft(path, h, -h + dx, dy)
    }

    fun puzzleRightMiddleEvenPositionOddSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomTop(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftRight(path, h, -h + dx, dy)
    }

    fun puzzleRightMiddleOddPositionOddSize(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_666 else 0f
        val dy = if (puzzle) h * F_0_333 else 0f
        bottomTop(path, h, dx, dy)
        rightLine(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftLeft(path, h, -h + dx, dy)
    }

    /**
     * For interior pieces, EvenLine and OddLine follow row parity and fix the left and right
     * knobs. First and Second follow column parity, with First for odd columns, and fix the top
     * and bottom knobs.
     */
    fun puzzleMiddleEvenLineFirst(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_333 else 0f
        val dy = dx
        bottomBottom(path, h, dx, dy)
        rightRight(path, h, dx, dy)
        topBottom(path, h, dx, -h + dy)
        leftRight(path, h, -h + dy, dx)
    }

    fun puzzleMiddleEvenLineSecond(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_333 else 0f
        val dy = dx
        bottomTop(path, h, dx, dy)
        rightRight(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftRight(path, h, -h + dy, dx)
    }

    fun puzzleMiddleOddLineFirst(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_333 else 0f
        val dy = dx
        bottomBottom(path, h, dx, dy)
        rightLeft(path, h, dx, dy)
        topBottom(path, h, dx, -h + dy)
        leftLeft(path, h, -h + dy, dx)
    }

    fun puzzleMiddleOddLineSecond(h: Float, path: Path, puzzle: Boolean) {
        val dx = if (puzzle) h * F_0_333 else 0f
        val dy = dx
        bottomTop(path, h, dx, dy)
        rightLeft(path, h, dx, dy)
        topTop(path, h, dx, -h + dy)
        leftLeft(path, h, -h + dy, dx)
    }

    /**
     * Straight left edge. The inset terms cancel, so it runs down to (dx, h + dy), the point where
     * the bottom helper started the contour.
     */
    private fun leftLine(path: Path, bitmapHeightLittle: Float, dx: Float, dy: Float) {
        val a = bitmapHeightLittle * edgeInset
        path.lineTo(dx + a - a, bitmapHeightLittle + dy)
    }

    /**
     * Straight right edge, from the bottom-right corner up to (dx + h, dy), since 1.025h - 0.025h
     * is h.
     */
    private fun rightLine(path: Path, bitmapHeightLittle: Float, dx: Float, dy: Float) {
        val a = bitmapHeightLittle * edgeOuter
        path.lineTo(dx + a - bitmapHeightLittle * edgeInset, dy + 0f)
    }

    private fun topLine(path: Path, bitmapHeightLittle: Float, dx: Float, dy: Float) {
        val a = bitmapHeightLittle * edgeInset
        path.lineTo(dx + a - a, dy)
    }

    /**
     * Straight bottom edge; like the curved bottom helpers, it starts the contour with moveTo at
     * (dx, dy + h).
     */
    private fun bottomLine(path: Path, bitmapHeightLittle: Float, dx: Float, dy: Float) {
        val inset = bitmapHeightLittle * edgeInset
        val outer = bitmapHeightLittle * edgeOuter
        val y = dy + bitmapHeightLittle
        path.moveTo(dx + inset - inset, y)
        path.lineTo(dx + outer - inset, y)
    }

    /**
     * Bottom edge with a blank, drawn as three cubics through x = 0.4h and 0.6h. The middle
     * cubic's control points sit 0.3h above the edge and spread to 0.1h and 0.9h, so the notch is
     * wider inside than at its neck. The outer curves dip 0.1h below the edge. The helper names
     * give the way the knob points: bottomTop points into the piece, bottomBottom out of it.
     */
    private fun bottomTop(path: Path, h: Float, dx: Float, dy: Float) {
        val y = h + dy
        path.moveTo(0f + dx, y)
        path.cubicTo(
            F_0_1 * h + dx,
            F_1_1 * h + dy,
            F_0_5 * h + dx,
            F_1_1 * h + dy,
            F_0_4 * h + dx, y
        )
        path.cubicTo(
            F_0_1 * h + dx,
            F_0_7 * h + dy,
            F_0_9 * h + dx,
            F_0_7 * h + dy,
            F_0_6 * h + dx, y
        )
        path.cubicTo(
            F_0_5 * h + dx,
            F_1_1 * h + dy,
            F_0_9 * h + dx,
            F_1_1 * h + dy,
            h + dx, y
        )
    }

    /**
     * Mirror of bottomTop across the edge: control points at 1.3h push a tab 0.3h below the cell,
     * and the outer curves lean 0.1h inward.
     */
    private fun bottomBottom(path: Path, h: Float, dx: Float, dy: Float) {
        val y = h + dy
        path.moveTo(0f + dx, y)
        path.cubicTo(
            F_0_1 * h + dx,
            F_0_9 * h + dy,
            F_0_5 * h + dx,
            F_0_9 * h + dy,
            F_0_4 * h + dx, y
        )
        path.cubicTo(
            F_0_1 * h + dx,
            F_1_3 * h + dy,
            F_0_9 * h + dx,
            F_1_3 * h + dy,
            F_0_6 * h + dx, y
        )
        path.cubicTo(
            F_0_5 * h + dx,
            F_0_9 * h + dy,
            F_0_9 * h + dx,
            F_0_9 * h + dy,
            h + dx, y
        )
    }

    /**
     * Right edge with a tab, run upward from (h + dx, h + dy) to (h + dx, dy); the middle controls
     * at 1.3h push it outward. rightLeft uses 0.7h instead, giving a blank.
     */
    private fun rightRight(path: Path, h: Float, dx: Float, dy: Float) {
        val x = h + dx
        path.cubicTo(
            F_0_9 * h + dx,
            F_0_9 * h + dy,
            F_0_9 * h + dx,
            F_0_5 * h + dy,
            x, F_0_6 * h + dy
        )
        path.cubicTo(
            F_1_3 * h + dx,
            F_0_9 * h + dy,
            F_1_3 * h + dx,
            F_0_1 * h + dy,
            x, F_0_4 * h + dy
        )
        path.cubicTo(
            F_0_9 * h + dx,
            F_0_5 * h + dy,
            F_0_9 * h + dx,
            F_0_1 * h + dy,
            x, 0f + dy
        )
    }

    private fun rightLeft(path: Path, h: Float, dx: Float, dy: Float) {
        val x = h + dx
        path.cubicTo(
            F_1_1 * h + dx,
            F_0_9 * h + dy,
            F_1_1 * h + dx,
            F_0_5 * h + dy,
            x, F_0_6 * h + dy
        )
        path.cubicTo(
            F_0_7 * h + dx,
            F_0_9 * h + dy,
            F_0_7 * h + dx,
            F_0_1 * h + dy,
            x, F_0_4 * h + dy
        )
        path.cubicTo(
            F_1_1 * h + dx,
            F_0_5 * h + dy,
            F_1_1 * h + dx,
            F_0_1 * h + dy,
            x, 0f + dy
        )
    }

    /**
     * Top edge, run from right to left. Callers pass dy already reduced by h, so the middle
     * controls at 0.7h sit 0.3h above the top, making a tab; topBottom uses 1.3h for a blank.
     */
    private fun topTop(path: Path, h: Float, dx: Float, dy: Float) {
        val y = h + dy
        path.cubicTo(
            F_0_9 * h + dx,
            F_1_1 * h + dy,
            F_0_5 * h + dx,
            F_1_1 * h + dy,
            F_0_6 * h + dx, y
        )
        path.cubicTo(
            F_0_9 * h + dx,
            F_0_7 * h + dy,
            F_0_1 * h + dx,
            F_0_7 * h + dy,
            F_0_4 * h + dx, y
        )
        path.cubicTo(
            F_0_5 * h + dx,
            F_1_1 * h + dy,
            F_0_1 * h + dx,
            F_1_1 * h + dy,
            0f + dx, y
        )
    }

    private fun topBottom(path: Path, h: Float, dx: Float, dy: Float) {
        val y = h + dy
        path.cubicTo(
            F_0_9 * h + dx,
            F_0_9 * h + dy,
            F_0_5 * h + dx,
            F_0_9 * h + dy,
            F_0_6 * h + dx, y
        )
        path.cubicTo(
            F_0_9 * h + dx,
            F_1_3 * h + dy,
            F_0_1 * h + dx,
            F_1_3 * h + dy,
            F_0_4 * h + dx, y
        )
        path.cubicTo(
            F_0_5 * h + dx,
            F_0_9 * h + dy,
            F_0_1 * h + dx,
            F_0_9 * h + dy,
            0f + dx, y
        )
    }

    /**
     * Left edge, run downward. Callers pass dx reduced by h, so the middle controls at 1.3h sit
     * 0.3h inside, making a blank; leftLeft uses 0.7h for a tab.
     */
    private fun leftRight(path: Path, h: Float, dx: Float, dy: Float) {
        val x = h + dx
        path.cubicTo(
            F_0_9 * h + dx,
            F_0_1 * h + dy,
            F_0_9 * h + dx,
            F_0_5 * h + dy,
            x, F_0_4 * h + dy
        )
        path.cubicTo(
            F_1_3 * h + dx,
            F_0_1 * h + dy,
            F_1_3 * h + dx,
            F_0_9 * h + dy,
            x, F_0_6 * h + dy
        )
        path.cubicTo(
            F_0_9 * h + dx,
            F_0_5 * h + dy,
            F_0_9 * h + dx,
            F_0_9 * h + dy,
            x, h + dy
        )
    }

    private fun leftLeft(path: Path, h: Float, dx: Float, dy: Float) {
        val x = h + dx
        path.cubicTo(
            F_1_1 * h + dx,
            F_0_1 * h + dy,
            F_1_1 * h + dx,
            F_0_5 * h + dy,
            x, F_0_4 * h + dy
        )
        path.cubicTo(
            F_0_7 * h + dx,
            F_0_1 * h + dy,
            F_0_7 * h + dx,
            F_0_9 * h + dy,
            x, F_0_6 * h + dy
        )
        path.cubicTo(
            F_1_1 * h + dx,
            F_0_5 * h + dy,
            F_1_1 * h + dx,
            F_0_9 * h + dy,
            x, h + dy
        )
    }

    /**
     * Multipliers of the cell size. 0.333, 0.666 and 0.166 are offsets, 1.666 and 1.999 are bitmap
     * sizes, and the rest are curve coordinates in units of cell height.
     */
    companion object {
        private const val F_0_333 = 0.333f
        private const val F_0_666 = 0.666f
        private const val F_1_666 = 1.666f
        private const val F_1_999 = 1.999f
        private const val F_0_166 = 0.166f
        private const val F_1_1 = 1.1f
        private const val F_1_3 = 1.3f
        private const val F_0_9 = 0.9f
        private const val F_0_7 = 0.7f
        private const val F_0_6 = 0.6f
        private const val F_0_4 = 0.4f
        private const val F_0_5 = 0.5f
        private const val F_0_1 = 0.1f
    }
}
