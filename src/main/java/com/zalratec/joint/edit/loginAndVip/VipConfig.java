package com.zalratec.joint.edit.loginAndVip;

/**
 * The VIP plans: the product name the server lists and the value it records.
 */
public class VipConfig {
    private static final String[] LABELS = {"永久会员", "年度会员", "月度会员"};

    public static String getVipValueByText(String text) {
        for (int i = 0; i < LABELS.length; i++) {
            if (LABELS[i].equals(text)) {
                // The value is the label's index as text: 年度会员 gives "1".
                return String.valueOf(i);
            }
        }
        // Unknown text, including null, gives an empty string; getVipLableByValue does the same.
        return "";
    }

    public static String getVipLableByValue(String value) {
        for (int i = 0; i < LABELS.length; i++) {
            if (String.valueOf(i).equals(value)) {
                return LABELS[i];
            }
        }
        return "";
    }
}
