/*
 * Bound by VipCardAdapter; the price strings are shown after a yuan sign exactly as given.
 */
package com.telleza.hongpingguo.entities

/** A VIP card on sale; vip 99 is the one-cent trial, corner 1 shows the corner mark. */
class VipCardBean {
    var id: String = ""
    var vip: Int = 0
    var title: String? = null
    var price: String? = null
    var original_price: String? = null
    var corner: Int = 0
}
