/*
 * Holds three profile fields with non-null defaults: empty strings and sex 1.
 */
package com.telleza.hongpingguo.network.beans

class WxUserInfoBean {
    var nickname: String = ""
    var headimgurl: String = ""
    var sex: Int = 1
}
