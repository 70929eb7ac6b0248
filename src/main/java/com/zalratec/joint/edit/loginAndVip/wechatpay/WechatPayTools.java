/*
 * wechatPayUnifyOrder fills a sorted map of order fields, signs it with sign and writes it as XML
 * with each value wrapped in CDATA. It posts that XML on a new thread. field then pulls single
 * tags out of the XML answer to decide between success and an error message.
 */
package com.zalratec.joint.edit.loginAndVip.wechatpay;

import android.app.Activity;

import com.zalratec.joint.edit.R;
import com.zalratec.joint.edit.loginAndVip.MD5Util;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Places a WeChat Pay unified order at the pay address setting and reports whether it is paid.
 */
public class WechatPayTools {

    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        // The TreeMap keeps the fields sorted, and both the signature and the XML follow that
        // order.
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", appId);
        fields.put("mch_id", mchId);
        // A random 32-character hex nonce: a UUID with its four dashes removed.
        fields.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        fields.put("body", model.body);
        fields.put("out_trade_no", model.outTradeNo);
        fields.put("total_fee", model.totalFee);
        fields.put("spbill_create_ip", "127.0.0.1");
        fields.put("notify_url", model.notifyUrl);
        fields.put("trade_type", "APP");
        // The signature is added last, once every other field is in place, and sign skips the sign
        // key in any case.
        fields.put("sign", sign(fields, apiKey));
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            xml.append('<').append(field.getKey()).append("><![CDATA[").append(field.getValue())
                    .append("]]></").append(field.getKey()).append('>');
        }
        xml.append("</xml>");
        Request request = new Request.Builder()
                .url(activity.getString(R.string.wechat_pay_url))
                .post(RequestBody.create(xml.toString(), MediaType.get("text/xml; charset=utf-8")))
                .build();
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                String answer = response.body().string();
                if ("SUCCESS".equals(field(answer, "return_code")) && "SUCCESS".equals(field(answer, "result_code"))) {
                    // Success needs both codes to be SUCCESS. Callbacks run on the worker thread
                    // rather than the main thread, so listeners must post any UI work themselves.
                    listener.onCallback(0, null);
                } else {
                    String msg = field(answer, "err_code_des");
                    // Prefers the business error text in err_code_des and falls back to
                    // return_msg, which may also be null.
                    listener.onCallback(-1, msg != null ? msg : field(answer, "return_msg"));
                }
            } catch (Exception e) {
                listener.onCallback(-1, "支付失败");
            }
        }).start();
    }

    /**
     * WeChat Pay's MD5 signature: the non-empty fields sorted by name, joined as k=v with &amp;,
     * then &amp;key=apiKey, upper-case hex.
     */
    static String sign(Map<String, String> fields, String apiKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            // Null and empty values are left out of the signed text. For appid=wx1, body=b,
            // mch_id=1 and key K, the text is appid=wx1&body=b&mch_id=1&key=K.
            if (field.getValue() != null && !field.getValue().isEmpty() && !"sign".equals(field.getKey())) {
                text.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        text.append("key=").append(apiKey);
        return MD5Util.md5(text.toString()).toUpperCase();
    }

    private static String field(String xml, String name) {
        // A lazy match of the first such tag, with CDATA optional. For example,
        // <return_code><![CDATA[SUCCESS]]></return_code> gives SUCCESS, and a missing tag gives
        // null.
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
