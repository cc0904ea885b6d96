/*
 * Checks the request DSL. Every outcome goes to exactly one of onSuccess or onError, then
 * onComplete. Network exceptions become "network is error" and a null response becomes "request
 * data is null". A request made through a LifecycleOwner is cancelled when that owner is
 * destroyed. It also checks CoroutineChain, HttpClient caching per base URL under debug.netMode,
 * and PostCommonBody's UTF-8 form body.
 */
package com.zaltatro.roadcondition

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zaltatro.roadcondition.constant.HttpConstants
import com.zaltatro.roadcondition.model.BaseResponse
import com.zaltatro.roadcondition.net.CoroutineChain
import com.zaltatro.roadcondition.net.HttpClient
import com.zaltatro.roadcondition.net.PostCommonBody
import com.zaltatro.roadcondition.net.request
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Requests. */
@RunWith(RobolectricTestRunner::class)
class RequestTest {

    /** A LifecycleOwner whose destroy() calls its observers' ON_DESTROY methods, as Android does. */
    private class Owner : LifecycleOwner {
        private val observers = mutableListOf<LifecycleObserver>()
        /**
         * Always reports RESUMED and only records observers; nothing calls them until destroy.
         */
        override val lifecycle = object : Lifecycle() {
            override val currentState get() = State.RESUMED
            override fun addObserver(observer: LifecycleObserver) {
                observers.add(observer)
            }
            override fun removeObserver(observer: LifecycleObserver) {
                observers.remove(observer)
            }
        }

        /**
         * Invokes each observer method annotated ON_DESTROY by reflection, iterating a copy so
         * removals during the call are harmless.
         */
        fun destroy() = observers.toList().forEach { observer ->
            observer.javaClass.methods.filter { it.getAnnotation(OnLifecycleEvent::class.java)?.value == Lifecycle.Event.ON_DESTROY }
                .forEach { it.invoke(observer) }
        }
    }

    /**
     * Builds a request with the loader and three callbacks, and idles so it launches. It then
     * destroys the owner if there is one, waits for complete, and returns the events in order.
     */
    private fun outcome(owner: Owner? = null, loader: suspend () -> BaseResponse<Int>?): List<String> {
        val events = mutableListOf<String>()
        val build: com.zaltatro.roadcondition.net.Request<BaseResponse<Int>>.() -> Unit = {
            loader(loader)
            onSuccess { events.add("success ${it.result}") }
            onError { events.add("error ${it.message}") }
            onComplete { events.add("complete") }
        }
        if (owner == null) request(build) else owner.request(build)
        AppHost.idle()
        owner?.destroy()
        AppHost.waitUntil { "complete" in events }
        return events
    }

    @Test
    fun requestRoutesEachOutcomeAndAlwaysCompletes() {
        assertEquals(listOf("success 7", "complete"), outcome { BaseResponse(0, "ok", 7) })
        // A nonzero code goes to onError with the response's message.
        assertEquals(listOf("error sn is missing", "complete"), outcome { BaseResponse(1, "sn is missing", 7) })
        assertEquals(listOf("error request data is null", "complete"), outcome { null })
        assertEquals(listOf("error network is error", "complete"), outcome { throw UnknownHostException("api") })
        assertEquals(listOf("error network is error", "complete"), outcome { throw SocketTimeoutException() })
    }

    @Test
    fun requestIsCancelledWhenItsOwnerIsDestroyed() {
        // The loader would wait a minute; destroying the owner cancels it, so error and complete
        // arrive at once.
        val events = outcome(Owner()) { delay(60_000); BaseResponse(0, "ok", 7) }
        assertTrue(events[0].startsWith("error"))
        assertEquals("complete", events[1])
    }

    @Test
    fun coroutineChainGivesTheResultOrTheNetworkError() {
        val events = mutableListOf<String>()
        with(CoroutineChain()) {
            Owner().request({ 7 }).then({ events.add("success $it") }, { events.add("error ${it.message}") })
            Owner().request({ throw SocketTimeoutException() }).then({ events.add("success") }, { events.add("error ${it.message}") }) {
                events.add("complete")
            }
        }
        assertTrue(AppHost.waitUntil { events.size == 3 })
        // Compared as a set because the two chains finish in no fixed order.
        assertEquals(setOf("success 7", "error network is error", "complete"), events.toSet())
    }

    @Test
    fun httpClientIsOnePerBaseUrlOfTheNetMode() {
        val test = HttpClient.instance
        assertSame(test, HttpClient.instance)
        // With netMode 3, instance resolves to the client cached for RELEASE_BASE_URL_OWNER; the
        // property is cleared afterwards so later tests get the default.
        System.setProperty("debug.netMode", "3")
        try {
            assertNotSame(test, HttpClient.instance)
            assertSame(HttpClient.getInstance(HttpConstants.RELEASE_BASE_URL_OWNER), HttpClient.instance)
        } finally {
            System.clearProperty("debug.netMode")
        }
    }

    @Test
    fun postCommonBodyWritesTheFormAsUtf8AndRefusesAnEmptyOne() {
        val buffer = Buffer()
        PostCommonBody.create("sn=1&data=路况").writeTo(buffer)
        assertEquals("sn=1&data=路况", buffer.readUtf8())
        assertEquals("application/x-www-form-urlencoded; charset=utf-8", PostCommonBody.CONTENT_TYPE.toString().lowercase())
        // Creating and writing an empty form throws NullPointerException.
        assertThrows(NullPointerException::class.java) { PostCommonBody.create("").writeTo(Buffer()) }
    }
}
