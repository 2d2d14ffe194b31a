/*
 * A display-less activity that WeChat opens with a response. It hands the intent to the IWXAPI,
 * which calls onResp, and finishes at once. onResp turns login and pay responses into bus events;
 * onReq and any other response type are ignored.
 */
package com.telleza.hongpingguo.wxapi

import android.app.Activity
import android.os.Bundle
import com.telleza.hongpingguo.bus.Bus
import com.telleza.hongpingguo.bus.event.WxLoginEvent
import com.telleza.hongpingguo.bus.event.WxPayEvent
import com.telleza.hongpingguo.utils.WeiXinUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat starts this with its login answer (WXPayEntryActivity with its pay answer); the answer
 * goes to the Bus, a login code of "" when the user declined.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WeiXinUtil.api(this).handleIntent(intent, this)
        // It finishes right after handling, so it never stays on screen.
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    /**
     * Listeners run synchronously on this thread during post, before the activity is gone.
     */
    override fun onResp(resp: BaseResp?) {
        when (resp) {
            is SendAuth.Resp -> Bus.getInstance().post(WxLoginEvent(resp.code ?: ""))
            is PayResp -> Bus.getInstance().post(WxPayEvent(resp.errCode))
        }
    }
}
