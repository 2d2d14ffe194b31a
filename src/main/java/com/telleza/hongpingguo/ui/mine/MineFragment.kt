/*
 * A BaseFragment over FragmentMineBinding that sets up the nickname and login button. It observes
 * the current user for the lifetime of its view and opens LoginActivity from the button.
 * onLoadData does nothing.
 */
package com.telleza.hongpingguo.ui.mine

import android.view.View
import com.telleza.hongpingguo.UserManager
import com.telleza.hongpingguo.click
import com.telleza.hongpingguo.databinding.FragmentMineBinding
import com.telleza.hongpingguo.ui.user.LoginActivity
import com.vce.baselib.base.BaseFragment

/** The user's nickname when logged in, else a button to log in. */
class MineFragment : BaseFragment<FragmentMineBinding>() {
    override fun initView(root: View) {
        // viewLifecycleOwner stops the updates when the view is destroyed, so bind is never
        // touched afterwards.
        UserManager.mCurrentUser.observe(viewLifecycleOwner) {
            // Login state comes from the token, not the observed user, so a stored user with no
            // token shows as logged out.
            val login = UserManager.isLogin()
            bind.tvNickname.text = if (login) it?.nickname else "未登录"
            bind.tvLogin.visibility = if (login) View.GONE else View.VISIBLE
        }
        bind.tvLogin.click { LoginActivity.start() }
    }

    override fun onLoadData() {
    }
}
