/*
 * Shows eight VIP dramas in four pairs, where each pair opens either through VIP status or once
 * the ad-watch count reaches 10, 30, 40 or 50. Two LiveData observers, one on the current user and
 * one on the ad count, both feed handleUI, so the tips and lock labels follow whichever value
 * changes last. initData fills the covers and titles from the application's drama list. It also
 * wires clicks that play a drama when its tier is open and otherwise show the shared LockDialog.
 * From that dialog the user either goes to the period VIP screen or requests an ad, and the
 * callback that runs when the ad finishes is where the count is credited.
 */
package com.telleza.hongpingguo.ui.vip

import android.view.View
import androidx.lifecycle.Observer
import com.bytedance.sdk.dp.DPDrama
import com.vce.baselib.base.BaseFragment
import com.vce.baselib.utils.DateUtil
import com.telleza.hongpingguo.MyApplication
import com.telleza.hongpingguo.R
import com.telleza.hongpingguo.UserManager
import com.telleza.hongpingguo.click
import com.telleza.hongpingguo.databinding.FragmentLockBinding
import com.telleza.hongpingguo.dialog.LockDialog
import com.telleza.hongpingguo.src
import com.telleza.hongpingguo.ui.user.PeriodVipActivity
import com.telleza.hongpingguo.ui.user.VipActivity
import com.telleza.hongpingguo.utils.AdUtil
import com.telleza.hongpingguo.utils.DramaUtil
import com.telleza.hongpingguo.utils.WeiXinUtil

class LockFragment : BaseFragment<FragmentLockBinding>() {

    /**
     * Created on the first click on a locked drama and then reused. If the fragment has no context
     * at that moment it stays null, and no dialog appears.
     */
    private var mLockDialog : LockDialog?=null

    /**
     * Filled as (threshold, progress, threshold), with progress capped at the threshold. With 7
     * ads and threshold 10, the tip reads 7 of 10.
     */
    private val adContent = "观看%d个广告可解锁（%d/%d）"

    override fun initView(root: View) {

        // Both observers are bound to viewLifecycleOwner, so they stop with the view. This one
        // fires only on user changes, so it reads the ad count's current value and uses 0 when
        // none is set yet.
        UserManager.mCurrentUser.observe(viewLifecycleOwner, Observer {
            handleUI(UserManager.isVip(), UserManager.mAdWatchNumber.value ?: 0)

            // VIP state swaps the two layouts and the image on the go-VIP button. The expiry text
            // appends vip_end_time formatted as yyyy-MM-dd.
            if(UserManager.isVip()){
                bind?.layoutVip?.visibility =View.VISIBLE
                bind?.layoutNoVip?.visibility =View.GONE
                bind?.ivGoVip?.setImageResource(R.mipmap.icon_now_pay)
                bind?.tvVipExpire?.text = "老子永不到期" + DateUtil.formatDate(it?.vip_end_time,"yyyy-MM-dd")
            }else{
                bind?.layoutVip?.visibility =View.GONE
                bind?.layoutNoVip?.visibility =View.VISIBLE
                bind?.ivGoVip?.setImageResource(R.mipmap.icon_pay_001)
            }
        })

        // Redraws with the new count and reads VIP state fresh, so a VIP user still sees every
        // tier open.
        UserManager.mAdWatchNumber.observe(viewLifecycleOwner, Observer {
            handleUI(UserManager.isVip(), it)
        })

        initData()


        // Users who are VIP now or were VIP before go to VipActivity. Everyone else goes to
        // PeriodVipActivity.
        bind?.ivGoVip?.click {
            if (UserManager.isVip() || UserManager.onceVip()) {
                VipActivity.start()
            } else {
                PeriodVipActivity.start()
            }
        }
        bind?.flService?.click {
            context?.let { it1 -> WeiXinUtil.openService(it1) }
        }
    }

    /**
     * For VIP users every tip shows a full count and all eight labels read unlocked. For other
     * users each tier is compared with its threshold. With number 35, for example, tips read
     * 10/10, 30/30, 35/40 and 35/50, labels 1 to 4 are unlocked, and labels 5 to 8 stay locked.
     */
    private fun handleUI(isVip: Boolean, number: Int) {
        if (isVip) {
            bind?.tvAdTip1?.text = String.format(adContent, 10, 10, 10)
            bind?.tvAdTip2?.text = String.format(adContent, 30, 30, 30)
            bind?.tvAdTip3?.text = String.format(adContent, 40, 40, 40)
            bind?.tvAdTip4?.text = String.format(adContent, 50, 50, 50)

            bind?.tvLock1?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock2?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock3?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock4?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock5?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock6?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock7?.run {
                text= "已解锁"
                isSelected =true
            }
            bind?.tvLock8?.run {
                text= "已解锁"
                isSelected =true
            }
        } else {
            // Progress is capped at the threshold, so a count of 60 still shows 10/10 rather than
            // 60/10.
            bind?.tvAdTip1?.text = String.format(adContent, 10, if (number < 10) number else 10, 10)
            bind?.tvAdTip2?.text = String.format(adContent, 30, if (number < 30) number else 30, 30)
            bind?.tvAdTip3?.text = String.format(adContent, 40, if (number < 40) number else 40, 40)
            bind?.tvAdTip4?.text = String.format(adContent, 50, if (number < 50) number else 50, 50)

            // The labels go in pairs that share one threshold: 1 and 2 at 10, 3 and 4 at 30, 5 and
            // 6 at 40, 7 and 8 at 50. These pairs match the click thresholds in initData. The
            // selected state is true exactly when the label reads unlocked.
            bind?.tvLock1?.run {
                text= if (number < 10) "未解锁" else "已解锁"
                isSelected =number>=10
            }
            bind?.tvLock2?.run {
                text= if (number < 10) "未解锁" else "已解锁"
                isSelected =number>=10
            }
            bind?.tvLock3?.run {
                text= if (number < 30) "未解锁" else "已解锁"
                isSelected =number>=30
            }
            bind?.tvLock4?.run {
                text= if (number < 30) "未解锁" else "已解锁"
                isSelected =number>=30
            }
            bind?.tvLock5?.run {
                text= if (number < 40) "未解锁" else "已解锁"
                isSelected =number>=40
            }
            bind?.tvLock6?.run {
                text= if (number < 40) "未解锁" else "已解锁"
                isSelected =number>=40
            }
            bind?.tvLock7?.run {
                text= if (number < 50) "未解锁" else "已解锁"
                isSelected =number>=50
            }
            bind?.tvLock8?.run {
                text= if (number < 50) "未解锁" else "已解锁"
                isSelected =number>=50
            }
        }
    }

    /**
     * Reads indices 0 to 7 directly. The list must hold at least eight dramas, or the first
     * missing index throws IndexOutOfBoundsException while the view is being set up.
     */
    private fun initData() {
        val dramas = MyApplication.instance.vipDramas

        bind?.ivDrama1?.src(dramas[0].coverImage)
        bind?.tvTitle1?.text = dramas[0].title
        bind?.ivDrama2?.src(dramas[1].coverImage)
        bind?.tvTitle2?.text = dramas[1].title
        bind?.ivDrama3?.src(dramas[2].coverImage)
        bind?.tvTitle3?.text = dramas[2].title
        bind?.ivDrama4?.src(dramas[3].coverImage)
        bind?.tvTitle4?.text = dramas[3].title
        bind?.ivDrama5?.src(dramas[4].coverImage)
        bind?.tvTitle5?.text = dramas[4].title
        bind?.ivDrama6?.src(dramas[5].coverImage)
        bind?.tvTitle6?.text = dramas[5].title
        bind?.ivDrama7?.src(dramas[6].coverImage)
        bind?.tvTitle7?.text = dramas[6].title
        bind?.ivDrama8?.src(dramas[7].coverImage)
        bind?.tvTitle8?.text = dramas[7].title

        // The VIP check comes first and bypasses the ad count. The count is read when the click
        // happens, not when the listener is attached, so ads watched after setup are taken into
        // account.
        bind?.ivDrama1?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[0].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 10) {
                    // The dialog gets both dramas of the tier and that tier's threshold. Clicking
                    // either drama of a pair therefore opens the same dialog.
                    showLockDialog(dramas[0], dramas[1], number, 10)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[0].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama2?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[1].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 10) {
                    showLockDialog(dramas[0], dramas[1], number, 10)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[1].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama3?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[2].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 30) {
                    showLockDialog(dramas[2], dramas[3], number, 30)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[2].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama4?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[3].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 30) {
                    showLockDialog(dramas[2], dramas[3], number, 30)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[3].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama5?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[4].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 40) {
                    showLockDialog(dramas[4], dramas[5], number, 40)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[4].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama6?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[5].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 40) {
                    showLockDialog(dramas[4], dramas[5], number, 40)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[5].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama7?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[6].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 50) {
                    showLockDialog(dramas[6], dramas[7], number, 50)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[6].id,1,1000,0)
                }
            }
        }
        bind?.ivDrama8?.click {
            if (UserManager.isVip()) {
                DramaUtil.queryAndPlayDrama(dramas[7].id,1,1000,0)
            } else {
                val number = UserManager.mAdWatchNumber.value?:0
                if (number < 50) {
                    showLockDialog(dramas[6], dramas[7], number, 50)
                } else {
                    DramaUtil.queryAndPlayDrama(dramas[7].id,1,1000,0)
                }
            }
        }
    }

    /**
     * setData runs on every call before show, so one reused dialog always shows the tier that was
     * just clicked.
     */
    private fun showLockDialog(drama1: DPDrama, drama2: DPDrama, number: Int, needNumber: Int) {
        if(mLockDialog == null){
            mLockDialog = context?.let { LockDialog(it) }
        }
        // A true result opens PeriodVipActivity. A false result requests an ad through the hosting
        // activity, and only the completion callback credits a watch. The lock labels change only
        // when mAdWatchNumber emits and its observer calls handleUI.
        mLockDialog?.setData(drama1,drama2,number,needNumber){
            if(it){
                PeriodVipActivity.start()
            }else{
                // If the fragment is already detached, activity is null and no ad is requested.
                activity?.run {
                    AdUtil.requestAds(this){
                        UserManager.addUserWatchAdNumber()
                    }
                }
            }
        }
        mLockDialog?.show()
    }

    /**
     * Nothing to load here, because covers, titles and clicks are all set up in initView through
     * initData.
     */
    override fun onLoadData() {
    }
}
