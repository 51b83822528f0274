package com.valnoto.readapp.testing

import stub.server.StubServer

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
}
