/*
 * Checks the app's card settings: the defaults a first start reads, that choices written through
 * one instance are read by a new one, and that a backup's JSON is merged into another instance by
 * accept. Each test restarts the app host and takes the app's instance from the service locator.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cardquery.CardLanguageSettings;
import app.model.CardSettings;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardLanguageSettingsTest {

    /**
     * The instance held by the app, fetched again after each fresh start.
     */
    private CardLanguageSettings settings;

    @Before
    public void startApp() throws Exception {
        AppHost.start();
        settings = ServiceLocator.get(SocialTagsApp.class).getCardSettings();
    }

    /** First run on an English device: English and emoji tags on, Russian off; generator source 5, divider on. */
    @Test
    public void firstRunDefaults() {
        assertTrue(settings.getLanguages().isEnabled("en"));
        assertTrue(settings.getLanguages().isEnabled("em"));
        assertFalse(settings.getLanguages().isEnabled("ru"));
        assertEquals(5, settings.getGeneratorSource());
        assertTrue(settings.isDividerEnabled());
        assertEquals(".\n.", settings.getDividerText());
        assertFalse(settings.isMessageEnabled());
        assertTrue(settings.hasFlag(1));
    }

    /** Language, generation method and flags chosen once are what the next start reads. */
    @Test
    public void choicesSurviveARestart() {
        settings.putLanguage("de", true);
        settings.setFlag(2, true);
        settings.setGeneratorSource(2);
        CardLanguageSettings next = new CardLanguageSettings();
        assertTrue(next.getLanguages().isEnabled("de"));
        assertEquals(2, next.getGeneratorSource());
        // Flag 1 is on from the defaults and flag 2 was set above, so hasFlag(3) is asked with
        // both on.
        assertTrue(next.hasFlag(3));
        next.setFlag(1, false);
        // A write through any instance, not only the app's, is what a further new instance reads.
        assertFalse(new CardLanguageSettings().hasFlag(1));
    }

    /** A restored backup turns its languages on and takes its share options; languages stay on. */
    @Test
    public void backupPreferencesAreApplied() throws Throwable {
        settings.putLanguage("de", true);
        settings.setDividerText("~");
        CardSettings backup = new CardSettings();
        // The backup is this instance's own JSON read into a CardSettings, so it carries "de" and
        // the "~" divider.
        backup.readFromJson(settings.toJson());

        CardLanguageSettings other = new CardLanguageSettings();
        other.setDividerText(".");
        other.putLanguage("fr", true);
        // After accept, "de" comes on from the backup, "fr" stays on, and the divider "." gives
        // way to "~".
        other.accept(backup);
        assertTrue(other.getLanguages().isEnabled("de"));
        assertTrue(other.getLanguages().isEnabled("fr"));
        assertEquals("~", other.getDividerText());
    }
}
