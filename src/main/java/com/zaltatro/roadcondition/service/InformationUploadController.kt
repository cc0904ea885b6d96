/*
 * Sends one information report per id once two separate events have both arrived: a cloud resource
 * being ready and an information type being chosen. Each event fills its half of a cached
 * InformationResource keyed by id and calls tryUploadInformation. After the send reports back, the
 * upload time is stored, the caller's callback runs and the entry is dropped. isUpload2Frequently
 * lets callers check whether the last upload was under ten seconds ago.
 */
package com.zaltatro.roadcondition.service

import android.util.Log
import com.zaltatro.roadcondition.model.InformationResource
import com.zaltatro.roadcondition.model.InformationType
import com.zaltatro.roadcondition.util.getLong
import com.zaltatro.roadcondition.util.putLong

/**
 * 描述：信息上报contrller
 *
 *
 */
object InformationUploadController {

    val TAG: String = this.javaClass.simpleName
    //采用映射机制
    private val informationCache = mutableMapOf<Long, InformationResource>()
    private val locker = Object()
    private var mainServiceHttpModel = MainServiceController()

    //当前为cos资源上传,选择信息上传
    fun cosResourceReady(sourceType: Int, cosParameter: Map<String, String>, isCustomSend: Boolean, id: Long,
                         callback: (isSend: Boolean) -> Unit){
        Log.d(TAG, "cos resource ready. id=$id")
        getInformationResourceById(id)?.let {
            it.isCosResourceReady = true
            it.sourceType = sourceType
            it.cosParameter = cosParameter
            it.isCustomSend = isCustomSend
            it.callback = callback
            tryUploadInformation(it)
        }
    }

    //按id获取信息资源，不存在时新建
    private fun getInformationResourceById(id : Long) : InformationResource?{
        // Either event can arrive first, so each one creates the entry if it is missing; the
        // result is therefore never null.
        if (!informationCache.containsKey(id)) {
            informationCache[id] = InformationResource(id)
        }
        return informationCache[id]
    }

    fun informationSelected(informationType: InformationType, newsType: String, operType: String, id: Long){
        Log.d(TAG, "information type selected id=$id, type=$informationType")
        getInformationResourceById(id)?.let {
            it.isInformationSelected = true
            it.informationType = informationType
            it.newsType = newsType
            it.operType = operType
            tryUploadInformation(it)
        }
    }

    private fun tryUploadInformation(ir: InformationResource){
        // Nothing is sent until ir.isReady holds, so whichever event makes it true triggers the
        // send.
        if (!ir.isReady) return
        // A missing cosParameter becomes an empty map and a missing type becomes an empty string.
        mainServiceHttpModel.sendInformationMessage(ir.sourceType, ir.cosParameter ?: emptyMap(), ir.isCustomSend,
            ir.informationType?.dictValue ?: "", poiType = ir.newsType) { isSend ->
            recordUploadTime()
            ir.callback?.invoke(isSend)
            // Removing the entry means a later event with the same id starts a fresh resource.
            release(ir.id)
        }
    }

    fun release(id: Long?) {
        // A null id matches no key, so nothing is released.
        val target = informationCache.remove(id)
        target?.release()
    }

    private fun recordUploadTime(){
        putLong("lastUploadTime", System.currentTimeMillis())
    }

    fun isUpload2Frequently() : Boolean {
        val lastUploadTime = getLong("lastUploadTime", 0)
        // Example: an upload at 1,000,000 ms checked at 1,005,000 ms gives 5,000 < 10,000, which
        // is true. With no stored time the default 0 gives false.
        return System.currentTimeMillis()-lastUploadTime < 10*1000
    }


}
