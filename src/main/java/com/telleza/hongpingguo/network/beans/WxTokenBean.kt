/*
 * Holds token response fields: strings default to empty, and errcode defaults to -1.
 */
package com.telleza.hongpingguo.network.beans

class WxTokenBean {
    var access_token: String = ""
    var expires_in: String = ""
    var refresh_token: String = ""
    var openid: String = ""
    var unionid: String = ""
    var errcode: Int = -1
    var errmsg = ""
}
