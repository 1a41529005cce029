/*
 * Receives a file shared from another app as a content URI and copies it into the app's download
 * directory. It then shows the copy in AttachmentViewFragment. If no runtime permission request is
 * needed, onCreate copies at once; otherwise the permission callback does it after a grant. After
 * a login result, requestNextPage picks where to save: a list of recently used folders when the
 * local database has any, or the base folder browser otherwise. The saved paths in filePaths and
 * the last fileName feed both screens' bundles and titles. Back presses first pop the nested
 * folder list inside the base file fragment.
 */
package com.fennorio.adoddle.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.fragment.AttachmentViewFragment;
import com.fennorio.adoddle.fragment.RecentAccessFolder;
import com.fennorio.adoddle.fragment.SaveAttachmentBaseFileFragment;
import com.fennorio.adoddle.fragment.SaveAttachmentFolderListFragment;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.CheckPemission;
import com.fennorio.adoddle.interfaces.IFragmentTransactions;
import com.fennorio.adoddle.interfaces.IProjectActionsListener;
import com.fennorio.adoddle.models.AttachmentVO;
import com.fennorio.adoddle.models.ProjectDetailsVO;
import com.fennorio.adoddle.utilities.CommonUtilities;
import com.fennorio.adoddle.utilities.DBUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class OpenWithAttachementActivity extends AppCompatActivity implements IFragmentTransactions, IProjectActionsListener {

    /**
     * onRequestPermissionsResult acts only on this request code; other codes are ignored.
     */
    private static final int LOCAL_PERMISSION_REQUEST_CODE = 10;
    /**
     * Used both to start LoginActivity and to recognise its result in onActivityResult.
     */
    private static final int LOGIN_REQUEST_CODE = 12123;

    private boolean isDualPan = false;
    /**
     * Name of the last file saved, used in the single-file action bar label.
     */
    private String fileName;
    /**
     * Absolute paths of the copies written so far; passed on as "uploadPath", and more than one
     * entry switches the labels to the plural form.
     */
    private final ArrayList<String> filePaths = new ArrayList<>();
    static {
        // Loaded once when the class is first loaded; a missing library throws
        // UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("json");
        System.loadLibrary("http");
        System.loadLibrary("AsiteSqlite");
        System.loadLibrary("myLib");
        AdoddleLog.d("Entered in static", "static block");
        // Permits every StrictMode check on the thread that loads this class, so disk and network
        // access there are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // The locale is applied before setContentView so the layout inflates with the chosen
            // language's strings. A failure is printed and the default locale stays.
            CommonUtilities.setLocale(this,CommonUtilities.getPrefString(this, "PreflanguageKey"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_open_with_attachement);
        isDualPan = getResources().getBoolean(R.bool.isDualPane);

        // Requires a theme that provides an action bar; otherwise getSupportActionBar returns null
        // and this throws.
        getSupportActionBar().setTitle(getString(R.string.app_name));
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,R.color.colorPrimary));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        boolean isMarshmallowOnwards = shouldCheckPermission();
        // When a permission request is needed, the copy waits for onRequestPermissionsResult
        // instead.
        if (!isMarshmallowOnwards) {
            openFile();
        }
    }

    private boolean shouldCheckPermission() {

        boolean isMarshmallowOnwards = CheckPemission.INSTANCE.shouldRequestMultiplePermissions(CommonUtilities.getPermissionList(), this);
        return isMarshmallowOnwards;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCAL_PERMISSION_REQUEST_CODE:
                // Only the first grant result is checked, even when several permissions were
                // requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFile();
                } else {
                    AdoddleLog.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    private void openFile(){
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri data = intent.getData();
        if(getIntent() != null && getIntent().getScheme() != null &&
                getIntent().getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            try {
                fileName = FileUtils.getFileNameFromUri(this, data);
                if (fileName != null) {
                    // getName keeps only the last path segment, so a provider name such as
                    // "dir/a.pdf" becomes "a.pdf".
                    fileName = new File(fileName).getName();
                } else {
                    AdoddleLog.e("onCreate", "cannot read attachment name");
                    return;
                }
                InputStream inputStream = getContentResolver().openInputStream(data);
                if (inputStream == null) {
                    AdoddleLog.e("onCreate", "cannot access mail attachment");
                }else {
                    File downloadDirectory = new File(CommonUtilities.getDownloadExternalDir(OpenWithAttachementActivity.this));

                    if (!downloadDirectory.exists()) {
                        // mkdir creates only the last directory level and fails silently if a
                        // parent is missing; the write below then fails and is handled there.
                        downloadDirectory.mkdir();
                    }
                    File saveFile = new File(downloadDirectory + "/" + fileName);
                    // The canonical parent must equal the canonical download directory. "a.pdf"
                    // passes, while a name that resolves elsewhere throws IOException, which the
                    // outer catch prints.
                    File saveParent = saveFile.getCanonicalFile().getParentFile();
                    if (saveParent == null || !saveParent.equals(downloadDirectory.getCanonicalFile())) {
                        inputStream.close();
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    // The shared content is always written, replacing a file that already
                    // exists under the same name.
                    boolean saved = false;
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(saveFile);
                        byte[] buf = new byte[4096];
                        int len;
                        // Copies in 4096-byte chunks until read returns -1 at end of stream.
                        while ((len = inputStream.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                        AdoddleLog.e("Save File: ", saveFile.getAbsolutePath());
                        out.flush();
                        out.close();
                        saved = true;
                    } catch (IOException | RuntimeException e) {
                        AdoddleLog.e("Save File", e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed on every path; close errors are ignored because
                        // the outcome is already decided by saved.
                        if (out != null) {
                            try { out.close(); } catch (IOException ignored) { }
                        }
                        try { inputStream.close(); } catch (IOException ignored) { }
                    }
                    if (!saved) {
                        // A failed copy deletes the partial file and neither opens the viewer nor
                        // records the path.
                        saveFile.delete();
                        return;
                    }
                    // The viewer is shown before the path is recorded, so filePaths lists only
                    // files that were fully written.
                    openInSoldeBexViewer(saveFile.getPath());
                    filePaths.add(saveFile.getPath());
                }
                int filePathSise = filePaths.size();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void openInSoldeBexViewer(final Uri uri) {
        AttachmentVO attachmentVO = new AttachmentVO();
        // Resolves the URI to a file path with FileUtils and replaces the container without adding
        // to the back stack.
        attachmentVO.attachFilePath = FileUtils.getPath(this, uri);
        replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), R.id.frameContainer, null, false, null, false, null);
    }

    private void openInSoldeBexViewer(final String path) {
        AttachmentVO attachmentVO = new AttachmentVO();
        attachmentVO.attachFilePath = path;
        replaceFragment(AttachmentViewFragment.newInstance(attachmentVO, ""), R.id.frameContainer, null, false, null, false, null);
    }

    private void requestNextPage(){
        String columnNames = "folderTitle,folderId,projectId";
        String condition = "";
        String recentFolderData = "";
        // Reads the three most recently accessed folders, newest first, from the local user
        // database.
        String sql = "ORDER by accessTime DESC limit 3";
        String dbPath = IAdoddleConstants.LOCAL_DATABASE_DIRECTORY_PATH
                + "/AdoddleUserDB.db";
        try {
            recentFolderData = DBUtilities.getDataThroughAndroid("recentFolderAccess", columnNames, condition, sql, dbPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        int isConnectionAvailable = CommonUtilities.isConnectedTo(this);
        // Checked in this order: no connection and not online each show a toast and close the
        // screen. A missing login opens LoginActivity, and its result comes back to this method.
        if(isConnectionAvailable == CommonUtilities.NOT_CONNECTED){
            Toast.makeText(this, getString(R.string.internet_connection_not_available), Toast.LENGTH_LONG).show();
            finish();
        } else if(!CommonUtilities.isUserOnline(this)){
            Toast.makeText(this, getString(R.string.reopen_the_adoddle_app_and_sign_in_to_continue), Toast.LENGTH_LONG).show();
            finish();
        } else if(CommonUtilities.getLoginVO(this) == null){
            // sign In again
            Intent signInAgainIntent = new Intent(this, LoginActivity.class);
            signInAgainIntent.putExtra("isFromLogout", true);
            signInAgainIntent.putExtra("isFromShareWith", true);
            startActivityForResult(signInAgainIntent, LOGIN_REQUEST_CODE);
        } else {
            if(!recentFolderData.isEmpty()){
                RecentAccessFolder recentAccessFolderFragment = new RecentAccessFolder();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("uploadPath", filePaths);
                bundle.putBoolean("saveAtttachement", true);
                bundle.putString("recentFolderData",recentFolderData);
                bundle.putString("from", "openWith");
                // Two or more files use the count-based label, for example "2"; a single file uses
                // fileName. The same text goes into the bundle and onto the action bar.
                if(filePaths.size()>1) {
                    bundle.putString("actionBarlabel", String.format(getResources().getString(R.string.adding_files_to_adoddle), filePaths.size() + "", Html.fromHtml(getResources().getString(R.string.adoddle))));
                    setActionBarTitle(String.format(getResources().getString(R.string.adding_files_to_adoddle), filePaths.size() + "", Html.fromHtml(getResources().getString(R.string.adoddle))));
                }else{
                    bundle.putString("actionBarlabel", String.format(getResources().getString(R.string.adding_to_adoddle), fileName,  Html.fromHtml(getResources().getString(R.string.adoddle))));
                    setActionBarTitle(String.format(getResources().getString(R.string.adding_to_adoddle), fileName,  Html.fromHtml(getResources().getString(R.string.adoddle))));
                }
                // Replaces the viewer without a back stack entry, so back does not return to the
                // attachment preview.
                replaceFragment(recentAccessFolderFragment, R.id.frameContainer, bundle, false, null, false, null);
            } else {
                openBaseFileFragment();
            }
        }
    }

    /**
     * Opens the base folder browser with the same upload paths and label rules as the
     * recent-folder screen, but without recent folder data.
     */
    private void openBaseFileFragment() {
        SaveAttachmentBaseFileFragment saveAttachmentBaseFileFragment = new SaveAttachmentBaseFileFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("uploadPath", filePaths);
        bundle.putBoolean("saveAtttachement", true);
        if(filePaths.size()>1) {
            bundle.putString("actionBarlabel",String.format(getResources().getString(R.string.adding_files_to_adoddle), filePaths.size() + "", Html.fromHtml(getResources().getString(R.string.adoddle))));
        }else{
            bundle.putString("actionBarlabel",String.format(getResources().getString(R.string.adding_to_adoddle), fileName,  Html.fromHtml(getResources().getString(R.string.adoddle))));
        }
        bundle.putString("from", "openWith");
        replaceFragment(saveAttachmentBaseFileFragment, R.id.frameContainer, bundle, false, null, false, null);
    }


    /**
     * childFrag requires a non-null mParentFragment. Any exception here is printed and the
     * replacement is skipped. The transaction goes on the back stack only when addToBackStack
     * is true. If state is already saved, commitAllowingStateLoss is used, so
     * the change can be lost when the activity is restored.
     */
    @Override
    public void replaceFragment(Fragment frag, int layoutId, Bundle args, boolean addToBackStack, String popUPName, boolean childFrag, Fragment mParentFragment) {
        try {
            if (args != null) {
                frag.setArguments(args);
            }
            FragmentManager fmgr;
            // With childFrag true the replacement goes into the parent fragment's own container
            // manager instead of the activity's.
            fmgr = childFrag ? mParentFragment.getChildFragmentManager() : getSupportFragmentManager();
            FragmentTransaction fTrans = fmgr.beginTransaction();
            fTrans.replace(layoutId, frag);
            fTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (addToBackStack) {
                fTrans.addToBackStack(popUPName);
            }
            if (fmgr.isStateSaved()) {
                fTrans.commitAllowingStateLoss();
            } else {
                fTrans.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onProjectSelected(String projectId, String appTypeId, ProjectDetailsVO projectDetailsVO) {

    }

    @Override
    public void onFilterValueCallForTab(int position) {

    }
    public void setActionBarTitle(String title){
        // Lets hosted fragments change the title; the same title is also set from the label
        // bundles above.
        this.getSupportActionBar().setTitle(title);
    }
    @Override
    public void onBackPressed() {
        Fragment firstFragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        if(firstFragment != null && firstFragment.getChildFragmentManager() != null) {
            Fragment secondFragment = firstFragment.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            // When the base file fragment shows a nested SaveAttachmentFolderListFragment, back
            // pops that fragment's own stack instead of leaving the activity.
            if(firstFragment instanceof SaveAttachmentBaseFileFragment){
                if(secondFragment instanceof SaveAttachmentFolderListFragment){
                    ((SaveAttachmentBaseFileFragment)firstFragment).popBackStack();
                }else{
                    super.onBackPressed();
                }
            }else{
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled login, runs requestNextPage again, which repeats
        // the connection and login checks.
        if (requestCode == LOGIN_REQUEST_CODE) {
            requestNextPage();
        }
    }

}
