/*
 * Binds each drawable resource id in the list to the iv_item image of an item_home_foot cell, one
 * cell per id, in list order.
 */
package com.zalratec.joint.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.joint.edit.R

/** A wide tile per image resource id. */
class HomefootAdpter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_home_foot, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_item, item)
    }
}
