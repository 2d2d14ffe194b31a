/*
 * Starts the drama SDK and, only when that succeeds, requests up to VIP_DRAMA_COUNT dramas. Any
 * failure is just logged, so MyApplication.vipDramas keeps whatever list it held before.
 */
package com.telleza.hongpingguo.media

import android.app.Application
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.telleza.hongpingguo.MyApplication
import com.vce.baselib.log

object MediaInitHelper {
    /** Number of dramas the VIP pages show (LockFragment has eight tiles). */
    private const val VIP_DRAMA_COUNT = 8

    /** Starts the drama SDK, then loads the VIP drama list into MyApplication. */
    fun init(application: Application) {
        DPSdk.start(application) { isSuccess, message ->
            log("短剧SDK启动 $isSuccess $message")
            if (isSuccess) {
                // A null id list with a count asks for that many dramas rather than specific ones.
                DPSdk.requestDrama(null, VIP_DRAMA_COUNT, object : DPSdk.DramaCallback {
                    override fun onError(code: Int, msg: String?) = log("短剧列表失败 $code $msg")

                    override fun onSuccess(dramas: List<DPDrama>) {
                        // The list is replaced as a whole; readers get an empty list until this
                        // runs.
                        MyApplication.instance.vipDramas = dramas
                    }
                })
            }
        }
    }
}
