/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing them,
 * not replacing them, so each tab's views survive a switch. Navigation taps go through
 * getFragmentById, which creates each fragment at most once, and then through switchFragment,
 * which tracks the visible fragment in currentFragment. At startup, initView asks for protocol
 * consent if it is not yet stored, opens the found tab, and copies the init response into
 * Constant. Each onResume re-requests the user profile when logged in and stores it through
 * UserManager.
 */
package com.telleza.hongpingguo.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bytedance.sdk.dp.DPSdk
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.vce.baselib.base.BaseActivity
import com.vce.baselib.log
import com.telleza.hongpingguo.Constant
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.R
import com.telleza.hongpingguo.UserManager
import com.telleza.hongpingguo.databinding.ActivityMainBinding
import com.telleza.hongpingguo.dialog.UserProtocolDialog
import com.telleza.hongpingguo.entities.User
import com.telleza.hongpingguo.isSuccess
import com.telleza.hongpingguo.network.HttpServer
import com.telleza.hongpingguo.ui.found.FoundFragment
import com.telleza.hongpingguo.ui.mine.MineFragment
import com.telleza.hongpingguo.ui.theater.DramaFragment
import com.telleza.hongpingguo.ui.vip.LockFragment
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * The visible fragment; switchFragment compares against it by identity and hides it on the
     * next switch.
     */
    private var currentFragment: Fragment? = null
    /**
     * Cached tab instances, filled lazily by getFragmentById and reused afterwards.
     */
    private var mFoundFragment: Fragment? = null
    private var mTheaterFragment: Fragment? = null
    private var mLockFragment: Fragment? = null
    private var mMineFragment: Fragment? = null
    private val TAG = javaClass.simpleName
    override fun initView(savedInstanceState: Bundle?) {
          // Keeps the screen awake while this window is shown; the status bar uses light icons.
          window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ImmersionBar.with(this).statusBarDarkFont(false).init()

        // A null tint list lets the navigation icons draw in their own colors instead of a uniform
        // tint.
        bind?.navigationView?.itemIconTintList = null
        // Returning true marks the tapped item as selected.
        bind?.navigationView?.setOnItemSelectedListener { switchFragment(getFragmentById(it.itemId));true }

        // Declining in the dialog finishes the activity; agreeing starts the ad SDK.
        if (!UserManager.getUserProtocolState()) {
            showUserProtocolDialog()
        }
        // The found tab is shown first; it is also the fallback for any unrecognised id in
        // getFragmentById.
        switchFragment(getFragmentById(R.id.navigation_found))
        log(" sdk start = " + DPSdk.isStartSuccess() + " ")
        // Observed with this activity as lifecycle owner; on failure Constant keeps its previous
        // values.
        HttpServer.instance.postInit().observe(this) {
            if (it.isSuccess == true) {
                val mData = it.data
                Constant.contact_service = mData?.contact_service ?: ""
                Constant.complaint_mobile = mData?.complaint_mobile ?: ""
                Constant.after_sale_mobile = mData?.after_sales_mobile ?: ""
                Constant.qq = mData?.qq ?: ""
                Constant.email = mData?.email ?: ""
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the profile is refreshed whenever the activity returns to the
        // foreground.
        netUserInfo()
    }

    override fun loadData() {
    }

    /**
     * Every branch assigns its field before returning it, so repeated taps on a tab yield the same
     * instance.
     */
    private fun getFragmentById(@IdRes id: Int): Fragment? = when (id) {
        R.id.navigation_lock -> {
            if (mLockFragment == null) {
                mLockFragment = LockFragment()
            }
            mLockFragment
        }
        R.id.navigation_mine -> {
            if (mMineFragment == null) {
                mMineFragment = MineFragment()

            }
            mMineFragment
        }
        R.id.navigation_theater -> {
            if (mTheaterFragment == null) {
                mTheaterFragment = DramaFragment()
            }
            mTheaterFragment
        }
        else -> {
            if (mFoundFragment == null) {
                mFoundFragment = FoundFragment()
            }
            mFoundFragment
        }
    }

    private fun showUserProtocolDialog() {
        val dialog = UserProtocolDialog(this)
        // The listener stores the choice first and only then acts on it.
        dialog.setUrl("http://app.example/privacyAgree.html", object : UserProtocolDialog.OnButtonClickListener {
            override fun onButtonClick(isAgree: Boolean) {
                UserManager.setUserProtocolState(isAgree)
                if (!isAgree) {
                    finish()
                } else {
                    MyApplication.getInstance().initAdSDK()
                }
            }
        })
        dialog.show()
    }

    /**
     * 展示 和 隐藏
     */
    private fun switchFragment(fragment: Fragment?) {
        // Re-selecting the current tab, or a null fragment, leaves the transaction untouched.
        if (fragment == null) {
            return
        }
        if (currentFragment === fragment) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // The first visit adds the fragment to the container; later visits only unhide it.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fragments_container, fragment)
        }
        // Hiding the previous fragment in the same transaction keeps exactly one tab visible.
        if (null != currentFragment) {
            transaction.hide(currentFragment!!)
        }
        // From API 24 the transaction runs synchronously and tolerates an already-saved state;
        // below that, commit is queued and throws if the state was already saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            transaction.commitNowAllowingStateLoss() //立即执行
        } else {
            transaction.commit()
        }
        // Set after committing, so the next switch hides this fragment.
        currentFragment = fragment
    }

    companion object {
        /**
         * Starts the activity without a caller context, through ActivityUtils.
         */
        fun start() {
            ActivityUtils.startActivity(MainActivity::class.java)
        }

    }


    private fun netUserInfo() {
        // Without a login the request is skipped entirely.
        if (!UserManager.isLogin()) {
            log("token == null netUserInfo()")
            return
        }
        // A fresh User replaces the stored one; vip and first_vip fall back to 0, and the token
        // comes from UserManager rather than the response.
        HttpServer.instance.requestUserInfo().observe(this) {
            if (it.isSuccess == true) {
                val user = User()
                val data = it.data
                user.nickname = data?.nickname
                user.headimgurl = data?.headimgurl
                user.vip = data?.vip ?: 0
                user.first_vip = data?.first_vip ?: 0
                user.vip_end_time = data?.vip_end_time
                user.token = UserManager.getToken()
                user.number = data?.number
                UserManager.updateUserInfo(user)
            }
        }
    }

    /**
     * Registers the asset certificate (an empty string if it cannot be read), then initialises the
     * identifier SDK after 5000 ms and logs the supplier as JSON. Inside the delayed block, the
     * first log still prints the certificate result, because the inner code is declared after it.
     */
    private fun initOAID() {
        val code =
            MdidSdkHelper.InitCert(this, loadPemFromAssetFile(this, "com.Intg.qingdoumiao.cert.pem"))
        log("msa cert init = " + code)
        MyApplication.getInstance().postDelay({
            log("msa cert init = " + code)
            val code = MdidSdkHelper.InitSdk(this, true, object : IIdentifierListener {
                override fun onSupport(supplier: IdSupplier?) {
                    val s = Gson().toJson(supplier)
                    log(s)
                }
            })
            log("msa init code = " + code)
        }, 5000)

    }


    /**
     * Rebuilds the asset text line by line, appending '\n' after each line, so the content "A\nB"
     * becomes "A\nB\n". The reader is closed by use, and an IOException yields "". A null name
     * throws at the !! check, and that exception is not caught.
     */
    fun loadPemFromAssetFile(context: Context, assetFileName: String?): String {
        return try {
            val `is` = context.assets.open(assetFileName!!)
            val bufferedReader = BufferedReader(InputStreamReader(`is`))
            bufferedReader.use {
                var line: String? = bufferedReader.readLine()
                val modulus = StringBuilder()
                while (line != null) {
                    modulus.append(line)
                    modulus.append('\n')
                    line = bufferedReader.readLine()
                }
                modulus.toString()
            }
        } catch (e: IOException) {
            log("loadPemFromAssetFile failed")
            ""
        }
    }
}
