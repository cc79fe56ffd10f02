/*
 * Builds the consent dialog: a message with two bracketed titles that are clickable spans opening
 * WebActivity, and two buttons that pass the user's choice to PrivacyCallback. appendLink records
 * the text length before it appends, so each span covers exactly the 《title》 it adds. Nothing is
 * stored; every call builds and shows a new dialog.
 */
package com.melmerix.tools.biz_salarycalculator.privacy;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melmerix.tools.biz_salarycalculator.WebActivity;

/**
 * 隐私协议弹窗
 */
public class PrivacyHelper {

    public static void showPrivacyDialog(final Context context, String agreementUrl, String privacyUrl,
                                         final PrivacyCallback callback) {
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用！请您阅读并同意");
        // The agreement link is appended before the privacy link, so the spans come out in that
        // order and index 1 is the privacy link.
        appendLink(text, context, "用户协议", agreementUrl);
        text.append("和");
        appendLink(text, context, "隐私政策", privacyUrl);
        text.append("后开始使用。");

        TextView message = new TextView(context);
        message.setPadding(48, 32, 48, 0);
        message.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        // Not cancelable: the only ways out are the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("用户协议和隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDisagree();
                    }
                })
                .create();
        dialog.show();
    }

    private static void appendLink(SpannableStringBuilder text, final Context context, final String title, final String url) {
        // Example: after the 12-character opening text, start is 12 and the span ends at 18,
        // covering 《用户协议》 with both brackets.
        int start = text.length();
        text.append("《").append(title).append("》");
        // EXCLUSIVE_EXCLUSIVE keeps text appended later, such as 和, outside the link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.openUrl(context, title, url);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface PrivacyCallback {
        void onDisagree();

        void onAgree();
    }
}
