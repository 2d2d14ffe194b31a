/*
 * Starts payments with the two payment SDKs. wxPay fills a PayReq and hands it to the WeChat app,
 * whose answer comes back through the WeChat entry activity. aliPay runs Alipay's blocking payV2
 * on a new thread and posts the result map to a Handler.
 */
package com.telleza.hongpingguo.utils

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PayUtil {
    const val ALIPAY_RESULT = 200

    fun wxPay(
        activity: Activity, appId: String?, partnerId: String?, prepayId: String?, packageValue: String?,
        nonceStr: String?, timeStamp: String?, extData: String?, sign: String?
    ) {
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.packageValue = packageValue
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.extData = extData
        req.sign = sign
        // Only sends the request; the pay result reaches the app later, not through this method.
        WXAPIFactory.createWXAPI(activity, appId).sendReq(req)
    }

    /** Pays off the main thread; Alipay's result map goes to handler with what = 200. */
    fun aliPay(activity: Activity, orderInfo: String, handler: Handler?) {
        Thread {
            // payV2 blocks until the user finishes, hence the separate thread; true lets the SDK
            // show its loading UI.
            val result = PayTask(activity).payV2(orderInfo, true)
            // With a null handler the result is dropped; the message's obj is Alipay's result map.
            handler?.sendMessage(Message.obtain(handler, ALIPAY_RESULT, result))
        }.start()
    }
}
