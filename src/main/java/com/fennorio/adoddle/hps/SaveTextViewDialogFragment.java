package com.fennorio.adoddle.hps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fennorio.Adoddle.R;
import com.fennorio.adoddle.utilities.CommonUtilities;

/**
 * Asks for a view name. The host reads it through getViewName from inside onSaveView.
 */
public class SaveTextViewDialogFragment extends DialogFragment {
    /**
     * The fragment shown in the frame container must implement this interface
     * in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface SaveTextViewDialogListener {
        public void onSaveView(DialogFragment dialog);
        public void onCancelView();
    }

    // Use this instance of the interface to deliver action events
    SaveTextViewDialogListener mListener;
    /**
     * Stays empty until Save is pressed; Cancel leaves it unchanged.
     */
    private String mText = new String();
    private AppCompatActivity mActivity;

    public  String getViewName(){
        return mText;
    }
    // Override the Fragment.onAttach() method to instantiate the SaveTextViewDialogListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, or this cast throws.
        mActivity = (AppCompatActivity) context;
        // Look up the fragment hosted inside the activity's frame container
        Fragment activityFragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // The listener is the fragment in frameContainer of the child manager of the fragment in
        // the activity's frameContainer, so that outer fragment must exist. Because of the
        // instanceof check, a host that does not implement the interface leaves mListener null
        // rather than reaching the catch.
        Fragment fragment = ((activityFragment).getChildFragmentManager().findFragmentById(R.id.frameContainer));
        try {
            // Instantiate the SaveTextViewDialogListener so we can send events to the host
            if (fragment instanceof SaveTextViewDialogListener){
                mListener = (SaveTextViewDialogListener) fragment;
            }
        } catch (ClassCastException e) {
            // The host doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString()
                    + " must implement SaveTextViewDialogListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only after onCreateDialog, so the keyboard mode is set here so it
        // shows when the dialog opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(com.fennorio.adoddle.R.layout.dialog_savetextmarkup, null);
        EditText edit = (EditText) view.findViewById(com.fennorio.adoddle.R.id.viewname);
        builder.setTitle(com.fennorio.adoddle.R.string.save_textmarkup_dialog);
        builder.setView(view);
        builder.setPositiveButton(com.fennorio.adoddle.R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Send the positive button event back to the host
                mText = edit.getText().toString();
                CommonUtilities.hideKeyboard(mActivity, edit);
                dialog.dismiss();
                // mListener must be set by onAttach, or this call throws.
                mListener.onSaveView(SaveTextViewDialogFragment.this);
            }
        })
                .setNegativeButton(com.fennorio.adoddle.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the negative button event back to the host
                        CommonUtilities.hideKeyboard(mActivity, edit);
                        // Cancels the dialog before the host is told, so the host sees it already
                        // closed.
                        getDialog().cancel();
                        mListener.onCancelView();
                    }
                });
        return builder.create();
    }
}
