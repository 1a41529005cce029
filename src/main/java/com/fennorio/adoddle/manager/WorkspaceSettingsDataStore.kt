package com.fennorio.adoddle.manager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

/** The app's preferences store for workspace settings (geo-tagging per project). */
private var workspaceSettingsDataStore: DataStore<Preferences>? = null

/** The one workspace settings store of the app, whichever context asks. */
@Synchronized
fun getDataStore(context: Context): DataStore<Preferences> =
    workspaceSettingsDataStore ?: PreferenceDataStoreFactory.create {
        File(context.applicationContext.filesDir, "datastore/workspace_settings.preferences_pb")
    }.also { workspaceSettingsDataStore = it }
