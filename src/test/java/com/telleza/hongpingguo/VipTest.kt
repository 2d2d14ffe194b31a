/*
 * Robolectric tests of the lock tab and the VIP purchase page. They cover ten watched ads
 * unlocking the second drama for a user without VIP, a VIP user playing every tile, and pay cards
 * that switch the pay way, price and agreement. They also cover Alipay and WeChat payment
 * outcomes. Orders are made through the app's own requests and marked paid on the test server,
 * whose orders map the tests read back. PayTask's static status decides what Alipay answers.
 */
package com.telleza.hongpingguo

import android.app.Dialog
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.telleza.hongpingguo.dialog.VipProtocolConfirmDialog
import com.telleza.hongpingguo.network.HttpServer
import com.telleza.hongpingguo.ui.MainActivity
import com.telleza.hongpingguo.ui.user.PeriodVipActivity
import com.telleza.hongpingguo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import com.vce.baselib.ui.BrowserActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VipTest {
    @Before fun setUp() = freshStart()

    /**
     * Each call builds a new MainActivity and switches it to the lock tab.
     */
    private fun lockTab() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        tap(it.findViewById(R.id.navigation_lock))
    }

    /**
     * Consumes one recorded start and reads the drama title that the player was given.
     */
    private fun playerTitle() = shadowOf(app).nextStartedActivity.getStringExtra("title")

    @Test fun adsUnlockPairsForUserWithoutVip() {
        consented()
        val tab = lockTab()
        for (i in 1..8) assertEquals(app.vipDramas[i - 1].title, tab.find<TextView>("tvTitle$i").text)
        // Shows 0/10 because freshStart set the ad count to zero.
        assertEquals("观看10个广告可解锁（0/10）", tab.find<TextView>("tvAdTip1").text)
        assertEquals("未解锁", tab.find<TextView>("tvLock2").text)
        // Tapping a locked tile opens the unlock dialog, which names the first drama.
        tap(tab.find("ivDrama2"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.vipDramas[0].title, dialog.findViewById<TextView>(R.id.tvTitle1)!!.text)
        // Each round reopens the dialog through the first tile and watches one ad, so ten rounds
        // take the count from 0 to 10.
        repeat(10) {
            tap(tab.find("ivDrama1"))
            tap(dialog.findViewById(R.id.tvWatchAd))
        }
        assertEquals(10, UserManager.mAdWatchNumber.value)
        // Ten ads unlock only the second tile: tvLock2 becomes selected while tvLock3 stays
        // locked.
        assertTrue(tab.find<TextView>("tvLock2").isSelected)
        assertFalse(tab.find<TextView>("tvLock3").isSelected)
        tap(tab.find("ivDrama2"))
        assertEquals(app.vipDramas[1].title, playerTitle())
        // The go-VIP button leads to the purchase page.
        tap(tab.find("ivGoVip"))
        assertEquals(PeriodVipActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test fun vipPlaysEveryTileAndShowsExpiry() {
        loggedIn("阿福")
        var orderId: String? = null
        // Opens a VIP order directly through the app's request. markPaid then pays it on the test
        // server, with no payment SDK involved.
        HttpServer.instance.requestOpenVip("c030").observeForever { orderId = it.data?.order_id }
        waitFor { orderId != null }
        Stand.server.markPaid(orderId!!)
        // The user info must be fetched again before isVip can see the paid order.
        UserManager.updateUserInfo()
        waitFor { UserManager.isVip() }
        val tab = lockTab()
        assertEquals(View.VISIBLE, tab.find<View>("layoutVip").visibility)
        // The expiry text must contain a date of four, two and two digits joined by hyphens.
        assertTrue(tab.find<TextView>("tvVipExpire").text.contains(Regex("\\d{4}-\\d{2}-\\d{2}")))
        for (i in 1..8) {
            tap(tab.find("ivDrama$i"))
            assertEquals(app.vipDramas[i - 1].title, playerTitle())
        }
    }

    private fun payPage(nickname: String): PeriodVipActivity {
        loggedIn(nickname)
        val page = Robolectric.buildActivity(PeriodVipActivity::class.java).setup().get()
        // The cards come from a request. Once position 2 has a view holder, at least three cards
        // are laid out.
        waitFor { page.find<RecyclerView>("recyclerView").findViewHolderForAdapterPosition(2) != null }
        return page
    }

    private fun PeriodVipActivity.card(position: Int) =
        find<RecyclerView>("recyclerView").findViewHolderForAdapterPosition(position)!!.itemView

    private fun PeriodVipActivity.agreementUrl(): String {
        val text = find<TextView>("tvProtocol").text as Spanned
        // Clicks the first link in the agreement text and reads the url that BrowserActivity was
        // started with.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(find("tvProtocol"))
        return shadowOf(app).nextStartedActivity.getStringExtra(BrowserActivity.EXTRA_URL)!!
    }

    @Test fun cardsChoosePayWaysAndAgreement() {
        val page = payPage("小芳")
        // The first card is chosen when the page opens, with the first drama's title, price 198
        // and the pay agreement.
        assertEquals("《${app.vipDramas[0].title}》", page.find<TextView>("tvDramaTitle").text)
        assertEquals("确认协议并支付¥198元", page.find<TextView>("tvPay").text)
        assertEquals("http://h5.example/api/h5/payAgree", page.agreementUrl())
        // Card 1 hides WeChat pay, forces Alipay and points to its own agreement page.
        tap(page.card(1))
        assertEquals(View.GONE, page.find<View>("rb_wxpay").visibility)
        assertTrue(page.find<RadioButton>("rb_alipay").isChecked)
        assertEquals("http://h5.example/api/h5/payCentAgree", page.agreementUrl())
        // Card 2 brings WeChat pay back and costs 39.9.
        tap(page.card(2))
        assertEquals(View.VISIBLE, page.find<View>("rb_wxpay").visibility)
        assertEquals("确认协议并支付¥39.9元", page.find<TextView>("tvPay").text)
    }

    @Test fun unpaidAlipayStaysAndWechatCancelIsTold() {
        val page = payPage("小丽")
        // cbAgree is left unticked, so paying first asks in VipProtocolConfirmDialog, and its
        // positive button agrees and pays.
        tap(page.find("rb_alipay"))
        tap(page.find("tvPay"))
        tap((ShadowDialog.getLatestDialog() as VipProtocolConfirmDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // PayTask's default status of 6001 means the user left without paying, so the app shows a
        // cancel toast and the order stays unpaid.
        waitFor { ShadowDialog.getLatestDialog() !is VipProtocolConfirmDialog && latestToastOrNull() == "已取消支付" }
        assertFalse(Stand.server.orders.values.single { it.user.nickname == "小丽" }.paid)
        assertFalse(page.isFinishing)
        // errCode −2 is WeChat's user-cancelled code, which WXPayEntryActivity answers with its
        // own toast.
        wxAnswer(WXPayEntryActivity::class.java, PayResp().also { it.errCode = -2 })
        assertEquals("支付取消", latestToast())
    }

    @Test fun paidOrderMakesUserVipAndCloses() {
        // 9000 makes Alipay report success. The finally block restores 6001 because the status is
        // static and would carry over into later tests.
        PayTask.setResultStatusForTest("9000")
        try {
            val page = payPage("小强")
            tap(page.find("rb_alipay"))
            tap(page.find("cbAgree"))
            tap(page.find("tvPay"))
            waitFor { latestToastOrNull() == "支付成功！" }
            // A successful Alipay result alone does not pay the order; markPaid pays it on the
            // test server.
            Stand.server.markPaid(Stand.server.orders.values.single { it.user.nickname == "小强" }.id)
            // Runs 1.5 s of posted work before polling for VIP.
            later(1500)
            waitFor { UserManager.isVip() }
            assertTrue(page.isFinishing)
        } finally {
            PayTask.setResultStatusForTest("6001")
        }
    }
}
