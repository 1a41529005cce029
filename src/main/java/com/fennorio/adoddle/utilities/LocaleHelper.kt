/*
 * Applies a saved language preference to a Context by building a Locale, making it the JVM default
 * and pushing it into the resource configuration. onAttach reads the preference and hands it to
 * setLocale, which picks the update path for the running API level.
 */
package com.fennorio.adoddle.utilities

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build

import java.util.Locale

class LocaleHelper {

    fun onAttach(context: Context): Context {

        val mLang = CommonUtilities.getPrefString(context, "PreflanguageKey")
        return setLocale(context, mLang.replace("_", "-"))
    }

    fun setLocale(context: Context, localeSpec: String): Context {
        var locale: Locale?
        val array = localeSpec.replace("_", "-").split("-").toTypedArray()
        if (array.isNotEmpty()) {
            // "en-GB" gives Locale("en", "GB"), while "fr-FR" or "de" keep only the language,
            // since a matching or missing second part adds no country.
            locale = if (array.size <= 1 || array[0].equals(array[1], ignoreCase = true)) {
                Locale(array[0])
            } else {
                Locale(array[0], array[1])
            }
        } else {
            locale = Locale("en-GB")
        }
        Locale.setDefault(locale)

        // From Android N a new configured context is returned; older versions change the given
        // context's resources in place and return that same context.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResources(context, locale)
        } else updateResourcesLegacy(context, locale)
    }

    private fun updateResources(context: Context, locale: Locale): Context {
        var context = context
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        context = context.applicationContext.createConfigurationContext(configuration)
        return context
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLegacy(context: Context, localeTemp: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = localeTemp
        configuration.setLayoutDirection(localeTemp)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
