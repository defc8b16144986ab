/*
 * Models a spreadsheet feed's JSON as nested serializable classes. A response holds a feed, the
 * feed holds a list of entries, and each entry holds one wrapper object per column whose text sits
 * in a `$t` field. Every field is nullable and starts as null, so a reader must check each level
 * before reaching a value.
 */
package com.telvaria.kpopblackpinkjigsaw.model.spreadsheet

import java.io.Serializable

// Field names mirror the spreadsheet feed's JSON keys.
class SpreadsheetResponse : Serializable {
    
    var version: String? = null
    var feed: Feed? = null

    inner class Feed : Serializable {
        var entry: List<myEntry>? = null

        inner class myEntry : Serializable {
            var `gsx$weburl`: weburl? = null
            var `gsx$package`: package_? = null
            var `gsx$ads`: ads? = null
            var `gsx$adbnr`: adbnr? = null
            var `gsx$adits`: adits? = null
            var `gsx$startappid`: startappid? = null

            inner class ads : Serializable {
                var `$t`: String? = null
            }

            inner class adits : Serializable {
                var `$t`: String? = null
            }

            inner class adbnr : Serializable {
                var `$t`: String? = null
            }

            inner class weburl : Serializable {
                var `$t`: String? = null
            }

            /**
             * The trailing underscore keeps this class name off the reserved word package.
             */
            inner class package_ : Serializable {
                var `$t`: String? = null
            }
            inner class startappid : Serializable {
                var `$t`: String? = null
            }
        }
    }
}
