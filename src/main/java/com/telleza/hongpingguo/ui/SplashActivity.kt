/*
 * Entry screen that waits until the user protocol has been accepted, then opens MainActivity and
 * closes itself. initView first checks the stored protocol state. If the user agrees in the
 * dialog, it starts the ad SDK, media helper and tracking before moving on; a refusal just
 * finishes. As the splash ad listener, it puts a rendered ad into splashContainer. It leaves
 * through next() when loading or rendering fails, when the ad closes, or on the next resume after
 * an ad click. mForceGoMain is the only state shared between the ad callbacks and onResume.
 */
package com.telleza.hongpingguo.ui

import android.os.Bundle
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.vce.baselib.base.BaseActivity
import com.vce.baselib.log
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.UserManager
import com.telleza.hongpingguo.databinding.ActivitySplashBinding
import com.telleza.hongpingguo.dialog.PermissionExplainDialog
import com.telleza.hongpingguo.dialog.UserProtocolDialog
import com.telleza.hongpingguo.media.AdSDKHelper
import com.telleza.hongpingguo.media.MediaInitHelper

class SplashActivity : BaseActivity<ActivitySplashBinding>(), TTAdNative.CSJSplashAdListener {
    /**
     * Set only when the splash ad is clicked, so onResume moves on to the main screen instead of
     * waiting for onSplashAdClose.
     */
    private var mForceGoMain = false

    override fun loadData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        checkAndProtocolDialog()
    }

    override fun onSplashLoadSuccess() {
        log("开屏加载成功")
    }

    override fun onSplashLoadFail(err: CSJAdError?) {
        log("开屏加载失败 ${err?.code}  ${err?.msg}")
        next()
    }

    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
        log("开屏渲染成功")
        // A null ad is ignored here, and nothing is shown once the activity is finishing; the
        // container is cleared first so only this ad's view sits in it.
        if (ad == null) return
        if (!isFinishing) {
            bind?.splashContainer?.removeAllViews()
            ad.showSplashView(bind?.splashContainer)
            ad.splashAdListener = object : CSJSplashAd.SplashAdListener {
                override fun onSplashAdShow(splashAd: CSJSplashAd?) {
                }

                override fun onSplashAdClick(splashAd: CSJSplashAd?) {
                    mForceGoMain = true
                    log("点击开屏了")
                }

                override fun onSplashAdClose(splashAd: CSJSplashAd?, closeType: Int) {
                    log("开屏关闭了")
                    next()
                }

            }
        }

    }

    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
        log("开屏渲染失败或超时")
        next()
    }

    /**
     * Every exit to the main screen goes through here; finishing removes the splash so Back does
     * not return to it.
     */
    private fun next() {
        MainActivity.start()
        finish()
    }

    override fun onResume() {
        // Checked before super.onResume so that returning from a clicked ad hands off straight
        // away.
        if (mForceGoMain) {
            next()
        }
        super.onResume()
    }

    private fun checkAndRequestPermission() {
        //权限获取
        if (!XXPermissions.isGranted(this@SplashActivity, Permission.READ_PHONE_STATE)
            && UserManager.isFirstRequestPermission()
        ) {
            // Records the first request before asking, so the stored flag is set whatever the user
            // answers.
            UserManager.setFirstRequestPermission()
            XXPermissions.with(this@SplashActivity)
                .permission(Permission.READ_PHONE_STATE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        log("权限获取成功 $all")
                        if (all) {
                            log("权限获取成功")
                            next()
                        }
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        super.onDenied(permissions, never)
                        log("权限获取失败")
                        next()
                    }
                })
        } else {
            next()
        }
    }

    private fun checkAndProtocolDialog() {
        if (!UserManager.getUserProtocolState()) {
            showUserProtocolDialog {
                // The answer is stored either way; only agreement starts the SDKs, and
                // MediaInitHelper runs only from the ad SDK's completion callback.
                UserManager.setUserProtocolState(it)
                if (it) {
                    //巨量引擎初始化
                    AdSDKHelper.init(this, "YOUR_CSJ_APP_ID") {
                        MediaInitHelper.init(MyApplication.instance)
                    }
                    MyApplication.instance.initTracking()
                    next()
                } else {
                    // Refusing closes the splash without ever reaching MainActivity.
                    finish()
                }
            }
        } else {
            next()
        }
    }

    private fun showPermissionExplainDialog(call: (Boolean) -> Unit) {
        PermissionExplainDialog(this, call).show()
    }


    private fun showUserProtocolDialog(call: (isAgree: Boolean) -> Unit) {
        UserProtocolDialog(this).apply {
            // The dialog's button result is passed unchanged to the caller's lambda.
            setUrl("http://privacy.example/api/h5/privacyAgree", object : UserProtocolDialog.OnButtonClickListener {
                override fun onButtonClick(isAgree: Boolean) {
                    call(isAgree)
                }
            })
        }.show()
    }

}
