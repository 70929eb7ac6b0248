/*
 * Forwards the crop screen's controls to its host JqActivity and keeps no state of its own. Four
 * text buttons each pass a fixed code from 1 to 4 to setxztype. A radio group maps each of six
 * radio buttons to one CropImageView.CropMode and passes it to setCrop.
 */
package com.zalratec.joint.edit.fragment

import android.widget.RadioGroup

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.JqActivity
import com.zalratec.joint.edit.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.yyx.beautifylib.view.CropImageView

class CropFragment : BaseFragment() {
    /**
     * The getter runs again on every access, so each click uses the current host. The cast throws
     * ClassCastException if the fragment is attached to any activity other than JqActivity.
     */
    private val activity get() = requireActivity() as JqActivity

    /**
     * Each lookup goes through requireView, so this must run only after the fragment's view
     * exists. Otherwise it throws IllegalStateException.
     */
    override fun initKotlinWidget() {
        requireView().findViewById<QMUIAlphaTextView>(R.id.rightxz).setOnClickListener {
            activity.setxztype(1)
        }
        requireView().findViewById<QMUIAlphaTextView>(R.id.leftxz).setOnClickListener {
            activity.setxztype(2)
        }
        requireView().findViewById<QMUIAlphaTextView>(R.id.udfz).setOnClickListener {
            activity.setxztype(3)
        }
        requireView().findViewById<QMUIAlphaTextView>(R.id.dufz).setOnClickListener {
            activity.setxztype(4)
        }
        // A checked id outside the six cases matches no branch, so setCrop is not called.
        requireView().findViewById<RadioGroup>(R.id.rg_crop).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_crop1 -> {
                    activity.setCrop(CropImageView.CropMode.RATIO_FREE)
                }
                R.id.rb_crop2 -> {
                    activity.setCrop(CropImageView.CropMode.RATIO_1_1)
                }
                R.id.rb_crop3 -> {
                    activity.setCrop(CropImageView.CropMode.RATIO_4_3)
                }
                R.id.rb_crop4 -> {
                    activity.setCrop(CropImageView.CropMode.RATIO_3_4)
                }
                R.id.rb_crop5 -> {
                    activity.setCrop(CropImageView.CropMode.RATIO_16_9)
                }
                R.id.rb_crop6 -> {
                    activity.setCrop(CropImageView.CropMode.RATIO_9_16)
                }
            }
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_crop
    }
}
