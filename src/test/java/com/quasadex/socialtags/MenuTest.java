package com.quasadex.socialtags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenlavo.common.view.activity.HelpActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.billing3.BaseBilling;
import help.HelpServer;
import locator.ServiceLocator;

/**
 * The jobs of the menu sheet and the screens it and the toolbar open: themes, help video,
 * feedback, app info, privacy policy, backup.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void startApp() throws Exception {
        AppHost.start();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The server settings' "help" entry, as the settings update applies it. */
    private static void setHelpSettings(JSONObject help) throws Throwable {
        app.settings.AppSettings settings = new app.settings.AppSettings();
        settings.readFromJson(new JSONObject().put("help", help));
        ServiceLocator.get(BaseBilling.class).getService().accept(settings);
    }

    @Test
    public void helpDownloadsTheServedVideoWithProgressAndPlaysIt() throws Throwable {
        File folder = new File("src/test/resources/help");
        HelpServer server = HelpServer.start(folder);
        try {
            setHelpSettings(new JSONObject().put("dirUrl", server.getUrl()).put("files", new JSONArray().put("help.mp4")));
            HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
            TextView title = activity.findViewById(R.id.title);
            await(() -> title.getText().length() > 0);
            assertEquals("How to use the app", title.getText().toString());

            activity.findViewById(R.id.action_button).performClick();
            ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
            await(() -> video.getVideoURIString() != null);
            assertEquals("100.00%", ((TextView) activity.findViewById(R.id.status_text)).getText().toString());
            assertArrayEquals(Files.readAllBytes(new File(folder, "help.mp4").toPath()),
                    Files.readAllBytes(new File(video.getVideoURIString()).toPath()));

            // The device's player reports the video prepared: playback starts.
            video.getOnPreparedListener().onPrepared(null);
            assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        } finally {
            server.stop();
        }
    }

    @Test
    public void helpWithoutHelpSettingsSaysTheVideoIsUnavailable() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.title);
        await(() -> title.getText().length() > 0);

        // The fallback source names no file: nothing is fetched.
        activity.findViewById(R.id.action_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Video is temporary unavailable", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
