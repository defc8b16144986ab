// Small working replacement for the settings-sheet server (the public spreadsheet feed), which
// can't be reached here. It answers GET /feeds/list/<sheet id>/1/public/values on 127.0.0.1 with
// the feed JSON that SpreadsheetResponse reads, built from the file <sheet id>.tsv in its folder:
// a header row of column names (package, ads, adbnr, adits, startappid, weburl), then one row per
// app, tab-separated. An unknown sheet id gets 404. The app reaches it through the JVM's proxy
// setting (start()), so its own URL stays as it is.
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class SheetServer(private val folder: File = File("stubs/sheets")) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val port: Int
        get() = server.address.port

    init {
        server.createContext("/feeds/list/") { exchange ->
            val parts = exchange.requestURI.path.split("/")
            val sheet = File(folder, parts[3] + ".tsv")
            val body = if (parts.size == 7 && parts.subList(4, 7) == listOf("1", "public", "values") && sheet.isFile) {
                feed(sheet).toByteArray()
            } else {
                null
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
    }

    private fun feed(sheet: File): String {
        val lines = sheet.readLines().filter { it.isNotBlank() }
        val columns = lines.first().split("\t")
        val entries = lines.drop(1).map { line ->
            val cells = line.split("\t")
            columns.indices.associate { "gsx$" + columns[it] to mapOf("\$t" to cells.getOrElse(it) { "" }) }
        }
        return Gson().toJson(mapOf("feed" to mapOf("entry" to entries)))
    }

    /** Starts the server and points the JVM's http proxy setting at it. */
    fun start(): SheetServer {
        server.start()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", port.toString())
        return this
    }

    fun stop() {
        server.stop(0)
    }
}
