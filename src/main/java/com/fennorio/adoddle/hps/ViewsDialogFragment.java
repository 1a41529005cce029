/*
 * Reads the saved-view folder each time the dialog is created and lists the view names without
 * their extension, in file-name order. A tap searches the activity's view tree for the model
 * surface and asks it to load the chosen file.
 */
package com.fennorio.adoddle.hps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the model views saved on this device (the .hsf files under models/tempMarkupViews, where
 * the model screens save markup views) and loads the chosen one into the model's surface view.
 */
public class ViewsDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File dir = new File(requireContext().getFilesDir(), "models/tempMarkupViews");
        final List<File> views = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the list then stays
        // empty and the dialog shows no items.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                // The extension is matched case-insensitively, so "Level1.HSF" is listed too.
                if (f.getName().toLowerCase().endsWith(".hsf")) views.add(f);
            }
        }
        String[] names = new String[views.size()];
        for (int i = 0; i < names.length; i++) {
            // Cuts the last four characters, the extension: "Level 1.hsf" becomes "Level 1". Names
            // and files share an index, so "which" picks the matching file.
            names[i] = views.get(i).getName().substring(0, views.get(i).getName().length() - 4);
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Views")
                .setItems(names, (dialog, which) -> {
                    // Searches depth-first from the decor view and takes the first surface found;
                    // when there is none, the tap does nothing.
                    AndroidUserMobileSurfaceView surfaceView =
                            findSurfaceView(requireActivity().getWindow().getDecorView());
                    if (surfaceView != null) {
                        surfaceView.LoadViewFromPath(views.get(which).getAbsolutePath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static AndroidUserMobileSurfaceView findSurfaceView(View view) {
        if (view instanceof AndroidUserMobileSurfaceView) return (AndroidUserMobileSurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AndroidUserMobileSurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
