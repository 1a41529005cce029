/*
 * Checks that DateUtilities turns hyphen-separated language ids into the parts of a Locale, and
 * that LocalizationUtilitiesKt formats a parsed date in the language set on
 * NavigationSlideMenuHelper.
 */
package com.fennorio.adoddle.utilities;

import static org.junit.Assert.assertEquals;

import com.fennorio.adoddle.helper.NavigationSlideMenuHelper;
import java.text.DateFormat;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilitiesTest {

    @Test
    public void languageIdsMapToTheirLocale() {
        assertEquals(new Locale("en", "GB"), DateUtilities.getLocaleFromLanguageId("en-GB"));
        // Three parts map to language, country and variant in that order.
        assertEquals(new Locale("ja", "JP", "JP"), DateUtilities.getLocaleFromLanguageId("ja-JP-JP"));
        assertEquals(new Locale("fr"), DateUtilities.getLocaleFromLanguageId("fr"));
    }

    @Test
    public void aDateIsShownInTheLanguageOfTheUserInterface() {
        NavigationSlideMenuHelper.Companion.setLang("fr-FR");
        // The input is first parsed with the dd/MM/yyyy pattern; with French set, the MEDIUM style
        // then gives an abbreviated month ending in a period.
        assertEquals("25 d\u00e9c. 2023", LocalizationUtilitiesKt.getLocalizedDateForUi("25/12/2023", "dd/MM/yyyy", DateFormat.MEDIUM));
    }
}
