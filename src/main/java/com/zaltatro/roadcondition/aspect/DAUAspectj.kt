/*
 * Logs and sends a CarNet_Alive tracking event just before SplashActivity.initView() or
 * RoadInfoService.launchMainActivity runs, so either launch path is counted.
 */
package com.zaltatro.roadcondition.aspect

import android.util.Log
import com.zaltatro.roadcondition.util.CarNet_Alive
import com.zaltatro.roadcondition.util.trackNormalEvent
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.annotation.Before
import org.aspectj.lang.annotation.Pointcut

@Aspect
class DAUAspectj {

    companion object {
        const val TAG = "DAUAspectj"
    }

    @Pointcut("execution(* com.zaltatro.roadcondition.splash_module.SplashActivity.initView())")
    fun callDAU() {
    }

    @Pointcut("execution(* com.zaltatro.roadcondition.service.RoadInfoService.launchMainActivity(..))")
    fun callDAUOther() {
    }

    /**
     * The advice runs before the matched method's body, so the event is tracked even if that
     * method then throws.
     */
    @Before("callDAU() || callDAUOther()")
    fun trackDAU() {
        Log.i(TAG, "trackDAU")

        trackNormalEvent(CarNet_Alive, null)
    }

}
