/*
 * Shows a consent dialog that cannot be cancelled, with two tappable links in its text; each link
 * opens PrivacyActivity with its own rule type. The agreed flag is kept in the "privacy" shared
 * preferences. Only the agree button sets the flag, so after a refusal the dialog appears again on
 * the next call. In both cases the dialog is dismissed before the listener is called.
 */
package com.zalratec.joint.edit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalratec.joint.edit.R;
import com.zalratec.joint.edit.activity.PrivacyActivity;

/**
 * The consent dialog, shown at start until the user has agreed once.
 */
public class PrivacyDialog {
    private static final String KEY_AGREED = "agreed";

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the dialog unless the user has agreed before; returns false when it shows nothing.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        // Once the user has agreed, nothing is shown and the listener is never called, so a caller
        // must go on by itself when this returns false.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back press and outside taps cannot close it, so the two buttons are the only way out.
        dialog.setCancelable(false);
        TextView content = dialog.findViewById(R.id.tv_content);
        // The text is built in order: intro, first link, joining text, second link, outro.
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.privacy_intro));
        appendLink(text, "《隐私政策》", activity, PrivacyActivity.ShowPolicy);
        text.append("和");
        appendLink(text, "《用户协议》", activity, PrivacyActivity.ShowUserAgreement);
        text.append(activity.getString(R.string.privacy_outro));
        content.setText(text);
        // The ClickableSpans only receive taps with LinkMovementMethod set on the TextView.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // apply writes to disk in the background, but the in-memory value changes at once, so
            // the next showPrivacy already sees the flag.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    /**
     * Appends label and makes only that range clickable. start is read before the append so the
     * span covers exactly the new characters, and EXCLUSIVE_EXCLUSIVE keeps text appended
     * afterwards out of the link.
     */
    private static void appendLink(SpannableStringBuilder text, String label, Context context, int type) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.showRule(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
