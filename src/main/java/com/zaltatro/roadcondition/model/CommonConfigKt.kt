@file:JvmName("CommonConfigKt")

package com.zaltatro.roadcondition.model

/**
 * Whether the config carries an active entry
 */
val CommonConfig.isActiveNonNull: Boolean
    get() = active != null
