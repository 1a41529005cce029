/*
 * Holds the URL prefixes and JSON keys that the quality interceptor uses for routing.
 */
@file:JvmName("QualityHTMLInterceptorKt")

package com.fennorio.adoddle.html

const val JS_FRAME_QUALITY_URL = "js-frame:qualityInspection:"
const val JS_FRAME = "js-frame:"
const val PARAM = "param"
const val ID = "id"
const val IS_CALL_FOR_QUALITY = "isCallForQuality"
