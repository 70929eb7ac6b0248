/*
 * A map from buildOrderParamMap can feed both buildOrderParam and getSign. Both go through join,
 * which walks the fields in name order through a TreeMap. So the signed text and the sent text
 * list the same fields in the same order and differ only in URL-encoding.
 */
package com.zalratec.joint.edit.loginAndVip.alipay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds and signs the order string of an Alipay app payment.
 */
public class OrderInfoUtil {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String packageName,
                                                         String totalAmount, String subject, String outTradeNo) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        // biz_content is JSON built by string concatenation, with the values inserted as given. It
        // carries a 30-minute timeout and puts the package name in body.
        map.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
                + totalAmount + "\",\"subject\":\"" + subject + "\",\"body\":\"" + packageName
                + "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
        map.put("charset", "utf-8");
        map.put("method", "alipay.trade.app.pay");
        // sign_type must match the algorithm that getSign uses, so pass the same rsa2 value to
        // both methods.
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The device's local time, to the second.
        map.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        map.put("version", "1.0");
        return map;
    }

    /**
     * The fields sorted by name as k=v, values URL-encoded, joined with &amp;.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the URL-encoded RSA (SHA1 or, with rsa2, SHA256) signature of the unencoded
     * sorted fields with the PKCS8 private key in Base64.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT))));
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line. It is then URL-encoded because Base64 can
            // contain +, / and =.
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any failure, such as a malformed key, yields sign= with no value after it.
            return "sign=";
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder text = new StringBuilder();
        try {
            // The TreeMap orders the fields by key: app_id, biz_content, charset, method,
            // sign_type, timestamp, version.
            for (Map.Entry<String, String> field : new TreeMap<>(map).entrySet()) {
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(field.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(field.getValue(), "UTF-8") : field.getValue());
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }
}
