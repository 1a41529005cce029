/*
 * Shows a subscription notice whose text depends on the id passed in: id 2 gets the expired
 * message with its note in italics, and id 3 the non-subscriber message. The message gets a
 * tappable help-desk phrase and a bold 'Subscribe' word. The two buttons and the tappable phrase
 * all go through onClick, which opens a matching web page in another app and then dismisses the
 * dialog.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.fennorio.adoddle.R;

public class SubscriptionNoticeDialog extends Dialog implements View.OnClickListener {

    private AppCompatTextView tvSubscribeText;

    private int subscriptionId;
    private Activity mActivity;

    /**
     * The context must be an Activity, since it is cast here and later used for strings and to
     * start the view intent.
     */
    public SubscriptionNoticeDialog(@NonNull Context context, int subscriptionId) {
        super(context);

        mActivity = (Activity) context;
        this.subscriptionId = subscriptionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requested before setContentView, which the platform needs for any window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_subscription_notice);

        setLayout();

        // Resized once content is set: full width and wrap-content height, with the other
        // attributes copied unchanged.
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        final Window mWindow = getWindow();
        mParams.copyFrom(mWindow.getAttributes());
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(mParams);
    }

    private void setLayout() {

        tvSubscribeText = (AppCompatTextView) findViewById(R.id.tvSubscribeText);

        // Taps on the span reach onClick with the text view as the widget, so they match the
        // tvSubscribeText case.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SubscriptionNoticeDialog.this.onClick(widget);
            }
        };

        String text = null;
        SpannableString spannableString = null;

        switch (subscriptionId) {
            // subscription expired
            case 2:

                text = mActivity.getString(R.string.subscribe_expire_msg);
                spannableString = new SpannableString(text);
                // Italic covers everything from the first occurrence of "Note" through the last
                // character of the message.
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), text.indexOf("Note"), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            // user without a subscription
            case 3:
                // No spans are added here; the plain text is wrapped below.
                text = mActivity.getString(R.string.non_subscribed_user_msg);
                break;

            default:
                break;
        }

        // TextUtils.isEmpty is true for null, so id 3 wraps its plain text, while id 2 keeps the
        // italic span set above.
        SpannableString spannableMsg = TextUtils.isEmpty(spannableString) ? new SpannableString(text) : spannableString;

        // The link span covers the 14 characters of the help-desk phrase, and the bold span the 11
        // characters of 'Subscribe' with its quotes; each uses the first occurrence in the text.
        spannableMsg.setSpan(clickableSpan, text.indexOf("Asite HelpDesk"), text.indexOf("Asite HelpDesk") + 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableMsg.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf("'Subscribe'"), text.indexOf("'Subscribe'") + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the SPANNABLE buffer
        // keeps the spans attached to the text.
        tvSubscribeText.setText(spannableMsg, TextView.BufferType.SPANNABLE);
        tvSubscribeText.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.btnSubscribeCancel).setOnClickListener(this);
        findViewById(R.id.btnSubscribe).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Uri intentUri = null;
        Intent myIntent;

        // Each of the three views maps to its own web page; any other id opens nothing but still
        // dismisses.
        switch (v.getId()) {
            case R.id.btnSubscribeCancel:
                intentUri = Uri.parse("https://www.vendor.example/pricing");
                break;
            case R.id.btnSubscribe:
                intentUri = Uri.parse("https://shop.vendor.example/");
                break;
            case R.id.tvSubscribeText:
                intentUri = Uri.parse("https://www.vendor.example/contact-support");
                break;
            default:
                break;
        }

        // If no app can handle the view intent, the failure is only logged and the dialog still
        // closes below.
        if (intentUri != null) {
            try {
                myIntent = new Intent(Intent.ACTION_VIEW, intentUri);
                mActivity.startActivity(myIntent);
            } catch (ActivityNotFoundException ex) {
                Log.d("Intent_Error", ex.getMessage());
            }
        }
        // Every tap closes the notice, whether or not a page opened.
        dismiss();
    }
}
