package com.fennorio.adoddle.manager

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's preferences store for workspace settings (geo-tagging per project). */
private val Context.workspaceSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "workspace_settings")

/** The one workspace settings store of the app, whichever context asks. */
fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.workspaceSettingsDataStore
