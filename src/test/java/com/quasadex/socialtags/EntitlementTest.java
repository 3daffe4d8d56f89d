package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;

import app.billing.BillingFacade;
import app.billing3.TaskRunner;
import app.social.SocialTagsApp;
import locator.ServiceLocator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The premium gates read the purchases through the app's billing (EntitlementChecker): the
 * feature numbers are 2 ad-free, 4 subscription, 6 donation, 7 full version, 8 ads shown, 9 any
 * premium purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class EntitlementTest {

    private TaskRunner<?> billing;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        billing = ServiceLocator.get(SocialTagsApp.class).getBilling();
    }

    @After
    public void tearDown() {
        BillingFacade.clearPurchasesForTest();
    }

    /** With no purchase the app is unpaid: ads show and no premium feature is on. */
    @Test
    public void unpaidByDefault() {
        assertFeatures("1 on, 2 off, 3 off, 4 off, 5 off, 6 off, 7 off, 8 on, 9 off");
    }

    /**
     * Each product turns on its own features once the purchases are published: a subscription
     * is premium and ad-free, ad_free and full_version only stop the ads, a donation unlocks
     * nothing.
     */
    @Test
    public void purchasesTurnOnTheirFeatures() {
        purchase("subs_monthly");
        assertFeatures("1 on, 2 on, 3 off, 4 on, 5 off, 6 off, 7 on, 8 off, 9 on");
        purchase("full_version");
        assertFeatures("1 on, 2 on, 3 off, 4 off, 5 off, 6 off, 7 off, 8 off, 9 on");
        purchase("donate_2");
        assertFeatures("1 on, 2 off, 3 off, 4 off, 5 off, 6 on, 7 off, 8 on, 9 off");
    }

    private void purchase(String sku) {
        BillingFacade.clearPurchasesForTest();
        BillingFacade.recordPurchaseForTest(sku);
        billing.register();
    }

    private void assertFeatures(String expected) {
        final StringBuilder actual = new StringBuilder();
        for (int feature = 1; feature <= 9; feature++) {
            if (feature > 1) actual.append(", ");
            actual.append(feature).append(billing.isPurchased(feature) ? " on" : " off");
        }
        assertEquals(expected, actual.toString());
    }
}
