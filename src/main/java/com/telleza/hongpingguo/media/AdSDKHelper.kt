/*
 * Initialises and starts the ad SDK. On failure it only logs the code and message, so onDone never
 * runs.
 */
package com.telleza.hongpingguo.media

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.vce.baselib.log

object AdSDKHelper {
    /** Starts the ad SDK; onDone runs once it has started. */
    fun init(context: Context, appId: String, onDone: () -> Unit) {
        TTAdSdk.init(context, appId)
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() = onDone()

            override fun fail(code: Int, msg: String?) = log("广告SDK启动失败 $code $msg")
        })
    }
}
