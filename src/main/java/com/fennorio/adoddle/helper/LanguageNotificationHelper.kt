/*
 * Applies a language and date-format change carried by a push message to the stored preferences of
 * the signed-in user. proceedNotification first calls loadSOLibraries, then requires a non-empty
 * stored user id and a message holding non-null userId and dateFormatforLanguage values that match
 * the signed-in user. It then saves languageId and the date format, updates the in-memory login
 * object and sends a local broadcast. The NativeChangeListener members have no Activity, show no
 * progress bar and ignore responses.
 */
package com.fennorio.adoddle.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ProgressBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fennorio.adoddle.listeners.NativeChangeListener
import com.fennorio.adoddle.models.LoginVO
import com.fennorio.adoddle.models.RequestVO
import com.fennorio.adoddle.models.ResponseVO
import com.fennorio.adoddle.utilities.CommonUtilities
import com.google.firebase.messaging.RemoteMessage

class LanguageNotificationHelper(mContext: Context, remoteMessage: RemoteMessage) : NotificationBaseHelper(mContext, remoteMessage), NativeChangeListener {

    override fun proceedNotification() {
        loadSOLibraries()
        if (CommonUtilities.getUserID(mContext) != null) {
            // Both tests reject an empty stored id, so nothing is applied while no user is signed
            // in.
            if (CommonUtilities.getUserID(mContext).length != 0 && !CommonUtilities.getUserID(mContext).equals(
                    "",
                    ignoreCase = true
                )
            ) {

                // languageId is not part of this check and is passed on exactly as read from the
                // message.
                if (remoteMessage.getData().containsKey("userId") && remoteMessage.getData()
                        .containsKey("dateFormatforLanguage") && remoteMessage.getData()[
                        "userId"] != null && remoteMessage.getData()["dateFormatforLanguage"] != null
                ) {
                    val loginVO: LoginVO = CommonUtilities.getLoginVO(mContext)
                    // A message addressed to any other user is dropped without a trace.
                    if (remoteMessage.getData()["userId"] == loginVO.usp.userID) {
                        CommonUtilities.putPrefString(
                            mContext,
                            "PreflanguageUpdatedKey",
                            remoteMessage.getData()["languageId"]
                        )
                        // The login object is changed in memory; the preference below holds the
                        // same value under its own key.
                        loginVO.usp.dateFormatforLanguage =
                            remoteMessage.getData()["dateFormatforLanguage"]
                        CommonUtilities.putPrefString(
                            mContext,
                            "dateFormatforLanguage",
                            loginVO.usp.dateFormatforLanguage
                        )

                        // Sent only after both preferences are written, so a receiver that reads
                        // them sees the new values.
                        LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(Intent("activity-to-slide-menu-language-change"))
                    }
                }
            }
        }
    }

    override fun getContext(): Context = mContext
    /**
     * There is no Activity, because this helper runs from a push message rather than from a
     * screen.
     */
    override fun getActivity(): Activity? = null

    override fun showProgressBar(req: RequestVO): ProgressBar? {
        return null
    }

    override fun updateChange(responseData: String, responseVO: ResponseVO) {

    }
}
