package com.fennorio.adoddle.interfaces

/**
 * Callbacks for quality plan actions: cancel, open a plan view, view a file or form, or show a
 * file/form chooser, mostly passing the data as a string.
 */
interface IQualityPlanInterceptorListener {
    fun onActionCancel()
    fun navigateToPlanView(planDetailHashMap: HashMap<String, Any?>)
    fun viewFile(hashMapString: String?)
    fun viewForm(hashMapString: String?)
    fun showFileFormChooserDialog(hashMapString: String?, size: Int?)
}
