/*
 * Extension helpers shared across screens: resource lookups, toasts and error logs, a yes/no
 * dialog, string preferences, date formatting, file writing, an IO-then-UI coroutine hand-off,
 * clickable text links and parsing of the login's project filter. The functions keep no state of
 * their own. The save and get preference helpers use the same private "adoddle_pref" store, so a
 * value written by one is read by the other.
 */
@file:JvmName("CommonExtensionKt")

package com.fennorio.adoddle.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.fennorio.adoddle.R
import com.fennorio.adoddle.utilities.CommonUtilities

import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The drawable is looked up by resource name. An unknown name gives identifier 0, and getDrawable
 * then throws, so any failed lookup falls back to nav_dashboard.
 */
fun Context.getDrwableByName(name: String): Drawable {
    return try {
        resources.getDrawable(
            resources.getIdentifier(name, "drawable", packageName)
        )
    } catch (e: Exception) {
        resources.getDrawable(R.drawable.nav_dashboard)
    }
}

fun Activity.showToast(msg: String, time: Int) {
    Toast.makeText(this.applicationContext, msg, time).show()
}

/**
 * The tag is the runtime class's simple name, and a null message is logged as "no message".
 */
fun Activity.loge(message: String?) {
    AdoddleLog.e(this.javaClass.simpleName, message ?: "no message")
}

fun Fragment.loge(message: String?) {
    AdoddleLog.e(this.javaClass.simpleName, message ?: "no message")
}

/**
 * Runs on the IO dispatcher and overwrites the file. Write errors are printed and swallowed, but
 * an error opening the file is outside the try and reaches the caller. use closes the writer
 * either way.
 */
suspend fun String.SaveStringToFile(filePath: String) = withContext(Dispatchers.IO) {
    FileWriter(filePath).use { writer ->
        try {
            writer.write(this@SaveStringToFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * funUI runs on the main thread only after funIO has finished on IO. If funIO throws, funUI is
 * skipped.
 */
fun Activity.runOnIOThreadAndUpdate(funIO: () -> Unit, funUI: () -> Unit) {
    GlobalScope.launch(
        Dispatchers.Main
    ) {
        withContext(Dispatchers.IO) {
            funIO()
        }
        funUI()
    }
}


/**
 * The receiver is epoch milliseconds, formatted in the default time zone and locale. A new
 * formatter is built on every call.
 */
fun Long.getDate(dateFormat: String): String {
    val formatter = SimpleDateFormat(dateFormat)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    return formatter.format(calendar.time)
}

fun Activity.saveToSharePref(keyPref: String, value: String) {
    val sharedPref = this.getSharedPreferences(
        "adoddle_pref",
        Context.MODE_PRIVATE
    )
    with(sharedPref.edit()) {
        putString(keyPref, value)
        apply()
    }
}

fun Activity.getSharePref(keyPref: String): String? {
    val sharedPref = this.getSharedPreferences(
        "adoddle_pref",
        Context.MODE_PRIVATE
    )
    // A missing key returns an empty string rather than null.
    return sharedPref.getString(keyPref, "")
}

fun Activity.showAlertDialog(title: String, msg: String, dialogBtnClick: (Boolean) -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(msg) // Specifying a listener allows you to take an action before dismissing the dialog.
        // The dialog is automatically dismissed when a dialog button is clicked.
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(R.string.yes) { di, whichButton ->
            di.dismiss()
            // The dialog is dismissed before the callback; yes reports true and no reports false.
            dialogBtnClick(true)
        }
        .setNegativeButton(R.string.no) { di, whichButton ->
            di.dismiss()
            dialogBtnClick(false)
        }
        .show()
}

@SuppressLint("ResourceType")
fun Context.makeRoundShape(bgColor: Int?, cornerRadius: Float?): GradientDrawable {
    val shape = GradientDrawable()
    if (bgColor != null) {
        shape.setColor(bgColor)
        // When bgColor is non-null, cornerRadius must be non-null too, or !! throws. With a null
        // bgColor, a plain shape with no fill is returned.
        shape.cornerRadius = cornerRadius!!
        shape.setStroke(1, bgColor)
    }
    return shape
}

fun Context.getCompactColor(colorid: Int): Int {
    return if (Build.VERSION.SDK_INT >= 23) {
        this.getColor(colorid)
    } else {
        this.getResources().getColor(colorid)
    }
}

/**
 * Converts dp to pixels using the screen density, for example 8f at density 2.0 gives 16f.
 */
fun Context.getDptoFloat(value: Float): Float {
    val r: Resources = this.resources
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        r.displayMetrics
    )
}

fun Context.getFilteredProjectList(): List<String> {
    val projectNames: MutableList<String> = ArrayList()
    val filterProject: String? =
        CommonUtilities.getLoginVO(this).filterproject
    if (filterProject != null) {
        // The filter is split on "|" into entries, and each entry is split on ":", keeping the
        // second part. For example, "12:Alpha|34:Beta" gives [Alpha, Beta]. Empty entries and
        // entries without a colon are skipped.
        val strList: List<String> = filterProject.split(Regex("\\|"))
        for (str in strList) {
            if (str.length == 0) continue
            val values: List<String> = str.split(Regex("\\:"))
            if (values.size > 1) projectNames.add(values[1])
        }
    }
    return projectNames
}

fun String.getDateFormat(): SimpleDateFormat {
    return SimpleDateFormat(this)
}

fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {

    val spannableString = SpannableString(this.text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = Color.parseColor("#4F8DCA")
                textPaint.isUnderlineText = true
            }

            override fun onClick(view: View) {
                // Moves the selection to index 0 and redraws the view. The cast assumes the
                // clicked view is a TextView.
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }
        }
        // Only the first occurrence of each link text is styled. Each link text must appear in the
        // current text, because an index of -1 makes setSpan throw.
        val startIndexOfLink = this.text.toString().indexOf(link.first)
        spannableString.setSpan(
            clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    // Without LinkMovementMethod the spans are drawn but never receive clicks.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}

fun ContentResolver.isGestureNavigationEnabled(): Boolean {
    val navigationMode = Settings.Secure.getInt(
        this,
        "navigation_mode",
        0
    )
    // An absent setting reads as 0, so only a stored value of 2 returns true.
    return navigationMode == 2
}

/**
 * GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
public fun Boolean.getVisibility() = if (this) View.VISIBLE else View.GONE
