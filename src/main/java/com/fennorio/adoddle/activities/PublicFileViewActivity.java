/*
 * Shows a shared file or folder from a link payload passed in the "emailLinkData" intent extra.
 * onCreate sets the layout and parses the payload, and its "notificationLinkFor" value picks
 * either a folder list fragment or a file web-view fragment for the single container
 * frameContainerPublicFile. Both fragments receive the raw payload string as their "emailLinkData"
 * argument. replaceFragment performs every swap, and onBackPressed inspects the same container to
 * decide whether to pop the back stack itself.
 */
package com.fennorio.adoddle.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.fragment.PublicFileListFragment;
import com.fennorio.adoddle.fragment.PublicFileWebViewFragment;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicFileViewActivity extends AppCompatActivity implements IFragmentTransactions {

    /**
     * Holds the raw JSON payload so that openPublicFolderList, called after setLayoutView has
     * stored it, can pass it on.
     */
    private String strEmailLinkData = "";
    private SystemWebView wvFilesView;
    private CordovaWebViewImpl wvPhoneWebview;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutView();
    }

    private void setLayoutView() {
        try {
            strEmailLinkData = (getIntent().getStringExtra("emailLinkData"));
            // The layout is set before parsing, so a malformed payload still leaves the empty
            // container on screen.
            setContentView(R.layout.activity_public_file_view);

            JSONObject jObj = new JSONObject(strEmailLinkData);

            // A payload without this key, or with any value other than the two cases below, leaves
            // the container empty.
            if (jObj.has("notificationLinkFor")) {
                switch (jObj.getString("notificationLinkFor")) {
                    case "FOLDER_SHARELINK":
                        openPublicFolderList();
                        break;
                    case "FILES_SHARELINK":
                        Bundle bundle = new Bundle();
                        bundle.putString("emailLinkData", strEmailLinkData);
                        openPublicFileView(bundle, false);
                        break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void openPublicFolderList() {
        Fragment mPublicFileListFragment = new PublicFileListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("emailLinkData", strEmailLinkData);

        // Not added to the back stack, so the folder list is the root entry and back from it falls
        // to the default handling.
        replaceFragment(mPublicFileListFragment, R.id.frameContainerPublicFile, bundle, false, null, false, null);
    }

    public void openPublicFileView(Bundle bundle, boolean isAddToBackStack) {
        Fragment mPublicFileWebViewFragment = new PublicFileWebViewFragment();
        replaceFragment(mPublicFileWebViewFragment, R.id.frameContainerPublicFile, bundle, isAddToBackStack, null, false, null);
    }

    @Override
    public void replaceFragment(Fragment fragment, int frameID, Bundle data, boolean addToBackStack, String stripCaption,
                                boolean isOnChilds, Fragment parent) {
        // With null data the fragment keeps whatever arguments it already had.
        if (data != null) {
            fragment.setArguments(data);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The child-manager path needs a non-null parent; the calls made from this class pass
        // false and null.
        if (isOnChilds) {
            fm = parent.getChildFragmentManager();
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(frameID, fragment);

        if (addToBackStack) {
            ft.addToBackStack(stripCaption);
        }

        // commit() throws IllegalStateException once state is saved. The state-loss commit still
        // applies the change, but it can be lost if the activity is restored.
        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // If the container holds no fragment, the default back handling runs.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frameContainerPublicFile);
        if (frag != null && frag.isAdded()) {
            // Pops only when the web view is on top and at least two back-stack entries exist;
            // with a single entry the default handling runs instead.
            if (frag instanceof PublicFileWebViewFragment && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
