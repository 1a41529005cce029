/*
 * Receives files shared into the app through an intent, resolves them to local paths and opens a
 * fragment for choosing where to save them. onCreate reads the first item's display name, turns
 * every ClipData URI into a path with FileUtils.getPath, and then calls requestNextPage.
 * requestNextPage checks connectivity, online status and login in that order before showing either
 * the recently accessed folders or the base file fragment. When no login data is stored it starts
 * LoginActivity for a result, and onActivityResult runs requestNextPage again. All fragment swaps
 * go through replaceFragment, which posts the commit to the main thread's queue.
 */
package com.fennorio.adoddle.activities;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.RecentAccessFolder;
import com.fennorio.adoddle.fragment.SaveAttachmentBaseFileFragment;
import com.fennorio.adoddle.fragment.SaveAttachmentFolderListFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.DBUtilities;

import java.util.ArrayList;
import java.util.List;

public class ShareWithAttachmentActivity extends AppCompatActivity implements IFragmentTransactions, IProjectActionsListener {

    /**
     * One path per shared URI, in the same order as filesUri; entries come straight from
     * FileUtils.getPath and are not filtered.
     */
    private final ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Display name of the first shared item only; it is used in the title when exactly one file is
     * shared.
     */
    private String fileName;
    private boolean isDualPan;
    private final ArrayList<Uri> filesUri = new ArrayList<>();

    static {
        // The native libraries are loaded once, when the class is first initialized, before any
        // instance code runs.
        System.loadLibrary("json");
        System.loadLibrary("http");
        System.loadLibrary("AsiteSqlite");
        System.loadLibrary("myLib");
        AdoddleLog.d("Entered in static", "static block");

        // permitAll lifts StrictMode thread checks for the thread that initializes the class, so
        // work such as the SQLite read in requestNextPage can run there without StrictMode
        // reporting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure to apply the saved language is printed and ignored, so the screen still
            // opens.
            CommonUtilities.setLocale(this, CommonUtilities.getPrefString(this, "PreflanguageKey"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdoddleLog.d("LOG", "Starting ShareWithActivity");
        setContentView(R.layout.activity_share_with_attachment);
        isDualPan = getResources().getBoolean(R.bool.isDualPane);

        getSupportActionBar().setTitle(getString(R.string.app_name));
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        try {
            Intent intent = getIntent();
            ClipData clipData = intent.getClipData();
            // If the intent carries no ClipData this throws, and the catch below shows the
            // no-files toast and finishes the activity.
            Uri contentUri = clipData.getItemAt(0).getUri();
            // if Uri is from a content provider
            if (contentUri.getScheme().equals("content")) {
                Cursor returnCursor = this.getContentResolver().query(contentUri, null, null, null, null);
                if (returnCursor != null) {
                    try {
                        if (returnCursor.moveToFirst()) {
                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            fileName = returnCursor.getString(nameIndex);
                        }
                    } finally {
                        returnCursor.close();
                    }
                }
            }
            // if Uri is a file Uri
            if (contentUri.getScheme().equals("file")) {
                List<String> segments = contentUri.getPathSegments();
                if (segments.size() > 0) {
                    fileName = segments.get(segments.size() - 1);
                }
            }

            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    // Each item is added at its own index, which keeps the share order.
                    filesUri.add(i, uri);
                }
            } else {
                if (intent.getData() != null) {
                    Uri uri = intent.getData();
                    filesUri.add(uri);
                }
            }

            if (filesUri.size() > 0) {
                for (int j = 0; j < filesUri.size(); j++) {
                    String file = FileUtils.getPath(this, filesUri.get(j));
                    filePaths.add(file);
                }
            }
            // Runs inside the try, so an exception from path resolution or from the next step ends
            // the activity with the toast.
            requestNextPage();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.no_files_to_upload, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestNextPage() {
        // The query reads the three most recently accessed folders, newest first, from the local
        // user database. A failed read leaves data empty, which later selects the base file
        // fragment.
        String database = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH + "/AdoddleUserDB.db";
        String data = "";
        try {
            data = DBUtilities.getDataThroughAndroid("recentFolderAccess", "folderTitle,folderId,projectId", "", "ORDER by accessTime DESC limit 3", database);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checks run in order: no connection or an offline user finishes the activity with a
        // message, missing login data starts the login screen, and only then does the
        // recent-folder result choose the fragment.
        if (CommonUtilities.isConnectedTo(ShareWithAttachmentActivity.this) == CommonUtilities.NOT_CONNECTED) {
            Toast.makeText(ShareWithAttachmentActivity.this, R.string.internet_connection_not_available, Toast.LENGTH_LONG).show();
            finish();
        } else if (!CommonUtilities.isUserOnline(ShareWithAttachmentActivity.this)) {
            Toast.makeText(ShareWithAttachmentActivity.this, R.string.reopen_the_adoddle_app_and_sign_in_to_continue, Toast.LENGTH_LONG).show();
            finish();
        } else if ((CommonUtilities.getLoginVO(ShareWithAttachmentActivity.this)) == null) {
            Intent loginPage = new Intent(this, LoginActivity.class);
            loginPage.putExtra("isFromLogout", true);
            loginPage.putExtra("isFromShareWith", true);
            // The result of this request comes back through onActivityResult, which repeats these
            // checks.
            startActivityForResult(loginPage, IAdoddleConstants.IS_FROM_SHAREWITH_FLAG);
        } else if (!data.isEmpty()) {
            RecentAccessFolder recentAccessedFolder = new RecentAccessFolder();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("uploadPath", filePaths);
            bundle.putBoolean("saveAtttachement", true);
            bundle.putString("recentFolderData", data);
            // With several files the title shows the count, e.g. three files format the string
            // with "3"; a single file uses fileName instead. The same text goes to the fragment
            // argument and to the action bar.
            if (filePaths.size() > 1) {
                bundle.putString("actionBarlabel", String.format(getResources().getString(R.string.adding_files_to_adoddle), "" + filePaths.size(), Html.fromHtml(getResources().getString(R.string.adoddle))));
                setActionBarTitle(String.format(getResources().getString(R.string.adding_files_to_adoddle), "" + filePaths.size(), Html.fromHtml(getResources().getString(R.string.adoddle))));
            } else {
                bundle.putString("actionBarlabel", String.format(getResources().getString(R.string.adding_to_adoddle), fileName, Html.fromHtml(getResources().getString(R.string.adoddle))));
                setActionBarTitle(String.format(getResources().getString(R.string.adding_to_adoddle), fileName, Html.fromHtml(getResources().getString(R.string.adoddle))));
            }
            // The recent-folder fragment gets the paths, the save flag and the raw query result.
            replaceFragment(recentAccessedFolder, com.fennorio.Adoddle.R.id.frameContainer, bundle, false, null, false, null);
        } else {
            openBaseFileFragment();
        }

    }

    @Override
    public void onFilterValueCallForTab(int position) {

    }

    /**
     * Call base file fragment
     */
    private void openBaseFileFragment() {
        // Used when there are no recent folders or their query failed; it gets the same paths,
        // flag and label but no folder data.
        SaveAttachmentBaseFileFragment saveAttachmentBaseFileFragment = new SaveAttachmentBaseFileFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("uploadPath", filePaths);
        bundle.putBoolean("saveAtttachement", true);
        if (filePaths.size() > 1) {
            bundle.putString("actionBarlabel", String.format(getResources().getString(R.string.adding_files_to_adoddle), "" + filePaths.size(), Html.fromHtml(getResources().getString(R.string.adoddle))));
        } else {
            bundle.putString("actionBarlabel", String.format(getResources().getString(R.string.adding_to_adoddle), fileName, Html.fromHtml(getResources().getString(R.string.adoddle))));
        }
        replaceFragment(saveAttachmentBaseFileFragment, com.fennorio.Adoddle.R.id.frameContainer, bundle, false, null, false, null);
    }

    @Override
    public void replaceFragment(final Fragment fragment, final int frameID, final Bundle data, final boolean addToBackStack,
                                final String stripCaption, final boolean isOnChilds, final Fragment parent) {
        try {
            if (data != null) {
                fragment.setArguments(data);
            }

            FragmentManager fm = getSupportFragmentManager();
            if (isOnChilds) {
                fm = parent.getChildFragmentManager();
            }

            final FragmentManager manager = fm;
            final FragmentTransaction ft = fm.beginTransaction();
            ft.replace(frameID, fragment);

            if (addToBackStack) {
                ft.addToBackStack(stripCaption);
            }

            // The Handler is bound to the calling thread's looper, here the main thread, so the
            // commit runs on a later pass of its message queue.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    // By the time the commit runs the activity may be finishing or destroyed, and
                    // then the transaction is dropped without being committed.
                    if (!isFinishing() && !isDestroyed()) {
                        // commit() would throw once state is saved, so the state-loss variant is
                        // used in that case.
                        if (manager.isStateSaved()) {
                            ft.commitAllowingStateLoss();
                        } else {
                            ft.commit();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the transaction are printed and the fragment is not shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onProjectSelected(String projectId, String appTypeId, ProjectDetailsVO projectDetailsVO) {

    }

    /**
     * To update title of action bar based on current screen
     *
     * @param title
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getSupportFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
        // Back is handled specially only when the base file fragment is on top and its own child
        // manager shows a folder list in frameContainer.
        if (frag != null && frag.isAdded()) {
            Fragment childFragment = frag.getChildFragmentManager().findFragmentById(com.fennorio.Adoddle.R.id.frameContainer);
            if (frag instanceof SaveAttachmentBaseFileFragment) {
                // In that case the base fragment pops its own stack instead of the activity's
                // default back handling running.
                if (childFragment != null && childFragment instanceof SaveAttachmentFolderListFragment) {
                    ((SaveAttachmentBaseFileFragment) frag).popBackStack();
                } else {
                    super.onBackPressed();
                }

            } else {
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: whatever the login screen returns, requestNextPage re-runs
        // the checks, so if login data is still missing the login screen opens again.
        if (requestCode == IAdoddleConstants.IS_FROM_SHAREWITH_FLAG) {
            requestNextPage();
        }
    }
}
