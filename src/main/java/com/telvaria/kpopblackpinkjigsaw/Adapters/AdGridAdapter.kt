/*
 * Fills a grid with one cell per entry of the shared Var.adList, showing each entry's remote image
 * and title. The list size sets the count and positions double as item ids. getView inflates
 * list_ad_item only when no recycled view is passed in, then binds the image through Picasso and
 * the text from the same entry.
 */
package com.telvaria.kpopblackpinkjigsaw.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.telvaria.kpopblackpinkjigsaw.R
import com.telvaria.kpopblackpinkjigsaw.util.Var
import com.squareup.picasso.Picasso

class AdGridAdapter(private val context: Context) : BaseAdapter() {

    override fun getCount(): Int {
        // Var.adList must be set before the grid is attached, and the adapter reads it directly on
        // every call, so changes to it show on the next redraw.
        return Var.adList!!.size
    }

    override fun getItem(position: Int): Any {
        return Var.adList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun array2dOfInt(sizeOuter: Int, sizeInner: Int) = Array(sizeOuter) { IntArray(sizeInner) }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = mInflater.inflate(R.layout.list_ad_item, parent, false)
        }
        val imageView = convertView!!.findViewById<ImageView>(R.id.latestAppImg)
        val textView = convertView.findViewById<TextView>(R.id.latestAppTitle)
       val picasso = Picasso.with(context)
        picasso.load("https://"+Var.adList!![position].img).fit().into(imageView)
        var image = Var.adList!![position].img
        println(image)
        textView.text = Var.adList!![position].title

        return convertView
    }

}
