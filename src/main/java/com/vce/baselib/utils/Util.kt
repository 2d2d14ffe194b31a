/*
 * Screen width in pixels, taken from the system's display metrics.
 */
package com.vce.baselib.utils

import android.content.res.Resources

object Util {
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
