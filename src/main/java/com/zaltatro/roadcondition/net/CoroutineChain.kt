/*
 * Chains lifecycle-aware coroutine calls. request wraps a suspend loader in a lazily started IO
 * Deferred and can register an observer that cancels it on ON_DESTROY. then launches on Main,
 * awaits that Deferred and routes the result or exception to callbacks. The extensions are
 * members, so callers need a CoroutineChain receiver in scope. Both use GlobalScope, so the
 * destroy observer is the only automatic cancellation.
 */
package com.zaltatro.roadcondition.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.zaltatro.roadcondition.exception.ApiException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CoroutineChain {

    fun LifecycleOwner.start(start: () -> Unit): LifecycleOwner {
        start()
        return this
    }

    @JvmOverloads
    fun <T> LifecycleOwner.request(
        loader: suspend () -> T,
        needAutoCancel: Boolean = true
    ): Deferred<T> {
        // LAZY means the loader does not run until something awaits this Deferred, normally
        // then().
        val async = GlobalScope.async(Dispatchers.IO, CoroutineStart.LAZY) {
            loader()
        }
        if (needAutoCancel) {
            // Cancel the pending request when the owner is destroyed
            this.lifecycle.addObserver(CoroutineLifecycleListener(async, this.lifecycle))
        }
        return async
    }

    fun <T> Deferred<T>.then(
        onSuccess: suspend (T) -> Unit,
        onError: suspend (Exception) -> Unit,
        onComplete: (() -> Unit)? = null
    ): Job =
        GlobalScope.launch(Dispatchers.Main) {
            try {
                onSuccess(this@then.await())
            } catch (e: Exception) {
                e.printStackTrace()
                // Unknown host and both timeout types collapse into one shared network
                // ApiException. A Deferred cancelled on destroy makes await throw
                // CancellationException, which takes the else branch.
                when (e) {
                    is UnknownHostException,
                    is TimeoutException,
                    is SocketTimeoutException -> onError(ApiException.NETWORK_API_EXCEPTION)
                    else -> onError(e)
                }
            } finally {
                // Runs after either success or error.
                onComplete?.invoke()
            }
        }

    class CoroutineLifecycleListener(
        private val deferred: Deferred<*>,
        private val lifecycle: Lifecycle
    ) :
        LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun cancelCoroutine() {
            if (deferred.isActive) {
                deferred.cancel()
            }
            // Removing itself keeps the observer from firing again or holding the Deferred after
            // destroy.
            lifecycle.removeObserver(this)
        }
    }
}
