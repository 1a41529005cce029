/*
 * Prompts the user to update the app, showing the new version, the installed version and
 * scrollable release notes. The dialog cannot be cancelled by the back key or by touches outside
 * it, so its buttons are the only way out. For mandatory releases the Later button is hidden, and
 * Update only opens the store, which leaves the dialog on screen. Choosing Later records that
 * choice in ApplicationStore before closing.
 */
package com.fennorio.adoddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.application.ApplicationStore;
import com.fennorio.adoddle.models.LatestReleaseDetails;
import com.fennorio.adoddle.utilities.CommonUtilities;

public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    private TextView tvWhatsNew, tvNewVersionName, tvCurrentVersionName, tvUpdateMsg;
    private Button btnUpdate, btnLater;
    private LatestReleaseDetails releaseDetails;

    /**
     * The context must be an Activity; it is used for strings, colors and opening the store.
     */
    public AppUpdateDialog(Context context, LatestReleaseDetails releaseDetails) {
        super(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth);
        mActivity = (Activity) context;

        this.releaseDetails = releaseDetails;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_update_app);

        setLayout();
    }

    private void setLayout() {

        tvWhatsNew = findViewById(R.id.tvWhatsNew);
        tvNewVersionName = findViewById(R.id.tvNewVersionName);
        tvCurrentVersionName = findViewById(R.id.tvCurrentVersionName);
        tvUpdateMsg = findViewById(R.id.tvUpdateMsg);
        btnLater = findViewById(R.id.btnLater);
        btnUpdate = findViewById(R.id.btnUpdate);

        btnUpdate.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        // Gives the notes view its own scrolling so long notes stay inside the dialog.
        tvWhatsNew.setMovementMethod(new ScrollingMovementMethod());
        tvNewVersionName.setText(releaseDetails.getVersionName());
        tvCurrentVersionName.setText("4.9.1");
        // Release notes must be non-null; newline characters are swapped for the platform line
        // separator.
        tvWhatsNew.setText(releaseDetails.getReleaseNotes().replace("\n", System.lineSeparator()));

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Mandatory updates get red text and no Later button; optional ones use the primary color
        // and keep Later visible.
        if (releaseDetails.isMandatory()) {
            tvUpdateMsg.setText(mActivity.getString(R.string.mandatory_update_msg));
            tvUpdateMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.red));
            btnLater.setVisibility(View.GONE);
        } else {
            tvUpdateMsg.setText(mActivity.getString(R.string.optional_update_msg));
            tvUpdateMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            btnLater.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLater) {
            // Records the postponement in shared application state, then closes the dialog.
            ApplicationStore.setIsLaterClick(true);
            dismiss();
            cancel();
        } else if (id == R.id.btnUpdate) {
            CommonUtilities.openPlayStoreForUpdateApp(mActivity);
        }
    }
}
