/*
 * Robolectric tests of the login screen. They cover the agreement box that must be ticked, a
 * WeChat authorization code delivered through WXEntryActivity and checked by the test server, the
 * move to main once logged in, and the links in the agreement text. screen is lazy, so a test can
 * change state before the login activity is created; tearDown destroys the activity after each
 * test.
 */
package com.telleza.hongpingguo

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.telleza.hongpingguo.ui.MainActivity
import com.telleza.hongpingguo.ui.user.LoginActivity
import com.telleza.hongpingguo.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.vce.baselib.ui.BrowserActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Created on first use of login, after the test's own setup. loggedInUserGoesStraightToMain
     * relies on this to store a token before the screen exists.
     */
    private val screen = lazy { Robolectric.buildActivity(LoginActivity::class.java).setup() }
    private val login get() = screen.value.get()

    @Before fun setUp() = freshStart()

    @After fun tearDown() {
        screen.value.destroy()
    }

    /** Ticks the box as asked, taps WeChat login, and WeChat answers with this code. */
    private fun loginWith(code: String) {
        login.find<CheckBox>("cbProtocol").isChecked = true
        tap(login.find("wxLogin"))
        // The loading layout must be showing while the app waits for WeChat's answer.
        assertEquals(View.VISIBLE, login.find<View>("layoutLoading").visibility)
        // WeChat's answer arrives as a new start of WXEntryActivity, with a SendAuth response
        // carrying the code.
        wxAnswer(WXEntryActivity::class.java, SendAuth.Resp().also { it.code = code })
    }

    @Test fun untickedBoxOnlyAsks() {
        tap(login.find("wxLogin"))
        assertEquals("请认真阅读并同意《用户协议》和《隐私政策》", latestToast())
        assertEquals(View.GONE, login.find<View>("layoutLoading").visibility)
    }

    @Test fun wechatCodeLogsInAndMineShowsNickname() {
        consented()
        loginWith(Stand.server.authorize("o_lan", "小兰"))
        waitFor { UserManager.isLogin() }
        // Runs main-looper work posted up to 600 ms ahead, which the move from login to main
        // needs.
        later(600)
        assertEquals(MainActivity::class.java.name, nextStarted())
        assertTrue(login.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tap(main.findViewById(R.id.navigation_mine))
        waitFor { main.find<TextView>("tvNickname").text == "小兰" }
        assertEquals(View.GONE, main.find<View>("tvLogin").visibility)
    }

    @Test fun refusedCodeShowsFailureAndLoginAgain() {
        // A code the test server does not know must make login fail: the initial layout comes back
        // with a toast, and no user is logged in.
        loginWith("not-a-code")
        waitFor { login.find<View>("layoutInit").visibility == View.VISIBLE }
        assertEquals("微信授权失败", latestToast())
        assertFalse(UserManager.isLogin())
    }

    @Test fun loggedInUserGoesStraightToMain() {
        // The token is stored before the lazy screen is created, so the screen sees a logged-in
        // user from the start.
        UserManager.login("token")
        login
        later(1000)
        assertEquals(MainActivity::class.java.name, nextStarted())
    }

    @Test fun protocolLinksOpenTheirPages() {
        val text = login.find<TextView>("tvProtocol").text as Spanned
        // Each span's click starts BrowserActivity, and nextStartedActivity consumes that start,
        // so each click gives exactly one url.
        val urls = text.getSpans(0, text.length, ClickableSpan::class.java).map {
            it.onClick(login.find("tvProtocol"))
            shadowOf(app).nextStartedActivity.getStringExtra(BrowserActivity.EXTRA_URL)
        }
        assertEquals(listOf("http://app.example/api/h5/userAgree", "http://app.example/api/h5/privacyAgree"), urls)
    }
}
