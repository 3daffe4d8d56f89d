/*
 * Drives the menu sheet, the More tab, the toolbar's info button and the policy, backup and help
 * screens under Robolectric, and checks what each action stores, starts or schedules. Before each
 * test, startApp waits until the app's background start has built the backup manager. openMenu
 * then hosts a fresh menu sheet over a backup screen. The private await polls a condition while
 * draining the main looper, and awaitWork waits on WorkManager unique work by name. Server
 * settings are applied by parsing an AppSettings and passing it to the billing service's consumer.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.activeandroid.query.Select;
import com.fenlavo.common.view.activity.HelpActivity;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.view.activity.BackupActivity;
import com.quasadex.socialtags.view.activity.PrivacyPolicyActivity;
import com.quasadex.socialtags.view.fragment.MenuBottomDialogFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quasadex.socialtags.view.activity.AppInfoActivity;
import com.quasadex.socialtags.view.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.backup.BackupManager;
import app.billing3.BaseBilling;
import app.model2.Hashtag;
import app.social.SocialTagsApp;
import help.HelpServer;
import locator.ServiceLocator;
import theme.ThemeChanger;

/**
 * The jobs of the menu sheet and the screens it and the toolbar open: themes, help video,
 * feedback, app info, privacy policy, backup.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void startApp() throws Exception {
        AppHost.start();
        // The app's start builds the backup manager in the background (the backup screen reads
        // it) and clears earlier backup schedules: let it finish first.
        Application app = RuntimeEnvironment.getApplication();
        // Polls until the singleton points at this test's application and its source names the
        // Hashtags folder, which the local backup test later reads its file from.
        await(() -> BackupManager.getInstance().getContext() == app
                && "Hashtags".equals(BackupManager.getInstance().backupSource.getBackupDirName()));
        // Repeated idle passes run main-thread tasks that background start work posts after an
        // earlier pass has already returned.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The menu sheet, opened over the backup screen, once help has been seen (no endless pulse). */
    private static View openMenu() {
        // Marking help as seen stops the help button's pulse, so the idle call in this method can
        // finish.
        util.ClassUtils.getInstance().getPrefs().putBoolean("HELP_ANIMATION_KEY", false);
        // The sheet is shown through the backup screen's fragment manager, and idling the looper
        // commits the transaction so that getView returns the sheet's view.
        BackupActivity host = Robolectric.buildActivity(BackupActivity.class).setup().get();
        MenuBottomDialogFragment sheet = new MenuBottomDialogFragment();
        sheet.show(host.getSupportFragmentManager(), "menu");
        shadowOf(Looper.getMainLooper()).idle();
        return sheet.getView();
    }

    /**
     * Sends a down and an up at (1,1), then runs two seconds of the main thread's clock so that
     * click handlers and their animations complete.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Blocks on the returned future to read the unique work's infos; an empty list means nothing
     * is enqueued under that name.
     */
    private static List<WorkInfo> work(String name) throws Exception {
        return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get();
    }

    private static void awaitWork(String name) throws Exception {
        await(() -> {
            try {
                // A finished state can be success, failure or cancellation, so callers check the
                // state afterwards, as the restore step does; exceptions from the future become
                // assertion errors because a BooleanSupplier cannot throw checked exceptions.
                return work(name).size() == 1 && work(name).get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Card ownCard(String text) {
        // Own cards are the rows stored with custom true; the first whose text matches is
        // returned, or null if none matches.
        List<Card> own = new Select().from(Card.class).where("custom = ?", true).execute();
        for (Card card : own) {
            if (text.equals(card.getText())) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void themeChosenInTheMenuIsKeptAndAppliedOnTheNextScreen() throws Exception {
        RecyclerView themes = openMenu().findViewById(R.id.themes_recycler_view);
        // The list is measured and laid out by hand at 1080 by 1920 so that its child views exist
        // before one of them is tapped.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        themes.layout(0, 0, 1080, 1920);
        // Blue, violet (the default), night.
        tap(themes.getChildAt(2));

        // The tap stores the theme at once, and a screen built afterwards picks it up, as its
        // colorPrimary resolving to the night colour shows.
        assertEquals("NightTheme", new ThemeChanger().getThemeName());
        BackupActivity next = Robolectric.buildActivity(BackupActivity.class).setup().get();
        TypedValue primary = new TypedValue();
        next.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(next, R.color.tag_color_selected_night), primary.data);
    }

    @Test
    public void feedbackMailCarriesTheSupportAddressAndDeviceInfo() throws Throwable {
        // A settings object holding only an email is applied as a server update would be, and the
        // mail then goes to that address.
        app.settings.AppSettings server = new app.settings.AppSettings();
        server.readFromJson(new JSONObject().put("email", "help@app.example"));
        ServiceLocator.get(BaseBilling.class).getService().accept(server);
        openMenu().findViewById(R.id.ask_button).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // The intent is started on the application and may arrive late, so the test polls for it
        // and keeps it in a one-element array, because a lambda cannot assign a local variable.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);

        // The mail intent travels inside the started intent's EXTRA_INTENT extra.
        Intent mail = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data is decoded before matching, so the spaces and newlines in the subject and body
        // compare as plain text.
        String uri = Uri.decode(mail.getDataString());
        assertTrue(uri, uri.startsWith("mailto:help@app.example?subject=Feedback Hashtags&body="));
        assertTrue(uri, uri.contains("\nMODEL: " + Build.MODEL + "\n"));
        // The body carries the billing status after BO:, then FP:0, and further on the app's
        // version name.
        assertTrue(uri, uri.contains("BO:" + ServiceLocator.get(BaseBilling.class).getBilling().getStatus() + "/FP:0/"));
        assertTrue(uri, uri.contains("version: " + ServiceLocator.get().getConfig().getVersionName()));
    }

    /**
     * The main window's "More" tab, opened as a new user has it (help not seen yet, so its button
     * pulses), shows the menu and stays responsive; its toolbar's info button opens the app info.
     */
    @Test
    public void moreTabShowsTheMenuAndTheInfoButtonOpensTheAppInfo() {
        util.ClassUtils.getInstance().getPrefs().remove("HELP_ANIMATION_KEY");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_more);
        // Five seconds of the main thread's clock, as idleFor runs them but a task at a time, so that
        // a frame loop that never ends fails here instead of hanging the run.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A thirty-second wall-clock deadline bounds the loop, independently of the fake clock
        // that it advances.
        long deadline = System.currentTimeMillis() + 30000;
        for (int step = 0; step < 50; step++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            // Fifty steps of 100 ms cover five seconds. Each step runs only the tasks already due,
            // one at a time, so a task that keeps reposting itself trips the deadline assertion
            // instead of looping forever inside idleFor.
            while (looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis() && !looper.isIdle()) {
                assertTrue("the main thread stalls", System.currentTimeMillis() < deadline);
                looper.runOneTask();
            }
        }
        // The More tab puts the menu sheet into the main container as a plain fragment, not as a
        // dialog.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuBottomDialogFragment);
        assertTrue(main.findViewById(R.id.themes_recycler_view).isShown());

        // The info item has an action view, so the click is performed on that view rather than
        // through the menu item.
        main.toolbar.getMenu().findItem(R.id.action_info).getActionView().performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), info.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the info screen is built
        // from that intent by hand.
        AppInfoActivity screen = Robolectric.buildActivity(AppInfoActivity.class, info).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceLocator.Config config = ServiceLocator.get().getConfig();
        // The title is the configured app name, a space, and the version name.
        assertEquals(config.getAppName() + " " + config.getVersionName(),
                ((TextView) screen.findViewById(R.id.info_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.info_links)).getText().toString().contains(screen.getString(R.string.policyTitle)));
    }

    @Test
    public void privacyPolicyLinkOpensThePolicyScreen() {
        // The policy screen is reached through an ACTION_VIEW intent for this URL; resolveActivity
        // confirms that the manifest routes it to PrivacyPolicyActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/app-pp"));
        assertEquals(PrivacyPolicyActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, link).setup().get();
        // The WebView is the first child of the screen's content root, and its shadow records the
        // URL the screen asked it to load.
        WebView page = (WebView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://publisher.example/app-pp", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void localBackupFromTheBackupScreenIsWrittenAndRestored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceLocator.get(SocialTagsApp.class).getLoader()
                .saveNewCard("Beach", Arrays.asList(new Hashtag("#sea", 0), new Hashtag("#sun", 0)));
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        View local = activity.findViewById(R.id.local_backup_view);

        // Turning the switch on and pressing Backup runs the upload as the one-off unique work
        // UploadBackupWorkerOnce, which the test waits on.
        local.findViewById(R.id.backupSwitch).performClick();
        local.findViewById(R.id.backupButton).performClick();
        awaitWork("UploadBackupWorkerOnce");
        // The backup lands as user_data.json in the Hashtags folder of the app's external files
        // directory.
        File file = new File(activity.getExternalFilesDir(null), "Hashtags/user_data.json");
        assertTrue(file.isFile());

        // Deleting the card before the restore shows that the card comes back from the file; the
        // restored tags are stored as one space-separated string.
        ServiceLocator.get(SocialTagsApp.class).getTagHelper().deleteCard(ownCard("Beach"));
        local.findViewById(R.id.restoreButton).performClick();
        awaitWork("DownloadBackupWorkerOnce");
        // awaitWork only waits for a finished state, so success is asserted separately here.
        assertEquals(WorkInfo.State.SUCCEEDED, work("DownloadBackupWorkerOnce").get(0).getState());
        assertEquals("#sea #sun", ownCard("Beach").getTags());
    }

    @Test
    public void choosingAnAutoBackupFrequencySchedulesThePeriodicUpload() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.auto_backup_view).performClick();
        // The frequencies open as an AlertDialog list, and clicking position 2 picks weekly.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Disabled, daily, weekly, monthly.
        options.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        // The choice enqueues one periodic upload under UploadBackupWorkerPeriodic, which waits
        // for its first run.
        List<WorkInfo> schedule = work("UploadBackupWorkerPeriodic");
        assertEquals(1, schedule.size());
        assertEquals(WorkInfo.State.ENQUEUED, schedule.get(0).getState());
    }

    /**
     * Polls every 20 ms for up to 20 seconds and drains the main looper on each pass, so results
     * posted from background threads get delivered; the condition is checked before the first
     * wait.
     */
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
        // Serves the files of the test resources' help folder at server.getUrl(), and the finally
        // block stops the server even when an assertion fails.
        File folder = new File("src/test/resources/help");
        HelpServer server = HelpServer.start(folder);
        try {
            // dirUrl is the base that the listed file names are fetched from, here a single
            // help.mp4.
            setHelpSettings(new JSONObject().put("dirUrl", server.getUrl()).put("files", new JSONArray().put("help.mp4")));
            HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
            TextView title = activity.findViewById(R.id.title);
            // The title is filled in asynchronously, so the test waits for it before comparing.
            await(() -> title.getText().length() > 0);
            assertEquals("How to use the app", title.getText().toString());

            activity.findViewById(R.id.action_button).performClick();
            ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
            await(() -> video.getVideoURIString() != null);
            // Once the video URI is set, the status shows the finished download at 100.00%, and
            // comparing the bytes proves that the whole served file was saved to the played path.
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
        // The dialog's message is compared exactly, wording included.
        assertEquals("Video is temporary unavailable", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The user can try again: the button is back and the progress is gone.
        assertTrue(activity.findViewById(R.id.action_button).isShown());
        assertFalse(activity.findViewById(R.id.progress_bar).isShown());
    }
}
