/*
 * Debug logging under tag baselib, and a dp-to-pixel conversion rounded to nearest.
 */
package com.vce.baselib

import android.content.res.Resources
import android.util.Log

fun log(msg: Any?) {
    Log.d("baselib", msg.toString())
}

fun Int.dp2px(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
