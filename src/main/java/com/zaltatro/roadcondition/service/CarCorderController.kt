/*
 * Runs the car recorder hardware for photos and videos and turns each result into an upload or a
 * failure report. After initCarCorderController, callers use takePhoto or takeVideo, and the
 * hardware controller calls back into the onTake methods. Each request offers a status to
 * CustomStatusHandler, and the matching callback polls it back. Automatic captures must pass speed
 * thresholds from StrategyPreferenceUtil before upload, and videos are compressed on a new thread
 * first. mType, outputVideoPath and videoAndThumbMap are shared by every request, so a newer
 * request overwrites the values an earlier callback reads.
 */
package com.zaltatro.roadcondition.service

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.mogo.commons.AbsMogoApplication
import com.mogo.commons.debug.DebugConfig
import com.mogo.utils.NetworkUtils
import com.zaltatro.auto.carcorder.callback.TakePhotoCallback
import com.zaltatro.auto.carcorder.callback.TakeVideoCallback
import com.zaltatro.auto.carcorder.controller.ZdCarCoderController
import com.zaltatro.roadcondition.BuildConfig
import com.zaltatro.roadcondition.constant.TANLU_ROAD_ACCIDENT
import com.zaltatro.roadcondition.constant.TANLU_ROAD_CLOSURE
import com.zaltatro.roadcondition.constant.TANLU_ROAD_CONGESTION
import com.zaltatro.roadcondition.constant.TANLU_ROAD_CURRENT
import com.zaltatro.roadcondition.constant.TANLU_ROAD_HEAVY_FOG
import com.zaltatro.roadcondition.constant.TANLU_ROAD_ICING
import com.zaltatro.roadcondition.constant.TANLU_ROAD_PONDING
import com.zaltatro.roadcondition.constant.TANLU_ROAD_WORK
import com.zaltatro.roadcondition.constant.TANLU_TRAFFIC_CHECK
import com.zaltatro.roadcondition.util.CarNet_Get_Picture
import com.zaltatro.roadcondition.util.CarNet_Get_Video
import com.zaltatro.roadcondition.util.CarNet_auto_upload
import com.zaltatro.roadcondition.util.CarNet_auto_upload_video
import com.zaltatro.roadcondition.util.LocationUtil
import com.zaltatro.roadcondition.util.StrategyPreferenceUtil
import com.zaltatro.roadcondition.util.getCompressVideoPath
import com.zaltatro.roadcondition.util.getVideoThumbnail
import com.zaltatro.roadcondition.util.taskAsync
import com.zaltatro.roadcondition.util.trackNormalEvent
import java.io.File
import kotlin.math.abs

/**
 * 硬件取视频或照片的结果回调。取完回调截图，回调消息给服务端
 */
object CarCorderController : TakePhotoCallback, TakeVideoCallback {


    val TAG: String = this.javaClass.simpleName
    /**
     * Set only by initCarCorderController, so any other method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var zdCarCoderController: ZdCarCoderController
    /**
     * Assigned only in the machine-type-0 branch of takeVideo. compressVideo reads it when
     * compression runs, not when the video was requested.
     */
    var outputVideoPath = ""
    /**
     * Empty means an automatic capture, which onTakePhotoSuccess filters by speed. A non-empty
     * value is uploaded without that check and selects the failure handling.
     */
    var mType: String = ""

    /**
     * A single slot, so a later registration replaces the earlier one. It is invoked only from
     * onTakeVideoFail.
     */
    private var videoFailedCallback: (() -> Unit)? = null

    fun getVideoFailed(getVideoFailed: () -> Unit) {
        videoFailedCallback = getVideoFailed
    }


    /**
     * The capacity of 1 is only an initial size, and any number of interceptors can be added.
     */
    private val interceptors = ArrayList<TakePhotoInterceptor>(1)

    /**
     * Reused across requests; both failure paths reset the video and thumb keys to empty strings
     * before sending.
     */
    var videoAndThumbMap: MutableMap<String, String> = mutableMapOf()

    fun registerTakePhotoInterceptor(interceptor: TakePhotoInterceptor) {
        interceptors.add(interceptor)
    }

    fun unregisterTakePhotoInterceptor(interceptor: TakePhotoInterceptor) {
        interceptors.remove(interceptor)
    }

    /**
     * Both callbacks are registered before init, and this must run before takePhoto, takeVideo or
     * release.
     */
    fun initCarCorderController() {
        zdCarCoderController = ZdCarCoderController.getInstance(AbsMogoApplication.getApp().applicationContext)
        zdCarCoderController.addCallback(this@CarCorderController)
        zdCarCoderController.addVideoCallback(this@CarCorderController)
        zdCarCoderController.init()
    }

    /**
     * The custom flag is offered before the hardware call so that the photo callback can poll it
     * back. mType is assigned after the call.
     */
    fun takePhoto(photoType: Int, cameraId: Int, haveVoice: Boolean, isCustom: Boolean = false, type: String) {
        Log.d(TAG, "takePhoto ---------- type = $type >>>mType =$mType")
        CustomStatusHandler.offerPhotoStatus(isCustom)
        zdCarCoderController.takePhoto(photoType, cameraId, haveVoice)
        trackGetPhoto(1)
        mType = type
    }
    fun takeVideo(cameraId: Int, duration: Int,  isCustom: Boolean = false , id: Long = 0L , type: String ) {
        Log.d(TAG, "takeVideo -------- type = $type")
        Log.d(TAG, "takeVideo -------- isCustom = $isCustom")
        mType = type
        // Only machine type 0 records video. Any other type skips the hardware and reports an
        // empty video at once.
        if (  DebugConfig.getCarMachineType() == 0){
            outputVideoPath = getCompressVideoPath()
            CustomStatusHandler.offerVideoStatus(TakeEntity(isCustom, id))
            zdCarCoderController.takeVideo(cameraId, duration)
            trackGetVideo(1)
        }else{
            Log.d(TAG, "takeVideo ------ isnet = ${NetworkUtils.isConnected( AbsMogoApplication.getApp().applicationContext)}")
                val takeEntity = TakeEntity(isCustom, id) //获取不到视频
                videoAndThumbMap["video"] = ""
                videoAndThumbMap["thumb"] = ""
                // Level 1 with empty video and thumb entries. Copying mType into failedType fixes
                // the broadcast type before the 3000 ms delay.
                CosStatusController().sendInformationDirectly(1, videoAndThumbMap, mType, takeEntity)
                val failedType = mType
                taskAsync(3000) {
                    sendGetInfoFailedReceiver(failedType)
                }

        }

    }



    fun release() {
        zdCarCoderController.release()
        interceptors.clear()
    }

    /**
     * Interceptors are told first, and the status is polled in every case. Only the nine listed
     * road types schedule a broadcast after 1500 ms, and only custom captures also send an empty
     * pic.
     */
    override fun onTakePhotoFail(photoType: Int, camera: Int) {
        trackGetPhoto(3)
        for (interceptor in interceptors) {
            interceptor.onTakePhotoFail(photoType, camera)
        }
        val isCustom = CustomStatusHandler.pollPhotoStatus()
        val takeEntity = TakeEntity(isCustom, 0L)
        Log.e(TAG, "onTakePhotoFail -----${"mType = ${mType} "}")
        Log.e(TAG, "onTakePhotoFail -----${"isCustom = ${isCustom} "}")
        if (mType == TANLU_ROAD_CONGESTION || mType == TANLU_TRAFFIC_CHECK
            ||mType == TANLU_ROAD_CLOSURE  || mType == TANLU_ROAD_CURRENT
            ||mType == TANLU_ROAD_PONDING || mType == TANLU_ROAD_ICING
            ||mType == TANLU_ROAD_HEAVY_FOG || mType == TANLU_ROAD_ACCIDENT
            ||mType == TANLU_ROAD_WORK){
            val failedType = mType
            taskAsync(1500) {
                sendGetInfoFailedReceiver(failedType)
            }
            if (isCustom) {
                CosStatusController().sendInformationDirectly(0, mutableMapOf("pic" to ""), mType, takeEntity)
            }
        }
    }

    private fun sendGetInfoFailedReceiver(type: String){
        Log.e(TAG, "sendGetInfoFailedReceiver ------>")
        val intent = Intent()
        intent.action = "com.zaltatro.roadcondition.getinfo.failed"
        intent.putExtra("type",type)
        AbsMogoApplication.getApp().applicationContext.sendBroadcast(intent)
    }


    /**
     * Records success and polls the custom flag. Non-custom photos record an auto-upload event.
     */
    override fun onTakePhotoSuccess(photoType: Int, camera: Int, photoPath: String?) {
        trackGetPhoto(2)
        Log.d(TAG, "onTakePhotoSuccess -----mType = $mType")
        val isCustom = CustomStatusHandler.pollPhotoStatus()
        val takeEntity = TakeEntity(isCustom, 0L)
        if (!isCustom) trackNormalEvent(CarNet_auto_upload, null)
        var intercept = false
        // Every interceptor is notified, but intercept keeps only the last one's answer. For
        // example, answers of true then false let the upload go ahead.
        for (interceptor in interceptors) {
            intercept = interceptor.intercept()
            interceptor.onTakePhotoSuccess(photoType, camera, photoPath)
        }
        if (intercept) return
        val context = AbsMogoApplication.getApp().applicationContext
        // Thresholds are divided by 3.6 to compare them with speed, turning km/h into m/s.
        val minSpeedPic = StrategyPreferenceUtil.getStrategyMinSpeed(context, "pic", StrategyPreferenceUtil.getStrategyType("pic"))
        val maxSpeedPic = StrategyPreferenceUtil.getStrategyMaxSpeed(context, "pic", StrategyPreferenceUtil.getStrategyType("pic"))
        val speed = LocationUtil.getInstance().speed
        // Typed captures upload with no speed check. photoPath as String throws if the path is
        // null.
        if (!TextUtils.isEmpty(mType)){
            Log.d(TAG, "onTakePhotoSuccess mType != null")
            CosStatusController().uploadFile(mutableListOf(photoPath as String), takeEntity, mType)
        }else {
            Log.d(TAG, "onTakePhotoSuccess mType == null")
            Log.d(TAG, "onTakePhotoSuccess maxSpeedPic = $maxSpeedPic" + "  ---> speed = " + speed + " ---->minSpeedPic= " + minSpeedPic)
            // Single threshold: max is -1 and the absolute min applies. A min of 18 gives 5 m/s,
            // so a speed of 6 uploads.
            if (maxSpeedPic == -1 && speed >= abs(minSpeedPic) / 3.6f) {
                Log.d(TAG, "onTakePhotoSuccess abs =" + abs(minSpeedPic) / 3.6f)
                CosStatusController().uploadFile(mutableListOf(photoPath as String), takeEntity, mType)
            }
            // Cannot fire together with the branch above, which needs max == -1. For example, min
            // 36 and max 72 upload only at speeds from 10 to 20 m/s inclusive.
            if (minSpeedPic > 0 && maxSpeedPic > 0) {  //双阈值
                Log.d(TAG, "onTakePhotoSuccess minSpeedPic > 0 -- speed = " + speed)
                if (speed >= minSpeedPic / 3.6f && speed <= maxSpeedPic / 3.6f) {
                    CosStatusController().uploadFile(mutableListOf(photoPath as String), takeEntity, mType)
                }
            }
        }
    }


    override fun onTakeVideoSuccess(camera: Int, videoPath: String?) {
        // The timestamp makes each thumbnail name distinct under the parent of filesDir.
        val thumbPath = AbsMogoApplication.getApp().applicationContext.filesDir.parent + File.separator + "Thumbnail" + System.currentTimeMillis() + ".jpg"
        // videoPath!! throws if the hardware reports a null path.
        val isSuccess = getVideoThumbnail(videoPath!!, thumbPath)
        Log.d(TAG, "getVideo onTakeVideoSuccess===" + "$videoPath" + " -----> " + "isSuccess= ${isSuccess}" + " ----> " + "mType = $mType ")
        // Polled before the thumbnail check, so a failed thumbnail still consumes the status but
        // skips trackGetVideo(2).
        val takeEntity = CustomStatusHandler.pollVideoStatus()
        if (takeEntity?.isCustom != true) trackNormalEvent(CarNet_auto_upload_video, null)
        if (!isSuccess) return
        val context = AbsMogoApplication.getApp().applicationContext
        val minSpeedVideo = StrategyPreferenceUtil.getStrategyMinSpeed(context, "video", StrategyPreferenceUtil.getStrategyType("video"))
        val maxSpeedVideo = StrategyPreferenceUtil.getStrategyMaxSpeed(context, "video", StrategyPreferenceUtil.getStrategyType("video"))
        val speed = LocationUtil.getInstance().speed

        // Debug builds compress every video without thresholds and return before trackGetVideo(2).
        // takeEntity!! throws if no status was queued.
        if (BuildConfig.DEBUG) {
            compressVideo(videoPath, thumbPath, takeEntity!!)
            return
        } else {
            if (takeEntity?.isCustom == true) compressVideo(videoPath, thumbPath, takeEntity)  //自定义的不受阈值控制
            else {
                Log.d(TAG, "onTakeVideoSuccess  maxSpeedVideo = $maxSpeedVideo" + " --->speed= $speed" + " + minSpeedVideo = $minSpeedVideo")
                // Same single-threshold rule as for photos, using the video strategy values.
                if (maxSpeedVideo == -1) {
                    Log.d(TAG, "onTakeVideoSuccess 111  abs =" + abs(minSpeedVideo) / 3.6f)
                    if (speed >= abs(minSpeedVideo) / 3.6f) {
                        compressVideo(videoPath, thumbPath, takeEntity!!)
                    }
                }
                if (minSpeedVideo > 0 && maxSpeedVideo > 0) {  //双阈值
                    Log.d(TAG, "onTakeVideoSuccess  minSpeedVideo > 0 -- speed = $speed")
                    if (speed >= minSpeedVideo / 3.6f && speed <= maxSpeedVideo / 3.6f) {
                        compressVideo(videoPath, thumbPath, takeEntity!!)
                    }
                }
            }
        }
        // Reached in release builds once the thumbnail exists, whether or not compression started.
        trackGetVideo(2)
    }

    /**
     * Notifies the failure callback, polls the status and releases any pending upload for its id.
     * It then sends empty video data, falling back to a non-custom entity with id 0 when no status
     * was queued.
     */
    override fun onTakeVideoFail(camera: Int) {
        trackGetVideo(3)
        Log.e(TAG, "getVideo onTakeVideoFail")
        videoFailedCallback?.invoke()
        val takeEntity = CustomStatusHandler.pollVideoStatus()
        InformationUploadController.release(takeEntity?.id)
        Log.e(TAG, "getVideo onTakeVideoFail entity?.isCustom =${takeEntity?.isCustom}")
        videoAndThumbMap["video"] = ""
        videoAndThumbMap["thumb"] = ""
        CosStatusController().sendInformationDirectly(1, videoAndThumbMap, mType, takeEntity ?: TakeEntity(false, 0L))
        // Fixes the broadcast type before the 3000 ms delay, as in takeVideo.
        val failedType = mType
        taskAsync(3000) {
            sendGetInfoFailedReceiver(failedType)
        }
    }

    /**
     * Compresses videoPath into outputVideoPath on a new thread. It then uploads the result with
     * the thumbnail, unless determineFFMpegResult returns true.
     */
    fun compressVideo(videoPath: String, thumbnailPath: String, entity: TakeEntity) {
        Log.d(TAG, "outputVideoPath = $outputVideoPath>>" + " videoPath=" + videoPath + " isCustom = ${entity.isCustom}")
        var startTime = System.currentTimeMillis()

        // compression runs on its own thread, then uploads the compressed video with its thumbnail
        Thread {
            // The entity is queued again while compression runs and polled back when it ends; a
            // true result from determineFFMpegResult returns without uploading.
            CustomStatusHandler.offerVideoStatus(entity)
            // The upload uses outPutPath from the completion callback. The log line reports the
            // shared outputVideoPath.
            executeCompressVideo(videoPath, outputVideoPath) { cmd, outPutPath -> // 执行压缩操作
                CustomStatusHandler.pollVideoStatus()
                if (determineFFMpegResult(cmd)) {
                    return@executeCompressVideo
                }else{
                    // mType is read when compression finishes, so it reflects the latest request
                    // rather than the one that produced this video.
                    CosStatusController().uploadFile(mutableListOf(outPutPath, thumbnailPath), entity, mType)
                    Log.d(TAG, "-----FFmpegKit.execute----time----${System.currentTimeMillis() - startTime}----> before videoPath = $videoPath----<> after videoPath = $outputVideoPath")
                }
            }
        }.start()
    }

    /**
     * Only logs. No photo status is polled here.
     */
    override fun onTakePhotoCancel(photoType: Int, camera: Int) {
        Log.d(TAG, "onTakePhotoCancel -----photoType = $photoType")
    }

    /**
     * Only logs. No video status is polled here.
     */
    override fun onTakeVideoCancel(camera: Int) {
        Log.d(TAG, "onTakeVideoCancel -----camera = $camera")
    }

    /**
     * Type codes used here: 1 for a request, 2 for success, 3 for failure.
     */
    private fun trackGetPhoto(type: Int) {
        val eventProperty = mutableMapOf("type" to type)
        trackNormalEvent(CarNet_Get_Picture, eventProperty, AbsMogoApplication.getApp().applicationContext)

    }

    /**
     * Same codes as trackGetPhoto, recorded under the video event.
     */
    private fun trackGetVideo(type: Int) {
        val eventProperty = mutableMapOf("type" to type)
        trackNormalEvent(CarNet_Get_Video, eventProperty, AbsMogoApplication.getApp().applicationContext)
    }





}
