/*
 * Builds text stickers for the hosting WzActivity from choices the user makes in this panel. A
 * color picker, a four-way radio group and two style checkboxes only update fields; nothing is
 * drawn until the input dialog is confirmed. Confirming calls settexttz, which reads the current
 * field values at that moment. The typeface and style lists are filled in onAttach, before the
 * view exists, and the two indexes point into them.
 */
package com.zalratec.joint.edit.fragment

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.text.Layout
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.WzActivity
import com.zalratec.joint.edit.base.BaseFragment
import com.zalratec.joint.edit.view.ColorPickerView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.yyx.beautifylib.sticker.TextSticker

class WzFragment : BaseFragment() {


    /**
     * Index into typefaces, set by the radio group: 0 is serif and 1 to 3 are the asset fonts in
     * the order getEffectList loads them.
     */
    private var typefaceNum = 0
    private var textbgcolor = 0
    /**
     * Index into styles: 0 normal, 1 bold (ivjc), 2 italic (ivxt), 3 both, matching the order in
     * getTypefaceList.
     */
    var texttype = 0//字体效果
    /**
     * Decides which field the color picker writes: 1 writes textcolor, 2 writes textbgcolor.
     */
    private var colortype = 1
    /**
     * Text color for new stickers; it starts as R.color.wz and is set in onAttach.
     */
    private var textcolor = 0
    lateinit var typefaces: ArrayList<Typeface>
    lateinit var styles: ArrayList<Int>
    /**
     * Throws if the fragment is not attached or if the host is not a WzActivity.
     */
    private val activity get() = requireActivity() as WzActivity

    override fun getLayoutId(): Int = R.layout.fragment_wz

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity getter works here because super.onAttach has already attached the fragment.
        textcolor = activity.resources.getColor(R.color.wz)
        typefaces = getEffectList()
        styles = getTypefaceList()
    }

    override fun initKotlinWidget() {
        // Sends later picker changes to the text color again.
        requireView().findViewById<TextView>(R.id.tv_ztys).setOnClickListener {
            colortype = 1
        }
        val listener = object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                // Any colortype other than 1 or 2 drops the color.
                when (colortype) {
                    1 -> {
                        textcolor = color
                    }
                    2 -> {
                        textbgcolor = color
                    }

                }
            }

            override fun onStartTrackingTouch(picker: ColorPickerView) {
            }

            override fun onStopTrackingTouch(picker: ColorPickerView) {
            }

        }
        requireView().findViewById<ColorPickerView>(R.id.colorPickerView3)!!
            .setOnColorPickerChangeListener(
                listener
            )
        // Maps each radio button id to a typefaces index; other ids leave typefaceNum unchanged.
        requireView().findViewById<RadioGroup>(R.id.rg_zt)!!
            .setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rb1 -> {
                        typefaceNum = 0

                    }
                    R.id.rb2 -> {
                        typefaceNum = 1

                    }
                    R.id.rb3 -> {
                        typefaceNum = 2
                    }
                    R.id.rb4 -> {
                        typefaceNum = 3
                    }

                }
            })
        // Both checkbox listeners compute texttype from both boxes, so the toggle order does not
        // matter. For example, with ivjc checked and ivxt unchecked, texttype is 1, which is BOLD.
        requireView().findViewById<CheckBox>(R.id.ivjc)!!.setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.ivjc).isChecked) {
                if (requireView().findViewById<CheckBox>(R.id.ivxt).isChecked) {
                    texttype = 3
                } else {
                    texttype = 1
                }
            } else {
                if (requireView().findViewById<CheckBox>(R.id.ivxt).isChecked) {
                    texttype = 2
                } else {
                    texttype = 0
                }
            }
        }
        // Same mapping as the ivjc listener, run when ivxt is toggled.
        requireView().findViewById<CheckBox>(R.id.ivxt)!!.setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.ivjc).isChecked) {
                if (requireView().findViewById<CheckBox>(R.id.ivxt).isChecked) {
                    texttype = 3
                } else {
                    texttype = 1
                }
            } else {
                if (requireView().findViewById<CheckBox>(R.id.ivxt).isChecked) {
                    texttype = 2
                } else {
                    texttype = 0
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_input)!!.setOnClickListener { showInputDialog() }
    }

    /**
     * 设置文字水印
     * @param text 需要显示的文字
     */
    fun settexttz(text: String) {
        // Uses the current color, typeface and style, so later changes in the panel do not touch
        // stickers already added.
        val sticker = TextSticker(mContext)
        sticker.setText(text)
        sticker.setTextColor(textcolor)
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
        // Derives a style variant from the chosen base font. For example, typefaceNum 2 with
        // texttype 3 gives SIMYOU.TTF in BOLD_ITALIC.
        sticker.setTypeface(Typeface.create(typefaces[typefaceNum], styles[texttype]))
        // Runs after text, color, alignment and typeface are all set.
        sticker.resizeText()
        activity.addStickers(sticker)
    }

    /**
     * 获取字体效果集合
     */
    fun getEffectList(): ArrayList<Typeface> {
        // The order of this list defines the meaning of typefaceNum. createFromAsset throws if one
        // of these asset files is missing.
        val list = ArrayList<Typeface>()

        list.add(Typeface.SERIF)

        list.add(Typeface.createFromAsset(activity.resources.assets, "FZSTK.TTF"))
        list.add(Typeface.createFromAsset(activity.resources.assets, "SIMYOU.TTF"))
        list.add(Typeface.createFromAsset(activity.resources.assets, "STZHONGS.TTF"))
        return list
    }

    /**
     * The order of this list must match the texttype encoding set by the checkboxes.
     */
    fun getTypefaceList(): ArrayList<Int> {
        val list = ArrayList<Int>()
        list.add(Typeface.NORMAL)
        list.add(Typeface.BOLD)
        list.add(Typeface.ITALIC)
        list.add(Typeface.BOLD_ITALIC)
        return list
    }

    fun showInputDialog() {
        val builder = QMUIDialog.EditTextDialogBuilder(activity)
        builder.setPlaceholder("请输入内容") //提示语
            .setInputType(InputType.TYPE_CLASS_TEXT)
            .addAction(
                "取消"
            ) { dialog, index -> dialog.dismiss() }
            .addAction(
                "确定"
            ) { dialog, _ ->
                val text = builder.editText.text.toString()
                // Whitespace-only input is rejected with a toast and the dialog stays open. Valid
                // input is trimmed before the sticker is made.
                if (text.trim().isNotEmpty()) {
                    settexttz(text.trim())
                    dialog.dismiss()
                } else {
                    Toast.makeText(
                        activity, "请输入内容",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            .show()
    }
}
