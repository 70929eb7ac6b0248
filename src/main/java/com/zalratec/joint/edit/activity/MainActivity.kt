/*
 * Builds the home screen: a non-swipeable pager holding HomeFragment and MineFragment, bound to a
 * QMUI tab segment with two icon tabs, plus a banner ad. init applies a fade transition, then
 * initView builds the tabs before the pages, so the tabs exist when the pager is bound to them.
 */
package com.zalratec.joint.edit.activity

import android.graphics.Color

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.ad.AdActivity
import com.zalratec.joint.edit.adapter.FragmentAdapter
import com.zalratec.joint.edit.fragment.HomeFragment
import com.zalratec.joint.edit.fragment.MineFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun isStatusTextBlack(): Boolean {
        return true
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        initView()

        showSecondPageAd(bannerView)
    }

    private fun initView() {
        initTabs()
        initPages()
    }

    private fun initPages() {
        val fragments: MutableList<Fragment> = ArrayList()

        fragments.add(HomeFragment())
        fragments.add(MineFragment())

        pager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        // Setting the limit to the page count (2) keeps both fragments alive when switching tabs.
        pager.offscreenPageLimit = fragments.size
        // Passing false keeps the tabs added in initTabs instead of taking titles from the
        // adapter.
        tabs.setupWithViewPager(pager, false)
    }

    private fun initTabs() {
        pager.setSwipeable(false)

        // One builder is shared by both tabs; the common settings here stay on it, and getTab
        // overwrites drawables, text and colors before each build.
        val builder = tabs.tabBuilder()
        builder
            .setSelectedIconScale(1f)
            .setTextSize(
                QMUIDisplayHelper.sp2px(this, 13),
                QMUIDisplayHelper.sp2px(this, 13)
            )
            .setDynamicChangeIconColor(false)
        tabs.addTab(getTab(builder, R.mipmap.ic_main1, R.mipmap.ic_main1_select, "首页"))
        tabs.addTab(getTab(builder, R.mipmap.ic_main_mine, R.mipmap.ic_main_mine_select, "我的"))
        tabs.notifyDataChanged()
    }

    private fun getTab(
        builder: QMUITabBuilder, normalResId: Int, selectedResId: Int, text: String
    ): QMUITab {
        return builder
            .setNormalDrawable(ContextCompat.getDrawable(this, normalResId))
            .setSelectedDrawable(ContextCompat.getDrawable(this, selectedResId))
            .setText(text)
            .setColor(
                Color.parseColor("#AAAAAA"),
                Color.parseColor("#DAA7FC")
            )
            .setDynamicChangeIconColor(false)
            .skinChangeWithTintColor(false)
            .build(this)
    }

}
