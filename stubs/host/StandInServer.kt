// Stand-in for the servers that can't be had here: the video site, the TMDB API, the version file
// with its APK, and the domain detection pages. One com.sun.net.httpserver server on 127.0.0.1
// renders them all from catalogue.json; runs point the app's settings at it.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder

class StandInServer {
    private val catalogue = JSONObject(javaClass.getResource("/catalogue.json")!!.readText())
    private val titles = catalogue.getJSONArray("titles").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** What the domain registry lists (null: the registry fails), and where the backup page links. */
    var registryDomain: String? = null
    var backupDomain: String? = null
    val errorReports = mutableListOf<String>()

    /** The version that the version file offers (a run may set another), and whether its APK is there. */
    var version: JSONObject = catalogue.getJSONObject("version")
    var apkAvailable = true

    val url: String get() = "http://127.0.0.1:${server.address.port}"
    val tmdbApi: String get() = "$url/tmdb/3"

    private val pageSize = 2
    private val categoryCodes = mapOf("1" to "영화", "2" to "드라마", "3" to "예능", "4" to "애니", "100" to "인기영상")

    fun start(): StandInServer {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString())
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Points the app's endpoints, and the registry's answer, at this server. */
    fun pointAppHere(): StandInServer {
        registryDomain = url
        com.example.tvapp.Endpoints.tmdbApi = tmdbApi
        com.example.tvapp.Endpoints.defaultDomain = url
        com.example.tvapp.Endpoints.domainRegistry = "$url/rest/v1/domains"
        com.example.tvapp.Endpoints.domainErrorReport = "$url/rest/v1/domain_errors"
        com.example.tvapp.Endpoints.domainBackupPage = "$url/backup"
        com.example.tvapp.Endpoints.versionFile = "$url/version.json"
        return this
    }

    private fun handle(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8")
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val parts = path.trim('/').split("/")
        when {
            path.startsWith("/tmdb/3/") -> tmdb(exchange, parts.drop(2), query)
            path == "/" -> html(exchange, "<html><body><a href=\"/vod/type/id/1/page/1\">영화</a></body></html>")
            path.startsWith("/vod/type/id/") -> html(exchange, listing(titles.filter {
                if (parts[3] == "hot") it.optBoolean("hot") else it.getString("category") == categoryCodes[parts[3]]
            }, parts[5].toInt()))
            path.startsWith("/vod/search/") -> html(exchange, listing(titles.filter { norm(it.getString("title")).contains(norm(parts[5])) }, parts[3].toInt()))
            path.startsWith("/vod/play/id/") -> html(exchange, play(parts[3], parts[7]))
            path.startsWith("/img/") -> image(exchange, parts[1])
            path.startsWith("/v/") -> send(exchange, 200, if (path.endsWith(".m3u8")) "application/vnd.apple.mpegurl" else "video/mp4",
                if (path.endsWith(".m3u8")) "#EXTM3U\n#EXT-X-ENDLIST\n" else "")
            path == "/rest/v1/domains" -> registryDomain?.let { send(exchange, 200, "application/json", "[{\"domain\":\"$it\"}]") }
                ?: send(exchange, 503, "application/json", "{\"message\":\"unavailable\"}")
            path == "/rest/v1/domain_errors" -> {
                errorReports.add(exchange.requestBody.readBytes().decodeToString())
                send(exchange, 201, "application/json", "[]")
            }
            path == "/version.json" -> send(exchange, 200, "application/json", JSONObject(version.toString()).put("apkUrl", "$url/app-release.apk").toString())
            path == "/app-release.apk" -> if (apkAvailable) send(exchange, 200, "application/vnd.android.package-archive", "stand-in APK of version ${version.getString("versionName")}")
                else send(exchange, 404, "text/plain", "no APK")
            path == "/backup" -> html(exchange, "<html><body>${backupDomain?.let { "<a href=\"$it\">$it</a>" } ?: ""}</body></html>")
            path.startsWith("/vod/detail/id/") -> titles.firstOrNull { it.getString("id") == parts[3] }
                ?.let { html(exchange, detail(it)) } ?: send(exchange, 404, "text/plain", "no title")
            else -> send(exchange, 404, "text/plain", "not found: $path")
        }
    }

    // ---- the site ----

    private fun listing(hits: List<JSONObject>, page: Int): String {
        val items = hits.drop((page - 1) * pageSize).take(pageSize).joinToString("\n") {
            "<li class=\"vod_item\"><a href=\"/vod/detail/id/${it.getString("id")}\" title=\"${it.getString("title")}\">" +
                "<img class=\"lazy\" data-original=\"/img/${it.getString("id")}.png\"></a><span class=\"vod_type\">${it.getString("category")}</span></li>"
        }
        return "<html><body><ul class=\"vod_list\">\n$items\n</ul></body></html>"
    }

    private fun play(id: String, nid: String): String {
        val video = if (titles.first { it.getString("id") == id }.optString("video") == "hls") "$url/v/${id}_$nid/index.m3u8" else "$url/v/${id}_$nid.mp4"
        val player = JSONObject().put("flag", "play").put("encrypt", 0).put("url", video).put("from", "stand-in")
        return "<html><body><div id=\"player\"></div><script>var player_aaaa=$player</script></body></html>"
    }

    /** A poster: one solid rectangle, its shade taken from the title's id. */
    private fun image(exchange: HttpExchange, name: String) {
        val img = java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color.getHSBColor((name.hashCode() % 360) / 360f, 0.5f, 0.6f)
        g.fillRect(0, 0, 40, 60)
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(img, "png", out)
        exchange.responseHeaders.add("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, out.size().toLong())
        exchange.responseBody.use { it.write(out.toByteArray()) }
    }

    private fun detail(t: JSONObject): String {
        val id = t.getString("id")
        val episodes = t.getJSONArray("episodes")
        val links = (0 until episodes.length()).joinToString("\n") {
            "<a class=\"btn\" href=\"/vod/play/id/$id/sid/1/nid/${it + 1}\">${episodes.getString(it)}</a>"
        }
        return "<html><head><title>${t.getString("title")}</title><meta name=\"description\" content=\"${t.getString("description")}\"></head>" +
            "<body><h1>${t.getString("title")}</h1><div class=\"content_playlist\">\n$links\n</div></body></html>"
    }

    // ---- TMDB ----

    private fun tmdbOf(type: String) = titles.mapNotNull { it.optJSONObject("tmdb") }.filter { it.getString("type") == type }

    private fun norm(s: String) = s.replace(" ", "").lowercase()

    /**
     * Unlike TMDB, which rejects a request without a valid API key or bearer token with status
     * 401, this route checks no credentials. It also ignores every query parameter except query,
     * primary_release_year and first_air_date_year.
     */
    private fun tmdb(exchange: HttpExchange, parts: List<String>, query: Map<String, String>) {
        val json: JSONObject? = when {
            parts.size == 2 && parts[0] == "search" -> {
                val type = parts[1]
                val year = query["primary_release_year"] ?: query["first_air_date_year"]
                val hits = tmdbOf(type).filter { norm(it.getString("title")).contains(norm(query["query"] ?: "\u0000")) }
                    .filter { year == null || it.getString("date").startsWith(year) }
                // TMDB search replies also carry total_pages and total_results and split many hits
                // across pages, while this reply puts every hit on page 1 and has neither field.
                JSONObject().put("page", 1).put("results", JSONArray(hits.map { searchItem(it, type) }))
            }
            parts.size == 2 && parts[0] in setOf("movie", "tv") ->
                tmdbOf(parts[0]).firstOrNull { it.getInt("id").toString() == parts[1] }?.let { details(it, parts[0]) }
            parts.size == 4 && parts[0] == "tv" && parts[2] == "season" ->
                tmdbOf("tv").firstOrNull { it.getInt("id").toString() == parts[1] }?.let { season(it, parts[3]) }
            else -> null
        }
        if (json == null) send(exchange, 404, "application/json", "{\"status_code\":34}")
        else send(exchange, 200, "application/json", json.toString())
    }

    private fun searchItem(t: JSONObject, type: String): JSONObject {
        // Here every result gets a poster_path and backdrop_path built from its id, whereas TMDB
        // gives null for a title that has no such image.
        val o = JSONObject().put("id", t.getInt("id"))
            .put("overview", t.getString("overview"))
            .put("poster_path", "/poster${t.getInt("id")}.jpg")
            .put("backdrop_path", "/backdrop${t.getInt("id")}.jpg")
            .put("vote_average", t.getDouble("vote"))
            .put("original_language", t.getString("language"))
            .put("origin_country", JSONArray().put(t.getString("country")))
        return if (type == "movie") o.put("title", t.getString("title")).put("original_title", t.getString("title")).put("release_date", t.getString("date"))
        else o.put("name", t.getString("title")).put("original_name", t.getString("title")).put("first_air_date", t.getString("date"))
    }

    private fun details(t: JSONObject, type: String): JSONObject {
        val o = searchItem(t, type)
        // Genre ids here are each name's position in the title's own genre list, not TMDB's fixed
        // genre ids, so one genre name can get different ids on different titles.
        o.put("genres", JSONArray(t.getJSONArray("genres").let { g -> (0 until g.length()).map { JSONObject().put("id", it).put("name", g.getString(it)) } }))
        val cast = t.getJSONArray("cast").let { c -> (0 until c.length()).map { c.getJSONArray(it) } }
        val providers = t.getJSONArray("providers").let { p -> (0 until p.length()).map { JSONObject().put("provider_name", p.getString(it)) } }
        // TMDB adds watch/providers, credits and aggregate_credits to a details reply only when
        // append_to_response names them, while this reply always includes them whatever the query
        // holds.
        o.put("watch/providers", JSONObject().put("results", JSONObject()).put("KR", JSONObject().put("flatrate", JSONArray(providers))))
        if (type == "movie") {
            o.put("credits", JSONObject().put("cast", JSONArray(cast.map {
                JSONObject().put("name", it.getString(0)).put("character", it.getString(1)).put("profile_path", it.getString(2))
            })))
        } else {
            val seasons = t.optJSONObject("seasons") ?: JSONObject()
            o.put("aggregate_credits", JSONObject().put("cast", JSONArray(cast.map {
                JSONObject().put("name", it.getString(0)).put("profile_path", it.getString(2))
                    .put("roles", JSONArray().put(JSONObject().put("character", it.getString(1))))
            })))
            o.put("seasons", JSONArray(seasons.keys().asSequence().map {
                JSONObject().put("season_number", it.toInt()).put("episode_count", seasons.getJSONArray(it).length()).put("name", "시즌 $it").put("poster_path", "")
            }.toList()))
        }
        return o
    }

    private fun season(t: JSONObject, number: String): JSONObject? {
        val eps = t.optJSONObject("seasons")?.optJSONArray(number) ?: return null
        return JSONObject().put("season_number", number.toInt()).put("name", "시즌 $number").put("episodes", JSONArray((0 until eps.length()).map {
            val e = eps.getJSONArray(it)
            JSONObject().put("episode_number", it + 1).put("name", e.getString(0)).put("overview", e.getString(1))
                .put("still_path", e.getString(2)).put("air_date", e.getString(3))
        }))
    }

    // ---- replies ----

    private fun html(exchange: HttpExchange, body: String) = send(exchange, 200, "text/html; charset=utf-8", body)

    private fun send(exchange: HttpExchange, status: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
