package com.fennorio.adoddle.interfaces;

import com.fennorio.adoddle.hps.AndroidUserMobileSurfaceView;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.WorkspaceSettingTO;

import java.util.ArrayList;

/**
 * Callbacks from the model screens to their host.
 */
public interface IModelListeners {
    /* handle callbacks of views in ModelWorkSetList Fragment */
    void onModelWorksetListLoaded();

    /* Save option for the MDM */
    void onSaveModelClicked(NativeChangeListener changeListener, final AndroidUserMobileSurfaceView androidUserMobileSurfaceView);

    /* function for the MDM when the user clicks on create comment */
    void onCreateCommentClicked();

    /* Function to handle the click of the model comment list icon */
    void onModelCommentListIconClicked();

    /* Function to handle the click of the model revision list icon */
    void onModelRevisionListIconClicked();

    /**
     * Passes the new list of revision ids after they change.
     */
    void onRevisionIdsChanged(ArrayList<String> revisionIds);


    /**
     * Called after a save with the saved model's id and its workspace settings.
     */
    void onModelSaved(String response, WorkspaceSettingTO workspaceSettingTO);

}
