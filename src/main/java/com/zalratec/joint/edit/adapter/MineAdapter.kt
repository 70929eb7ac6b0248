/*
 * Fills one item_mine row per icon id in the list, setting that drawable id as the image of its
 * iv_item view.
 */
package com.zalratec.joint.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.joint.edit.R

/** A row of the mine page per icon. */
class MineAdapter(iconIds: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_mine, iconIds) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_item, item)
    }
}
