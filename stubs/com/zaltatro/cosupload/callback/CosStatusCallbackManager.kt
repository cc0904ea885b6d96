// Stand-in for the COS upload library's callback registry (cloud storage).
package com.zaltatro.cosupload.callback

class CosStatusCallbackManager private constructor() {
    val callbacks = LinkedHashSet<CosStatusCallback>()

    fun register(callback: CosStatusCallback) {
        callbacks.add(callback)
    }

    fun unregister(callback: CosStatusCallback) {
        callbacks.remove(callback)
    }

    companion object {
        private val instance = CosStatusCallbackManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
