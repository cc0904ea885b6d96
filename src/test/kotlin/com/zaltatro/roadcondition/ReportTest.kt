/*
 * Drives reporting against the backend that AppHost.boot starts. InformationUploadController sends
 * exactly one report once both the resource and the selected type for the same id have arrived, in
 * either order. MainServiceController fills an empty address by reverse geocoding, leaves street
 * empty where no road is named, and answers false without sending when no place is found. It also
 * checks ResponseFunction's code rule and the config request's content type.
 */
package com.zaltatro.roadcondition

import com.zaltatro.roadcondition.exception.ApiException
import com.zaltatro.roadcondition.model.BaseResponse
import com.zaltatro.roadcondition.model.InformationType
import com.zaltatro.roadcondition.model.isActiveNonNull
import com.zaltatro.roadcondition.model.proxy.isActiveShow
import com.zaltatro.roadcondition.net.HttpClient
import com.zaltatro.roadcondition.net.ResponseFunction
import com.zaltatro.roadcondition.service.InformationUploadController
import com.zaltatro.roadcondition.service.MainServiceController
import com.zaltatro.roadcondition.util.LocationUtil
import com.zaltatro.roadcondition.util.getSn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Location, reports by parts and common config, and the response rules the reports rest on. */
@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val backend = AppHost.boot()

    /**
     * Changes the LocationInfo held by LocationUtil, which boot reset, so reports read these
     * coordinates.
     */
    private fun position(lat: Double, lon: Double, address: String) =
        LocationUtil.getInstance().getLocationInfo().apply {
            latitude = lat
            longitude = lon
            this.address = address
        }

    @Test
    fun resourceAndSelectedTypeSendOneReportInEitherOrder() {
        position(39.9089, 116.3975, "北京市东城区东长安街")
        val results = mutableListOf<Boolean>()
        assertFalse(InformationUploadController.isUpload2Frequently())
        // The resource for id 11 arrives first; with no type selected yet, nothing may be sent.
        InformationUploadController.cosResourceReady(0, mapOf("pic" to "file:/p.jpg"), true, 11L) { results.add(it) }
        // A condition that never holds just gives background work a second to run.
        AppHost.waitUntil(1000) { false }
        assertTrue(backend.reports.isEmpty())
        // Selecting a type for the same id 11 completes the pair and triggers the upload.
        InformationUploadController.informationSelected(InformationType("积水", "ponding", "0"), "10008", "add", 11L)
        assertTrue(AppHost.waitUntil { results.isNotEmpty() })
        assertEquals(listOf(true), results)
        // After a successful upload, the frequency guard reports true.
        assertTrue(InformationUploadController.isUpload2Frequently())
        val picture = backend.reports.single()
        assertEquals("ponding", picture["trafficInfoType"].asString)
        assertEquals("10008", picture["poiType"].asString)
        // infoType is 1 because cosResourceReady was called with the custom flag true.
        assertEquals(1, picture["infoType"].asInt)

        // Reverse order for id 12: the type comes first, then a video resource.
        InformationUploadController.informationSelected(InformationType("事故", "accident", "0"), "10013", "add", 12L)
        InformationUploadController.cosResourceReady(1, mapOf("video" to "file:/v.mp4", "thumb" to "file:/t.jpg"), false, 12L) {}
        assertTrue(AppHost.waitUntil { backend.reports.size == 2 })
        // The extra wait checks that the pair for id 12 produced one report, not one per event.
        AppHost.waitUntil(500) { false }
        assertEquals(2, backend.reports.size)
        assertEquals(1, backend.reports[1]["type"].asInt)
        assertEquals("accident", backend.reports[1]["trafficInfoType"].asString)
    }

    @Test
    fun reportWithoutAddressCarriesTheGeocodedPlace() {
        position(39.9835, 116.3169, "")
        MainServiceController().sendInformationMessage(0, mapOf("pic" to "file:/p.jpg"), poiType = "10002")
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        val report = backend.reports.single()
        // Expected address joins the geocoded province, city, district and street names.
        assertEquals("北京市北京市海淀区中关村大街", report["addr"].asString)
        assertEquals("中关村大街", report["street"].asString)
        assertEquals("110108", report["areaCode"].asString)
        assertEquals("010", report["cityCode"].asString)
    }

    @Test
    fun reportOnAPlaceWithNoNamedRoadHasAnEmptyStreet() {
        position(40.465, 115.985, "")
        MainServiceController().sendInformationMessage(0, mapOf("pic" to "file:/p.jpg"), poiType = "10002")
        assertTrue(AppHost.waitUntil { backend.reports.isNotEmpty() })
        assertEquals("北京市北京市延庆区", backend.reports.single()["addr"].asString)
        assertEquals("", backend.reports.single()["street"].asString)
    }

    @Test
    fun reportFarFromEveryPlaceSendsNothingAndAnswersFailure() {
        // 10, 10 lies far from every known place, so geocoding finds nothing.
        position(10.0, 10.0, "")
        val results = mutableListOf<Boolean>()
        MainServiceController().sendInformationMessage(0, mapOf("pic" to "file:/p.jpg"), poiType = "10002") { results.add(it) }
        assertTrue(AppHost.waitUntil { results.isNotEmpty() })
        assertEquals(listOf(false), results)
        assertTrue(backend.reports.isEmpty())
    }

    @Test
    fun responseFunctionGivesTheResultOnCodeZeroAndThrowsTheMessageOtherwise() {
        // Code 0 returns the result; any other code throws ApiException carrying the server
        // message.
        assertEquals("r", ResponseFunction<String>().apply(BaseResponse(0, "ok", "r")))
        val error = assertThrows(ApiException::class.java) { ResponseFunction<String>().apply(BaseResponse(4, "sn is missing", "r")) }
        assertEquals("sn is missing", error.message)
    }

    @Test
    fun commonConfigComesThroughHttpClientWithTheInterceptorsContentType() {
        val config = runBlocking { HttpClient.instance.httpApi.getAllCommonConfig(mapOf("sn" to getSn())) }.result
        assertTrue(config.isActiveNonNull)
        assertTrue(isActiveShow(config.active.status))
        assertEquals("http://www.vendor.example/active", config.active.webUrl)
        // Each recorded request reads as method, path and content type.
        assertTrue(backend.requests.contains(
            "GET /dataService/car/customConfig/no/getAll/v1 application/x-www-form-urlencoded; charset=UTF-8"))
    }
}
