/*
 * Selects the spreadsheet row whose package column equals package_name and exposes its columns
 * through getters; each getter throws if no row matched or its cell is null.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import com.telvaria.kpopblackpinkjigsaw.model.spreadsheet.SpreadsheetResponse

class ManageSpreadsheetData(spreadsheet: SpreadsheetResponse, package_name: String) {
    internal lateinit var myEntry: SpreadsheetResponse.Feed.myEntry
    val webUrl: String
        get() = myEntry.`gsx$weburl`!!.`$t`!!

    /**
     * True only when the cell is exactly "1".
     */
    val bolAds: Boolean
        get() = myEntry.`gsx$ads`!!.`$t` == "1"

    val bannerID: String
        get() = myEntry.`gsx$adbnr`!!.`$t`!!

    val itsId: String
        get() = myEntry.`gsx$adits`!!.`$t`!!

    val startappId: String
        get() = myEntry.`gsx$startappid`!!.`$t`!!

    init {
        // With duplicate package rows, the last match wins.
        for (i in spreadsheet.feed!!.entry!!.indices) {
            if (spreadsheet.feed!!.entry!![i].`gsx$package`!!.`$t` == package_name) {
                myEntry = spreadsheet.feed!!.entry!![i]
            }
        }
    }
}
