/*
 * Exercises models and small helpers on Robolectric's application context. It covers
 * getInformationBody for a picture and a video, parcel round trips, InformationType equality, and
 * the lat/lng converters. It also covers date formatting, string quoting, receiver lookup, serial
 * lookup, recursive file deletion, the separate sticky event bus and the photo-status queue. Each
 * case sets the system properties, time zone or receivers it depends on.
 */
package com.zaltatro.roadcondition

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Parcel
import com.zaltatro.roadcondition.constant.AUTONAVI_STANDARD_BROADCAST_SEND
import com.zaltatro.roadcondition.event.LatLngStickyEventBus
import com.zaltatro.roadcondition.model.InformationType
import com.zaltatro.roadcondition.model.Informations
import com.zaltatro.roadcondition.model.Items
import com.zaltatro.roadcondition.model.LocationInfo
import com.zaltatro.roadcondition.model.toLatLng
import com.zaltatro.roadcondition.model.toLatLngPoint
import com.zaltatro.roadcondition.service.CustomStatusHandler
import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import com.zaltatro.roadcondition.util.convertVar
import com.zaltatro.roadcondition.util.deleteAllFile
import com.zaltatro.roadcondition.util.formatDate
import com.zaltatro.roadcondition.util.getInformationBody
import com.zaltatro.roadcondition.util.getSn
import com.zaltatro.roadcondition.util.isReiceverRegist
import java.io.File
import java.nio.file.Files
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

/** Models and helpers. */
@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    /**
     * Arguments are positional. The assertions below read 116.3975 as longitude, 39.9089 as
     * latitude and 90f as direction.
     */
    private val location = LocationInfo("北京市", "北京市", "010", "东城区", "110101", "东长安街", 116.3975, 39.9089, "东长安街1号", 1L, 90f)

    @Test
    fun informationBodyForAPictureAndAVideo() {
        ShadowSystemProperties.override("gsm.serial", "SN-9")
        // Only the video validity is stored here, so the picture's expected 240 comes from the
        // picture strategy, not from this call.
        StrategyPreferenceUtil.setStrategyValidity(AppHost.context, 1, "video", 60)
        val picture = getInformationBody(0, mapOf("pic" to "u"), location, true, "traffic_jam", false, "10007")
        assertEquals("[{\"url\":\"u\"}]", picture.data)
        // type mirrors uploadType 0, infoType is 1 because isCustom was true, and infoTimeout is
        // the pic strategy's validity.
        assertEquals(listOf(0, 1, 240), listOf(picture.type, picture.infoType, picture.infoTimeout))
        assertEquals(listOf(39.9089, 116.3975), listOf(picture.lat, picture.lon))
        assertEquals(listOf("SN-9", "traffic_jam", "10007", "东长安街1号"), listOf(picture.sn, picture.trafficInfoType, picture.poiType, picture.addr))
        assertEquals(90f, picture.direction)
        // trafficInfoType is left at its empty default, so isShare and poiType must be passed by
        // name.
        val video = getInformationBody(1, mapOf("video" to "v", "thumb" to "t"), location, false, isShare = true, poiType = "")
        // Gson keeps insertion order, so thumbnail comes before url.
        assertEquals("[{\"thumbnail\":\"t\",\"url\":\"v\"}]", video.data)
        // Video type 1, non-custom infoType 0, and the 60 just stored for the video strategy.
        assertEquals(listOf(1, 0, 60), listOf(video.type, video.infoType, video.infoTimeout))
        assertTrue(video.isShare)
    }

    @Test
    fun parcelablesComeBackAsWritten() {
        val parcel = Parcel.obtain()
        // position is set to 3 after construction but is expected back as 0, so it does not travel
        // through the parcel.
        Informations(1, 116.4, 39.9, null, 5L, "北京市", 300, "nick", "http://h").apply { position = 3 }.writeToParcel(parcel, 0)
        // Both objects share one parcel, so reading them back in the same order relies on each
        // createFromParcel consuming exactly what was written.
        Items("http://v", null).writeToParcel(parcel, 0)
        // Rewinds to the start; otherwise reads would begin past the written data.
        parcel.setDataPosition(0)
        val info = Informations.createFromParcel(parcel)
        assertEquals(listOf<Any?>(1, 116.4, 39.9, null, 5L, "北京市", 300, "nick", "http://h", 0),
            listOf(info.type, info.lon, info.lat, info.addr, info.generateTime, info.cityName, info.distance, info.nickName, info.headImgUrl, info.position))
        val items = Items.createFromParcel(parcel)
        assertEquals("http://v", items.url)
        assertNull(items.thumbnail)
        parcel.recycle()
    }

    @Test
    fun informationTypesAreEqualByValueAndConvertersKeepLatitudeFirst() {
        // Equality follows dictValue alone: a different label and remark still compare equal.
        assertEquals(InformationType("拥堵", "traffic_jam", "0"), InformationType("堵车", "traffic_jam", "1"))
        assertNotEquals(InformationType.def, InformationType("拥堵", "ponding", "0"))
        // The JSON form shows that def is 拥堵, traffic_jam, 0.
        assertEquals("{\"dictLabel\":\"拥堵\",\"dictValue\":\"traffic_jam\",\"remark\":\"0\"}", InformationType.def.toString())
        // Both converters put latitude 39.9089 first, although LocationInfo takes longitude before
        // latitude.
        assertEquals(listOf(39.9089, 116.3975), location.toLatLng().let { listOf(it.latitude, it.longitude) })
        assertEquals(listOf(39.9089, 116.3975), location.toLatLngPoint().let { listOf(it.latitude, it.longitude) })
        assertEquals(39.9, Informations(1, 116.4, 39.9, null, 0L, null, 0, null, null).toLatLng().latitude, 0.0)
    }

    @Test
    fun helpers() {
        val zone = TimeZone.getDefault()
        // Pins UTC so the expected string holds on any machine; finally restores the zone for
        // later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // Worked: 37×3600 + 5×60 + 9 = 133509 s is one day plus 13:05:09 past the epoch. kk
            // prints a 1–24 hour and yy a two-digit year.
            assertEquals("70/01/02 13:05:09", formatDate(((24 + 13) * 3600 + 5 * 60 + 9) * 1000L))
        } finally {
            TimeZone.setDefault(zone)
        }
        assertEquals("\"a\"", convertVar("a"))
        assertEquals(5, convertVar(5))
        assertNull(convertVar(null))
        // Registers one receiver for the navigation action, so the lookup finds a match; the
        // unknown action finds none.
        val navigation = ComponentName("com.navi.app", "com.navi.app.StateReceiver")
        shadowOf(AppHost.context.packageManager).apply {
            addReceiverIfNotPresent(navigation)
            addIntentFilterForReceiver(navigation, IntentFilter(AUTONAVI_STANDARD_BROADCAST_SEND))
        }
        assertTrue(isReiceverRegist(AppHost.context, AUTONAVI_STANDARD_BROADCAST_SEND))
        assertFalse(isReiceverRegist(AppHost.context, "com.zaltatro.unknown.action"))
        // getSn is expected to return the overridden gsm.serial value.
        ShadowSystemProperties.override("gsm.serial", "SN-3")
        assertEquals("SN-3", getSn())

        val dir = Files.createTempDirectory("videos").toFile()
        val nested = File(dir, "small/a.mp4").apply { parentFile.mkdirs(); writeText("v") }
        File(dir, "b.mp4").writeText("v")
        // Deletion recurses into subfolders but removes only files, so small/ survives and dir
        // holds no files.
        deleteAllFile(dir)
        assertFalse(nested.exists())
        assertTrue(nested.parentFile.isDirectory)
        assertEquals(0, dir.listFiles()!!.count { it.isFile })
    }

    @Test
    fun stickyBusAndStatusQueues() {
        // LatLngStickyEventBus is its own EventBus instance, so its sticky events stay invisible
        // on the default bus.
        assertNotSame(EventBus.getDefault(), LatLngStickyEventBus.instance)
        LatLngStickyEventBus.instance.postSticky("event")
        assertEquals("event", LatLngStickyEventBus.instance.getStickyEvent(String::class.java))
        assertNull(EventBus.getDefault().getStickyEvent(String::class.java))

        CustomStatusHandler.takePhotoStatusQueue.clear()
        // An empty queue polls as false.
        assertFalse(CustomStatusHandler.pollPhotoStatus())
        CustomStatusHandler.offerPhotoStatus(true)
        CustomStatusHandler.offerPhotoStatus(false)
        // Statuses come out in the order they were offered.
        assertTrue(CustomStatusHandler.pollPhotoStatus())
        assertFalse(CustomStatusHandler.pollPhotoStatus())
    }
}
