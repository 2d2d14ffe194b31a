/*
 * Holds five nullable contact fields, which MainActivity copies into Constant, replacing null with
 * an empty string.
 */
package com.telleza.hongpingguo.network.beans

class InitResponse {
    var contact_service: String? = null//联系客服
    var complaint_mobile: String? = null//投诉电话
    var after_sales_mobile: String? = null//售后电话
    var email: String? = null//邮箱地址
    var qq: String? = null//QQ号
}
