package com.fennorio.adoddle.phone.listeners;

import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.WorkspaceSettingTO;

/**
 * Callbacks from the phone's model viewer (PhoneHsfViewFragment) to the fragment that hosts it.
 */
public interface IModelHsfViewListener {
    /* Save the view shown in the surface; the answer goes to listener */
    void onSaveModelClicked(NativeChangeListener listener, AndroidUserMobileSurfaceView surfaceView);

    /* A view was saved: the server's answer and the workspace settings */
    void onModelSaved(String response, WorkspaceSettingTO workspaceSettingTO);
}
