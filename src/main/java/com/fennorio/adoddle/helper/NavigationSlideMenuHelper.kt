/*
 * Builds the navigation drawer for a subscription and fetches string resources in a chosen
 * language. getDrawerListBySubscriptionKey maps a subscription code to a fixed list of tabIds and
 * keeps the matching DrawerItems in that list's order. On non-tablet calls it also drops tabIds 3
 * and 6. Each getLocalizedString overload switches the shared Resources configuration to another
 * locale, reads one string, switches back, and returns an empty string on failure. Two of the
 * overloads read and rewrite the companion-wide lang, so all their callers share one language.
 */
package com.fennorio.adoddle.helper

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import com.fennorio.adoddle.models.DrawerItem

import java.util.Locale

class NavigationSlideMenuHelper {

    companion object {

        /**
         * Shared language tag in "language-REGION" or "language_REGION" form. It must hold a
         * separator with a second part, or the locale split throws and the lookup returns an empty
         * string. Lookups store it back with '-' in place of '_'.
         */
        var lang = "en-GB"
        /**
         * Each plan list holds tabIds in the order the drawer shows them; BIM, UNLIMITED and PRO
         * hold the same values.
         */
        private val listPlanBIM = listOf(1, 2, 3, 6, 7, 8, 9, 10)
        private val listPlanUNLIMITED = listOf(1, 2, 3, 6, 7, 8, 9, 10)
        private val listPlanLITE = listOf(6, 7, 10)
        private val listPlanPRO = listOf(1, 2, 3, 6, 7, 8, 9, 10)
        private val listPlanFREEMIUM = listOf(10)

        fun getDrawerListBySubscriptionKey(
            subsciprtion: Int,
            listItems: List<DrawerItem>,
            isTab: Boolean,
        ): List<DrawerItem> {
            // Items are gathered one plan tabId at a time, so output order follows the plan list,
            // not listItems. Items whose tabId is not in the plan are dropped, and duplicate
            // tabIds are all kept. Example: code 1 (LITE: 6,7,10) with item tabIds 10,6,7,1 gives
            // 6,7,10.
            val listItemsTemp = mutableListOf<DrawerItem>()
            when (subsciprtion) {
                1 -> {
                    listPlanLITE.forEach { index ->
                        listItemsTemp.addAll(listItems.filter {
                            return@filter index == it.tabId
                        })
                    }
                }
                2 -> {
                    listPlanPRO.forEach { index ->
                        listItemsTemp.addAll(listItems.filter {
                            return@filter index == it.tabId
                        })
                    }
                }
                3 -> {
                    listPlanBIM.forEach { index ->
                        listItemsTemp.addAll(listItems.filter {
                            return@filter index == it.tabId
                        })
                    }
                }
                5 -> {
                    listPlanUNLIMITED.forEach { index ->
                        listItemsTemp.addAll(listItems.filter {
                            return@filter index == it.tabId
                        })
                    }
                }
                15 -> {
                    listPlanFREEMIUM.forEach { index ->
                        listItemsTemp.addAll(listItems.filter {
                            return@filter index == it.tabId
                        })
                    }
                }
                else -> {
                    // Any code not matched above, such as 0 or 4, falls back to the PRO tabIds.
                    listPlanPRO.forEach { index ->
                        listItemsTemp.addAll(listItems.filter {
                            return@filter index == it.tabId
                        })
                    }
                }
            }
            // Off tablets only the first item with tabId 3 and then the first with tabId 6 are
            // removed; the LITE example above leaves 7,10.
            if (!isTab) {
                listItemsTemp.firstOrNull { it.tabId ==  3}?.let {
                    listItemsTemp.remove(it)
                }
            }
            if (!isTab) {
                listItemsTemp.firstOrNull { it.tabId ==  6}?.let {
                    listItemsTemp.remove(it)
                }
            }
            return listItemsTemp
        }

        fun getLocalizedString(context: Context, key: String): String {
            try {
                // The key becomes a resource name by lowercasing it and turning '-' into '_', so
                // "Form-Title" looks up form_title.
                var displayName = key
                displayName = displayName.lowercase(Locale.ROOT)
                lang = lang.replace("_", "-")
                displayName = displayName.replace("-".toRegex(), "_")
                val res: Resources = context.resources
                val conf: Configuration = res.configuration
                val currentLocale: Locale = conf.locale
                // Switch to the app language only for this lookup, then restore the previous locale
                conf.locale = Locale(lang.split("-").toTypedArray()[0], lang.split("-").toTypedArray()[1])
                res.updateConfiguration(conf, null)
                try {
                    // getIdentifier returns 0 for an unknown name, and getString then throws; the
                    // outer catch logs the key and the method returns an empty string.
                    val realstring = res.getString(
                        context.resources.getIdentifier(
                            displayName, "string",
                            context.packageName
                        )
                    )
                    return realstring
                } finally {
                    // Restoring in finally puts the caller's locale back even when the lookup
                    // throws.
                    conf.setLocale(currentLocale)
                    res.updateConfiguration(conf, null)
                }
            } catch (ex: java.lang.Exception) {
                AdoddleLog.e("NavigationHelper", "${key}_${ex.message}")
            }
            return ""
        }

        /**
         * Uses langId for this call only and leaves the shared lang untouched; "fr_FR" becomes
         * Locale("fr", "FR").
         */
        fun getLocalizedString(context: Context, key: Int, langId: String): String {
            try {
                var langCode = langId.replace("_", "-")
                val res: Resources = context.resources
                val conf: Configuration = res.configuration
                val currentLocale: Locale = conf.locale
                conf.locale = Locale(langCode.split("-")[0], langCode.split("-")[1])
                res.updateConfiguration(conf, null)
                val realstring = res.getString(key)
                conf.setLocale(currentLocale)
                res.updateConfiguration(conf, null)
                return realstring
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Same locale switch as above but with the shared lang, which it normalises and stores
         * back; every exception is swallowed and yields an empty string.
         */
        fun getLocalizedString(context: Context, key: Int): String {
            try {
                lang = lang.replace("_", "-")
                val res: Resources = context.resources
                val conf: Configuration = res.configuration
                val currentLocale: Locale = conf.locale
                conf.locale = Locale(lang.split("-").toTypedArray()[0], lang.split("-").toTypedArray()[1])
                res.updateConfiguration(conf, null)
                val realstring = res.getString(key)
                conf.setLocale(currentLocale)
                res.updateConfiguration(conf, null)
                return realstring
            } catch (e: java.lang.Exception) {
            }
            return ""
        }
    }
}
