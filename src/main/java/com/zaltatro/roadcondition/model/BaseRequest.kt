/*
 * Generic request wrapper pairing a string sn with optional data of type T.
 */
package com.zaltatro.roadcondition.model

class BaseRequest<T>(var sn: String, var data: T?) {
}
