/*
 * Tracks one information upload: its storage parameters, chosen information type and result
 * callback, plus two readiness flags; release drops the map, type and callback references.
 */
package com.zaltatro.roadcondition.model

class InformationResource(var id: Long) {
    var sourceType = 0
    var cosParameter: Map<String, String>? = null
    var informationType: InformationType? = null
    var isCosResourceReady: Boolean = false
    var isInformationSelected: Boolean = false
    var isCustomSend: Boolean = false
    var callback: ((Boolean) -> Unit)? = null

    /**
     * True only once both the storage resource and the information type have been marked set.
     */
    val isReady get() = isCosResourceReady and isInformationSelected

    lateinit var operType: String
    lateinit var newsType: String

    fun release() {
        cosParameter = null
        informationType = null
        callback = null
    }

    override fun toString(): String {
        return "upload information: sourceType=$sourceType, informationType={${informationType?.dictLabel}, ${informationType?.dictValue}}"
    }
}
