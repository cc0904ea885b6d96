/*
 * Runs a suspend loader on the IO dispatcher and reports its outcome through callbacks run on the
 * main dispatcher. Callers set the loader and any callbacks through the setters, then call
 * request. If the loader is unset, the lateinit read fails inside the async block and the error
 * reaches onError. Success means the loaded value is a BaseResponse with code 0; everything else
 * reaches onError, and onComplete runs last in both cases.
 */
package com.zaltatro.roadcondition.net

import androidx.lifecycle.LifecycleOwner
import com.zaltatro.roadcondition.exception.ApiException
import com.zaltatro.roadcondition.model.BaseResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class Request<T> {
    private lateinit var loader: suspend () -> T?

    /**
     * 请求开始回调
     */
    private var start: (() -> Unit)? = null


    /**
     * 请求成功回调
     */
    private var onSuccess: ((data: T) -> Unit)? = null

    /**
     * 请求失败回调
     */
    private var onError: ((e: Exception) -> Unit)? = null

    /**
     * 请求完成回调（无论成功失败）
     */
    private var onComplete: (() -> Unit)? = null

    /**
     * Used only by the no-argument request(); the overload takes its owner as a parameter instead.
     */
    private var addLifecycle: LifecycleOwner? = null

    fun loader(loader: suspend () -> T?) {
        this.loader = loader
    }

    fun start(start: (() -> Unit)?) {
        this.start = start
    }

    fun onSuccess(onSuccess: ((data: T) -> Unit)?) {
        this.onSuccess = onSuccess
    }

    fun onError(onError: ((e: Exception) -> Unit)?) {
        this.onError = onError
    }

    fun onComplete(onComplete: (() -> Unit)?) {
        this.onComplete = onComplete
    }

    fun addLifecycle(addLifecycle: LifecycleOwner?) {
        this.addLifecycle = addLifecycle
    }

    fun request() {
        request(addLifecycle)
    }

    fun request(addLifecycle: LifecycleOwner?) {
        GlobalScope.launch(Dispatchers.Main) {
            start?.invoke()
            try {
                // Started lazily, so the loader does not run until await below, after any
                // lifecycle observer has been attached.
                val request = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) { loader.invoke() }
                addLifecycle?.let {
                    // The deferred is passed, together with the owner's lifecycle, to an observer
                    // from CoroutineChain that is registered on that lifecycle.
                    val coroutineCycle = CoroutineChain.CoroutineLifecycleListener(request, addLifecycle.lifecycle)
                    addLifecycle.lifecycle.addObserver(coroutineCycle)
                }
                val responos = request.await()
                // Any other value, including null, is treated as missing data. onSuccess receives
                // the whole response object, not an unwrapped field.
                if (responos is BaseResponse<*>) {
                    if (responos.code == 0) {
                        onSuccess?.invoke(responos)
                    } else {
                        // Thrown only to be caught below. ApiException matches none of the network
                        // cases, so onError gets a plain Exception carrying just its message, for
                        // example the server's msg.
                        throw ApiException(responos.code, responos.msg)
                    }
                } else {
                    throw ApiException.NULL_REQUEST_DATA_API_EXCEPTION
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Host lookup failures and both kinds of timeout all map to the single
                // NETWORK_API_EXCEPTION.
                when (e) {
                    is UnknownHostException -> {
                        onError?.invoke(ApiException.NETWORK_API_EXCEPTION)
                    }
                    is TimeoutException -> {
                        onError?.invoke(ApiException.NETWORK_API_EXCEPTION)
                    }
                    is SocketTimeoutException -> {
                        onError?.invoke(ApiException.NETWORK_API_EXCEPTION)
                    }
                    else -> {
                        onError?.invoke(Exception(e.message))
                    }
                }
            } finally {
                // Runs after onSuccess or onError, still on the main dispatcher.
                onComplete?.invoke()
            }
        }
    }

}
