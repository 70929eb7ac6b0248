/*
 * Shows the VIP purchase screen: it loads three priced products from the server, fills three tier
 * cards plus a summary of the selected tier, and starts a WeChat or Alipay payment when the submit
 * view is tapped. init sets the default selection (first tier, WeChat) and calls
 * getVipPriceConfig, whose result feeds updateVipInfo. viewClick then changes curVipType and
 * isWechatPay, which getSelectPrice, both pay methods and openVip read. A successful payment goes
 * to openVip, which reports the order to the server with delayed retries and ends in
 * successOpenVip, where the user is saved and the screen closes with RESULT_OK.
 */
package com.zalratec.joint.edit.loginAndVip.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.zalratec.joint.edit.App
import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.activity.PrivacyActivity
import com.zalratec.joint.edit.ad.AdConfig
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.UserManager
import com.zalratec.joint.edit.loginAndVip.VipConfig
import com.zalratec.joint.edit.loginAndVip.alipay.AliPay
import com.zalratec.joint.edit.loginAndVip.alipay.OnAliPayListener
import com.zalratec.joint.edit.loginAndVip.alipay.OrderInfoUtil
import com.zalratec.joint.edit.loginAndVip.model.ApiModel
import com.zalratec.joint.edit.loginAndVip.model.User
import com.zalratec.joint.edit.loginAndVip.model.VipConfigModel
import com.zalratec.joint.edit.loginAndVip.model.VipGoodsModel
import com.zalratec.joint.edit.loginAndVip.wechatpay.OnRequestListener
import com.zalratec.joint.edit.loginAndVip.wechatpay.WechatModel
import com.zalratec.joint.edit.loginAndVip.wechatpay.WechatPayTools
import com.zalratec.joint.edit.util.Utils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.login_activity_vip.*
import rxhttp.wrapper.param.RxHttp

class VipActivity : BaseActivity() {

    /**
     * Products from the price request. The cards, getSelectPrice and the summary find entries by
     * productName, so the order of the list does not matter.
     */
    private val vipList: ArrayList<VipGoodsModel> = ArrayList()
    /**
     * Further openVip attempts allowed after a failed server call. It starts at 3 and is set back
     * to 3 only in startWechatPay.
     */
    private var retryCount =3
    /**
     * Product name of the selected tier, compared against the three names in updateVipInfo,
     * getSelectPrice and both pay methods. It is set in init before the price request, so
     * updateVipInfo can read it.
     */
    private lateinit var curVipType: String
    /**
     * When true, submit runs the WeChat flow; when false, the Alipay flow.
     */
    private var isWechatPay = true

    override fun getContentViewId(): Int {
        return R.layout.login_activity_vip
    }

    override fun isStatusTextBlack(): Boolean {
        return false
    }

    override fun init() {
        topBar.setTitle("VIP会员中心").setTextColor(Color.WHITE)
        topBar.updateBottomSeparatorColor(Color.TRANSPARENT)
        val leftBtn: ImageView = topBar.addLeftBackImageButton()
        leftBtn.setColorFilter(Color.WHITE)
        leftBtn.setOnClickListener { finish() }
        val rightBtn =
            topBar.addRightTextButton("购买须知", R.id.top_bar_right_text)
        rightBtn.setTextColor(Color.parseColor("#DDA836"))
        rightBtn.setTextSize(10f)
        rightBtn.setOnClickListener {
            PrivacyActivity.showRule(this, PrivacyActivity.VIPRULE)
        }

        val curUser = UserManager.getInstance().curUser
        // A loginType of "1" shows the username; any other value shows the nickname.
        username.text =
            if ("1" == curUser.loginType) curUser.username else curUser.nickName
        vipOpenState.text = if (curUser.isVip == 1) "已开通VIP" else "未开通VIP"

        // The default selection is the first card, which matches the first name handled in
        // updateVipInfo.
        curVipType = "永久会员"
        vipLayout1.isSelected = true
        originalPrice1.paintFlags = originalPrice1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice2.paintFlags = originalPrice2.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        originalPrice3.paintFlags = originalPrice3.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // payPrice1 later holds the summary's "原价" (original price) text, so it is struck through
        // like the card original prices.
        payPrice1.paintFlags = payPrice1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_sel)
        payAli.setImageResource(R.mipmap.login_vip_ali_pay_nor)

        // Only the WeChat option is visible, and both options are disabled. Taps on them therefore
        // never reach viewClick, and isWechatPay stays true.
        payWechat.visibility = View.VISIBLE
        payAli.visibility = View.GONE

        isWechatPay = true

        payWechat.isEnabled =false
        payAli.isEnabled =false


        getVipPriceConfig()

    }

    /**
     * Posts the price request with a loading indicator and hands the products to updateVipInfo.
     * The request is bound to this activity through RxLife.toMain, so the callbacks run on the
     * main thread.
     */
    private fun getVipPriceConfig() {
        showLoading("请稍后...")
        RxHttp.postForm("api/queryVipPriceByKey")
            .add("key", "YOUR_WECHAT_APP_ID")
            .asClass(VipConfigModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer<VipConfigModel> { model ->
                if (model.code == 200) {
                    // An empty product list and a wrong count both end in the same retry dialog.
                    if (model.obj.isNotEmpty()) {
                        vipList.addAll(model.obj)
                        // Exactly three products are expected, one per card. Any other count, such
                        // as two or four, shows the retry dialog instead of a partly filled
                        // screen.
                        if (vipList.size == 3) {
                            updateVipInfo()
                        } else {
                            showRetryDialog()
                        }
                    } else {
                        showRetryDialog()
                    }
                    hideLoading()
                }
            }, Consumer<Throwable?> {
                // A network or parse failure also offers the retry dialog.
                hideLoading()
                showRetryDialog()
            })
    }

    /**
     * Fills each card from the product whose name matches that card, then copies the selected card
     * into the summary. Products with any other name are ignored, and a card with no matching
     * product keeps its layout text.
     */
    private fun updateVipInfo() {
        for (i in vipList.indices) {
            val model: VipGoodsModel = vipList[i]
            when (model.productName) {
                "永久会员" -> {
                    name1.text = model.productName
                    price1.text = "¥" + model.productPrice
                    originalPrice1.text = "¥" + model.productOriginalPrice
                }
                "年度会员" -> {
                    name2.text = model.productName
                    price2.text = "¥" + model.productPrice
                    originalPrice2.text = "¥" + model.productOriginalPrice
                    // Per-day price for the yearly card. A productPrice of "365" gives
                    // Utils.div(365.0, 365.0, 2), shown as "1.0/天". This assumes productPrice
                    // parses as a double.
                    priceDesc2.text =
                        Utils.div(model.productPrice.toDouble(), 365.0, 2).toString() + "/天"
                }
                "月度会员" -> {
                    name3.text = model.productName
                    price3.text = "¥" + model.productPrice
                    originalPrice3.text = "¥" + model.productOriginalPrice
                    priceDesc3.text =
                        Utils.div(model.productPrice.toDouble(), 30.0, 2).toString() + "/天"
                }
            }
        }
        // Copies the selected card into the summary. Because it reads the card views, it must run
        // after the loop above.
        when(curVipType){
            "永久会员" -> {
                vipType.text = name1.text
                payPrice.text = price1.text
                payPrice1.text = "原价" + originalPrice1.text
            }
            "年度会员" -> {
                vipType.text = name2.text
                payPrice.text = price2.text
                payPrice1.text = "原价" + originalPrice2.text
            }
            "月度会员" -> {
                vipType.text = name3.text
                payPrice.text = price3.text
                payPrice1.text = "原价" + originalPrice3.text
            }
            else -> {

            }
        }
    }

    private fun showRetryDialog() {
        // Outside touches cannot dismiss the dialog, so the user must pick either "退出" (exit),
        // which closes the screen, or "重试" (retry), which sends the price request again.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle("提示")
            .setMessage("会员数据加载失败")
            .setCanceledOnTouchOutside(false)
            .addAction("退出",
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    finish()
                })
            .addAction(0,
                "重试",
                QMUIDialogAction.ACTION_PROP_POSITIVE,
                QMUIDialogAction.ActionListener { dialog, index ->
                    dialog.dismiss()
                    getVipPriceConfig()
                })
            .create(R.style.QMUI_Dialog).show()
    }


    /**
     * Handles taps by comparing the view's identity. Two views switch the payment method, three
     * switch the tier, and submit starts payment.
     */
    fun viewClick(view: View) {
        if (view === payWechat) {
            isWechatPay = true
            payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_sel)
            payAli.setImageResource(R.mipmap.login_vip_ali_pay_nor)
        } else if (view === payAli) {
            isWechatPay = false
            payWechat.setImageResource(R.mipmap.login_vip_wechat_pay_nor)
            payAli.setImageResource(R.mipmap.login_vip_ali_pay_sel)
        } else if (view === vipLayout1) {
            curVipType = "永久会员"
            vipType.text = name1.text
            payPrice.text = price1.text
            payPrice1.text = "原价" + originalPrice1.text
            vipLayout1.isSelected = true
            vipLayout2.isSelected = false
            vipLayout3.isSelected = false
            // The selected card gets its "check" background. Each unselected card gets its own
            // "normal" image (normal1, normal2 or plain normal), so each branch must reset all
            // three.
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_check1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal2)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal)
        } else if (view === vipLayout2) {
            curVipType = "年度会员"
            vipType.text = name2.text
            payPrice.text = price2.text
            payPrice1.text = "原价" + originalPrice2.text
            vipLayout1.isSelected = false
            vipLayout2.isSelected = true
            vipLayout3.isSelected = false
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_check2)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_normal)
        } else if (view === vipLayout3) {
            curVipType = "月度会员"
            vipType.text = name3.text
            payPrice.text = price3.text
            payPrice1.text = "原价" + originalPrice3.text
            vipLayout1.isSelected = false
            vipLayout2.isSelected = false
            vipLayout3.isSelected = true
            vipLayout1.setBackgroundResource(R.mipmap.login_vip_price_normal1)
            vipLayout2.setBackgroundResource(R.mipmap.login_vip_price_normal2)
            vipLayout3.setBackgroundResource(R.mipmap.login_vip_price_check)
        } else if (view === submit) {
            val userManager = UserManager.getInstance()
            // A user who is already VIP is stopped here, before any order is created.
            if (userManager.isVip) {
                showNormalTip(topBar, "您已经是会员了")
                return
            }
            val selectPrice: String? = getSelectPrice()
            // This is null when vipList has no product named curVipType, for example before the
            // price request succeeds.
            if(selectPrice.isNullOrEmpty()){
                showErrorTip(topBar, "会员数据加载失败")
            }else{
                if (isWechatPay) {
                    // WeChat receives the price times 100, while Alipay receives the plain value.
                    // A price of "68" sends 6800 to WeChat and 68 to Alipay. Both assume the price
                    // is a whole number.
                    startWechatPay(selectPrice.toInt()*100)
                } else {
                    startAliPay(selectPrice.toInt())
                }
            }
        }
    }

    /**
     * Returns the productPrice of the first product whose name equals curVipType, or null if none
     * matches.
     */
    private fun getSelectPrice():String?{
        for (i in vipList.indices) {
            val model: VipGoodsModel = vipList[i]
            if(curVipType ==model.productName){
                return model.productPrice
            }
        }
        return null
    }

    /**
     * Builds a WeChat order for the selected tier and starts the unified order through
     * WechatPayTools. Only a callback code of 0 goes on to openVip.
     */
    private fun startWechatPay(price: Int) {
        val outTradeNo = getOutTradeNo()
        if (TextUtils.isEmpty(outTradeNo)) {
            finish()
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        var model: WechatModel? = null
        // The order description is "<card name>-<app name>", and the order carries this app's
        // package name. A curVipType outside the three names leaves model null.
        when (curVipType) {
            "永久会员" -> {
                model = WechatModel(
                    outTradeNo, price.toString(), (name1.text.toString() + '-' + getString(
                        R.string.app_name
                    )), getPackageNames(), "https://www.baidu.com/"
                )
            }
            "年度会员" -> {
                model = WechatModel(
                    outTradeNo, price.toString(), (name2.text.toString() + '-' + getString(
                        R.string.app_name
                    )), getPackageNames(), "https://www.baidu.com/"
                )
            }
            "月度会员" -> {
                model = WechatModel(
                    outTradeNo, price.toString(), (name3.text.toString() + '-' + getString(
                        R.string.app_name
                    )), getPackageNames(), "https://www.baidu.com/"
                )
            }
        }
        if (model == null) {
            finish()
            Toast.makeText(this, "会员信息获取失败", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading("正在支付，请稍后...")
        // Refills the openVip retry budget for this payment.
        retryCount = 3
        WechatPayTools.wechatPayUnifyOrder(this,
            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_MCH_ID", "YOUR_WECHAT_API_KEY",
            model, object : OnRequestListener {
                override fun onCallback(code: Int, msg: String?) {
                    // The callback switches to the UI thread before it touches the loading view or
                    // the top bar.
                    runOnUiThread {
                        if (code == 0) {
                            openVip(outTradeNo)
                        } else {
                            hideLoading()
                            showErrorTip(topBar, msg)
                        }
                    }
                }
            })
    }

    /**
     * Builds and signs Alipay order parameters for the selected tier and starts AliPay with its
     * own loading flag. The result status then decides between openVip and an error tip.
     */
    private fun startAliPay(price: Int) {
        val outTradeNo = getOutTradeNo()
        if (TextUtils.isEmpty(outTradeNo)) {
            finish()
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show()
            return
        }
        // The subject is "<app name>-<card name>", the reverse of the WeChat description. An
        // unknown tier leaves only the app name.
        var subject = getString(R.string.app_name)
        if (curVipType == "永久会员") {
            subject += "-" + name1.text.toString()
        } else if (curVipType == "年度会员") {
            subject += "-" + name2.text.toString()
        } else if (curVipType == "月度会员") {
            subject += "-" + name3.text.toString()
        }
        val orderInfo = OrderInfoUtil.buildOrderParamMap(
            "",
            true,
            App.getContext().packageName,
            price.toString(),
            subject,
            outTradeNo
        )
        val orderParam: String = OrderInfoUtil.buildOrderParam(orderInfo)
        val sign: String = OrderInfoUtil.getSign(orderInfo, "", true)

        showLoading("正在支付，请稍后...")
        val payHelp = AliPay.Builder(this)
        // AliPay receives the order parameters and the signature joined by "&".
        payHelp.orderInfo("$orderParam&$sign")
        payHelp.listener(object : OnAliPayListener {
                override fun onAliPay(status: String, result: String?, resultInfo: String?) {
                    // Alipay result status "9000" is treated as paid and "6001" as cancelled by
                    // the user. Any other status counts as a failure.
                    if (status == "9000") {
                        openVip(outTradeNo)
                    } else if (status == "6001") {
                        hideLoading()
                        showErrorTip(topBar, "支付取消")
                    } else {
                        hideLoading()
                        showErrorTip(topBar, "支付失败")
                    }
                }
            })
        payHelp.loading(true)
        payHelp.build()
    }

    /**
     * Order number in the form "<epoch millis>_<4-digit number>_<channel string>". Math.random()
     * lies in [0, 1), so num ranges from 1000 to 9999; for example, 0.5 gives (4.5 + 1) * 1000 =
     * 5500.
     */
    private fun getOutTradeNo(): String {
        val num = ((Math.random() * 9 + 1) * 1000).toInt()
        return System.currentTimeMillis().toString() + "_" + num + "_" + getString(R.string.channel)
    }



    /**
     * Tells the server that the current user paid for curVipType under this order number. If the
     * reply is not code 200, or the call fails, it retries every second while retryCount lasts.
     * From 3, that makes at most four requests in total.
     */
    fun openVip(outTradeNo: String) {
        RxHttp.postForm("api/updateVip")
            .add("appid", "YOUR_APP_ID")
            .add("username", UserManager.getInstance().curUser.username)
            .add("psw", UserManager.getInstance().curUser.password)
            .add("vipType", VipConfig.getVipValueByText(curVipType))
            .add("orderNo", outTradeNo)
            .asClass(ApiModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(Consumer<ApiModel> { model ->
                hideLoading()
                if (model.code == 200) {
                    var user = model.obj
                    // The user returned by the server is saved with the password held locally.
                    user.password = UserManager.getInstance().curUser.password
                    successOpenVip(user)
                } else {
                    if (retryCount > 0) {
                        retryCount -= 1
                        // The retry is posted through topBar, so it runs on the main thread after
                        // a 1000 ms delay and reuses the same order number.
                        topBar.postDelayed({ openVip(outTradeNo) }, 1000)
                    } else {
                        hideLoading()

                        // Once retries are used up, the cached user is still marked VIP locally.
                        // openVipFaild records that the server update did not go through, and
                        // orderNo holds the order number.
                        var user = UserManager.getInstance().curUser
                        user.isVip = 1
                        user.vipType = VipConfig.getVipValueByText(curVipType)
                        user.orderNo = outTradeNo
                        user.openVipFaild = true
                        successOpenVip(user)
                    }
                }
            }, Consumer<Throwable?> {
                hideLoading()
                if (retryCount > 0) {
                    retryCount -= 1
                    topBar.postDelayed({ openVip(outTradeNo) }, 1000)
                } else {
                    hideLoading()

                    var user = UserManager.getInstance().curUser
                    user.isVip = 1
                    user.vipType = VipConfig.getVipValueByText(curVipType)
                    user.orderNo = outTradeNo
                    user.openVipFaild = true
                    successOpenVip(user)
                }
            })
    }

    /**
     * Saves the user through UserManager, turns off AdConfig.isShowAd, and returns RESULT_OK to
     * the caller before closing.
     */
    fun successOpenVip(user: User) {
        Toast.makeText(this, "会员开通成功", Toast.LENGTH_SHORT).show()
        UserManager.getInstance().saveUser(user)
        AdConfig.isShowAd = false
        setResult(Activity.RESULT_OK)
        finish()
    }


    /**
     * Returns this app's own package name as read from PackageManager, or null if that lookup
     * throws.
     */
    private fun getPackageNames(): String? {
        try {
            val packageManager = App.getContext().packageManager
            val packageInfo =
                packageManager.getPackageInfo(App.getContext().packageName, 0)
            return packageInfo.packageName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

}
