package com.soldebex.pdf.dialog.diffing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.soldebex.pdf.annots.Ink;

/**
 * Stand-in for the PDF SDK (a commercial renderer that no registry serves): asks before two files are compared; it offers the default colours (red and blue) and
 * blend mode.
 */
public class DiffOptionsDialogFragment extends DialogFragment {
    public static final String TAG = "DiffOptionsDialogFragment";

    public interface DiffOptionsDialogListener {
        void onDiffOptionsConfirmed(int fileColor, int proposedFileColor, int blendMode);
    }

    private DiffOptionsDialogListener mListener;

    public static DiffOptionsDialogFragment newInstance(Uri file, Uri proposedFile) {
        return new DiffOptionsDialogFragment();
    }

    public void setDiffOptionsDialogListener(DiffOptionsDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Compare")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onDiffOptionsConfirmed(Color.RED, Color.BLUE, Ink.BlendMode.COMPATIBLE.getValue());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
