/*
 * Drives the share sheet that opens after a copy, under Robolectric, and checks what it leaves on
 * the clipboard, which activity it starts and which messages it stores. Each test starts the app
 * host, selects tags through the loader so the clipboard holds them, opens
 * ShareBottomDialogFragment over a bare activity and taps its controls with synthetic touches.
 * Server settings give two social entries, and only the first package is registered as installed,
 * so the taps reach both the direct launch and the web address. The main looper is advanced by
 * fixed amounts so that posted and delayed work runs before each check.
 */
package com.quasadex.socialtags;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quasadex.socialtags.model.database.Message;
import com.quasadex.socialtags.view.adapter.MessageSearchAdapter;
import com.quasadex.socialtags.view.fragment.ShareBottomDialogFragment;

import java.time.Duration;
import java.util.Arrays;

import app.cardquery.CardLanguageSettings;
import app.loader.RequestLoader;
import app.model2.Hashtag;
import app.social.HashtagEditor;
import app.social.SocialTagsApp;
import app.billing3.BaseBilling;
import locator.ServiceLocator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 19 and 20: the share sheet that follows a copy (message, divider, the configured social
 * apps, plain copy) and its saved message templates.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * install() registers this package, and it matches only the first configured social, so only
     * that row can resolve to a launcher activity.
     */
    private static final String INSTALLED = "com.example.photos";

    private Application application;

    @Before
    public void startApp() throws Exception {
        // Called again partway through savedTemplateIsListedPickedAndDeleted, so that a saved
        // template is checked after a fresh start.
        AppHost.start();
        application = RuntimeEnvironment.getApplication();
    }

    private static void idle(long millis) {
        // idleFor runs every task due within the given time on the paused main looper, including
        // delayed ones; the 500 and 600 ms waits give the sheet time to finish its posted work.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String clipboard() {
        ClipData clip = ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Gives null when nothing was copied, otherwise the text of the first clip item.
        return clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    /** The buffer's copy: the selected tags go to the clipboard, and the loader announces it. */
    private static void copySelection(String... tags) {
        HashtagEditor loader = ServiceLocator.get(SocialTagsApp.class).getLoader();
        // Clears the earlier selection, so the clipboard holds only these tags; copying "#sun"
        // leaves exactly "#sun".
        loader.reset();
        for (String tag : tags) {
            loader.addTag(new Hashtag(tag, 0L));
        }
        loader.shareModifiedTags(loader.getSelectedTags());
    }

    private static ShareBottomDialogFragment openSheet() {
        // A plain activity hosts the sheet, so no main-window behaviour runs alongside it.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareBottomDialogFragment sheet = new ShareBottomDialogFragment();
        sheet.show(activity.getSupportFragmentManager(), "ShareBottomDialogFragment");
        // Lets the show transaction and the dialog's setup run before any of its views are looked
        // up.
        idle(500);
        return sheet;
    }

    private static <T extends View> T view(ShareBottomDialogFragment sheet, int id) {
        // The sheet's views live in its dialog window, not in the host activity; the result is
        // cast unchecked to whatever type the caller expects.
        return sheet.getDialog().findViewById(id);
    }

    /** A tap, as a finger gives it (the app's buttons act on the touch, not on performClick). */
    private static void tap(View row) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, followed by an idle so the touch handler's
        // result settles.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(600);
    }

    /** The server's settings name two social apps in the remote "dsConfig" value. */
    private static void configureSocials() throws Throwable {
        app.settings.AppSettings server = new app.settings.AppSettings();
        server.readFromJson(new JSONObject("{\"values\":{\"dsConfig\":{\"dsSocials\":["
                + "{\"id\":\"PH\",\"pckg\":\"" + INSTALLED + "\",\"url\":\"https://photos.example.com\",\"clr\":\"#C13584\"},"
                + "{\"id\":\"VD\",\"pckg\":\"com.example.video\",\"url\":\"https://video.example.com\",\"clr\":\"#FF0000\"}]}}}"));
        // The settings are accepted and then a refresh is announced; the socials reach
        // RequestLoader's config only after that, which is why the wait follows.
        ServiceLocator.get(BaseBilling.class).getService().accept(server);
        ServiceLocator.get(BaseBilling.class).getService().notifyListenerRefresh();
        // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, about five seconds in
        // all, before the assertion below gives up.
        for (int i = 0; i < 100 && (RequestLoader.INSTANCE.getConfig().getSocials() == null
                || RequestLoader.INSTANCE.getConfig().getSocials().size() != 2); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(2, RequestLoader.INSTANCE.getConfig().getSocials().size());
    }

    private void install(String packageName) {
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        // An activity with a MAIN/LAUNCHER filter lets a launch-intent lookup for the package
        // succeed, and its component is the one the first test expects.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static void clickSocial(ShareBottomDialogFragment sheet, int position) {
        RecyclerView list = view(sheet, R.id.socials_recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // position must be one the list has bound.
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Message and divider go before the tags; the app opens, or its web address when it is not installed. */
    @Test
    public void messageAndDividerGoBeforeTheTagsAndTheAppOpens() throws Throwable {
        configureSocials();
        install(INSTALLED);
        copySelection("#sun");
        assertEquals("#sun", clipboard());

        ShareBottomDialogFragment sheet = openSheet();
        tap(view(sheet, R.id.message_checkbox));
        ((EditText) view(sheet, R.id.message_edit_text)).setText("Hello");
        clickSocial(sheet, 0);

        // Message first, then the two-line "." divider, then the tags: "Hello" + "\n.\n.\n" +
        // "#sun".
        assertEquals("Hello\n.\n.\n#sun", clipboard());
        Intent launched = shadowOf(application).getNextStartedActivity();
        assertEquals(new ComponentName(INSTALLED, INSTALLED + ".Main"), launched.getComponent());
        // Choosing a social closes the sheet, so the next step opens a new one.
        assertFalse(sheet.isAdded());

        copySelection("#sea");
        sheet = openSheet();
        ((EditText) view(sheet, R.id.message_edit_text)).setText("Hello");
        tap(view(sheet, R.id.divider_checkbox));
        clickSocial(sheet, 1);

        assertEquals("Hello\n#sea", clipboard());
        launched = shadowOf(application).getNextStartedActivity();
        // The second package is not installed, so its url is opened with a VIEW intent instead of
        // launching the app.
        assertEquals(Intent.ACTION_VIEW, launched.getAction());
        assertEquals("https://video.example.com", launched.getDataString());

        // A fresh settings object reads the stored toggles, showing both choices outlived the
        // sheet: message on, divider off.
        CardLanguageSettings settings = new CardLanguageSettings();
        assertTrue(settings.isMessageEnabled());
        assertFalse(settings.isDividerEnabled());
    }

    /** Plain Copy puts the text on the clipboard and opens nothing; an empty message adds no line. */
    @Test
    public void emptyMessageIsLeftOutAndNotSaved() {
        copySelection("#sun");
        ShareBottomDialogFragment sheet = openSheet();
        tap(view(sheet, R.id.message_checkbox));
        AutoCompleteTextView message = view(sheet, R.id.message_edit_text);
        message.setText("   ");
        view(sheet, R.id.save_view).performClick();
        idle(500);
        // The search runs with an empty query, and the whitespace-only message is expected to have
        // produced no stored row.
        Cursor saved = ServiceLocator.get(SocialTagsApp.class).getTagHelper().searchCursor("", Message.class);
        assertEquals(0, saved.getCount());

        message.setText("");
        // With an empty message the save button is hidden.
        assertEquals(View.GONE, view(sheet, R.id.save_view).getVisibility());
        tap(view(sheet, R.id.copy_tags_button));
        // No message line is added, but the divider is still on by default, giving ".\n.\n#sun".
        assertEquals(".\n.\n#sun", clipboard());
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    /** A saved message lists as a template, fills the message when picked, survives a restart and can be deleted. */
    @Test
    public void savedTemplateIsListedPickedAndDeleted() throws Exception {
        copySelection("#sun");
        ShareBottomDialogFragment sheet = openSheet();
        tap(view(sheet, R.id.message_checkbox));
        AutoCompleteTextView message = view(sheet, R.id.message_edit_text);
        // The template button stays invisible while no message has been saved.
        assertEquals(View.INVISIBLE, view(sheet, R.id.template_view).getVisibility());
        message.setText("Good morning");
        view(sheet, R.id.save_view).performClick();
        idle(500);
        assertEquals(View.VISIBLE, view(sheet, R.id.template_view).getVisibility());
        sheet.dismiss();
        idle(500);

        AppHost.start();
        sheet = openSheet();
        message = view(sheet, R.id.message_edit_text);
        // After the restart the message field is visible without the checkbox being tapped again,
        // so that choice was stored.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.VISIBLE, view(sheet, R.id.template_view).getVisibility());
        MessageSearchAdapter templates = (MessageSearchAdapter) message.getAdapter();
        assertEquals(1, templates.getCount());

        message.setText("");
        // The row is built straight from the adapter with a throwaway parent, without opening the
        // drop-down.
        View row = templates.getView(0, null, new FrameLayout(message.getContext()));
        row.performClick();
        assertEquals("Good morning", message.getText().toString());

        // Deleting the only template empties the adapter and hides the template button again.
        row.findViewById(R.id.delete_view).performClick();
        assertEquals(0, templates.getCount());
        assertEquals(View.INVISIBLE, view(sheet, R.id.template_view).getVisibility());
    }
}
