package com.fennorio.adoddle.utilities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.fennorio.adoddle.constants.AdoddleLocales
import com.fennorio.adoddle.helper.AdoddleLog
import com.fennorio.adoddle.helper.NavigationSlideMenuHelper
import com.google.common.base.Strings
import com.google.gson.Gson
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

const val DEFAULT_LANGUAGE = "en_GB"

const val MAP_DATA = "_map"

val dateFormatbyCountry: Map<String, String> = mapOf(DEFAULT_LANGUAGE to "dd-MMM-yyyy")

/**
 * Normalises the language code by turning underscores into hyphens and mapping "en-GB" to the
 * EN_EN value. Any code that is empty or not in the supported list falls back to EN_US, the list's
 * first entry. It then resolves every key in that language and returns the key-to-text map as a
 * Gson JSON object string.
 */
public fun String.getLocalizeJsonFromHasmap(context: Activity, keys: List<String>, lang: String): String{
    var langLocale = lang.replace("_", "-")
    if(langLocale == "en-GB"){
        langLocale = AdoddleLocales.EN_EN.localValue
    }
    var appLangList = arrayListOf(AdoddleLocales.EN_US.localValue, AdoddleLocales.AR_SA.localValue,
        AdoddleLocales.EN_CA.localValue, AdoddleLocales.EN_ZA.localValue, AdoddleLocales.ES_ES.localValue,
        AdoddleLocales.FR_FR.localValue, AdoddleLocales.GA_IE.localValue, AdoddleLocales.IT_IT.localValue,
        AdoddleLocales.JA_JP.localValue, AdoddleLocales.NL_NL.localValue, AdoddleLocales.RU_RU.localValue,
        AdoddleLocales.ZH_CN.localValue, AdoddleLocales.EN_EN.localValue, AdoddleLocales.CS_CZ.localValue, AdoddleLocales.TR_TR.localValue)
    // EN_US must stay at index 0 because it is the fallback for unsupported or empty codes.
    if(langLocale.isEmpty() || !appLangList.contains(langLocale)){
        langLocale = appLangList.get(0)
    }
    val gsonData = Gson()
    return gsonData.toJson(getHashmapofLocalizedString(keys, context, langLocale))
}

/**
 * Keys are looked up one by one. A repeated key overwrites its earlier entry. An exception stops
 * the loop, and the entries resolved so far are still returned.
 */
private fun getHashmapofLocalizedString(listValues: List<String>, context: Activity, lang: String): HashMap<String, String> {
    var labelMap = HashMap<String, String>()
    try {
        for (value in listValues) {
            // Android resource names become Java identifiers in R, so "continue" cannot be one. It
            // is fetched from "continue_text" but stored under "continue".
            if (value.equals("continue")) {
                labelMap.put("continue", getLocalizedString(context, lang, "continue_text"))
            } else {
                labelMap.put(value, getLocalizedString(context, lang, value))
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return labelMap
}

@SuppressLint("DiscouragedApi")
private fun getLocalizedString(context: Activity, lang: String, key: String): String {
    try {
        val localizeKey = key.replace("-", "_")
        val resources = context.resources
        val configuration = resources.configuration
        val previousLocale = configuration.locale
        // lang must contain a hyphen, as in "fr-FR". Without one, index [1] throws and the caller
        // gets "".
        val countryCode = if (lang.split("-")[1] != null) lang.split("-")[1] else ""
        val locale = Locale(lang.split("-")[0], countryCode)
        configuration.locale = locale
        resources.updateConfiguration(configuration, null)
        // An unknown name gives identifier 0, so getString throws. The finally block has already
        // restored the locale before the catch returns "".
        val resourceId: Int = context.resources.getIdentifier(localizeKey, "string", context.packageName)
        val localizedString = try {
            resources.getString(resourceId)
        } finally {
            // Restoring here, even when getString fails, stops the whole Activity from being left
            // in the requested language.
            configuration.setLocale(previousLocale)
            resources.updateConfiguration(configuration, null)
        }
        return localizedString
    } catch (e: Exception) {
        AdoddleLog.e("LocalizationUtilities", e.message)
    }
    return ""
}

/**
 * Parses the text with currentFormat in English, so English month names like "Mar" parse. It then
 * re-renders the date with the given DateFormat style in the app language from
 * NavigationSlideMenuHelper.lang.
 */
fun String.getLocalizedDateForUi(currentFormat: String, dateFormat: Int): String {
    if(Strings.isNullOrEmpty(this)){
        return ""
    }

    val currentLocaleStr = NavigationSlideMenuHelper.lang
    val lang = currentLocaleStr.split("-")
    // "en-GB" gives language plus country and "en" gives language only. A code with three or more
    // parts keeps only its first part.
    val localeStr = if (lang.size == 2) Locale(lang[0], lang[1]) else Locale(lang[0])
    var date: Date? = null
    val english = Locale.ENGLISH
    val settingsDateFormat = SimpleDateFormat(currentFormat, english)
    try {
        val format: DateFormat = DateFormat.getDateInstance(dateFormat, localeStr)
        var strDate = ""
        date = settingsDateFormat.parse(this)
        val formattedDate = format.format(date)
        if (formattedDate.isEmpty()) {
            return strDate
        }
        return formattedDate
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    // Parsing failed, so the original text is shown unchanged.
    if (date == null) {
        return this
    }
    return settingsDateFormat.format(date)
}

fun Long.getLocalizedDateForUi(dateFormat: Int): String {
    // Zero or negative millis count as no date.
    if(this <= 0){
        return ""
    }

    val currentLocaleStr = NavigationSlideMenuHelper.lang
    val lang = currentLocaleStr.split("-")
    val localeStr = if (lang.size == 2) Locale(lang[0], lang[1]) else Locale(lang[0])
    try {
        val format: DateFormat = DateFormat.getDateInstance(dateFormat, localeStr)
        val formattedDate = format.format(Date(this))
        if (formattedDate.isEmpty()) {
            return ""
        }
        return formattedDate
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return ""
}

/**
 * Unlike the date-only version, this parses with the app locale, so month names in the input must
 * be in the current language. A parse failure returns "" instead of the input.
 */
fun String.getLocalizedDateTime(currentFormat: String, dateFormat: Int, timeformat: Int): String {
    val currentLocaleStr = NavigationSlideMenuHelper.lang
    if(Strings.isNullOrEmpty(this)){
        return ""
    }

    var date: Date? = null
    val locale = currentLocaleStr.split("-").let { if (it.size == 2) Locale(it[0], it[1]) else Locale(it[0]) }
    val settingsDateFormat = SimpleDateFormat(currentFormat, locale)
    try {
        val format: DateFormat = DateFormat.getDateTimeInstance(dateFormat, timeformat, locale)
        var strDate = ""
        date = settingsDateFormat.parse(this)
        val formattedDate = format.format(date)
        if (formattedDate.isEmpty()) {
            return strDate
        }
        return formattedDate
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    if (date == null) {
        return ""
    }
    return settingsDateFormat.format(date)
}

fun String.getDateFormatForServer(): DateFormat {
    // The pattern comes from DateUtilities for this language string. No locale is passed, so the
    // device default locale applies.
    return SimpleDateFormat(DateUtilities.getDateFormatforLanguage(this))
}

/**
 * Returns the text before the first '#', e.g. "a#b" gives "a". Text without '#' comes back whole.
 */
fun getDateWithoutHash(value: String): String {
    if(value.isEmpty()){
        return ""
    }
    val strSplit: Array<String> = value.split("#").toTypedArray()
    return strSplit[0]
}

fun getDateFormatByLocale(mActivity: Context): String {
    var dateFormatforLanguage = CommonUtilities.getPrefString(mActivity, "dateFormatforLanguage")
    if (CommonUtilities.isNullOrEmpty(dateFormatforLanguage)) {
        // Same pattern as the DEFAULT_LANGUAGE entry in dateFormatbyCountry.
        dateFormatforLanguage = "dd-MMM-yyyy"
    }
    return dateFormatforLanguage
}

fun getDateFromMillisecondAsPerLocale(mActivity: Context, milliSeconds: Long): String {
    // Uses the stored pattern with the device default locale and time zone.
    val dateFormat = SimpleDateFormat(getDateFormatByLocale(mActivity))

    // Create a calendar object that will convert the date and time value in milliseconds to date.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = milliSeconds
    return dateFormat.format(calendar.time)
}
