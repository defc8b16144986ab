/*
 * Shows one thumbnail per prepared grid bitmap, swapping in the shared key image for pictures not
 * yet reached. Cells come from Var.bitmapForGrid, which must be filled before the adapter is
 * attached. The unlock boundary is read from level_lock in MyPref on every getView, so any redraw
 * picks up newly unlocked pictures.
 */
package com.telvaria.kpopblackpinkjigsaw.Adapters

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.telvaria.kpopblackpinkjigsaw.R
import com.telvaria.kpopblackpinkjigsaw.util.Var

class MainGridAdapter(private val context: Context) : BaseAdapter() {
    private val preferences: SharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

    override fun getCount(): Int {
        return Var.bitmapForGrid!!.size
    }

    override fun getItem(position: Int): Bitmap? {
        return Var.bitmapForGrid!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = mInflater.inflate(R.layout.list_item, parent, false)
        }
        val imageView = convertView!!.findViewById<ImageView>(R.id.imageViewAdapter)
        // Locked levels show the key image instead of the picture
        if (preferences.getInt("level_lock", 0) >= position) {
            imageView.setImageBitmap(Var.bitmapForGrid!![position])
        } else {
            imageView.setImageBitmap(Var.bitmapKey)
        }
        return convertView
    }
}
