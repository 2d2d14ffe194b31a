/*
 * Not an activity: an object whose start delegates to PeriodVipActivity.
 */
package com.telleza.hongpingguo.ui.user

/** The VIP page for current and former VIPs: the same page as for buying VIP. */
object VipActivity {
    fun start() = PeriodVipActivity.start()
}
