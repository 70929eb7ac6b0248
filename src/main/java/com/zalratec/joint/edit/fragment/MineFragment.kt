/*
 * Builds the profile and settings screen. It shows the login name and a VIP description, and sends
 * taps on the name or VIP row to the user or VIP screen, or to MiddleActivity when nobody is
 * logged in. Settings icons are listed in a RecyclerView. On the "vivo" channel a fifth item is
 * added whose icon follows TTAdManagerHolder's notice state, and tapping it flips that state. The
 * fragment registers with EventBus on setup and re-reads user info whenever a UserEvent arrives.
 */
package com.zalratec.joint.edit.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.AboutUsActivity
import com.zalratec.joint.edit.activity.FeedbackActivity
import com.zalratec.joint.edit.activity.PrivacyActivity
import com.zalratec.joint.edit.ad.TTAdManagerHolder
import com.zalratec.joint.edit.adapter.MineAdapter
import com.zalratec.joint.edit.base.BaseFragment
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.model.UserEvent
import com.zalratec.joint.edit.loginAndVip.ui.MiddleActivity
import com.zalratec.joint.edit.loginAndVip.ui.UserActivity
import com.zalratec.joint.edit.loginAndVip.ui.VipActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class MineFragment:BaseFragment() {
    override fun getLayoutId(): Int=R.layout.fragment_mine

    /**
     * Registering before showUserInfo means a UserEvent posted after this first read still
     * refreshes the header.
     */
    override fun initKotlinWidget() {
        registerEventBus()
        showUserInfo()
        tv_personal.setOnClickListener {
            goPersonal()
        }
        ll_vip.setOnClickListener {
            goVip()
        }
        // Four fixed items, so positions 0 to 3 always exist and map to the when branches below.
        val des= arrayListOf<Int>(R.mipmap.icon_set_feedback,R.mipmap.icon_set_about_us,R.mipmap.icon_set_privacy_policy,R.mipmap.icon_set_user_agreement)

        // Only the "vivo" channel gets a fifth entry; on other channels the list has four items
        // and branch 4 is never reached.
        if (getString(R.string.channel) == "vivo") {
            if (TTAdManagerHolder.getNoticeState()) {
                des.add(R.mipmap.icon_set_notice_open)
            } else {
                des.add(R.mipmap.icon_set_notice_close)
            }
        }
        // The adapter is captured by the listener so branch 4 can replace its own icon in place.
        val adapter=MineAdapter(des)
        adapter.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Positions follow the icon order of the list above
                when(i){
                    0->{
                        startActivity<FeedbackActivity>()
                    }
                    1-> {
                        startActivity<AboutUsActivity>()
                    }
                    2->{
                       PrivacyActivity.showRule(context, PrivacyActivity.ShowPolicy)
                    }
                    3->{
                        PrivacyActivity.showRule(context, PrivacyActivity.ShowUserAgreement)
                    }
                    4->{
                        // The stored state is read at tap time, not the icon. For example, if it
                        // is true, position 4 gets the closed icon and updateNotice(false) is
                        // stored, so the next tap takes the else branch.
                        if (TTAdManagerHolder.getNoticeState()) {
                            adapter.setData(i, R.mipmap.icon_set_notice_close)
                            TTAdManagerHolder.updateNotice(false)
                            toast("个性化推荐已关闭")
                        } else {
                            adapter.setData(i, R.mipmap.icon_set_notice_open)
                            TTAdManagerHolder.updateNotice(true)
                            toast("个性化推荐已开启")
                        }
                    }
                }
            }
        })
        // A LinearLayoutManager lays the settings out as a single vertical list.
        recycler_mine.layoutManager= LinearLayoutManager(context)
        recycler_mine.adapter=adapter
    }

    /**
     * Reads UserManager each time, so calling it again after a login change updates the header.
     */
    private fun showUserInfo(){
        if (UserManager.getInstance().isLogin){
            val user=UserManager.getInstance().curUser
            // A loginType of "1" shows the username; any other type, including null, shows the
            // nickname.
            if ("1" == user.loginType){
                tv_personal.text=user.username
            }else {
                tv_personal.text=user.nickName
            }
            // The VIP description follows the user's VIP state; logged out it is the layout's text.
            if (UserManager.getInstance().isVip){
                tv_vip_des.setText(R.string.open_vip_des1)
            }else {
                tv_vip_des.setText(R.string.open_vip_des)
            }
        }else {
            // Logged out, a fixed login prompt replaces the name and the non-VIP description is
            // shown.
            tv_personal.text="登录/注册"
            tv_vip_des.setText(R.string.open_vip_des)
        }
    }

    /**
     * goPersonal and goVip differ only in their target screen and in the flag passed to
     * MiddleActivity, false here and true in goVip.
     */
    private fun goPersonal(){
        if (UserManager.getInstance().isLogin){
            startActivity<UserActivity>()
        }else {
            MiddleActivity.show(context,false)
        }
    }

    private fun goVip(){
        if (UserManager.getInstance().isLogin){
            startActivity<VipActivity>()
        }else {
            MiddleActivity.show(context,true)
        }
    }

    /**
     * Delivered on the main thread so views can be touched directly; the event's contents are
     * ignored and state is re-read from UserManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent){
        showUserInfo()
    }
}
