/*
 * Shows one of three documents in a WebView, chosen by the integer "type" extra. The privacy
 * policy is fetched from a server, while the purchase notes and the user agreement come from
 * bundled HTML assets. Whatever page finishes loading, the WebViewClient then calls JavaScript
 * functions in it to fill in the company name, app name, service contact and, in some cases, more
 * text. For the policy, a failed request, a non-200 code or empty content all fall back to the
 * bundled privacy asset. Callers open the screen through the companion's showRule.
 */
package com.zalratec.joint.edit.activity

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zalratec.joint.edit.R
import com.zalratec.joint.edit.base.BaseActivity
import com.zalratec.joint.edit.loginAndVip.LoginConfig
import com.zalratec.joint.edit.loginAndVip.model.PolicyModel
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.observers.ResourceObserver
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import kotlin.jvm.JvmStatic

class PrivacyActivity :BaseActivity(){

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // A missing extra defaults to ShowPolicy, so the server-backed privacy policy is the
        // default page.
        val type= intent.getIntExtra("type", ShowPolicy)
        // JavaScript must be on, or the evaluateJavascript calls in onPageFinished would do
        // nothing.
        webView.settings.javaScriptEnabled=true
        webView.webViewClient=object :WebViewClient(){
            // This runs after every page load, including the fallback asset and server HTML, so
            // each of those pages must define the called functions.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')") {}

                webView.evaluateJavascript("textModify('" + getString(R.string.app_name) + "')") {}

                webView.evaluateJavascript("setqq('" + LoginConfig.ServiceQQ + "')") {}
                if(type== VIPRULE){
                    webView.evaluateJavascript("setVipContent('图片美化，创意制作，图片编辑工具，无广告打扰')"){}
                }
                // The extra notice is added only when the channel string resource equals one
                // specific value.
                if ("vivo" == getString(R.string.channel)) {
                    webView.evaluateJavascript("setNotice('3.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')"){}
                }
            }

        }
        // Any type other than 0 or 2, including ShowUserAgreement (1) and unknown values, shows
        // the user agreement.
        when(type){
            ShowPolicy ->{
                topBar.setTitle("隐私政策")
                getPolicy()
            }
            VIPRULE ->{
                topBar.setTitle("购买须知")
                webView.loadUrl("file:///android_asset/vip.html")
            }
            else ->{
                topBar.setTitle("用户协议")
                webView.loadUrl("file:///android_asset/user_agreement.html")
            }
        }
    }


    private fun getPolicy(){
        showLoading("加载中...")
        // RxLife.toMain delivers the callbacks on the main thread and ties them to this activity's
        // lifecycle, so the WebView can be touched directly in them.
        RxHttp.postForm("api/getPolicy")
            .add("umengid","com.zalratec.joint.edit")
            .asClass(PolicyModel::class.java)
            .to(RxLife.toMain(this))
            .subscribe(object :ResourceObserver<PolicyModel>(){
                override fun onComplete() {
                    hideLoading()
                }

                override fun onNext(t: PolicyModel) {
                    hideLoading()
                    if(t.code==200){
                        if(t.obj!=null&&!TextUtils.isEmpty(t.obj.privContent)){
                            // Html.fromHtml parses the server text and toString keeps only its
                            // plain text, so escaped markup such as "&lt;p&gt;" becomes "<p>"
                            // before it is loaded as HTML.
                            val content= Html.fromHtml(t.obj.privContent).toString()
                            webView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null)
                        }else{
                            webView.loadUrl("file:///android_asset/privacy_policy.html")
                        }
                    }else{
                        webView.loadUrl("file:///android_asset/privacy_policy.html")
                    }
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    webView.loadUrl("file:///android_asset/privacy_policy.html")
                }

            })
    }

    companion object{
        const val ShowPolicy =0
        const val ShowUserAgreement =1
        const val VIPRULE =2
        @JvmStatic
        fun showRule(context: Context?,type:Int){
            // A null context is ignored silently and nothing is launched.
            if(context==null){
                return
            }
            context.startActivity<PrivacyActivity>("type" to type)
        }

    }
}
