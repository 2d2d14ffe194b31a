/*
 * Persists consent flags, the token, the user as JSON and an ad-watch count in the default shared
 * preferences. mCurrentUser and mAdWatchNumber are LiveData seeded from storage when the object is
 * first used; the update methods write storage first and then push the new value, so observers and
 * the next launch agree. VIP checks read only the in-memory user.
 */
package com.telleza.hongpingguo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.telleza.hongpingguo.entities.User
import com.telleza.hongpingguo.entities.UserInfoBean
import com.telleza.hongpingguo.network.HttpServer
import com.vce.baselib.network.BaseResponse

/** The user's consent, login, VIP state and watched ads, all kept across launches. */
object UserManager {
    private const val KEY_PROTOCOL = "user_protocol"
    private const val KEY_FIRST_PERMISSION = "first_permission"
    private const val KEY_PAY_PROTOCOL = "pay_protocol"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER = "user"
    private const val KEY_AD_NUMBER = "ad_number"
    /**
     * A getter, so every access asks the utility library for its instance afresh.
     */
    private val sp get() = SPUtils.getInstance()

    /**
     * With nothing stored, Gson turns the null string into null, so the user starts as null.
     */
    val mCurrentUser = MutableLiveData<User?>(Gson().fromJson(sp.getString(KEY_USER, null), User::class.java))
    val mAdWatchNumber = MutableLiveData(sp.getInt(KEY_AD_NUMBER, 0))

    var payProtocolState: Boolean
        get() = sp.getBoolean(KEY_PAY_PROTOCOL)
        set(value) = sp.put(KEY_PAY_PROTOCOL, value)

    fun getUserProtocolState() = sp.getBoolean(KEY_PROTOCOL)

    fun setUserProtocolState(agree: Boolean) = sp.put(KEY_PROTOCOL, agree)

    fun isFirstRequestPermission() = sp.getBoolean(KEY_FIRST_PERMISSION, true)

    fun setFirstRequestPermission() = sp.put(KEY_FIRST_PERMISSION, false)

    fun login(token: String) = sp.put(KEY_TOKEN, token)

    fun getToken(): String = sp.getString(KEY_TOKEN)

    /**
     * An empty token means logged out, so login must be given a non-empty token.
     */
    fun isLogin() = getToken().isNotEmpty()

    /**
     * Setting a LiveData value must happen on the main thread, so this overload needs a
     * main-thread caller.
     */
    fun updateUserInfo(user: User) {
        sp.put(KEY_USER, Gson().toJson(user))
        mCurrentUser.value = user
    }

    /** Fetches the user's info from the server; a failed request leaves the user as it is. */
    fun updateUserInfo() {
        val info = HttpServer.instance.requestUserInfo()
        info.observeForever(object : Observer<BaseResponse<UserInfoBean>> {
            override fun onChanged(value: BaseResponse<UserInfoBean>) {
                // The observer removes itself on the first answer, so each call handles exactly
                // one response.
                info.removeObserver(this)
                val data = value.data ?: return
                // A JSON round trip copies fields by name from UserInfoBean into User; a vip sent
                // as null is left out and keeps User's default 0, and the token is taken from
                // storage because the server's answer has none.
                updateUserInfo(Gson().fromJson(Gson().toJson(data), User::class.java).apply { token = getToken() })
            }
        })
    }

    /**
     * Only vip == 1 counts; with no user this gives false.
     */
    fun isVip() = mCurrentUser.value?.vip == 1

    fun onceVip() = mCurrentUser.value?.first_vip == 1

    fun addUserWatchAdNumber() {
        val number = (mAdWatchNumber.value ?: 0) + 1
        sp.put(KEY_AD_NUMBER, number)
        // The count goes to storage before the LiveData, so observers never see a value that was
        // not saved.
        mAdWatchNumber.value = number
    }
}
