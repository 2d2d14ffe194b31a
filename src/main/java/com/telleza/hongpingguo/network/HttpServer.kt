/*
 * A lazily built singleton wrapping a Retrofit Api. Its base URL comes from the base_url string
 * resource, JSON goes through Gson, and each call returns the LiveData made by
 * LiveDataCallAdapterFactory. The wrapper methods pack their arguments into field maps under the
 * server's key names, and an interceptor adds the token header to every request.
 */
package com.telleza.hongpingguo.network

import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.R
import com.telleza.hongpingguo.UserManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's backend calls; a logged-in user's token goes with each of them. */
class HttpServer private constructor() {
    /**
     * Built on first access to instance, so MyApplication.instance must already be set by then.
     */
    private val api = Retrofit.Builder()
        .baseUrl(MyApplication.instance.getString(R.string.base_url))
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("token", UserManager.getToken()).build())
        }.build())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .build().create(Api::class.java)

    fun postInit() = api.postInit()

    fun login(openid: String, unionid: String, nickName: String, headUrl: String) = api.login(
        hashMapOf("openid" to openid, "unionid" to unionid, "nickname" to nickName, "headimgurl" to headUrl)
    )

    fun requestUserInfo() = api.requestUserInfo()

    fun requestVipCardList(type: Int) = api.requestVipCardList(hashMapOf("type" to type))

    fun requestOpenVip(cardId: String) = api.requestOpenVip(hashMapOf("card_id" to cardId))

    fun requestPayOrder(orderId: String, type: Int) =
        api.requestPayOrder(hashMapOf("order_id" to orderId, "type" to type))

    fun requestPayPeriodOrder(orderId: String, type: Int, deviceId: String) =
        api.requestPayPeriodOrder(hashMapOf("order_id" to orderId, "type" to type, "device_id" to deviceId))

    companion object {
        // lazy is synchronized by default, so only one instance is ever created.
        val instance by lazy { HttpServer() }
    }
}
