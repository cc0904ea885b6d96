/*
 * Checks that the city strategies the backend returns are stored per media type and per strategy
 * type. Before any GPS fix the backend finds no matching cityCode and answers with its default
 * entry. After the Beijing fix, a second initStrategies() call gets that city's entry. The retry
 * test blanks the serial so that the first request is refused, then restores it and advances the
 * main looper by the retry delay.
 */
package com.zaltatro.roadcondition

import android.os.Looper
import com.zaltatro.roadcondition.service.MainServiceController
import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

/** City strategy. */
@RunWith(RobolectricTestRunner::class)
class StrategyTest {
    private val backend = AppHost.boot()
    private val context = AppHost.context

    @After
    fun tearDown() = AppHost.shutdown()

    @Test
    fun strategyOfTheCurrentCityIsStoredPerTypeAtStartAndOnRequest() {
        AppHost.startRequestedServices()
        // Default entry: pic becomes type 3 with a 300_000 ms (5 minute) interval.
        assertTrue(AppHost.waitUntil { StrategyPreferenceUtil.getStrategyType("pic") == 3 })
        assertEquals(5 * 60 * 1000L, StrategyPreferenceUtil.getStrategyInterval(context, "pic", 3))
        assertEquals(-1, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "pic", 3))

        AppHost.gpsFix(39.9089, 116.3975, 5f)
        MainServiceController().initStrategies()
        // City entry: video becomes type 2 with a 120_000 ms interval, and the speed limits and
        // validity are read under type 2.
        assertTrue(AppHost.waitUntil { StrategyPreferenceUtil.getStrategyType("video") == 2 })
        assertEquals(2 * 60 * 1000L, StrategyPreferenceUtil.getStrategyInterval(context, "video", 2))
        assertEquals(72, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "pic", 2))
        assertEquals(36, StrategyPreferenceUtil.getStrategyMinSpeed(context, "pic", 2))
        assertEquals(-1, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "video", 2))
        assertEquals(120, StrategyPreferenceUtil.getStrategyValidity(context, "video", 2))
    }

    @Test
    fun errorAnswerAsksAgainAfterTheDelayAndThenFinishes() {
        // A blank serial is expected to send an empty sn, which the backend refuses with code 1.
        ShadowSystemProperties.override("gsm.serial", "")
        var finished = false
        MainServiceController().initStrategies { finished = true }
        val asked = { backend.requests.count { it.contains("getCityStrategy") } }
        assertTrue(AppHost.waitUntil { asked() == 1 })
        // The retry waits on the main looper's clock, which does not advance during this real-time
        // second.
        assertFalse(AppHost.waitUntil(1000) { asked() > 1 })
        ShadowSystemProperties.override("gsm.serial", "SN-HEADUNIT-0001")
        // Advancing by exactly the retry delay runs the retry, now with a serial, and its success
        // fires the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainServiceController.STRATEGY_RETRY_DELAY))
        assertTrue(AppHost.waitUntil { finished })
        assertEquals(3, StrategyPreferenceUtil.getStrategyType("pic"))
    }
}
