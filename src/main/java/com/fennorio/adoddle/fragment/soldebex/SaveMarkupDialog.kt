/*
 * Shows a name-entry dialog with a title, a text field and a start-discussion checkbox, then
 * passes the trimmed name and the checkbox state to a caller callback. onCreate removes the title
 * and background and installs the custom layout. showCustomDialog creates the dialog first so its
 * views exist, sets the checkbox from an integer mode, wires both buttons, then shows the window
 * and opens the keyboard. Save never closes the dialog itself.
 */
package com.fennorio.adoddle.fragment.soldebex

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.fennorio.adoddle.R
import com.fennorio.adoddle.helper.AdoddleLog

class SaveMarkupDialog(var mContext:Context) :AlertDialog(mContext){
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is installed, and AlertDialog's
        // onCreate installs its content, so this call comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_edittext_input)
    }

    fun showCustomDialog(title:String, checkCreateCommentPref:Int, okEvent:(String, Boolean)->Unit) {
       // Forces onCreate to run so the custom layout exists and the findViewById calls below
       // resolve before show().
       create()
        findViewById<EditText>(R.id.et_value).requestFocus()
        try {
            // When the dialog is already visible, all setup and the show are skipped.
            if(!isShowing) {
                findViewById<TextView>(R.id.txt_title).text = title
                /* check which createCommentPref is given
            *  createCommentPref==0 - optional checkbox
            *  createCommentPref==1 - mandatory, checkbox shown checked and disabled
            *  createCommentPref== else - checkbox checked and hidden*/
                when (checkCreateCommentPref) {
                    0 -> findViewById<CheckBox>(R.id.chk_start_discussion).visibility = View.VISIBLE

                    1 -> {
                        findViewById<CheckBox>(R.id.chk_start_discussion).visibility = View.VISIBLE
                        findViewById<CheckBox>(R.id.chk_start_discussion).isChecked = true
                        findViewById<CheckBox>(R.id.chk_start_discussion).isEnabled = false
                        findViewById<CheckBox>(R.id.chk_start_discussion).buttonTintList =
                            ColorStateList.valueOf(
                                context.resources.getColor(
                                    R.color.txt_light_grey
                                )
                            )
                    }

                    else -> {
                        // The checkbox is hidden but checked, so in this mode the callback always
                        // receives true.
                        findViewById<CheckBox>(R.id.chk_start_discussion).isChecked = true
                        findViewById<CheckBox>(R.id.chk_start_discussion).visibility = View.GONE
                    }
                }
                findViewById<Button>(R.id.btn_save).setOnClickListener {
                    // Names that are blank or only whitespace are refused with a toast; otherwise
                    // "  Plan A " reaches okEvent as "Plan A". The dialog stays open either way.
                    if (findViewById<EditText>(R.id.et_value).text.toString()
                            .trim().isEmpty()
                    ) {
                        Toast.makeText(
                            mContext,
                            mContext.getString(R.string.please_enter_name),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    } else {
                        okEvent.invoke(
                            findViewById<EditText>(R.id.et_value).text.toString().trim(),
                            findViewById<CheckBox>(R.id.chk_start_discussion).isChecked
                        )
                    }
                }

                findViewById<Button>(R.id.btn_cancel).setOnClickListener {
                    dismiss()
                }
                show()

                // After show(), clearing these flags lets the soft keyboard appear for the
                // EditText, and the input mode then asks for the keyboard to be visible.
                window!!.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                )
                window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
                findViewById<EditText>(R.id.et_value).requestFocus()
                // Back presses and outside touches no longer close the dialog; only Cancel or the
                // caller can.
                setCancelable(false)
            }
        }
        catch (e:Exception){
            // Any failure during setup or showing is only logged, so the dialog may not appear.
            AdoddleLog.e("SaveMarkupDialog",e.message.toString())
        }
    }
}
