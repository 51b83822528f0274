/*
 * Checks RetryInterceptor against a local HttpServer bound to a free port. The handler counts each
 * request, answers 500 until the count passes failuresBeforeSuccess, then answers 200, and puts
 * the attempt number in the body. call builds a fresh OkHttpClient with the interceptor and runs
 * one synchronous request, so the counter shows how many tries the interceptor made.
 */
package com.valnoto.readapp.net

import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class RetryInterceptorTest {

    private val attempts = AtomicInteger()
    private var failuresBeforeSuccess = 0
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val status = if (attempts.incrementAndGet() <= failuresBeforeSuccess) 500 else 200
            val body = "attempt ${attempts.get()}".toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun call(maxRetries: Int) = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(maxRetries))
            .build()
            .newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/").build())
            .execute()

    @Test
    fun retriesUntilTheServerAnswersSuccessfully() {
        failuresBeforeSuccess = 2
        call(3).use { response ->
            assertEquals(200, response.code())
            assertEquals("attempt 3", response.body()!!.string())
        }
        assertEquals(3, attempts.get())
    }

    @Test
    fun givesUpAfterMaxRetriesAndReturnsTheLastResponse() {
        failuresBeforeSuccess = Int.MAX_VALUE
        // The first try plus two retries makes three requests; the third 500 is returned to the
        // caller as it is.
        call(2).use { response ->
            assertEquals(500, response.code())
            assertEquals("attempt 3", response.body()!!.string())
        }
        assertEquals(3, attempts.get())
    }
}
