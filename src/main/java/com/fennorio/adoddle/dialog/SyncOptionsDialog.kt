/*
 * Asks whether to sync the plan only or the plan with forms, and reports the choice through
 * SyncOptionsClickListener when OK is pressed. The views are looked up in onCreate, so the radio
 * button fields stay null until the dialog is first shown. Cancel dismisses without calling the
 * listener.
 */
package com.fennorio.adoddle.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.fennorio.adoddle.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.radiobutton.MaterialRadioButton

class SyncOptionsDialog(var context: Activity, var syncOptionsClickListener: SyncOptionsClickListener) :
    AlertDialog(context), View.OnClickListener {

    private var rbtnSyncPlanOnly: MaterialRadioButton? = null
    private var rbtnSyncPlanAndForms: MaterialRadioButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sync_options_dialog)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // Touching outside doesn't close the dialog, but the back key still can, since cancelable
        // is left unchanged.
        setCanceledOnTouchOutside(false)

        setLayoutViews()
    }

    // Layout views
    private fun setLayoutViews() {
        rbtnSyncPlanOnly = findViewById(R.id.rbtnPlanOnly)
        rbtnSyncPlanAndForms = findViewById(R.id.rbtnPlanForms)
        findViewById<MaterialButton>(R.id.btn_ok).setOnClickListener(this)
        findViewById<MaterialButton>(R.id.btn_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_ok -> {
                // Only the plan-only button is read, so any other state, including neither button
                // checked, is reported as false.
                syncOptionsClickListener.onOkButtonClick(rbtnSyncPlanOnly?.isChecked!!)
                dismiss()
            }

            R.id.btn_cancel -> {
                dismiss()
            }
        }
    }

    interface SyncOptionsClickListener {
        fun onOkButtonClick(isSyncPlanOnly: Boolean)
    }
}
