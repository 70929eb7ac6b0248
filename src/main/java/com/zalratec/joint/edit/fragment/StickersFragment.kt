/*
 * Shows 40 built-in sticker drawables in a three-column grid. A tap sends the tapped drawable's
 * resource id to the hosting TzActivity through addStickers. The host must be a TzActivity,
 * because the cast is made each time a sticker is tapped.
 */
package com.zalratec.joint.edit.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.TzActivity
import com.zalratec.joint.edit.adapter.StickersAdapter
import com.zalratec.joint.edit.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_stickers.*

class StickersFragment:BaseFragment() {
    // Evaluated on every access; requireActivity throws if the fragment is detached, and the cast
    // throws if the host is not a TzActivity.
    private val activity get() = requireActivity() as TzActivity
    override fun getLayoutId(): Int =R.layout.fragment_stickers

    override fun initKotlinWidget() {
        // The same list backs the adapter and the click lookup, so position i is always data[i].
        val data=getData()
        val adapter=StickersAdapter(data)
        adapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The sticker is passed to the TzActivity that hosts the fragment now, so a
                // fragment the system recreated reaches the new screen.
                activity.addStickers(data[i])
            }
        })

        // Three columns: 40 items give 14 rows, the last holding one sticker (40 = 13 × 3 + 1).
        recycler_stickers.layoutManager= GridLayoutManager(context,3)
        recycler_stickers.adapter=adapter
    }

    // Returns a new list on each call; its order, tz1 through tz40, is the grid order, so position
    // 0 is tz1.
    private fun getData():ArrayList<Int>{
        return arrayListOf<Int>(
            R.mipmap.tz1
            ,R.mipmap.tz2
            ,R.mipmap.tz3
            ,R.mipmap.tz4
            ,R.mipmap.tz5
            ,R.mipmap.tz6
            ,R.mipmap.tz7
            ,R.mipmap.tz8
            ,R.mipmap.tz9
            ,R.mipmap.tz10
            ,R.mipmap.tz11
            ,R.mipmap.tz12
            ,R.mipmap.tz13
            ,R.mipmap.tz14
            ,R.mipmap.tz15
            ,R.mipmap.tz16
            ,R.mipmap.tz17
            ,R.mipmap.tz18
            ,R.mipmap.tz19
            ,R.mipmap.tz20
            ,R.mipmap.tz21
            ,R.mipmap.tz22
            ,R.mipmap.tz23
            ,R.mipmap.tz24
            ,R.mipmap.tz25
            ,R.mipmap.tz26
            ,R.mipmap.tz27
            ,R.mipmap.tz28
            ,R.mipmap.tz29
            ,R.mipmap.tz30
            ,R.mipmap.tz31
            ,R.mipmap.tz32
            ,R.mipmap.tz33
            ,R.mipmap.tz34
            ,R.mipmap.tz35
            ,R.mipmap.tz36
            ,R.mipmap.tz37
            ,R.mipmap.tz38
            ,R.mipmap.tz39
            ,R.mipmap.tz40
        )
    }
}
