/*
 * Base dialog for responding to a defect with a new status, a description and up to ten file
 * attachments. Its project id, current status name and status list are protected fields that this
 * class reads but never assigns. After onCreate sets the layout, setLayoutViews wires the views,
 * and the Send button is enabled only while the selected status differs from currentStatusName.
 * Attachments arrive through ActivityEvent file paths and are counted as "(n/10)". Clicking a row
 * previews images or offers an app chooser for other files, and the clicked index is kept for a
 * later "modified" event.
 */
package com.fennorio.adoddle.phone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.adapter.tablet.Tablet_Adapter_Attachement;
import com.fennorio.adoddle.dialog.BatchResponseAttachPicDialogue;
import com.fennorio.adoddle.event.ActivityEvent;
import com.fennorio.adoddle.filechooser.FileUtils;
import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.helper.DialogueHelper;
import com.fennorio.adoddle.interfaces.IConfirmationListener;
import com.fennorio.adoddle.models.UserSessionProfile;
import com.fennorio.adoddle.models.dms.DocumentVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.fennorio.adoddle.phone.interfaces.IDefectActionListener;
import com.fennorio.adoddle.utilities.CommonUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.activation.MimetypesFileTypeMap;

import org.apache.cordova.LOG;
import org.greenrobot.eventbus.Subscribe;

/**
 * Abstract because subclasses supply the dismiss and cancel-confirm hooks. Clicks for the attach
 * and cancel buttons and attachment rows are routed here.
 */
public abstract class DefectResponseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected long observationId;
    protected String projectId;
    protected String currentStatusName ;
    /**
     * Index of the last clicked attachment row, reused when a "modified" event asks for that row
     * to be refreshed in place.
     */
    private int currentchangingposition;
    protected final Activity mActivity;

    protected Spinner spinnerStatus;
    protected EditText descedit;
    protected ListView mAttachmentList;
    protected RelativeLayout layoutAttachment;
    protected UserSessionProfile usp;
    protected Fragment fragment;
    private IDefectActionListener mIDefectActionListener;
    /**
     * Final and shared with the attachment adapter, so every add or remove here is what the list
     * and the "(n/10)" counter show.
     */
    protected final ArrayList<DocumentVO> aListofAttachement = new ArrayList<>();
    protected Tablet_Adapter_Attachement mTabletAdapterAttachement;
    protected PFStatusVO selectedStatusVO;
    /**
     * Backs the spinner adapter directly, so removing entries in place requires
     * adapter.notifyDataSetChanged to update the spinner.
     */
    protected List<PFStatusVO> listStatus=new ArrayList<>();
    private ArrayAdapter<PFStatusVO> adapter;
    private TextView txtAttachCount;
    private Button btnSend;

    /**
     * Matches any single '#', '>', '<' or '|', with the pipe escaped to be literal; for example
     * "A>B" matches and flags the description.
     */
    private Pattern specialCharacterPattern =
            Pattern.compile("#|>|<|\\|");

    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException. The listener is taken from the parent of the given fragment, not the
     * fragment itself; without one, the attach button does nothing.
     */
    public DefectResponseDialog(Context context, Fragment fragment) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        this.mActivity = (Activity)context;
        if (fragment.getParentFragment() instanceof IDefectActionListener) {
            mIDefectActionListener = (IDefectActionListener) fragment.getParentFragment();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session profile is re-read from the login data each time the dialog is created.
        usp = CommonUtilities.getLoginVO().getUsp();
        setContentView(R.layout.dialog_response_defect);
    }
    abstract  void  onDismissCustomEvent();

    /**
     * Must run after onCreate has set the content view, or every findViewById returns null. It
     * should also run after listStatus is filled, since its first entry becomes the default
     * selectedStatusVO.
     */
    protected void setLayoutViews() {
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        findViewById(R.id.btnCacel).setOnClickListener(this);
        ((ImageView)findViewById(R.id.attachmore)).setOnClickListener(this);
        layoutAttachment =  findViewById(R.id.attac);
        mAttachmentList = findViewById(R.id.attachmentlist);
        mAttachmentList.setOnItemClickListener(this);
        // Keep the parent from stealing touches so the attachment list can scroll
        mAttachmentList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                AdoddleLog.e("LOG", "Listview touch event  || " + event.getAction());
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false still lets the ListView handle the touch and scroll normally.
                return false;
            }
        });
        txtAttachCount = findViewById(R.id.txtAttachCount);
        descedit = findViewById(R.id.descedit);
        descedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check uses >=, so with a limit of N the error appears as soon as the text
                // reaches N characters, not at N+1.
                if (descedit.getText().length() >= mActivity.getResources().getInteger(R.integer.create_defect_description_max_character_length)) {
                    // The limit is passed twice to fill two placeholders in the message format.
                    descedit.setError(String.format(mActivity.getString(R.string.defect_description_max_length_error_message),
                            mActivity.getResources().getInteger(R.integer.create_defect_description_max_character_length),
                            mActivity.getResources().getInteger(R.integer.create_defect_description_max_character_length)));
                } else if (specialCharacterPattern.matcher(descedit.getText().toString()).find()) {
                    descedit.setError(mActivity.getString(R.string.special_char_error_message));

                } else {
                    // Clears any earlier error once the text is under the limit and has none of
                    // the blocked characters.
                    descedit.setError(null);
                }
            }
        });


        spinnerStatus = findViewById(R.id.spinnerStatus);

        adapter =
                new ArrayAdapter<PFStatusVO>(mActivity,
                        android.R.layout.simple_spinner_item, listStatus);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatus.setAdapter(adapter);

        // Defaults the selection to the first status, so selectedStatusVO stays null when the list
        // is empty.
        if(listStatus!=null && !listStatus.isEmpty())
            selectedStatusVO = listStatus.get(0);
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStatusVO = (PFStatusVO) parent.getSelectedItem();
                // Case-insensitive match against the defect's current status: picking the same
                // status disables Send with cancel styling, and any other status re-enables it
                // with normal styling.
                if(selectedStatusVO.getStatusName().equalsIgnoreCase(currentStatusName)) {
                    if(btnSend!=null){
                        btnSend.setEnabled(false);
                        btnSend.setBackgroundResource(R.drawable.btn_defect_cancel);
                        btnSend.setTextColor(mActivity.getResources().getColor(R.color.black));
                    }
                }else{
                    if(btnSend!=null){
                        btnSend.setEnabled(true);
                        btnSend.setBackgroundResource(R.drawable.btn_comman_form);
                        btnSend.setTextColor(mActivity.getResources().getColor(R.color.white));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Shows the attachment count over the fixed limit, e.g. three attachments give "(3/10)". It
     * does nothing before setLayoutViews has found the counter view.
     */
    public void onNotifyAttachmentDataSetChanged(){
        if(txtAttachCount!=null && aListofAttachement!=null)
            txtAttachCount.setText(String.format("(%s/10)",aListofAttachement.size()));
    }

    /**
     * Send is disabled while checking. Any failure re-enables it and returns false, while success
     * returns true and leaves it disabled. A blank or whitespace-only description gets an error on
     * the field, and a missing description view also fails.
     */
    protected boolean validate() {
        if(btnSend!=null) btnSend.setEnabled(false);
        if(descedit!=null){
             if (TextUtils.isEmpty(descedit.getText().toString().trim())) {
                 descedit.setError(mActivity.getString(R.string.desc_error_message));
                 if(btnSend!=null) btnSend.setEnabled(true);
                 return false;
            }
        }else{
            if(btnSend!=null) btnSend.setEnabled(true);
            return false;
        }
        return true;

    }
    abstract  void  onConfirmClickEvent();

    @Override
    public void onClick(View view) {
        // Only the attach and cancel buttons are handled here, so a Send click matches no case in
        // this switch.
        switch (view.getId()) {
            case R.id.attachmore:
                // The same limit of ten as the counter. At ten or more, a toast replaces the
                // attach request.
                if (aListofAttachement != null && aListofAttachement.size() >= 10) {
                    CommonUtilities.showToast(mActivity, String.format(mActivity.getString(R.string.attachment_add_limit_msg), 10), Toast.LENGTH_LONG);
                } else {
                    if (mIDefectActionListener != null) {
                        mIDefectActionListener.onMoreClickAttach(projectId);
                    }
                }
                break;
            case R.id.btnCacel:
                // Cancel asks for confirmation first. The subclass hook runs before dismiss, and
                // both are skipped if the activity is finishing.
                DialogueHelper.showConfirmationDialogue(mActivity, mActivity.getString(R.string.confirm), mActivity.getString(R.string.confirmation_message_close), new IConfirmationListener() {
                    @Override
                    public boolean onConfirmClick() {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            onConfirmClickEvent();
                            dismiss();
                        }
                        return false;
                    }

                    @Override
                    public boolean onCloseClick() {
                        return false;
                    }
                });
                break;


        }
    }


    /**
     * "Resolved" leaves the list untouched and skips the adapter refresh. Every other status,
     * "Open" included, removes each entry named "Verified" (case-insensitive) and then refreshes
     * the spinner.
     */
    protected void setStatusChangeLogic(String currentStatus) {
        if(currentStatus.equalsIgnoreCase("Resolved")) {
            return;
        }else if(currentStatus.equalsIgnoreCase("Open")) {
            // An explicit Iterator is used so entries can be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<PFStatusVO> iterator = listStatus.iterator(); iterator.hasNext(); ) {
                PFStatusVO vo = iterator.next();
                if (vo.getStatusName().equalsIgnoreCase("Verified")) {
                    iterator.remove();
                }
            }
        }else {
            for (Iterator<PFStatusVO> iterator = listStatus.iterator(); iterator.hasNext(); ) {
                PFStatusVO vo = iterator.next();
                if (vo.getStatusName().equalsIgnoreCase("Verified")) {
                    iterator.remove();
                }
            }
        }
        // Needed because listStatus is the adapter's own backing list and was changed in place.
        adapter.notifyDataSetChanged();
    }

    protected void disableStatusChange(){
        // Only the spinner is locked; description and attachments stay editable.
        spinnerStatus.setEnabled(false);
    }

    /**
     * A greenrobot EventBus subscriber, so it receives events only while this dialog is registered
     * with a bus.
     */
    @Subscribe
    public void onEvent(ActivityEvent mActivityEvent) {
        try {
            // A non-empty single path takes this branch, while a null or empty path falls through
            // to the path list.
            if (mActivityEvent.getmPath() != null && !mActivityEvent.getmPath().isEmpty()) {
                String mPath = mActivityEvent.getmPath();
                // "modified" is a marker, not a file. It removes the item at
                // currentchangingposition and puts the same object back at that index, e.g. index
                // 2 out and back in at 2, then invalidates the adapter so the row redraws.
                if (mPath.equalsIgnoreCase("modified")) {
                    if (mTabletAdapterAttachement != null) {
                        DocumentVO iDocumentVO = aListofAttachement.get(currentchangingposition);
                        aListofAttachement.remove(currentchangingposition);
                        aListofAttachement.add(currentchangingposition, iDocumentVO);
                        mTabletAdapterAttachement.notifyDataSetInvalidated();
                        mTabletAdapterAttachement.notifyDataSetChanged();

                    }
                } else {
                    // Any other value is treated as a file path: its name, MIME type and length
                    // are read from the file.
                    File file = new File(mPath);
                    DocumentVO iDocumentVO = null;
                    if (FileUtils.CheckFileIsImage(mPath)) {
                        // Images carry a downsampled bitmap for preview, while other files carry null.
                        iDocumentVO = new DocumentVO(file.getName(), mPath, ThumbnailUtils.createImageThumbnail(mPath, MediaStore.Images.Thumbnails.MINI_KIND),
                                FileUtils.getMimeType(file), file.length());
                        aListofAttachement.add(iDocumentVO);
                    } else {
                        iDocumentVO = new DocumentVO(file.getName(), mPath, null, FileUtils.getMimeType
                                (file), file.length());
                        aListofAttachement.add(iDocumentVO);

                    }
                    LOG.d("LOG", "Size of attachement list || " + aListofAttachement.size());

                    // A fresh adapter over the same list is built only when one already exists.
                    // With no adapter yet, the file is still added to the list but nothing is
                    // shown here.
                    if (mTabletAdapterAttachement != null) {
                        mAttachmentList.setVisibility(View.VISIBLE);
                        mTabletAdapterAttachement = new Tablet_Adapter_Attachement(mActivity,
                                aListofAttachement, this.fragment , false,null );
                        mAttachmentList.setAdapter(mTabletAdapterAttachement);
                        mTabletAdapterAttachement.notifyDataSetChanged();
                    }

                }
            } else {
                // Each entry of the path list gets the same handling as a single path, so one
                // event can add several files or mix in "modified" markers.
                for (int i = 0 ; i < mActivityEvent.getmPathList().size() ; i++) {
                    String mPath = mActivityEvent.getmPathList().get(i);
                    if (mPath.equalsIgnoreCase("modified")) {
                        if (mTabletAdapterAttachement != null) {
                            DocumentVO iDocumentVO = aListofAttachement.get(currentchangingposition);
                            aListofAttachement.remove(currentchangingposition);
                            aListofAttachement.add(currentchangingposition, iDocumentVO);
                            mTabletAdapterAttachement.notifyDataSetInvalidated();
                            mTabletAdapterAttachement.notifyDataSetChanged();

                        }
                    } else {
                        File file = new File(mPath);
                        DocumentVO iDocumentVO = null;
                        if (FileUtils.CheckFileIsImage(mPath)) {
                            iDocumentVO = new DocumentVO(file.getName(), mPath, ThumbnailUtils.createImageThumbnail(mPath, MediaStore.Images.Thumbnails.MINI_KIND),
                                    FileUtils.getMimeType(file), file.length());
                            aListofAttachement.add(iDocumentVO);
                        } else {
                            iDocumentVO = new DocumentVO(file.getName(), mPath, null, FileUtils.getMimeType
                                    (file), file.length());
                            aListofAttachement.add(iDocumentVO);

                        }
                        LOG.d("LOG", "Size of attachement list || " + aListofAttachement.size());

                        if (mTabletAdapterAttachement != null) {
                            mAttachmentList.setVisibility(View.VISIBLE);
                            mTabletAdapterAttachement = new Tablet_Adapter_Attachement(mActivity,
                                    aListofAttachement, this.fragment , false,null );
                            mAttachmentList.setAdapter(mTabletAdapterAttachement);
                            mTabletAdapterAttachement.notifyDataSetChanged();
                        }

                    }
                }
            }
            // Runs after either branch to update the "(n/10)" counter, but an exception earlier in
            // the method skips it, because errors are only printed.
            onNotifyAttachmentDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removal is by object equality, and a document not in the list is simply skipped. The adapter
     * is refreshed either way, and the list view is hidden once it has no rows left. A null
     * adapter throws, and the exception is caught and printed.
     */
    public void OnRowRemove(DocumentVO mDocumentVO, int position) {
        try {
            if (aListofAttachement.contains(mDocumentVO)) {
                aListofAttachement.remove(mDocumentVO);
                AdoddleLog.d("LOG", mDocumentVO.getFilename() + "Removed");
            }
            mTabletAdapterAttachement.notifyDataSetChanged();
            if (mTabletAdapterAttachement.getCount() == 0) {
                mAttachmentList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdoddleLog.d("LOG", "On item click  || " + position);
        // Non-image rows only get a toast, but their index is still stored for a later "modified"
        // event.
        boolean image = FileUtils.CheckFileIsImage(aListofAttachement.get(position).getAttachmentpath());
        if (!image) {
            CommonUtilities.showToast(mActivity, "Not an Image", Toast.LENGTH_LONG);
            currentchangingposition = position;
            return;
        }

        File imgFile = new
                File(aListofAttachement.get(position).getAttachmentpath());

        // Image files open in a preview dialog built from the file.
        if (FileUtils.CheckFileIsImage(imgFile.getAbsolutePath())) {
            if (!imgFile.getAbsolutePath().isEmpty()) {

                BatchResponseAttachPicDialogue customImageDialog
                        = new BatchResponseAttachPicDialogue(mActivity, imgFile);
                customImageDialog.show();
                // The listener only dismisses the dialog it was given.
                customImageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        arg0.dismiss();
                    }
                });
            }
        } else {

            try {
                String filepath = imgFile.getAbsolutePath();

                MimetypesFileTypeMap mimetypesFileTypeMap = new MimetypesFileTypeMap();
                String mimeType = mimetypesFileTypeMap.getContentType(imgFile.getName());

                mimeType = CommonUtilities.getMimeType(filepath);

                if (imgFile.exists()) {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    target.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Uri uriForFile = FileProvider.getUriForFile(mActivity, "com.fennorio.Adoddle.fileprovider", imgFile);

                    target.setDataAndType(uriForFile, mimeType);
                    List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
                    List<Intent> targetIntents = new ArrayList<Intent>();
                    // Read and write access to the content URI is granted to every app that can
                    // view it, but the app's own package is left out of the chooser list.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        mActivity.grantUriPermission(packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (!"com.fennorio.Adoddle".equals(packageName)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage(packageName);
                            intent.setDataAndType(uriForFile, mimeType);
                            targetIntents.add(intent);
                        }
                    }
                    AdoddleLog.d("App Size", String.valueOf(targetIntents.size()));
                    // A missing MIME type or no outside app to handle the file shows an
                    // "unsupported" dialog instead of a chooser.
                    if (mimeType == null || mimeType.equals("") || targetIntents.size() <= 0) {
                        DialogueHelper.showOkOnlyDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.offline_file_not_supported_error));
                    } else {
                        // The first target becomes the chooser's main intent and the rest are
                        // passed as initial intents; with three apps, one is the target and two
                        // are extras.
                        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "Open file with");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[targetIntents.size()]));
                        mActivity.startActivity(chooserIntent);
                    }

                    AdoddleLog.d("LOG", "Offline File view");
                } else {
                    // A file path that no longer exists on disk gets a "not available" dialog.
                    DialogueHelper.showOkOnlyDialog(mActivity, mActivity.getResources().getString(R.string.app_name), mActivity.getResources().getString(R.string.offline_file_not_available));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Records the clicked image row so a following "modified" event refreshes that row.
        currentchangingposition = position;


    }


}
