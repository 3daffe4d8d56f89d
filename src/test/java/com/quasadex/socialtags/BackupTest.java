/*
 * Robolectric tests that start the app through AppHost and wait for its background setup. They
 * then run backups and restores through WorkManager upload and download workers and direct
 * BackupManager calls. Results are checked in the ActiveAndroid tables and in JSON files under the
 * app's external "Hashtags" directory. Destinations are chosen by number: 2 writes those local
 * files, the Dropbox and Drive test uses 3 and 4, and 1 means every enabled one. Work is polled
 * until it finishes, with idle pumping the main looper between polls.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.activeandroid.query.Select;
import com.fenlavo.backup.worker.DownloadBackupWorker;
import com.fenlavo.backup.worker.UploadBackupWorker;
import com.quasadex.socialtags.helper.CardRepository;
import com.quasadex.socialtags.model.database.Card;
import com.quasadex.socialtags.model.database.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.backup.BackupManager;
import app.model.BackupData;
import app.model.BackupEntry;
import app.model2.Hashtag;
import app.social.SocialTagsApp;
import locator.ServiceLocator;

/**
 * Backup and restore and automatic backups, from the app's start, through the
 * workers the backup screen enqueues.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The Robolectric application, used as the WorkManager context and to confirm BackupManager
     * has been given it.
     */
    private Application app;
    /**
     * The app's own CardRepository, taken from the locator after startup so tests change the same
     * data the app reads.
     */
    private CardRepository cards;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Creates the manifest's content providers, which start the app; the waits below depend on
        // what this starts.
        AppHost.start();
        // After 20 s the loop stops without failing, so a start that is too slow shows up later as
        // a failed assertion.
        long end = System.currentTimeMillis() + 20000;
        // The app's start builds the backup manager in the background, names its directory, then
        // clears earlier schedules: let it finish before the test schedules its own.
        while ((BackupManager.getInstance().getContext() != app
                || !"Hashtags".equals(BackupManager.getInstance().backupSource.getBackupDirName()))
                && System.currentTimeMillis() < end) {
            idle();
        }
        // The loop above ends once the directory is named, which comes before the schedules are
        // cleared. These ten rounds, at least 200 ms, give the clearing time to run before a test
        // enqueues work.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        cards = ServiceLocator.get(SocialTagsApp.class).getTagHelper();
        // The device's network, which the cloud and periodic uploads wait for.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A new shadow NetworkCapabilities holds no capabilities. Adding INTERNET and VALIDATED
        // makes it describe a working connection.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attached to the active network, so queries about the current network receive these
        // capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /**
     * One step of progress: runs the due main-looper tasks, then sleeps 20 ms so background
     * threads can advance.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    /**
     * Polls the request's WorkInfo until its state is finished (succeeded, failed or cancelled)
     * and returns it, so callers can read both the state and the output data. A null info keeps
     * the polling going. After 20 s it throws AssertionError.
     */
    private WorkInfo await(WorkRequest request) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            WorkInfo info = WorkManager.getInstance(app).getWorkInfoById(request.getId()).get();
            if (info != null && info.getState().isFinished()) {
                return info;
            }
            idle();
        }
        throw new AssertionError("work did not finish");
    }

    /**
     * Source 2's location: for example, "user_data.json" resolves to the external files directory
     * plus "Hashtags/user_data.json".
     */
    private File localBackupFile(String name) {
        return new File(app.getExternalFilesDir(null), "Hashtags/" + name);
    }

    /**
     * Searches only cards whose custom column is true, so a stock card with the same text is never
     * returned. It returns null when nothing matches, which the tests use to confirm a deletion.
     */
    private Card ownCard(String text) {
        List<Card> own = new Select().from(Card.class).where("custom = ?", true).execute();
        for (Card card : own) {
            if (text.equals(card.getText())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Texts of every saved Message, so a test can compare the whole table with one list.
     */
    private List<String> messages() {
        List<String> texts = new ArrayList<>();
        List<Message> saved = new Select().from(Message.class).execute();
        for (Message message : saved) {
            texts.add(message.text);
        }
        return texts;
    }

    @Test
    public void localBackupThenRestoreBringsBackCardAndMessage() throws Exception {
        ServiceLocator.get(SocialTagsApp.class).getLoader()
                .saveNewCard("Beach", Arrays.asList(new Hashtag("#sea", 0), new Hashtag("#sun", 0)));
        cards.saveMessage("Summer vibes");
        BackupManager.getInstance().backupSource.startBackup(null);

        assertEquals(WorkInfo.State.SUCCEEDED, await(UploadBackupWorker.enqueueUpload(2)).getState());
        assertTrue(localBackupFile("user_data.json").isFile());

        // The card and every message are removed, so only the download can bring them back.
        cards.deleteCard(ownCard("Beach"));
        List<Message> saved = new Select().from(Message.class).execute();
        for (Message message : saved) {
            cards.delete(message);
        }
        assertEquals(null, ownCard("Beach"));

        assertEquals(WorkInfo.State.SUCCEEDED, await(DownloadBackupWorker.enqueueDownload(2)).getState());
        Card restored = ownCard("Beach");
        assertNotNull(restored);
        // The tags come back as one space-separated string in their saved order: #sea then #sun
        // gives "#sea #sun".
        assertEquals("#sea #sun", restored.getTags());
        assertEquals(Arrays.asList("Summer vibes"), messages());
    }

    @Test
    public void periodicUploadRunsAtTheChosenFrequencyAndIsReplacedOrCancelled() throws Exception {
        cards.saveMessage("Weekly");
        BackupManager.getInstance().backupSource.startBackup(null);
        File file = localBackupFile("user_data.json");
        // Deleting the file first means the wait below passes only after the periodic work has
        // written a new one.
        file.delete();

        // As the backup screen does when "Weekly" is chosen: source 1 = all enabled destinations.
        WorkRequest weekly = UploadBackupWorker.enqueuePeriodicUpload(1, TimeUnit.DAYS.toMillis(7),
                TimeUnit.MILLISECONDS, ExistingPeriodicWorkPolicy.REPLACE);
        // The interval is given in milliseconds, so the spec must hold seven days as 604,800,000
        // ms.
        assertEquals(TimeUnit.DAYS.toMillis(7), weekly.getWorkSpec().intervalDuration);
        long end = System.currentTimeMillis() + 20000;
        // The wait needs both the file and a nonzero last-backup time, so both the write and the
        // settings update have happened.
        while ((!file.isFile() || BackupManager.getInstance().getBackupSettings().getLastBackupTime() == 0)
                && System.currentTimeMillis() < end) {
            idle();
        }
        // Parses the written file and looks for the message saved at the start in its messages
        // array.
        assertTrue(new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath())))
                .getJSONArray("messages").toString().contains("Weekly"));
        assertNotEquals(0, BackupManager.getInstance().getBackupSettings().getLastBackupTime());

        // REPLACE under the same unique work name swaps out the weekly schedule instead of adding
        // a second one.
        WorkRequest daily = UploadBackupWorker.enqueuePeriodicUpload(1, TimeUnit.DAYS.toMillis(1),
                TimeUnit.MILLISECONDS, ExistingPeriodicWorkPolicy.REPLACE);
        List<WorkInfo> schedule = WorkManager.getInstance(app).getWorkInfosForUniqueWork("UploadBackupWorkerPeriodic").get();
        // Exactly one entry, and it is the daily request: the weekly one is gone.
        assertEquals(1, schedule.size());
        assertEquals(daily.getId(), schedule.get(0).getId());

        UploadBackupWorker.cancelPeriodicUpload();
        // One idle lets the cancellation take effect before the state is read.
        idle();
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(daily.getId()).get().getState());
    }

    @Test
    public void dropboxAndDriveAnswerNotSignedIn() throws Exception {
        List<String> states = new ArrayList<>();
        // initialize reports each destination's connection to the callback. The callback is
        // removed right after, so later calls report nothing into this list.
        BackupManager.getInstance()
                .setCallback((source, connected, time, error) -> states.add(source + ":" + connected))
                .initialize();
        BackupManager.getInstance().setCallback(null);
        assertTrue(states.contains("3:false"));
        assertTrue(states.contains("4:false"));

        // With no sign-in, the work for both destinations ends FAILED, and its output data's
        // error_tag tells which check stopped it.
        WorkInfo dropbox = await(DownloadBackupWorker.enqueueDownload(3));
        assertEquals(WorkInfo.State.FAILED, dropbox.getState());
        assertEquals("The DropBox is disabled", dropbox.getOutputData().getString("error_tag"));
        WorkInfo drive = await(UploadBackupWorker.enqueueUpload(4));
        assertEquals(WorkInfo.State.FAILED, drive.getState());
        assertEquals("The backup service is disabled or no data for upload", drive.getOutputData().getString("error_tag"));
    }

    // A Drive account saved at an earlier sign-in connects again without an error.
    @Test
    public void savedDriveAccountConnectsWithoutAnError() throws Exception {
        BackupManager manager = BackupManager.getInstance();
        // Saving the account name before initialize lets initialize find it as an earlier sign-in
        // would have left it.
        manager.getBackupSettings().setGoogleAccountName("user@example.com").save();
        List<String> states = new ArrayList<>();
        try {
            manager.setCallback((source, connected, time, error) -> states.add(source + ":" + connected + ":" + error))
                    .initialize();
        } finally {
            manager.setCallback(null);
            manager.googleDrive.signOut();
        }
        // The callback's string for source 4 connected with no error. On failure, the message
        // lists every state received.
        assertTrue(states.toString(), states.contains("4:true:null"));
    }

    @Test
    public void backupHoldsOwnDataAndRestoreMergesWithoutDuplicates() throws Throwable {
        // A stock card, saved directly so it is not custom and marked expanded. It is exported
        // among the favourites as English translation plus language, "Travel" + "en" = "Travelen".
        Card stock = new Card();
        stock.setLanguage("en");
        stock.setEnglishTranslation("Travel");
        stock.setTags("#trip");
        stock.setExpanded(true);
        stock.save();
        cards.createCardWithTags("Mine", Arrays.asList(new Hashtag("#me", 0)));
        cards.saveMessage("Hello");

        BackupEntry entry = cards.createBackupEntry();
        assertEquals("user_data.json", entry.getFullName());
        JSONObject json = new JSONObject(entry.getJson());
        // Only the card made through the repository is custom; the stock card is left out of
        // customCards.
        assertEquals(1, json.getJSONArray("customCards").length());
        assertEquals("#me", json.getJSONArray("customCards").getJSONObject(0).getString("tags"));
        assertTrue(json.getJSONArray("favoriteCards").toString().contains("\"Travelen\""));
        assertEquals("[\"Hello\"]", json.getJSONArray("messages").toString());
        assertTrue(json.has("preferences"));

        // Restore adds nothing that is there, marks listed favourites again and applies settings.
        stock.setExpanded(false);
        // The export has already been taken, so un-expanding here and changing the divider below
        // leave changes for the restore to undo.
        stock.save();
        ServiceLocator.get(SocialTagsApp.class).getCardSettings().setDividerText("---");
        cards.restoreBackup(entry);
        // Still one custom card and one message: restoring over data that already holds them adds
        // no copies.
        assertEquals(1, new Select().from(Card.class).where("custom = ?", true).execute().size());
        assertEquals(Arrays.asList("Hello"), messages());
        // The stock card, read back by its Id, is expandable again because it is listed in
        // favoriteCards.
        assertTrue(((Card) new Select().from(Card.class).where("Id = ?", stock.getId()).executeSingle()).isExpandable());
        // The divider is no longer the "---" set after the export; the restored preferences bring
        // back ".\n.".
        assertEquals(".\n.", ServiceLocator.get(SocialTagsApp.class).getCardSettings().getDividerText());
    }

    @Test
    public void zipAndAesEntriesAreStoredEncodedAndReadBack() throws Exception {
        BackupManager manager = BackupManager.getInstance();
        manager.backupSource.startBackup(null);
        String json = "{\"messages\":[\"Secret\"]}";
        // Two source-2 entries holding the same JSON: one stored as ZIP, one as AES_ZIP.
        BackupData data = new BackupData().putEntries(2, Arrays.asList(
                new BackupEntry("packed", json, BackupEntry.EntryType.ZIP),
                new BackupEntry("locked", json, BackupEntry.EntryType.AES_ZIP)));
        // blockingGet waits until the upload is done, so no polling is needed here.
        manager.upload(data).blockingGet();

        // The AES entry's file is its key plus ".aes", and its bytes read as text must not show
        // the plain message.
        String locked = new String(java.nio.file.Files.readAllBytes(localBackupFile("locked.aes").toPath()));
        assertFalse(locked.contains("Secret"));
        int found = 0;
        // Other source-2 entries may come back too, so only these two keys are counted. Each must
        // decode to exactly the original JSON.
        for (BackupEntry entry : manager.fetchBackup(2).blockingGet().getEntries(2)) {
            if (entry.getKey().equals("packed") || entry.getKey().equals("locked")) {
                assertEquals(json, entry.getJson());
                found++;
            }
        }
        assertEquals(2, found);
    }
}
