/*
 * Looks one drama up by id through the drama SDK and opens its detail player, passing freeSet and
 * lockSet through unchanged.
 */
package com.telleza.hongpingguo.utils

import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.toast

object DramaUtil {
    /** Asks the drama SDK for the drama and opens its player at episode index. */
    fun queryAndPlayDrama(dramaId: Long, index: Int, freeSet: Int, lockSet: Int) {
        DPSdk.requestDrama(listOf(dramaId), 1, object : DPSdk.DramaCallback {
            override fun onError(code: Int, msg: String?) = toast("短剧加载失败")

            override fun onSuccess(dramas: List<DPDrama>) {
                // An empty result shows a toast and stops; return works because toast returns
                // Unit.
                val drama = dramas.firstOrNull() ?: return toast("短剧不存在")
                DPSdk.openDramaDetail(MyApplication.instance, drama, index, freeSet, lockSet)
            }
        })
    }
}
