/*
 * Callbacks from a model workset list: loading finished, open HSF views for revision ids with
 * their URIs and workspace settings JSON, open a document reference, and revision ids changed.
 */
package com.fennorio.adoddle.phone.interfaces;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface IModelWorksetListener {

    void onModelWorksetListLoaded();

    void OnOpenHsfViewFromWorkset(ArrayList<String> revIds,
                                  List<Uri> hsfCopyUri,
                                  String workspaceSettingResponseJson);

    void OnOpenModelDocRef(Bundle bundles);

    void onRevisionIdsChanged(ArrayList<String> value);
}
