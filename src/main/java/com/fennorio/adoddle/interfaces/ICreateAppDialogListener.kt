/*
 * Callback that receives a dialog's result as an Android Bundle.
 */
package com.fennorio.adoddle.interfaces

import android.os.Bundle

interface ICreateAppDialogListener {
    fun onResponseListener(responseBundle: Bundle)
}
