/*
 * Shows the signed-in user's profile and lets them edit and save five text fields. onCreate fills
 * the e-mail and picture at once from the locally stored session profile, then, if online, asks
 * USP_BO for the server's copy. Both that reply and the reply to a save arrive in updateChange,
 * which parses the JSON into a UserProfileVO and refills the fields through showProfile. The
 * activity is its own NativeChangeListener, so updateChange moves to the UI thread before it
 * touches any view. Offline, nothing is requested, and the fields stay as the layout leaves them.
 */
package com.fennorio.adoddle.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fennorio.adoddle.BusinessObjects.USP_BO;
import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleURLConstants;
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.RequestVO;
import com.fennorio.adoddle.models.ResponseVO;
import com.fennorio.adoddle.models.UserProfileVO;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * The user's profile: picture, e-mail, and the name, screen name, job title and phone the user
 * may change. It is read from the server (0/2/20) and saved there (0/2/21).
 */
public class ProfileActivity extends BaseActivity implements NativeChangeListener {

    /**
     * The five editable fields. saveProfile sends their trimmed text under firstName, lastName,
     * screenName, jobTitle and phoneNo.
     */
    private EditText edtFirstName, edtLastName, edtScreenName, edtJobTitle, edtPhone;
    /**
     * Read-only. It is first filled from the session and is overwritten by the server's address
     * only when that address is non-null.
     */
    private TextView tvEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(NavigationSlideMenuHelper.Companion.getLocalizedString(this, R.string.profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        tvEmail = findViewById(R.id.tvEmail);
        edtFirstName = findViewById(R.id.edtFirstName);
        edtLastName = findViewById(R.id.edtLastName);
        edtScreenName = findViewById(R.id.edtScreenName);
        edtJobTitle = findViewById(R.id.edtJobTitle);
        edtPhone = findViewById(R.id.edtPhone);
        // The button works before any server reply has arrived, so saveProfile sends the fields as
        // they are at the moment of the tap.
        findViewById(R.id.btnSaveProfile).setOnClickListener(v -> saveProfile());

        // The session profile may be null; then e-mail and picture stay unset, but the server
        // request below still goes out when online.
        UserSessionProfile usp = CommonUtilities.getUsp(this);
        if (usp != null) {
            tvEmail.setText(usp.getEmail());
            showPicture(usp);
        }
        // Offline, nothing is requested, so updateChange is not reached and the editable fields
        // stay empty.
        if (CommonUtilities.isUserOnline(this)) {
            USP_BO.getProfileDetails(this, true);
        } else {
            CommonUtilities.showOfflineAlertDialog(this);
        }
    }

    private void showPicture(UserSessionProfile usp) {
        String url = CommonUtilities.getProfileImageFromUserId(CommonUtilities.getUserID(this, false), System.currentTimeMillis());
        // Without a URL, Glide is never started and the image view keeps whatever the layout gives
        // it.
        if (url == null) {
            return;
        }
        // The request carries the session's ASessionID and JSESSIONID as a Cookie header, so the
        // picture is fetched within the user's session.
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Cookie", "ASessionID=" + usp.getaSessionId() + "; JSESSIONID=" + usp.getRH_JSessionID())
                .build());
        // Glide.with(this) ties the load to this activity's lifecycle, and the placeholder shows
        // until the image arrives.
        Glide.with(this).load(glideUrl).placeholder(R.drawable.placeholder_logo).into((ImageView) findViewById(R.id.imgProfile));
    }

    private void showProfile(UserProfileVO profile) {
        // Gson returns null for an empty reply body; a null profile changes nothing on screen.
        if (profile == null) {
            return;
        }
        if (profile.getEmailAddress() != null) {
            tvEmail.setText(profile.getEmailAddress());
        }
        // A null value from a getter is passed to setText as-is, and TextView shows it as an empty
        // field.
        edtFirstName.setText(profile.getFirstName());
        edtLastName.setText(profile.getLastName());
        edtScreenName.setText(profile.getScreenName());
        edtJobTitle.setText(profile.getJobTitle());
        edtPhone.setText(profile.getPhoneNo());
    }

    private void saveProfile() {
        if (!CommonUtilities.isUserOnline(this)) {
            CommonUtilities.showOfflineAlertDialog(this);
            return;
        }
        // Empty fields are sent as empty strings rather than being left out of the map.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("firstName", edtFirstName.getText().toString().trim());
        params.put("lastName", edtLastName.getText().toString().trim());
        params.put("screenName", edtScreenName.getText().toString().trim());
        params.put("jobTitle", edtJobTitle.getText().toString().trim());
        params.put("phoneNo", edtPhone.getText().toString().trim());
        USP_BO.updateProfile(this, params, true);
    }

    @Override
    public void updateChange(String responseData, ResponseVO responseVO) {
        // The reply may be delivered off the main thread, and views may only be touched on it.
        runOnUiThread(() -> {
            try {
                // Only successful replies in category 0, task type 2 get through, and SUCCESS may
                // be "true" in any case. For example, category "0", type "2", op "21", success
                // "TRUE" refills the fields and shows the toast. Any other reply is dropped with
                // no message.
                if (!"0".equals(responseVO.getBUSINESS_CATEGORY()) || !"2".equals(responseVO.getBUSINESS_TASK_TYPE())
                        || !"true".equalsIgnoreCase(responseVO.getSUCCESS())) {
                    return;
                }
                if ("20".equals(responseVO.getOPERATION_TYPE())) {
                    showProfile(new Gson().fromJson(responseData, UserProfileVO.class));
                } else if ("21".equals(responseVO.getOPERATION_TYPE())) {
                    // The save reply's data is parsed as a profile too, and the fields are
                    // refilled from it before the toast appears.
                    showProfile(new Gson().fromJson(responseData, UserProfileVO.class));
                    Toast.makeText(this, getString(R.string.profile_saved), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A null responseVO or malformed JSON ends up here and is only logged.
                e.printStackTrace();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ProgressBar showProgressBar(RequestVO request) {
        // No progress bar is supplied for any request made by this screen.
        return null;
    }
}
