/*
 * Drives a login screen: a user who is already logged in goes to MainActivity after one second,
 * and anyone else taps a button that starts WeiXinUtil authorization once the agreement checkbox
 * is ticked. The result comes back later as a WxLoginEvent on Bus. loginListener then requests an
 * access token, then user info, then calls netLogin, setting the progress bar to 30, 60, 90 and
 * 100 along the way. switchState swaps between the init and loading layouts and resets progress,
 * so any failure returns the user to the button.
 */
package com.telleza.hongpingguo.ui.user

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.vce.baselib.base.BaseActivity
import com.vce.baselib.ui.BrowserActivity
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.UserManager
import com.telleza.hongpingguo.bus.Bus
import com.telleza.hongpingguo.bus.IBusListener
import com.telleza.hongpingguo.bus.event.WxLoginEvent
import com.telleza.hongpingguo.databinding.ActivityLoginBinding
import com.telleza.hongpingguo.network.HttpServer
import com.telleza.hongpingguo.ui.MainActivity
import com.telleza.hongpingguo.utils.WeiXinUtil
import com.telleza.hongpingguo.click
import com.telleza.hongpingguo.isSuccess
import com.telleza.hongpingguo.toast

class LoginActivity :
    BaseActivity<ActivityLoginBinding>() {

    companion object {
        fun start() {
            ActivityUtils.startActivity(LoginActivity::class.java)
        }
    }

    /**
     * Each step runs only when the previous callback reports isSuc == true with a non-null
     * payload; any failure shows a toast and restores the init layout through switchState(false).
     */
    private val loginListener = IBusListener {
        when (it) {
            is WxLoginEvent -> {
                val code = it.code
                setLoadingProgress(30)
                WeiXinUtil.requestAccessToken(code) { isSuc, token ->
                    if (isSuc == true && token != null) {
                        setLoadingProgress(60)
                        WeiXinUtil.requestUserInfo(token.access_token, token.openid) { isSuc, info ->
                            if (isSuc == true && info != null) {
                                setLoadingProgress(90)
                                // netLogin runs on the UI thread because it observes its result
                                // with this activity as lifecycle owner.
                                runOnUiThread {
                                    netLogin(token.openid, token.unionid, info.nickname, info.headimgurl)
                                }
                            } else {
                                toast("获取用户信息失败")
                                switchState(false)
                            }
                        }
                    } else {
                        toast("微信授权失败")
                        switchState(false)
                    }
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        ImmersionBar.with(this).init()
        // Returning here skips listener registration and all of the login view setup below.
        if (UserManager.isLogin()) {
            MyApplication.getInstance().postDelay({
                MainActivity.start()
                finish()
            }, 1000)
            return
        }
        // This listener is removed again in onDestroy.
        Bus.getInstance().addListener(loginListener)

        bind?.wxLogin?.click {
            // 登录
            gotoLogin()
        }
        // The built text is "已阅读并同意《用户协议》和《隐私协议》". Each bracketed title is 6 characters long, so
        // indexOf(title) + 6 ends a span just after its closing bracket: 6..12 for the first title
        // and 13..19 for the second.
        val builder = SpannableStringBuilder()
        builder.append("已阅读并同意")
            .append("《用户协议》").append("和")
            .append("《隐私协议》")
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#7658F6")),
            builder.indexOf("《用户协议》"),
            builder.indexOf("《用户协议》") + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#7658F6")),
            builder.indexOf("《隐私协议》"),
            builder.indexOf("《隐私协议》") + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The clickable spans cover the same ranges as the colour spans; updateDrawState keeps the
        // default link styling but turns off the underline.
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BrowserActivity.start(this@LoginActivity, "http://app.example/api/h5/userAgree")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            },
            builder.indexOf("《用户协议》"),
            builder.indexOf("《用户协议》") + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BrowserActivity.start(this@LoginActivity, "http://app.example/api/h5/privacyAgree")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            },
            builder.indexOf("《隐私协议》"),
            builder.indexOf("《隐私协议》") + 6,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        bind?.tvProtocol?.text = SpannedString.valueOf(builder)
        // LinkMovementMethod is what lets the ClickableSpans receive taps on the text.
        bind?.tvProtocol?.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * 登录
     */
    fun gotoLogin() {
        // A missing binding counts as not agreed.
        val agree = bind?.cbProtocol?.isChecked ?: false
        if (!agree) {
            toast("请认真阅读并同意《用户协议》和《隐私政策》")
            return // 未选择同意协议
        }
        // The loading layout is shown before authorization starts, which hides the button while
        // the WxLoginEvent is awaited.
        switchState(true)
        WeiXinUtil.auth(this)
        UserManager.setUserProtocolState(true)
    }

    /**
     * 登录接口
     */
    fun netLogin(openid: String, unionid: String, nickName: String, headUrl: String) {
        HttpServer.instance.login(
            openid,
            unionid,
            nickName,
            headUrl
        ).observe(this) {
            if (isSuccess(it)) { // 登陆成功
                setLoadingProgress(100)
                // Stores the token, or an empty string if it is absent. Navigation to MainActivity
                // happens only when the token is non-empty; otherwise the user stays on the init
                // layout.
                UserManager.login(it.data?.token ?: "")
                switchState(false)
                if (!it.data?.token.isNullOrEmpty()) {
                    // The delayed start is posted through the button view, so MainActivity opens
                    // 600 ms after the login result arrives.
                    bind?.wxLogin?.postDelayed({
                        MainActivity.start()
                        finish()
                    }, 600)
                }
            } else {
                // A failed login only restores the init layout, so the user can tap the button
                // again.
                switchState(false)
            }
        }
    }

    /**
     * 切换loading状态
     */
    private fun switchState(isLoading: Boolean) {
        // Exactly one of the two layouts is visible after each call.
        bind?.layoutInit?.visibility = if (isLoading) View.GONE else View.VISIBLE
        bind?.layoutLoading?.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Progress restarts at 0 on every switch, so a retry begins with an empty bar.
        setLoadingProgress(0)
    }

    private fun setLoadingProgress(progress: Int) {
        bind?.progressBar?.progress = progress
    }

    override fun loadData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().removeListener(loginListener)
    }
}
