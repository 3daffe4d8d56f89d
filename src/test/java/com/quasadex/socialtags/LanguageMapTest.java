/*
 * Checks that LanguageMap stores per-language flags case-insensitively and reads them from JSON,
 * and that getLanguageNames gives two display names for a code.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import app.model2.LanguageMap;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageMapTest {

    /** Language choices are keyed case-insensitively and hand back plain codes for the enabled ones. */
    @Test
    public void enabledLanguagesComeBackAsCodes() throws Exception {
        LanguageMap map = new LanguageMap();
        map.put("EN", true);
        map.put("ru", false);
        map.put("em", true);
        // "En" overwrites the "EN" entry, so three keys remain (en, ru, em), and only en and em
        // are enabled.
        map.put("En", true);
        assertTrue(map.isEnabled("en"));
        assertFalse(map.isEnabled("RU"));
        assertEquals(3, map.size());
        assertEquals(new HashSet<>(Arrays.asList("en", "em")), new HashSet<>(map.getEnabledLanguages()));

        // Reading JSON keeps each key's flag, and a false value leaves that code out of the
        // enabled list.
        LanguageMap read = LanguageMap.fromJson(new JSONObject("{\"de\":true,\"en\":false}"));
        assertEquals(Arrays.asList("de"), read.getEnabledLanguages());
    }

    /** A language row shows its name in itself and in the device language; "em" is Emoji. */
    @Test
    public void languageNames() {
        // The second name follows the default locale, so the test pins it to English and restores
        // it in the finally block for the tests that run after it.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            assertArrayEquals(new String[]{"Deutsch", "German"}, LanguageMap.getLanguageNames("de"));
            assertArrayEquals(new String[]{"Русский", "Russian"}, LanguageMap.getLanguageNames("ru"));
            assertEquals("Emoji", LanguageMap.getLanguageNames("em")[1]);
        } finally {
            Locale.setDefault(saved);
        }
    }
}
