/*
 * Keeps a per-project geotagging flag in a preferences DataStore, keyed by the project id passed
 * through CommonUtilities.getPlainValue plus a fixed suffix. The string overload parses a
 * response's "documents" array; for each entry it launches the suspend writer on GlobalScope and
 * updates ApplicationStore's in-memory map straight away. readGeoWorkspaceSettingData blocks the
 * caller until the first stored snapshot arrives.
 */
package com.fennorio.adoddle.manager

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.fennorio.adoddle.application.ApplicationStore
import com.fennorio.adoddle.utilities.CommonUtilities
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

class WorkspaceSettingsDataStoreManager(val context: Context) {

    suspend fun writeGeoWorkspaceSettingData(projectId: String, enableGeoTagging: Boolean) {
        try {
            // This key must be built exactly as in readGeoWorkspaceSettingData, or reads miss it
            // and return false.
            val pKey = booleanPreferencesKey(
                "${CommonUtilities.getPlainValue(projectId)}_geo_setting_pref_key"
            )
            getDataStore(context).edit { settings ->
                settings[pKey] = enableGeoTagging
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun readGeoWorkspaceSettingData(projectId: String?): Boolean {
        // Stays false for a null or empty id, a key never written, or any thrown exception.
        var isEnableGeoTagging = false
        if (!projectId.isNullOrEmpty()) {
            try {
                val pKey = booleanPreferencesKey(
                    "${CommonUtilities.getPlainValue(projectId)}_geo_setting_pref_key"
                )
                // Blocks the calling thread; first() takes only the current snapshot, not later
                // edits.
                runBlocking {
                    isEnableGeoTagging = getDataStore(context).data.map { value ->
                        value[pKey] ?: false
                    }.first()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return isEnableGeoTagging
    }


    fun writeGeoWorkspaceSettingData(responseData: String) {
        try {
            if (responseData.isNotEmpty()) {
                //geotagging response parsing for workspace setting
                val documentsArray: JSONArray =
                    JSONObject(responseData).optJSONArray("documents") ?: return
                if (documentsArray.length() > 0) {
                    val projectsCount = documentsArray.length()
                    for (i in 0 until projectsCount) {
                        // Entries that are not JSON objects are skipped.
                        val projectObject: JSONObject = documentsArray.optJSONObject(i) ?: continue

                        val projId = CommonUtilities.getPlainValue(projectObject.optString("projectid"))
                        // optBoolean gives false when the field is absent, so {"projectid":"12"}
                        // stores false.
                        val isEnableGeoTagging = projectObject.optBoolean("enableGeoTagging")

                        //persist geotagging setting in the data store asynchronously
                        GlobalScope.launch {
                            // Runs the suspend overload; because it is launched, the write may
                            // finish after the cache update below, so an immediate
                            // readGeoWorkspaceSettingData can still return the older stored value.
                            writeGeoWorkspaceSettingData(projId, isEnableGeoTagging)
                        }

                        //update in-memory cache
                        ApplicationStore.setProjectGeoTaggingEnableMap(projId, isEnableGeoTagging)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
