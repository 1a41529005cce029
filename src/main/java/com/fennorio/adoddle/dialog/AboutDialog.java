/*
 * Shows an about box with the app's version and its localized release date, closed by the OK
 * button. The constructors keep the context as an Activity for resource lookup. onCreate inflates
 * the layout, and setLayout then fills the fields and wires the button, so the views exist only
 * after the dialog has been created.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.utilities.LocalizationUtilitiesKt;

import java.text.DateFormat;

public class AboutDialog extends Dialog {

    private Activity mActivity;

    private TextView tvVersionName, tvReleaseDateValue;
    private Button btnOK;

    private DateFormat dateFormat;

    /**
     * The context must be an Activity; any other Context fails the cast with a ClassCastException.
     */
    public AboutDialog(@NonNull Context context) {
        super(context);
        mActivity = (Activity) context;

    }

    public AboutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        mActivity = (Activity) context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_about_us);

        setLayout();
    }

    private void setLayout() {
        tvVersionName = findViewById(R.id.txtVersionValue);
        btnOK = findViewById(R.id.btnOk);
        tvReleaseDateValue = findViewById(R.id.tvReleaseDateValue);

        String versionName = "4.9.1";
        int versionCode = 341;
        // Version name and code are fixed literals here, formatted as the name followed by the
        // code in brackets, for example "4.9.1 (341)".
        tvVersionName.setText(String.format("%s (%s)", versionName, versionCode));

        String appReleaseDate = mActivity.getResources().getString(R.string.app_release_date);

        // The release date string resource is parsed with a day/month/year pattern and reformatted
        // in the current locale's medium date style.
        String formattedDate = LocalizationUtilitiesKt.getLocalizedDateForUi(
                appReleaseDate,
                "dd/MM/yyyy",
                DateFormat.MEDIUM);

        tvReleaseDateValue.setText(formattedDate);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Holds a context and exposes one method marked for JavaScript access, which logs a fixed
     * message and returns it.
     */
    private class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public String getFromAndroid() {
            String string = "This is from android.";
            AdoddleLog.d("AboutDialog", string);
            return string;
        }
    }
}
