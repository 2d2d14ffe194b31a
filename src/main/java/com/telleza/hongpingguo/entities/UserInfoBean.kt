/*
 * Server user fields, all nullable; UserManager copies them into User by matching names.
 */
package com.telleza.hongpingguo.entities

/** The server's user info; vip_end_time in milliseconds, number is the user's number. */
class UserInfoBean {
    var nickname: String? = null
    var headimgurl: String? = null
    var vip: Int? = null
    var first_vip: Int? = null
    var vip_end_time: Long? = null
    var number: String? = null
}
