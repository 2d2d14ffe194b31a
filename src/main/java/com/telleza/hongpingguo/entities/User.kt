/*
 * Saved as JSON by UserManager; the fields are filled from UserInfoBean, with token kept from the
 * stored login.
 */
package com.telleza.hongpingguo.entities

/** The logged-in user as the app keeps it. vip 1: VIP now; first_vip 1: has been VIP. */
class User {
    var nickname: String? = null
    var headimgurl: String? = null
    var vip: Int = 0
    var first_vip: Int = 0
    var vip_end_time: Long? = null
    var token: String? = null
    var number: String? = null
}
