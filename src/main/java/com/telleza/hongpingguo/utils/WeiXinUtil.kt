/*
 * WeChat helpers. api creates and registers an IWXAPI from string resources, and auth and
 * openService send requests through it to the WeChat app. requestAccessToken then requestUserInfo
 * form the OAuth sequence after WXEntryActivity delivers the login code: the first trades the code
 * for a token, the second uses that token and openid. Both go through get, which calls WeChat's
 * web API with OkHttp off the main thread and hands the parsed bean back on the main thread.
 */
package com.telleza.hongpingguo.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.telleza.hongpingguo.Constant
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.R
import com.telleza.hongpingguo.network.beans.WxTokenBean
import com.telleza.hongpingguo.network.beans.WxUserInfoBean
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** WeChat: login through the WeChat app, its OAuth web endpoints, and customer service. */
object WeiXinUtil {
    /**
     * One shared client, so every call reuses the same connection pool.
     */
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Reads string resources through the application, so MyApplication.instance must be set.
     */
    private fun setting(id: Int) = MyApplication.instance.getString(id)

    /**
     * Registers the app id on every call; each caller gets a fresh IWXAPI.
     */
    fun api(context: Context): IWXAPI = WXAPIFactory.createWXAPI(context, setting(R.string.wx_app_id), false)
        .apply { registerApp(setting(R.string.wx_app_id)) }

    /** Asks the WeChat app to log in; its answer comes back to WXEntryActivity. */
    fun auth(activity: Activity) {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The state is always "login" and is never read back in this object.
        req.state = "login"
        api(activity).sendReq(req)
    }

    /**
     * The first Boolean is the success flag; on failure the bean is null.
     */
    fun requestAccessToken(code: String, callback: (Boolean?, WxTokenBean?) -> Unit) = get(
        "sns/oauth2/access_token", WxTokenBean::class.java, callback, "appid" to setting(R.string.wx_app_id),
        "secret" to setting(R.string.wx_app_secret), "code" to code, "grant_type" to "authorization_code"
    )

    fun requestUserInfo(accessToken: String, openid: String, callback: (Boolean?, WxUserInfoBean?) -> Unit) =
        get("sns/userinfo", WxUserInfoBean::class.java, callback, "access_token" to accessToken, "openid" to openid)

    /** Opens the WeChat customer-service chat that init gave (Constant.contact_service). */
    fun openService(context: Context) {
        val req = WXOpenCustomerServiceChat.Req()
        req.corpId = setting(R.string.wx_corp_id)
        // An empty contact_service is still sent if init has not filled it yet.
        req.url = Constant.contact_service
        api(context).sendReq(req)
    }

    /** Calls back on the main thread; an errcode in WeChat's answer, or no answer, is a failure. */
    private fun <T> get(path: String, type: Class<T>, callback: (Boolean?, T?) -> Unit, vararg query: Pair<String, String>) {
        // path is appended to the base URL resource, and the query parameters are URL-encoded by
        // HttpUrl.
        val url = (setting(R.string.wx_api_url) + path).toHttpUrl().newBuilder()
        query.forEach { url.addQueryParameter(it.first, it.second) }
        client.newCall(Request.Builder().url(url.build()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(false, null) }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response; a missing body or non-JSON text becomes null through
                // runCatching, which counts as failure.
                val json = response.use { runCatching { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }.getOrNull() }
                // An absent errcode counts as 0, so {"errcode":40029} fails while a plain token
                // answer succeeds.
                val ok = json != null && (json.get("errcode")?.asInt ?: 0) == 0
                // The parsed JsonObject is mapped straight into the bean, avoiding a second read
                // of the body.
                mainHandler.post { callback(ok, if (ok) Gson().fromJson(json, type) else null) }
            }
        })
    }
}
