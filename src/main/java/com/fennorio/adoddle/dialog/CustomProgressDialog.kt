/*
 * Builds a dialog from the custom progress layout, fills its title and message views and hands it
 * back unshown, so the caller decides when to show and dismiss it.
 */
package com.fennorio.adoddle.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fennorio.adoddle.R

class CustomProgressDialog {
    companion object {
        @JvmStatic
        fun progressDialog(
            context: Context,
            title: String,
            message: String,
            cancelable: Boolean
        ): Dialog {
            val mDialog = Dialog(context)
            // inflate the layout
            val dialogView: View = LayoutInflater.from(context).inflate(R.layout.layout_custom_progress_dialog, null)
            mDialog.setContentView(dialogView)
            // When cancelable is true, the back key can close the dialog.
            mDialog.setCancelable(cancelable)
            // A transparent window background means only the inflated layout is drawn, not the
            // default dialog frame behind it.
            mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Layout views
            val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
            val tvMessage = dialogView.findViewById<TextView>(R.id.tvMessage)
            tvTitle.text = title
            tvMessage.text = message

            // return dialog object
            return mDialog
        }
    }
}
