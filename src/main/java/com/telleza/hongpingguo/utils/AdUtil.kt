/*
 * Loads a rewarded video for a fixed code id and shows it on the given activity as soon as it is
 * cached.
 */
package com.telleza.hongpingguo.utils

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.telleza.hongpingguo.toast

object AdUtil {
    private const val REWARD_CODE_ID = "YOUR_REWARD_CODE_ID"

    /** Loads and shows a reward video; onReward runs once the ad grants its reward. */
    fun requestAds(activity: Activity, onReward: () -> Unit) {
        TTAdNative(activity).loadRewardVideoAd(REWARD_CODE_ID, object : TTAdNative.RewardVideoAdListener {
            // A load failure only shows a toast, so onReward never runs.
            override fun onError(code: Int, message: String?) = toast("广告加载失败，请稍后重试")

            override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                // The listener is set before the ad is shown, and onReward runs only when the SDK
                // marks the reward valid.
                ad.setRewardAdInteractionListener { isRewardValid, _, _ -> if (isRewardValid) onReward() }
                ad.showRewardVideoAd(activity)
            }
        })
    }
}
