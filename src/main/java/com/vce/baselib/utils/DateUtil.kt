/*
 * Formats epoch milliseconds with a new SimpleDateFormat for each call, in the device's time zone
 * and the Chinese locale.
 */
package com.vce.baselib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** time in milliseconds; null gives "". */
    fun formatDate(time: Long?, pattern: String): String =
        if (time == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
