/*
 * Shows a horizontal list of filters built from ThisUtils.getEffectList and applies the tapped
 * filter through the host LjActivity. Positions 0 to 2 update the checked item and the filter at
 * once. A later position only records the position and calls showVip. That stored position is
 * applied when fragmentAdClose runs, so clickPosition is the state the click listener and that
 * callback share.
 */
package com.zalratec.joint.edit.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.LjActivity
import com.zalratec.joint.edit.ad.AdFragment
import com.zalratec.joint.edit.adapter.FilterAdapter
import com.zalratec.joint.edit.util.ThisUtils

class FilterFragment : AdFragment() {
    private val activity get() = requireActivity() as LjActivity
    private lateinit var adapter: FilterAdapter

    /**
     * Defaults to 0, so an ad close before any tap applies the first filter.
     */
    private var clickPosition = 0

    override fun initKotlinWidget() {

        adapter = FilterAdapter(ThisUtils.getEffectList())

        // The lambda's own adapter parameter shadows the field, which is why the field is reached
        // through this.adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            clickPosition = position
            // The first three filters apply directly, the rest go through the VIP prompt
            if (clickPosition < 3) {
                this.adapter.updateCheck(clickPosition)
                activity.updateFilter(clickPosition)

            } else {
                showVip()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_filter)
                .apply {
                    layoutManager = LinearLayoutManager(this@FilterFragment.context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = this@FilterFragment.adapter
                    (this.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                }

    }

    /**
     * Applies whichever position was last tapped. For example, tapping position 5 shows the VIP
     * prompt, and closing the ad then checks and applies filter 5.
     */
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        adapter.updateCheck(clickPosition)
        activity.updateFilter(clickPosition)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_filter
    }
}
