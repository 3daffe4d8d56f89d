package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quasadex.socialtags.AppHost.await;
import static com.quasadex.socialtags.AppHost.idle;
import static com.quasadex.socialtags.AppHost.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlavo.billing.widget.PurchaseButton;
import com.quasadex.socialtags.view.activity.MainActivity;
import com.quasadex.socialtags.view.activity.TagsPayWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.billing.BillingFacade;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import util.JsonUtils;

/**
 * Premium, prompts and promotions (jobs 28–30) in the main window, with the server settings each
 * test sends as the settings server would.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        BillingFacade.clearPurchasesForTest();
    }

    private static SocialTagsApp app() {
        return ServiceLocator.get(SocialTagsApp.class);
    }

    private static void serverSettings(String json) throws Throwable {
        app().getService().accept(JsonUtils.fromJson(json, app.settings.AppSettings.class));
    }

    private void openMain() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        await(() -> app().getTagHelper().getPrimaryCategory() != null);
    }

    /** Leaves and comes back to the main window until a dialog shows; null if none does. */
    private AlertDialog resumeUntilDialog(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            controller.pause().resume();
            idle();
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        return null;
    }

    /**
     * The rating waits an hour from the first launch (the keys' banner delay); the app's own
     * clock can't be moved here, so the time it stored is moved back instead.
     */
    private static void hourPassedSinceFirstLaunch() throws ReflectiveOperationException {
        Field time = app.config.AppSettings.class.getDeclaredField("ratingCheckingTime");
        time.setAccessible(true);
        time.setLong(app().getService(), System.currentTimeMillis() - 1);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Types topics into the generator, one word at a time, as the keyboard would. */
    private void typeTopics(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            activity.generatorView.editText.setText("topic" + i + " ");
            idle();
        }
    }

    private Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static String texts(Activity screen) {
        StringBuilder text = new StringBuilder();
        for (TextView view : all(screen.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    // A topic over the generator's free limit opens the paywall with the subscriptions,
    // their prices and the terms; buying through the stand-in ends unpaid with its error shown.
    @Test
    public void overTheLimitOpensThePaywallAndBuyingEndsUnpaid() throws Throwable {
        serverSettings("{\"payment\":true,\"payWall\":{\"enabled\":true}}");
        openMain();
        typeTopics(7);

        Intent intent = nextStarted();
        assertEquals(TagsPayWallActivity.class.getName(), intent.getComponent().getClassName());
        Activity paywall = Robolectric.buildActivity(TagsPayWallActivity.class, intent).setup().get();
        await(() -> texts(paywall).contains("$9.99"));
        String shown = texts(paywall);
        assertTrue(shown, shown.contains("$1.99"));
        assertTrue(shown, shown.contains(paywall.getString(R.string.policyTitle)));

        List<PurchaseButton> buttons = all(paywall.getWindow().getDecorView(), PurchaseButton.class, new ArrayList<>());
        tap(buttons.get(0));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(paywall.getString(R.string.service_error), message(error));
        assertFalse(app().getBilling().isPurchased(4));
        assertFalse(paywall.isFinishing());
    }

    // No update prompt until the server names a newer version; then it
    // shows, and its "update" opens the app's store page.
    @Test
    public void updatePromptShowsOnlyWhenTheServerHasANewerVersion() throws Throwable {
        openMain();
        assertNull(resumeUntilDialog(3));

        serverSettings("{\"actualAppVersion\":1000000}");
        AlertDialog prompt = resumeUntilDialog(1);
        assertEquals(activity.getString(R.string.storeMessage, ServiceLocator.get().getConfig().getAppName()),
                message(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .endsWith("id=" + ServiceLocator.get().getConfig().getPackageName()));
    }

    // With the server's rating type 1, the rate prompt comes after the counted launches;
    // "later" is kept, so after a restart it does not come back.
    @Test
    public void ratePromptComesAfterTheLaunchesAndLaterIsKept() throws Throwable {
        serverSettings("{\"ratingType\":1}");
        openMain();
        hourPassedSinceFirstLaunch();
        AlertDialog prompt = resumeUntilDialog(5);
        assertEquals(activity.getString(R.string.rateMessage), message(prompt));
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(app().getService().isRatingDue());

        controller.pause().stop().destroy();
        AppHost.start();
        openMain();
        assertNull(resumeUntilDialog(5));
    }

    // The campaign the server sends shows its promotion after the counted checks; opening
    // it goes to the promoted link, and the campaign then stays quiet.
    @Test
    public void campaignPromotionShowsOnceAndOpensItsLink() throws Throwable {
        serverSettings("{\"campaign\":{\"enable\":true,\"version\":1,\"promotions\":[{\"languages\":\"all\","
                + "\"title\":\"Photo app\",\"details\":\"Try it\",\"appId\":\"com.example.photo\","
                + "\"link\":\"https://promo.example/photo\"}]}}");
        openMain();
        AlertDialog promotion = resumeUntilDialog(5);
        assertEquals("Photo app\n\nTry it", message(promotion));
        promotion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://promo.example/photo",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertNull(resumeUntilDialog(4));
    }
}
