/*
 * Starts the main service with the broadcast's "type" string extra when the action matches one
 * fixed value; broadcasts with any other action are only logged.
 */
package com.zaltatro.roadcondition.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.zaltatro.roadcondition.service.MainService

class ShareRoadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("MainService", "ShareRoadReceiver ------> intent.action = ${intent.action}")
        if (intent.action == "com.zaltatro.share.roadcondition.action") {
            val type = intent.getStringExtra("type")
            Log.d("MainService", "ShareRoadReceiver  type ----> $type")
            // type is null when the broadcast carries no "type" extra.
            MainService.launchService(context, type)
        }
    }
}
