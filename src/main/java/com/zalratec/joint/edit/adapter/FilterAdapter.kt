/*
 * Binds the effects from ThisUtils to item_filter cells. checked holds the chosen position and
 * starts at the first item; updateCheck moves it and rebinds only the two cells involved.
 */
package com.zalratec.joint.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.util.ThisUtils

/**
 * A cell per filter: its name, and a check mark on the chosen one.
 */
class FilterAdapter(effects: MutableList<ThisUtils.Effect>) :
    BaseQuickAdapter<ThisUtils.Effect, BaseViewHolder>(R.layout.item_filter, effects) {

    private var checked = 0

    override fun convert(holder: BaseViewHolder, item: ThisUtils.Effect) {
        holder.setText(R.id.tv_filter_name, item.name)
        holder.setVisible(R.id.iv_filter_check, holder.layoutPosition == checked)
    }

    fun updateCheck(position: Int) {
        val old = checked
        checked = position
        // Redraws the old cell to clear its mark. When position equals old, the same cell is
        // refreshed twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }
}
