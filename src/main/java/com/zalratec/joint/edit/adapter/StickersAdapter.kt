/*
 * Fills one item_sticker cell per drawable id in the list, setting that id as the image of its
 * iv_item view.
 */
package com.zalratec.joint.edit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.joint.edit.R

/** A grid cell per sticker. */
class StickersAdapter(ids: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_sticker, ids) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_item, item)
    }
}
