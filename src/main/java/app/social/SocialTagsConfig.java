/*
 * Supplies app-specific settings to BaseConfig: privacy and terms info objects, the launcher icon,
 * a constant consent version and MainActivity as the main screen. The two nested info classes add
 * fallbacks on top of their base classes.
 */
package app.social;

import android.app.Activity;

import app.billing3.ArticleInfo;
import app.billing3.BaseConfig;
import app.billing3.BasePrivacyInfo;

import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.activity.MainActivity;

import consent.PrivacyInfo;
import consent.TermsInfo;

public class SocialTagsConfig extends BaseConfig
{
    @Override
    public PrivacyInfo privacyInfo()
    {
        return new UmpPrivacyInfo();
    }

    @Override
    public TermsInfo termsInfo()
    {
        return new TermsArticleInfo();
    }

    /**
     * The constructor is package-private, so instances come from privacyInfo or other code in this
     * package.
     */
    public static final class UmpPrivacyInfo extends BasePrivacyInfo
    {
        UmpPrivacyInfo() {}

        @Override
        public String getLabel()
        {
            final String label = super.getLabel();
            // Falls back to "UMP" when the base label is null or empty.
            return (label == null || label.length() == 0) ? "UMP" : label;
        }
    }

    public static final class TermsArticleInfo extends ArticleInfo
    {
        TermsArticleInfo() {}

        /**
         * The fallback title and subtitle are fixed strings and do not depend on any state.
         */
        @Override
        public String getFallbackTitle()
        {
            return "http://publisher.example/app-pp";
        }

        @Override
        public String getFallbackSubtitle()
        {
            return "http://publisher.example/app-tos";
        }
    }

    @Override
    public int iconResId()
    {
        return R.drawable.ic_launcher_logo;
    }

    @Override
    public int consentVersion()
    {
        return 2;
    }

    @Override
    protected Class<? extends Activity> mainActivityClass()
    {
        return MainActivity.class;
    }

    /**
     * Only delegates, and keeps the method overridable from this package.
     */
    @Override
    protected void setEnabled(final boolean enabled)
    {
        super.setEnabled(enabled);
    }
}
