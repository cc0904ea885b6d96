package com.zaltatro.roadcondition.model

/**
 * active is a non-null type, so isActiveNonNull is always true for Kotlin-built instances.
 */
class CommonConfig(var active: Active, var auth: Auth)

/**
 * Whether the config carries an active entry
 */
val CommonConfig.isActiveNonNull: Boolean
    get() = active != null
