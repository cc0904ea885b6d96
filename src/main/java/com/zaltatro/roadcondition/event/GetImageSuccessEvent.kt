/*
 * Event object carrying an image URL and a type string, both nullable.
 */
package com.zaltatro.roadcondition.event

class GetImageSuccessEvent(val imageUrl: String?, val type: String?)
