/*
 * Asks PackageManager whether any receiver declared by an installed app has an intent filter
 * matching the given action, and returns true on at least one match.
 */
package com.zaltatro.roadcondition.util

import android.content.Context
import android.content.Intent

fun isReiceverRegist(context: Context, intentAction: String): Boolean {

    return Intent().run {
        action = intentAction
        val pm = context.packageManager
        val queryBroadcastReceivers = pm.queryBroadcastReceivers(this, 0)
        queryBroadcastReceivers != null && queryBroadcastReceivers.isNotEmpty()
    }

}
