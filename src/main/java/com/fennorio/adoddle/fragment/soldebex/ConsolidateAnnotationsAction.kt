/*
 * A no-argument callback that, when invoked, makes the fragment gather all annotation data to
 * consolidate.
 */
package com.fennorio.adoddle.fragment.soldebex

import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class ConsolidateAnnotationsAction(val fragment: PdfFileControllerFragment) :
    Function0<Unit> {
    override operator fun invoke() {
        fragment.getAllAnnotDataToConsolidate()
    }
}
