package theme;

import android.app.Activity;

import app.cardquery.TagPalette;
import app.helper.ThemeHelper;
import app.social.SocialTagsApp;
import com.quasadex.socialtags.R;
import locator.ServiceLocator;

/**
 * The app's three themes (blue, the default violet, night), stored by name under "THEME". A
 * screen applies the stored one before it is created: the activity gets the theme's style and the
 * session palette the theme's colours.
 */
public class ThemeChanger extends ThemeHelper {

    @Override
    public String getPreferenceName() {
        return "DefaultTheme";
    }

    @Override
    public String getPreferenceKey() {
        return "THEME";
    }

    public String getThemes() {
        return getThemeName();
    }

    public void applyTheme(Activity activity) {
        final TagPalette palette = ServiceLocator.get(SocialTagsApp.class).getSession();
        switch (getThemeName()) {
            case "BlueTheme":
                palette.applyBlueTheme();
                activity.setTheme(R.style.BlueTheme);
                break;
            case "NightTheme":
                palette.applyNightTheme();
                activity.setTheme(R.style.NightTheme);
                break;
            default:
                palette.applyVioletTheme();
                activity.setTheme(R.style.DefaultTheme);
        }
    }
}
