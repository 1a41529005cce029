package com.fennorio.adoddle.utilities;

import static org.junit.Assert.assertEquals;

import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilitiesTest {

    @Test
    public void languageIdsMapToTheirLocale() {
        assertEquals(new Locale("en", "GB"), DateUtilities.getLocaleFromLanguageId("en-GB"));
        assertEquals(new Locale("ja", "JP", "JP"), DateUtilities.getLocaleFromLanguageId("ja-JP-JP"));
        assertEquals(new Locale("fr"), DateUtilities.getLocaleFromLanguageId("fr"));
    }
}
