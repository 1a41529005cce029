/*
 * Persists a finished XFDF markup string to the fragment's annotation file path, then resets the
 * temporary markup state: it clears the stored temp id, empties the tool manager's annotation ids,
 * nulls the temporary id and name, and confirms with a toast.
 */
package com.fennorio.adoddle.fragment.soldebex

import android.widget.Toast

import com.fennorio.adoddle.helper.SaveStringToFile
import com.fennorio.adoddle.helper.saveToSharePref
import com.fennorio.adoddle.helper.showToast

internal suspend fun PdfFileControllerFragment.saveProcessedMarkup(xfdfString: String) {
    xfdfString.SaveStringToFile("${annoteFilePath}")
    activity?.saveToSharePref(KEY_TEMPID, "")
    markupSaveFor = saveMarkupForOpen
    mToolManager.annotIds = ""  /*items of annot*/
    tmpMarkupId = null
    tmpMarkupName = null
    activity?.showToast("Successfully Saved!", Toast.LENGTH_LONG)
}
