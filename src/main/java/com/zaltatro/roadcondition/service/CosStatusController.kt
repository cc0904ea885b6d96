/*
 * Uploads one request's files and reports their results to the server. uploadFile registers this
 * instance for each path with CosCallbackMapController, stores the entity and type, and starts a
 * high-priority upload, so the routed callbacks land here. A completed picture is sent at once as
 * type 0. A video and its thumbnail are collected and sent together as type 1 once both URLs exist
 * and the location is complete. Each stage is tracked with a numeric code.
 */
package com.zaltatro.roadcondition.service

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.mogo.commons.AbsMogoApplication
import com.zaltatro.cosupload.DbPriorityConfig
import com.zaltatro.cosupload.callback.CosStatusCallback
import com.zaltatro.cosupload.manager.CosUploadManagerImpl
import com.zaltatro.roadcondition.constant.TANLU_ROAD_ACCIDENT
import com.zaltatro.roadcondition.constant.TANLU_ROAD_CLOSURE
import com.zaltatro.roadcondition.constant.TANLU_ROAD_CONGESTION
import com.zaltatro.roadcondition.constant.TANLU_ROAD_CURRENT
import com.zaltatro.roadcondition.constant.TANLU_ROAD_HEAVY_FOG
import com.zaltatro.roadcondition.constant.TANLU_ROAD_ICING
import com.zaltatro.roadcondition.constant.TANLU_ROAD_PONDING
import com.zaltatro.roadcondition.constant.TANLU_ROAD_WORK
import com.zaltatro.roadcondition.constant.TANLU_TRAFFIC_CHECK
import com.zaltatro.roadcondition.event.GetImageSuccessEvent
import com.zaltatro.roadcondition.event.LatLngStickyEventBus
import com.zaltatro.roadcondition.util.CarNet_Cos_Upload
import com.zaltatro.roadcondition.util.LocationUtil
import com.zaltatro.roadcondition.util.deletePicFile
import com.zaltatro.roadcondition.util.trackNormalEvent

class CosStatusController: CosStatusCallback {

    val TAG =CosStatusController::class.java.simpleName

    /**
     * Keyed "video" and "thumb"; a repeated completion of the same kind overwrites its URL, so the
     * size reaches 2 only after both kinds have completed.
     */
    var videoAndThumbMap = mutableMapOf<String, String>()

    private var mainServiceHttpModel = MainServiceController()

    /**
     * Never cleared, so a path stays marked as failed once for the whole life of this controller.
     */
    private val retriedPaths = mutableSetOf<String?>()

    private var mType: String = ""

    /**
     * Callbacks reach this instance only after uploadFile registers it and sets this field, which
     * keeps callbacks from reading it unset.
     */
    private lateinit var entity: TakeEntity
    /**
     * Left unset when uploadFile returns early for "backPic".
     */
    lateinit var mPicEventId: String
    fun uploadFile(picPath: List<String>, entity: TakeEntity, type: String) {
        CosCallbackMapController.registerCallback(picPath, this)
        this.entity = entity
        mType = type
        Log.d(TAG, "uploadFile type===$type" + " ---- picPath = ${picPath} ")
        // Stage codes sent by trackUploadCos: 3 when an upload starts, 2 on failure, 1 on
        // completion.
        trackUploadCos(3)
        // This tests for a list element equal to "backPic", not a substring; the paths stay
        // registered, but no upload is started.
        if (picPath.contains("backPic")) {
            return
        }
        // Read from the upload manager and passed to upload along with every path of this request.
        mPicEventId =
            CosUploadManagerImpl.getInstance(AbsMogoApplication.getApp().applicationContext)
                .eventId
        CosUploadManagerImpl.getInstance(AbsMogoApplication.getApp().applicationContext)
            .upload(picPath, mPicEventId, DbPriorityConfig.PRIORITY_HIGH)

    }

    override fun onStartUpload(eventId: String?, localPath: String?) {

    }

    /**
     * Broadcasts a fixed failure action with the given type; both callers in this class pass
     * "100".
     */
    private fun sendGetInfoFailedReceiver(type: String) {
        Log.d(CarCorderController.TAG, "sendGetInfoFailedReceiver ------>")
        var intent: Intent = Intent()
        intent.action = "com.zaltatro.roadcondition.getinfo.failed"
        intent.putExtra("type", type)
        AbsMogoApplication.getApp().applicationContext.sendBroadcast(intent)
    }


    override fun uploadCosFailed(cosPath: String?, eventId: String?, localPath: String?) {
        Log.d(TAG, "uploadCosFailed  = $localPath")
        Log.d(TAG, "uploadCosFailed  CarCorderController.mType  = ${CarCorderController.mType}")
        trackUploadCos(2)
        // This check reads the type passed to uploadFile, not the shared CarCorderController.mType
        // that a newer request may have changed.
        if (mType == TANLU_ROAD_CONGESTION || mType == TANLU_TRAFFIC_CHECK ||
            mType == TANLU_ROAD_CLOSURE || mType == TANLU_ROAD_CURRENT || mType == TANLU_ROAD_PONDING ||
            mType == TANLU_ROAD_ICING || mType == TANLU_ROAD_HEAVY_FOG || mType == TANLU_ROAD_ACCIDENT || mType == TANLU_ROAD_WORK
        ) {
            Log.d(TAG, "uploadCosFailed  mType  = ${mType}")
            if (entity.isCustom) {
                sendGetInfoFailedReceiver("100")
            }
        }
        // each file's first failure is only recorded; its later failures give up on the upload
        if (localPath in retriedPaths) {
            // Only a video or thumbnail failure fires the uploadFailed hook; any other file just
            // stops being routed.
            if (localPath!!.endsWith("mp4") || localPath.contains("Thumbnail")) {
                CosCallbackMapController.uploadFailed?.invoke()
            }
            CosCallbackMapController.unregisterCallback(localPath)
            InformationUploadController.release(entity.id)
        } else {
            retriedPaths.add(localPath)
        }
    }

    override fun uploadCosCompleted(
        cosPath: String?,
        eventId: String?,
        downloadUrl: String?,
        localPath: String?
    ) {
        Log.d(TAG, "uploadFile mType= $mType")
        Log.d(TAG, "uploadCosCompleted localPath = $localPath")
        Log.d(TAG, "uploadCosCompleted downloadUrl = $downloadUrl")
        Log.d(TAG, "uploadCosCompleted cosPath = $cosPath")
        trackUploadCos(1)
        // localPath and downloadUrl must be non-null, as the !! and as String casts throw
        // otherwise. An mp4 suffix or "Thumbnail" in the name puts the file in the video pair; any
        // other file counts as a lone picture.
        if (localPath!!.endsWith("mp4") || localPath.contains("Thumbnail")) {
            if (localPath.endsWith("mp4")) {
                videoAndThumbMap["video"] = downloadUrl!!
                Log.i(TAG, "videoAndThumbMap add mp4")
            } else {
                videoAndThumbMap["thumb"] = downloadUrl!!
                Log.i(TAG, "videoAndThumbMap add thumb")
            }
            Log.d(TAG, "videoAndThumbMap ${videoAndThumbMap}")
            // video and thumbnail are both uploaded
            if (videoAndThumbMap.size == 2) {
                Log.d(TAG, "videoAndThumbMap.size == 2 ")
                val locationInfo = LocationUtil.getInstance().getLocationInfo()
                val locationStr = Gson().toJson(locationInfo)
                Log.d(TAG, "locationStr = $locationStr")
                // Every address field must be non-empty and latitude non-zero. Otherwise nothing
                // is sent and only a custom request gets the failure broadcast.
                if (!locationInfo.address.isNullOrEmpty() && !locationInfo.cityName.isNullOrEmpty() && !locationInfo.cityCode.isNullOrEmpty() &&
                    locationInfo.latitude != 0.0 && !locationInfo.areaName.isNullOrEmpty() && !locationInfo.street.isNullOrEmpty() && !locationInfo.areaCode.isNullOrEmpty() && !locationInfo.provinceName.isNullOrEmpty()
                ) {
                    LatLngStickyEventBus.instance
                        .postSticky(GetImageSuccessEvent(downloadUrl, mType))
                    sendInformation(1, videoAndThumbMap)
                } else {
                    if (entity.isCustom) {
                        sendGetInfoFailedReceiver("100")
                    }
                }
            }
        } else {
            Log.d(TAG, "uploadCosCompleted 分享成功 ----mType = $mType")
            // Each picture is reported on its own with the type and entity stored by uploadFile.
            sendInformationDirectly(0, mutableMapOf("pic" to downloadUrl as String), mType, entity)
        }
        Log.d(TAG, "delete file: $localPath")
        // This runs after both branches, so the path stops being routed and its local file is
        // deleted even when no report was sent.
        CosCallbackMapController.unregisterCallback(localPath)
        deletePicFile(localPath)


    }

    private fun sendInformation(type: Int, map: Map<String, String>) {
        Log.d(TAG, "isCustomSend = ${entity.isCustom}")
        sendInformationDirectly(type, map, mType, entity)
    }

    /**
     * Takes the type and entity as arguments rather than the stored ones. The result callback
     * passes the success flag to sendCustomResult only if init has set mainService.
     */
    fun sendInformationDirectly(type: Int, map: Map<String, String>, poiType: String, entity: TakeEntity) {
        Log.d(TAG, "sendInformationDirectly  isCustomSend = ${entity.isCustom}")
        Log.d(TAG, "sendInformationDirectly  poiType= $poiType")
        mainServiceHttpModel.sendInformationMessage(
            type,
            map,
            entity.isCustom, poiType = poiType
        ) { success ->
            CosCallbackMapController.unregisterCallbacks(map)
            CosCallbackMapController.mainService?.sendCustomResult(success)
        }
    }

    override fun onProgress(localPath: String?, progress: Float) {

    }


    /**
     * Sends a CarNet_Cos_Upload event whose "type" extra is the stage code.
     */
    private fun trackUploadCos(type: Int) {
        val extra = mutableMapOf<String, Any>()
        extra["type"] = type
        trackNormalEvent(
            CarNet_Cos_Upload,
            extra,
            AbsMogoApplication.getApp().applicationContext
        )
    }
}
