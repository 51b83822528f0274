package com.valnoto.readapp.testing

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import stub.server.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The stub server (stubs/server) the app's tests talk to: started once per class loader on a free
 * port of 127.0.0.1. Robolectric loads test classes in each sandbox's own class loader, so each
 * sandbox gets its own server, as it gets its own RetrofitApi.
 *
 * Use `TestServer.server` before the code under test first reaches the network (e.g. in @Before):
 * each access points the system property `reader.server.url`, which RetrofitApi reads when it builds
 * its Retrofit, at this sandbox's server. The property is JVM-wide; setting it on every access keeps
 * it naming the server of the sandbox that runs now, whichever sandbox started last.
 */
object TestServer {
    const val URL_PROPERTY = "reader.server.url"

    private val started: StubServer by lazy { StubServer.start(0) }

    val server: StubServer
        get() = started.also { System.setProperty(URL_PROPERTY, it.baseUrl()) }

    /** The server's answer, as text, to a call of that user (0: nobody): a POST of the body, else a GET. */
    fun answer(path: String, body: String? = null, userId: Long = 0): String {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("userid", userId.toString())
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The same answer parsed: the envelope {"code", "message", "data"}. */
    fun call(path: String, body: String? = null, userId: Long = 0): JsonObject =
            JsonParser().parse(answer(path, body, userId)).asJsonObject
}
