// Stand-in for the head unit's debug settings: read from Java system properties that a run can set.
package com.mogo.commons.debug

object DebugConfig {
    /** 2 selects the test backend. */
    @JvmStatic
    fun getNetMode(): Int = Integer.getInteger("debug.netMode", 2)

    @JvmStatic
    fun getCarMachineType(): Int = Integer.getInteger("debug.carMachineType", 0)
}
