/*
 * Shared helpers for the Robolectric tests. They keep one test server for the whole run and reset
 * the app so each test is a first launch. They drive the main looper for taps, delays and answers
 * from other threads, and log in through the app's own requests. They also send a WeChat answer in
 * the form the WeChat app uses, and look up views, toasts and started activities.
 */
package com.telleza.hongpingguo

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.telleza.hongpingguo.network.HttpServer
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration

/** The stand-in server, on the port that the settings name; the first test starts it. */
object Stand {
    /**
     * A var, so a test that stops the server can put a new one on port 8900 in its place.
     */
    var server = StubServer(8900).apply { start() }
}

val app get() = RuntimeEnvironment.getApplication() as MyApplication

/** Each test is a first launch: the app's singletons keep nothing from an earlier test. */
fun freshStart() {
    checkNotNull(Stand.server)
    SPUtils.getInstance().clear()
    // UserManager's LiveData values live in memory, so clearing the preferences alone would leave
    // them set from an earlier test.
    UserManager.mCurrentUser.value = null
    UserManager.mAdWatchNumber.value = 0
    Constant.contact_service = ""
}

/** Consent given on an earlier launch: the app starts as it does on a later one. */
fun consented() {
    UserManager.setUserProtocolState(true)
    // Runs MyApplication.onCreate again so that the application's start-up steps see the saved
    // consent.
    app.onCreate()
}

/** Runs the main looper until check holds (network answers come on other threads). */
fun waitFor(check: () -> Boolean) {
    // Waits at most ten seconds. Each round sleeps 10 ms so other threads can answer, then runs
    // what they posted to the main looper.
    val deadline = System.currentTimeMillis() + 10_000
    while (!check()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/**
 * Advances the paused main looper's clock by millis and runs delayed posts that fall due: a 500 ms
 * postDelayed runs under later(600).
 */
fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** A user's tap: the click, then what it posted to the main looper. */
fun tap(view: View?) {
    // The !! fails loudly when a lookup found no view.
    view!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** A user who logged in with WeChat through the app's own calls. */
fun loggedIn(nickname: String) {
    consented()
    var token: String? = null
    // The openid is o_ followed by the nickname, so each nickname makes a distinct user. The token
    // comes from the answer's data.
    HttpServer.instance.login("o_$nickname", "", nickname, "").observeForever { token = it.data?.token }
    waitFor { token != null }
    UserManager.login(token!!)
    // Fetches the user info with the new token; the wait below ends only once the nickname has
    // arrived.
    UserManager.updateUserInfo()
    waitFor { UserManager.mCurrentUser.value?.nickname == nickname }
}

/** Starts a WeChat entry activity with an answer, in the form the WeChat app sends it. */
fun <T : Activity> wxAnswer(entry: Class<T>, resp: BaseResp) {
    // MMessageActV2.send builds the intent aimed at entry and calls startActivity. Robolectric
    // records that start instead of performing it.
    val args = MMessageActV2.Args()
    args.targetPkgName = app.packageName
    args.targetClassName = entry.name
    args.bundle = Bundle().also { resp.toBundle(it) }
    MMessageActV2.send(app, args)
    // Takes the recorded intent, adds the token extra the WeChat app's intent carries, and then
    // creates entry with it.
    val intent = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    Robolectric.buildActivity(entry, intent).setup()
}

fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

fun latestToast(): String = latestToastOrNull()!!

/**
 * Collects the text of every TextView in the latest toast's view, joined by spaces and trimmed.
 * Null when no toast has been shown.
 */
fun latestToastOrNull(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).trim() }

/**
 * Depth-first: a group holding a TextView "a" and a group with "b" gives "a b".
 */
fun texts(v: View): String = when (v) {
    is TextView -> v.text.toString()
    is ViewGroup -> (0 until v.childCount).joinToString(" ") { texts(v.getChildAt(it)) }
    else -> ""
}

/** The view with the id of that name. */
fun <T : View> Activity.find(name: String): T = findViewById(resources.getIdentifier(name, "id", packageName))!!
