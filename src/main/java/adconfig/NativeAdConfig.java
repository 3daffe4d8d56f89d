/*
 * Maps the app's native ad template onto the view ids that each ad network's layout asks for.
 * Admob and Yandex point the headline or title, the body and the call to action at the same three
 * R.id values, and answer View.NO_ID for every other asset, so one template serves both networks.
 * Each layout is built with create() and then setLayout, which returns the same instance so the
 * calls chain. Only the Admob layout carries an Options object with the video setting.
 */
package adconfig;

import android.view.View;

import com.quasadex.socialtags.R;

import layouts.NativeAdLayout;

/**
 * Native ad layouts per network. The app's templates hold a headline, a body and an action button.
 */
public final class NativeAdConfig {

    public static final class Admob extends NativeAdLayout {

        private final Options options = new Options();

        /**
         * A new instance on each call, so create().setLayout(id) builds a configured layout in one
         * expression.
         */
        public static Admob create() {
            return new Admob();
        }

        /**
         * Stores the id through the inherited setLayoutId and returns this for chaining.
         */
        public Admob setLayout(int layoutId) {
            setLayoutId(layoutId);
            return this;
        }

        /**
         * Gives back the same Options object on every call, so settings made through it stay with
         * this layout.
         */
        public Options options() {
            return options;
        }

        public int getHeadlineId() {
            return R.id.ad_headline;
        }

        public int getBodyId() {
            return R.id.ad_body;
        }

        public int getCallToActionId() {
            return R.id.ad_action;
        }

        /**
         * View.NO_ID marks an asset the template has no view for; the getters below answer the
         * same way.
         */
        public int getIconId() {
            return View.NO_ID;
        }

        public int getPriceId() {
            return View.NO_ID;
        }

        public int getStarRatingId() {
            return View.NO_ID;
        }

        public int getStoreId() {
            return View.NO_ID;
        }

        public int getAdvertiserId() {
            return View.NO_ID;
        }
    }

    public static final class Yandex extends NativeAdLayout {

        public static Yandex create() {
            return new Yandex();
        }

        public Yandex setLayout(int layoutId) {
            setLayoutId(layoutId);
            return this;
        }

        /**
         * The title uses the headline view, so both networks fill the same three views.
         */
        public int getTitleViewId() {
            return R.id.ad_headline;
        }

        public int getBodyViewId() {
            return R.id.ad_body;
        }

        public int getCallToActionViewId() {
            return R.id.ad_action;
        }

        public int getAgeViewId() {
            return View.NO_ID;
        }

        public int getDomainViewId() {
            return View.NO_ID;
        }

        public int getFaviconViewId() {
            return View.NO_ID;
        }

        public int getFeedbackViewId() {
            return View.NO_ID;
        }

        public int getIconViewId() {
            return View.NO_ID;
        }

        public int getPriceViewId() {
            return View.NO_ID;
        }

        public int getRatingViewId() {
            return View.NO_ID;
        }

        public int getReviewCountViewId() {
            return View.NO_ID;
        }

        public int getSponsoredViewId() {
            return View.NO_ID;
        }

        public int getWarningViewId() {
            return View.NO_ID;
        }
    }

    /**
     * Video options of an ad: with them off, the video starts muted.
     */
    public static final class Options {

        /**
         * Starts true, so isStartMuted() is false until setEnabled(false), after which it returns
         * true.
         */
        private boolean enabled = true;

        public Options setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean isStartMuted() {
            return !enabled;
        }
    }
}
