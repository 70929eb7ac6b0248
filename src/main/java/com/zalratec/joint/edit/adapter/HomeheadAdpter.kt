/*
 * Fills one item_home_head cell per drawable id in the list, setting that id as the image of its
 * iv_item view.
 */
package com.zalratec.joint.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.joint.edit.R

/** A tile per image resource id. */
class HomeheadAdpter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_home_head, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_item, item)
    }
}
