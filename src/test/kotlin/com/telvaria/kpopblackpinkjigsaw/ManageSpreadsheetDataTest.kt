/*
 * Builds spreadsheet feed JSON by hand and parses it with Gson into SpreadsheetResponse. The tests
 * then check that ManageSpreadsheetData reads only the row whose package matches the given one,
 * and how it reads the ads cell.
 */
package com.telvaria.kpopblackpinkjigsaw

import com.google.gson.Gson
import com.telvaria.kpopblackpinkjigsaw.model.spreadsheet.SpreadsheetResponse
import com.telvaria.kpopblackpinkjigsaw.util.ManageSpreadsheetData
import org.junit.Assert.assertEquals
import org.junit.Test

class ManageSpreadsheetDataTest {

    /**
     * Every field value in a row carries the row's package, so the test can tell which row was
     * read. Raw strings cannot escape a dollar sign, so ${'$'} inserts one.
     */
    private fun row(pkg: String, ads: String) =
        """{"gsx${'$'}package":{"${'$'}t":"$pkg"},"gsx${'$'}ads":{"${'$'}t":"$ads"},""" +
            """"gsx${'$'}adbnr":{"${'$'}t":"banner-$pkg"},"gsx${'$'}adits":{"${'$'}t":"its-$pkg"},""" +
            """"gsx${'$'}startappid":{"${'$'}t":"start-$pkg"},"gsx${'$'}weburl":{"${'$'}t":"web-$pkg"}}"""

    private fun sheet(vararg rows: String): SpreadsheetResponse =
        Gson().fromJson("""{"feed":{"entry":[${rows.joinToString(",")}]}}""", SpreadsheetResponse::class.java)

    @Test
    fun takesThisPackagesRowAmongOthers() {
        // The matching row sits between two others, so neither the first nor the last row is read
        // by default.
        val data = ManageSpreadsheetData(sheet(row("other.app", "1"), row("my.app", "1"), row("third.app", "0")), "my.app")
        assertEquals(listOf("banner-my.app", "its-my.app", "start-my.app", "web-my.app"),
            listOf(data.bannerID, data.itsId, data.startappId, data.webUrl))
    }

    @Test
    fun adsAreOnOnlyForOne() {
        // Only the exact text 1 turns ads on. The values 0, true, yes, a leading space and an
        // empty cell all leave them off.
        val cells = listOf("1", "0", "true", "yes", " 1", "")
        assertEquals(listOf(true, false, false, false, false, false),
            cells.map { ManageSpreadsheetData(sheet(row("my.app", it)), "my.app").bolAds })
    }
}
