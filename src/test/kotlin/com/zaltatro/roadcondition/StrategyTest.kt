package com.zaltatro.roadcondition

import com.zaltatro.roadcondition.service.MainServiceController
import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

/** Job 3: city strategy. */
@RunWith(RobolectricTestRunner::class)
class StrategyTest {
    private val backend = AppHost.boot()
    private val context = AppHost.context

    @After
    fun tearDown() = AppHost.shutdown()

    @Test
    fun strategyOfTheCurrentCityIsStoredPerTypeAtStartAndOnRequest() {
        AppHost.startRequestedServices()
        assertTrue(AppHost.waitUntil { StrategyPreferenceUtil.getStrategyType("pic") == 3 })
        assertEquals(5 * 60 * 1000L, StrategyPreferenceUtil.getStrategyInterval(context, "pic", 3))
        assertEquals(-1, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "pic", 3))

        AppHost.gpsFix(39.9089, 116.3975, 5f)
        MainServiceController().initStrategies()
        assertTrue(AppHost.waitUntil { StrategyPreferenceUtil.getStrategyType("video") == 2 })
        assertEquals(2 * 60 * 1000L, StrategyPreferenceUtil.getStrategyInterval(context, "video", 2))
        assertEquals(72, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "pic", 2))
        assertEquals(36, StrategyPreferenceUtil.getStrategyMinSpeed(context, "pic", 2))
        assertEquals(-1, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "video", 2))
        assertEquals(120, StrategyPreferenceUtil.getStrategyValidity(context, "video", 2))
    }

    @Test
    fun errorAnswerAsksAgain() {
        ShadowSystemProperties.override("gsm.serial", "")
        MainServiceController().initStrategies()
        val asked = { backend.requests.count { it.contains("getCityStrategy") } }
        assertTrue(AppHost.waitUntil { asked() >= 3 })
        ShadowSystemProperties.override("gsm.serial", "SN-HEADUNIT-0001")
        assertTrue(AppHost.waitUntil { StrategyPreferenceUtil.getStrategyType("pic") == 3 })
    }
}
