/*
 * Runs the membership purchase screen: a horizontal list of VIP cards loaded by
 * requestVipCardList, a drama banner fed from MyApplication.instance.vipDramas, a protocol line
 * with two clickable links, and a pay button. A tap on pay needs the agree box ticked, or a
 * confirm dialog that ticks it, before pay() asks requestOpenVip for an order_id. The order is
 * then paid through requestPayPeriodOrder when the selected card has vip 99, or through
 * requestPayOrder otherwise, and the returned fields go to PayUtil. Results come back either as
 * uiHandler messages or as a WxPayEvent on the Bus, which the activity joins in initView and
 * leaves in onDestroy.
 */
package com.telleza.hongpingguo.ui.user

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.reyun.tracking.sdk.Tracking
import com.vce.baselib.adapter.SpaceItemDecoration
import com.vce.baselib.base.BaseActivity
import com.vce.baselib.custom.banner.ScaleInTransformer
import com.vce.baselib.dp2px
import com.vce.baselib.log
import com.vce.baselib.ui.BrowserActivity
import com.vce.baselib.utils.Util
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.R
import com.telleza.hongpingguo.UserManager
import com.telleza.hongpingguo.adapter.DramaBannerAdapter
import com.telleza.hongpingguo.adapter.VipCardAdapter
import com.telleza.hongpingguo.bus.Bus
import com.telleza.hongpingguo.bus.BusEvent
import com.telleza.hongpingguo.bus.IBusListener
import com.telleza.hongpingguo.bus.event.WxPayEvent
import com.telleza.hongpingguo.click
import com.telleza.hongpingguo.databinding.ActivityPeriodPayBinding
import com.telleza.hongpingguo.dialog.VipProtocolConfirmDialog
import com.telleza.hongpingguo.isSuccess
import com.telleza.hongpingguo.network.HttpServer
import com.telleza.hongpingguo.toast
import com.telleza.hongpingguo.utils.PayResult
import com.telleza.hongpingguo.utils.PayUtil

class PeriodVipActivity : BaseActivity<ActivityPeriodPayBinding>(), IBusListener {

    companion object {
        /**
         * Launches through ActivityUtils, so callers pass no context or extras; the screen loads
         * everything it shows by itself.
         */
        fun start() {
            ActivityUtils.startActivity(PeriodVipActivity::class.java)
        }
    }

    /**
     * 是否是用的年会员充值
     */
    private var isYearCardPay = false

    /**
     * Holds the card list and the current selection; both pay() and the payment-protocol link read
     * getSelectedCard() from it at the moment they run.
     */
    private val mVipCardAdapter = VipCardAdapter()

    // 接收支付宝支付结果
    var uiHandler: Handler? = object : Handler(Looper.getMainLooper()) {
        // Only PayUtil.ALIPAY_RESULT messages are handled; any other what value is just logged. A
        // resultStatus of "9000" is the one success branch, each other listed status gets its own
        // toast, and unknown ones fall to the generic error toast.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                PayUtil.ALIPAY_RESULT -> {
                    // Cast without a check: for what ALIPAY_RESULT, obj must be a Map<String,
                    // String> of Alipay result fields.
                    val result = PayResult(msg.obj as MutableMap<String, String>)
                    val code = result.resultStatus
                    log("支付 结果 = code = ${code}  msg = ${result.result}")
                    when (code) {
                        "9000" -> {
                            toast("支付成功！")
                            // isYearCardPay was set by pay() before the order was sent, so the
                            // Tracking event fires only for purchases of cards whose vip is not
                            // 99.
                            if (isYearCardPay) {
                                Tracking.setEvent("event_1")
                            }
                            // The refresh and finish run after 1500 ms on the application's
                            // scheduler, so the success toast is visible before the screen closes.
                            MyApplication.instance.postDelay({
                                UserManager.updateUserInfo()
                                this@PeriodVipActivity.finish()
                            }, 1500L)
                        }
                        "4000" -> {
                            toast("支付失败，请稍后重试！")
                        }
                        "5000" -> {
                            toast("请勿重复提交")
                        }
                        "6001" -> {
                            toast("已取消支付")
                        }
                        "6002" -> {
                            toast("网络异常，请稍后重试")
                        }
                        "6004" -> {
                            toast("连接中断，请联系客服")
                        }
                        "8000" -> {
                            toast("服务繁忙，请稍后查看结果！")
                        }
                        else -> {
                            toast("支付异常，请联系客服")
                        }
                    }
                }
                else -> {
                    log("支付 结果 = code = ${msg.what}  msg = $msg")
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        ImmersionBar.with(this).init()
        bind?.tvProtocol?.apply {
            val builder = SpannableStringBuilder()
            builder.append("已阅读并同意").append("《支付协议》").append("和").append("《服务协议》")
            // Each colour and click span covers its title exactly, because the start comes from
            // indexOf and each title is 6 characters long. For example, "已阅读并同意" has 6 characters,
            // so "《支付协议》" spans 6 to 12, "和" sits at 12, and "《服务协议》" spans 13 to 19.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#7658F6")), builder.indexOf("《支付协议》"),
                builder.indexOf("《支付协议》") + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#7658F6")), builder.indexOf("《服务协议》"),
                builder.indexOf("《服务协议》") + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The payment-protocol page depends on the card selected at click time, so
                    // changing cards changes where this link leads.
                    if (mVipCardAdapter.getSelectedCard()?.vip == 99) {
                        BrowserActivity.start(
                            this@PeriodVipActivity,
                            "http://h5.example/api/h5/payCentAgree"
                        )
                    } else {
                        BrowserActivity.start(
                            this@PeriodVipActivity,
                            "http://h5.example/api/h5/payAgree"
                        )
                    }
                }

                // Keeps the link colour set by the ForegroundColorSpan and removes only the
                // default underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, builder.indexOf("《支付协议》"), builder.indexOf("《支付协议》") + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    BrowserActivity.start(
                        this@PeriodVipActivity,
                        "http://h5.example/api/h5/userAgree"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, builder.indexOf("《服务协议》"), builder.indexOf("《服务协议》") + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = SpannedString(builder)
        }
        bind?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration(context, 0, 12.dp2px()))
            adapter = mVipCardAdapter
        }
        // Without LinkMovementMethod the ClickableSpans would draw but ignore taps.
        bind?.tvProtocol?.movementMethod = LinkMovementMethod.getInstance()
        bind?.tvPay?.click {
            handleWhenClickPay()
        }
        // A card with vip 99 hides the wxPay choice and forces the alipay radio, so pay() then
        // computes type 2 for it. Any other card shows its price on the pay button.
        mVipCardAdapter.setOnChangePayWayListener {
            if (it.vip != 99) {
                bind?.rbWxpay?.visibility = View.VISIBLE
                bind?.tvOneTip?.visibility = View.GONE
                bind?.tvPay?.text = "确认协议并支付¥${it.price}元"
            } else {
                bind?.tvOneTip?.visibility = View.VISIBLE
                bind?.rbWxpay?.visibility = View.GONE
                bind?.radioGroup?.check(R.id.rb_alipay) // 仅支持支付宝
                bind?.tvPay?.text = "1分钱开通超级会员试用"
            }
        }
        // The registration must be matched by removeListener in onDestroy; otherwise the Bus would
        // keep delivering WxPayEvent to a finished activity.
        Bus.getInstance().addListener(this)

        // 设置 ViewPager2 初始化
        bind?.viewPager?.apply {
            setAutoPlay(false)
            setOuterPageChangeListener(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The position indexes vipDramas. The adapter set below is built from the
                    // same list, so the two must still match.
                    val drama = MyApplication.instance.vipDramas[position]
                    bind?.tvDramaTitle?.text = "《${drama.title}》"
                    bind?.tvDramaDesc?.text = drama.desc
                }
            })
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            addPageTransformer(ScaleInTransformer())
            // The page margin is a quarter of the screen width, which with ScaleInTransformer
            // leaves the neighbouring banners partly visible.
            setPageMargin(Util.getScreenWidth() / 4, 16.dp2px())
            adapter = DramaBannerAdapter(MyApplication.instance.vipDramas)
        }
        // 会员卡列表
        HttpServer.instance.requestVipCardList(1).observe(this) {
            // On a failed response the adapter keeps its previous, initially empty, list and no
            // message is shown.
            if (it.isSuccess()) {
                mVipCardAdapter.setList(it.data)
            }
        }
    }

    override fun loadData() {

    }

    /**
     * The listener is removed and uiHandler is cleared before super.onDestroy, so later pay calls
     * from this instance would receive a null handler.
     */
    override fun onDestroy() {
        Bus.getInstance().removeListener(this)
        uiHandler = null
        super.onDestroy()
    }

    /**
     * Event codes follow the existing comments: 0 is success, -2 is a user cancel, and anything
     * else is treated as a failure. The success branch mirrors the ALIPAY_RESULT "9000" branch,
     * including the Tracking check and the delayed finish.
     */
    override fun onBusEvent(event: BusEvent) {
        when (event) {
            is WxPayEvent -> {
                when (event.code) {
                    // 微信支付成功
                    0 -> {
                        toast("支付成功")
                        if (isYearCardPay) {
                            Tracking.setEvent("event_1")
                        }
                        MyApplication.instance.postDelay({
                            UserManager.updateUserInfo()
                            this.finish()
                        }, 1500L)
                    }
                    // 用户取消
                    -2 -> {
                        toast("支付取消")
                    }
                    else -> {
                        toast("支付异常，请检查网络")
                    }
                }
            }
        }
    }

    /**
     * If the box is unticked, the dialog callback ticks it before paying, so a later tap goes
     * straight to pay().
     */
    private fun handleWhenClickPay() {
        if (bind?.cbAgree?.isChecked == true) {
            pay()
        } else {
            VipProtocolConfirmDialog(this) {
                bind?.cbAgree?.isChecked = true
                pay()
            }.show()
        }
    }

    private fun pay() {
        // The flag is set as soon as a payment starts, before any network reply arrives.
        UserManager.payProtocolState = true
        // Type 2 means the alipay radio is checked; every other state, including a missing
        // binding, gives 1.
        val type = if (bind?.rbAlipay?.isChecked == true) 2 else 1
        showLoading()
        // Three requests are chained here: open-VIP, then order-pay, then the SDK call. The
        // loading indicator shown above is dismissed on each end path, whether the order_id is
        // missing, the order request fails, or the SDK is launched.
        HttpServer.instance.requestOpenVip(mVipCardAdapter.getSelectedCard()?.id ?: "")
            .observe(this) {
                val orderId = it.data?.order_id
                if (it.isSuccess() && !orderId.isNullOrEmpty()) {
                    // The selection is read again when the reply arrives, so the branch follows
                    // the card selected at that moment rather than at tap time.
                    if (mVipCardAdapter.getSelectedCard()?.vip == 99) {
                        isYearCardPay = false
                        HttpServer.instance.requestPayPeriodOrder(
                            orderId,
                            type,
                            Tracking.getDeviceId()
                        )
                            .observe(this) { order ->
                                if (order.isSuccess()) {
                                    PayUtil.aliPay(
                                        this@PeriodVipActivity, order.data?.alipay ?: "", uiHandler
                                    )
                                }
                                // The loading is dismissed as soon as the SDK is launched or the
                                // request fails; the payment result itself arrives later through
                                // uiHandler.
                                dismissLoading()
                            }
                    } else {
                        isYearCardPay = true
                        HttpServer.instance.requestPayOrder(orderId, type).observe(this) { order ->
                            if (order.isSuccess()) {
                                // Only types 1 and 2 start a payment. In the wxPay call, every
                                // order field is passed through as a nullable value, and the
                                // eighth argument is a fixed literal.
                                if (type == 1) {
                                    PayUtil.wxPay(
                                        this@PeriodVipActivity,
                                        order.data?.appid,
                                        order.data?.partnerid,
                                        order.data?.prepayid,
                                        order.data?.`package`,
                                        order.data?.noncestr,
                                        order.data?.timestamp,
                                        "",
                                        order.data?.sign
                                    )
                                } else if (type == 2) {
                                    PayUtil.aliPay(
                                        this@PeriodVipActivity, order.data?.alipay ?: "", uiHandler
                                    )
                                }
                            }
                            dismissLoading()
                        }
                    }
                } else {
                    dismissLoading()
                }
            }
    }
}
