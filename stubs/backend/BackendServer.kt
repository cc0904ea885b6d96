// Stand-in for the app's backend (a server): a loopback HTTP server for the three HttpApi paths.
// The app's base URLs are fixed names, so a run reaches it through the JVM's proxy settings
// (http.proxyHost=127.0.0.1, http.proxyPort=port), and it routes by the request's path.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

class BackendServer private constructor() {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val strategies = load("/backend/strategies.json")
    private val config = load("/backend/config.json")

    /** Each report received: its sn and the parsed body. */
    val reports = CopyOnWriteArrayList<JsonObject>()

    /** Each request received: method, path and Content-Type. */
    val requests = CopyOnWriteArrayList<String>()
    val port get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests.add("${exchange.requestMethod} $path ${exchange.requestHeaders.getFirst("Content-Type")}")
            val params = parse(if (exchange.requestMethod == "GET") exchange.requestURI.rawQuery
                else exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val answer = when {
                params["sn"].isNullOrEmpty() -> error("sn is missing")
                path.endsWith("/customConfig/no/getAll/v1") -> ok(config)
                path.endsWith("/carStrategy/no/getCityStrategy/v1") -> strategy(params["data"])
                path.endsWith("/path/no/addInfomation/v2") -> report(params["sn"]!!, params["data"])
                else -> error("unknown path $path")
            }
            reply(exchange, answer)
        }
        server.start()
    }

    private fun strategy(data: String?): JsonObject {
        val request = body(data) ?: return error("bad body")
        val cityCode = request.get("cityCode")?.asString.orEmpty()
        val cityStrategy = strategies.getAsJsonObject(cityCode) ?: strategies.getAsJsonObject("default")
        return ok(JsonObject().apply { add("cityStrategy", cityStrategy) })
    }

    private fun report(sn: String, data: String?): JsonObject {
        val body = body(data)
        if (body == null || !body.has("data") || !body.has("lat") || !body.has("lon") || !body.has("type")) {
            return error("bad body")
        }
        body.addProperty("sn", sn)
        reports.add(body)
        println("backend received report: $body")
        return ok(null)
    }

    private fun body(data: String?) = try {
        JsonParser.parseString(data ?: "").takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }

    private fun ok(result: Any?) = answer(0, "success").apply { add("result", Gson().toJsonTree(result)) }

    private fun error(msg: String) = answer(1, msg)

    private fun answer(code: Int, msg: String) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    }

    private fun reply(exchange: HttpExchange, answer: JsonObject) {
        val bytes = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(query: String?): Map<String, String> =
        query.orEmpty().split("&").filter { it.contains("=") }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun load(name: String) =
        JsonParser.parseString(BackendServer::class.java.getResource(name)!!.readText()).asJsonObject

    companion object {
        private var running: BackendServer? = null

        /** Starts the server once and points the JVM's proxy settings at it. */
        @JvmStatic
        @Synchronized
        fun start(): BackendServer = running ?: BackendServer().also {
            running = it
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", it.port.toString())
        }
    }
}
