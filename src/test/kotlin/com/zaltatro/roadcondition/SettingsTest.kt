/*
 * Checks stored settings and the analytics hook: per media type strategy values and their
 * defaults, active status and authorization being cleared separately, a plain long value, and the
 * custom params attached to a tracked event. Each test calls the util functions directly through
 * AppHost.context and reads back what was stored or logged, without booting the backend. The event
 * test reads the Analytics log tag, where each event is logged with its data and the custom
 * params.
 */
package com.zaltatro.roadcondition

import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import com.zaltatro.roadcondition.util.clearActiveInfo
import com.zaltatro.roadcondition.util.getActiveStatus
import com.zaltatro.roadcondition.util.getLong
import com.zaltatro.roadcondition.util.isAuthorization
import com.zaltatro.roadcondition.util.putLong
import com.zaltatro.roadcondition.util.setActiveStatus
import com.zaltatro.roadcondition.util.setAuthorization
import com.zaltatro.roadcondition.util.trackNormalEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties

/** Settings and analytics. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = AppHost.context

    @Test
    fun strategySettingsKeepTheirDefaultsPerTypeUntilSet() {
        // Defaults before anything is stored: 600_000 ms is 10 minutes for pic and 900_000 ms is
        // 15 minutes for video, and frequency and validity also differ by media type.
        assertEquals(1, StrategyPreferenceUtil.getStrategyType("video"))
        assertEquals(600_000L, StrategyPreferenceUtil.getStrategyInterval(context, "pic"))
        assertEquals(900_000L, StrategyPreferenceUtil.getStrategyInterval(context, "video"))
        assertEquals(2, StrategyPreferenceUtil.getStrategyFrequency(context, "pic"))
        assertEquals(1, StrategyPreferenceUtil.getStrategyFrequency(context, "video"))
        assertEquals(240, StrategyPreferenceUtil.getStrategyValidity(context, "video"))
        assertEquals(-1, StrategyPreferenceUtil.getStrategyMaxSpeed(context, "pic"))
        assertEquals(-1, StrategyPreferenceUtil.getStrategyMinSpeed(context, "pic"))

        // Values are kept per media type and per strategy type: setting video to type 2 leaves pic
        // at 1, and the 5_000 ms stored under type 2 does not change what type 1 reads (still
        // 900_000).
        StrategyPreferenceUtil.setStrategyType(context, 2, "video")
        StrategyPreferenceUtil.setStrategyInterval(context, 2, "video", 5_000L)
        assertEquals(2, StrategyPreferenceUtil.getStrategyType("video"))
        assertEquals(1, StrategyPreferenceUtil.getStrategyType("pic"))
        assertEquals(5_000L, StrategyPreferenceUtil.getStrategyInterval(context, "video", 2))
        assertEquals(900_000L, StrategyPreferenceUtil.getStrategyInterval(context, "video", 1))
        // Clearing resets only the stored type, back to 1; the interval saved under type 2
        // survives, so type 2 still reads 5_000 ms.
        StrategyPreferenceUtil.clearStrategyType(context)
        assertEquals(1, StrategyPreferenceUtil.getStrategyType("video"))
        assertEquals(5_000L, StrategyPreferenceUtil.getStrategyInterval(context, "video", 2))
    }

    @Test
    fun settingsFilesAreClearedApart() {
        // Authorization starts false and stays true after clearActiveInfo, which resets only the
        // active status from 1 to 0, so the two are stored and cleared apart.
        assertFalse(isAuthorization(context))
        setAuthorization(context, true)
        setActiveStatus(1)
        assertEquals(1, getActiveStatus(context))
        clearActiveInfo()
        assertEquals(0, getActiveStatus(context))
        assertTrue(isAuthorization(context))
        // putLong and getLong round-trip a plain value; the 0 is only the fallback for a missing
        // key.
        putLong("lastUploadTime", 42L)
        assertEquals(42L, getLong("lastUploadTime", 0))
    }

    @Test
    fun trackedEventCarriesTimeSystemVersionAndSerial() {
        // The version is given padded with spaces, and the assertions below expect it trimmed to
        // 2.1.0 in the params.
        ShadowSystemProperties.override("gsm.serial", "SN-7")
        ShadowSystemProperties.override("ro.fota.version", " 2.1.0 ")
        trackNormalEvent("CarNet_click", null)
        // The line is the event, its data and the custom params, in that order; null data logs as
        // an empty map, hence the {} prefix, and the params are checked with contains because a
        // HashMap has no fixed order.
        val logged = ShadowLog.getLogsForTag("Analytics").last().msg
        assertTrue(logged.startsWith("CarNet_click {} {"))
        assertTrue(logged.contains("sn=SN-7"))
        assertTrue(logged.contains("systemversion=2.1.0"))
        assertTrue(Regex("time=\\d+").containsMatchIn(logged))
    }
}
