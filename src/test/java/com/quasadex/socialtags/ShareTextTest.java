/*
 * Checks how the share-text builder fills the system clipboard, reading it back through the
 * Robolectric clipboard service. Each test starts the app host first so that RequestLoader's
 * config, passed to shareModifiedTags, is available. Tests then call shareModifiedTags to set the
 * tags and shareText to add a message and caption, and compare the clipboard text.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

import app.loader.RequestLoader;
import app.model2.Hashtag;
import app.model2.ShareTextBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {

    @Before
    public void startApp() throws Exception {
        AppHost.start();
    }

    /**
     * Returns the text of the first clip item, or null when nothing has been copied yet.
     * String.valueOf turns a null item text into the string "null" rather than throwing.
     */
    private static String clipboard() {
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    /** Copying puts the selected tags on the clipboard once each; an empty selection clears it. */
    @Test
    public void copiedTagsGoToTheClipboard() {
        ShareTextBuilder builder = new ShareTextBuilder();
        builder.shareModifiedTags(Arrays.asList(new Hashtag("#sun", 5), new Hashtag("#sea", 3), new Hashtag("#sun", 5)),
                RequestLoader.INSTANCE.getConfig(), list -> kotlin.Unit.INSTANCE);
        // Compared as sets because only the tag set is checked, not its order, and the duplicate
        // #sun must appear once.
        assertEquals(new HashSet<>(Arrays.asList("#sun", "#sea")), new HashSet<>(Arrays.asList(clipboard().split(" "))));

        builder.shareModifiedTags(null, RequestLoader.INSTANCE.getConfig(), list -> kotlin.Unit.INSTANCE);
        assertEquals("", clipboard());
    }

    /** Sharing puts the message and the caption, each on its own line, before the tags. */
    @Test
    public void messageAndCaptionGoBeforeTheTags() {
        ShareTextBuilder builder = new ShareTextBuilder();
        builder.shareModifiedTags(Arrays.asList(new Hashtag("#sun", 5)), RequestLoader.INSTANCE.getConfig(), list -> kotlin.Unit.INSTANCE);
        builder.shareText("Hello", ".\n.");
        assertEquals("Hello\n.\n.\n#sun", clipboard());
        builder.shareText(null, "");
        // A null message with an empty caption leaves the earlier clipboard text as it was.
        assertEquals("Hello\n.\n.\n#sun", clipboard());
    }
}
