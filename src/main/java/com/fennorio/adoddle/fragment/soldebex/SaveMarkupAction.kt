/*
 * A no-argument callback that hides the progress bar and then asks the fragment to show its dialog
 * and save the markup.
 */
package com.fennorio.adoddle.fragment.soldebex

import android.view.View
import android.widget.ProgressBar

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class SaveMarkupAction(val progressBar: ProgressBar, val fragment: PdfFileControllerFragment) :
    Function0<Unit> {
    override operator fun invoke() {
        progressBar.visibility = View.GONE
        fragment.showDialogAndSaveMarkup()
    }
}
