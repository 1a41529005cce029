/*
 * Shows an error message and, when a file list is given, the files it applies to, using
 * PrivilegeFailedFileList_Adapter over a one-line item layout. The OK button and a cancel by back
 * key or outside tap both report the close to IPrivilegeDialogueListener and pass this dialog
 * along. Nothing here dismisses the dialog on OK.
 */
package com.fennorio.adoddle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorio.adoddle.R;
import com.fennorio.adoddle.listeners.IPrivilegeDialogueListener;
import com.fennorio.adoddle.models.FilesFolderListVO;

import java.util.ArrayList;

public class PrivilegeValidateDialogue extends Dialog implements android.view.View.OnClickListener, android.content.DialogInterface.OnDismissListener, android.content.DialogInterface.OnCancelListener {

    private Context mContext;

    private ListView lvFileList;
    private TextView tvErrorMessage;
    private Button btnOk;
    private String strErrorMessage;

    /**
     * Required, since OK and cancel both call it without a null check.
     */
    private IPrivilegeDialogueListener mIPrivilegeDialogueListener;

    private ArrayList<FilesFolderListVO> mFilesFolderListVOs = new ArrayList<>();

    /**
     * The message and list are only stored here; the views are filled in onCreate, once the layout
     * exists.
     */
    public PrivilegeValidateDialogue(Context context, IPrivilegeDialogueListener iPrivilegeDialogueListener,
                                     String strErrorMessage, ArrayList<FilesFolderListVO> filesFolderListVO) {
        super(context);

        this.mContext = context;
        this.mIPrivilegeDialogueListener = iPrivilegeDialogueListener;
        this.strErrorMessage = strErrorMessage;
        // Replaces the empty default list with the caller's list; passing null hides the list view
        // in setLayout.
        this.mFilesFolderListVOs = filesFolderListVO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_downloadpreviliage_restriction);

        setTitle(R.string.app_name);

        setLayout();
    }

    private void setLayout() {
        setCanceledOnTouchOutside(true);
        // A tap outside or back cancels the dialog, and onCancel passes that on as a close.
        setOnCancelListener(this);

        lvFileList = (ListView) findViewById(R.id.lvFilePermission);
        tvErrorMessage = (TextView) findViewById(R.id.txtErrorMessage);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        tvErrorMessage.setText(strErrorMessage);

        // A null list hides the ListView so only the message shows; an empty list keeps the view
        // with no rows.
        if (mFilesFolderListVOs != null) {
            PrivilegeFailedFileList_Adapter mPrivilegeFailedFileList_Adapter = new PrivilegeFailedFileList_Adapter(mContext, android.R.layout.simple_list_item_1, mFilesFolderListVOs);
            lvFileList.setAdapter(mPrivilegeFailedFileList_Adapter);
        } else {
            lvFileList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.btnOk:
                // The dialog stays open unless the listener closes it, using the instance it
                // receives.
                mIPrivilegeDialogueListener.onPrivilegeDialogueClose(this);
                break;

        }
    }

    /**
     * Cancel reports the same close event as OK. onDismiss is not registered here: some callers
     * set their own dismiss listener after show().
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mIPrivilegeDialogueListener.onPrivilegeDialogueClose(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        mIPrivilegeDialogueListener.onPrivilegeDialogueClose(this);
    }
}
