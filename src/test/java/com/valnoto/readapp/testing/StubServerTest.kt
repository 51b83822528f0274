package com.valnoto.readapp.testing

import com.google.gson.JsonParser
import com.valnoto.readapp.testing.TestServer.answer
import com.valnoto.readapp.testing.TestServer.call
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URLDecoder

class StubServerTest {

    private val server = TestServer.server

    @Test
    fun answersAPlainRequestFromTheCatalogue() {
        val answer = call("v1/book/detail/1")
        assertEquals(200, answer["code"].asInt)
        val info = answer["data"].asJsonObject["info"].asJsonObject
        assertEquals(1L, info["book_id"].asLong)
        assertEquals("山海行", info["name"].asString)
        assertEquals(400, call("v1/book/detail/999")["code"].asInt)
    }

    @Test
    fun pagesListsByTheRequestsPageNumberAndSize() {
        val first = call("v1/index/hot", """{"page_num":1,"page_size":20}""")["data"].asJsonObject
        val total = first["page_info"].asJsonObject["total"].asInt
        assertTrue("a second page of 20 needs more than 20 books", total > 20)
        assertEquals(20, first["books"].asJsonArray.size())
        assertEquals(2, first["page_info"].asJsonObject["next_page"].asInt)

        val second = call("v1/index/hot", """{"page_num":2,"page_size":20}""")["data"].asJsonObject
        val info = second["page_info"].asJsonObject
        assertEquals(total - 20, second["books"].asJsonArray.size())
        assertEquals(2, info["pages"].asInt)
        assertEquals(1, info["pre_page"].asInt)
        assertTrue(info["is_last_page"].asBoolean)
        assertFalse(info["has_next_page"].asBoolean)
        val firstIds = first["books"].asJsonArray.map { it.asJsonObject["book_id"].asLong }
        assertTrue(second["books"].asJsonArray.none { it.asJsonObject["book_id"].asLong in firstIds })

        val empty = call("v1/index/hot", """{"page_num":1,"page_size":0}""")
        assertEquals(400, empty["code"].asInt)
        assertNull(empty["data"])
    }

    @Test
    fun bodiesSurviveTheUrlDecodingTheAppAppliesBeforeGson() {
        val log = "1. 100% 全新\\n2. 书架+书城"
        server.setRelease(2, "1.1", log)
        try {
            val decoded = URLDecoder.decode(answer("v1/version/upgrade"), "UTF-8")
            assertEquals(log, JsonParser().parse(decoded).asJsonObject["data"].asJsonObject["upgrade_log"].asString)
        } finally {
            server.setRelease(1, "1.0", "1. 首个版本\\n2. 书架、书城、阅读")
        }
    }
}
