// Stand-in for the COS upload library's priorities (cloud storage).
package com.zaltatro.cosupload

object DbPriorityConfig {
    const val PRIORITY_HIGH = 1
}
