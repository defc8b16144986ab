/*
 * Holds one ad entry's title, image reference and target link as read-only values.
 */
package com.telvaria.kpopblackpinkjigsaw.model

class AdList (
    val title: String,
    val img: String,
    val url: String
)
