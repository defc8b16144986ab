package com.telvaria.kpopblackpinkjigsaw.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

object ImageDecoration {
    /*
    getBitmapFrame
    параметры: исходное изображение, размеры изображения
    метод преобразует изображение с учетом установленных размеров и добавляет рамку из 19 прямоугольников
     */
    fun getBitmapFrame(bit: Bitmap, buttonSize: Float): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        // Opaque light grey (0xFFDDDDDD).
        paint.color = -0x222223
        val r = RectF(0f, 0f, buttonSize, buttonSize)
        val bitmap = Bitmap.createScaledBitmap(bit, buttonSize.toInt(), buttonSize.toInt(), true)
        val canvas = Canvas(bitmap)
        // Strokes of width 1 to 19 are centred on the same edge, so the frame reaches about 9.5 px
        // into the bitmap and the outer halves are clipped.
        for (i in 1..19) {
            paint.strokeWidth = i.toFloat()
            canvas.drawRect(r, paint)
        }
        return bitmap
    }
}
