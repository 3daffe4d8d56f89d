/*
 * Holds the app's icon names, category labels and theme colors in one model that views read
 * through public fields. The constructor loads the JSON source, and readFromJson fills the icon
 * and category fields from upper-case keys such as PLUS or SPORT. org.json's optString turns
 * missing keys into empty strings. One of the three apply*Theme methods then sets the color,
 * divider and thumb fields. translateCategory maps category keys to labels through a map built
 * lazily from the label fields, and loadDrawable turns an icon name into a drawable by
 * resource-name lookup.
 */
package app.cardquery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;

import com.quasadex.socialtags.R;

import app.json.EncodedJsonModel;

import graphics.DrawableUtils;

import locator.ServiceLocator;

import ui.Colors;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * None of these fields is final: readFromJson sets the strings and each apply*Theme call
 * overwrites the color fields, so readers see whatever theme was applied last.
 */
public class TagPalette extends EncodedJsonModel {
    public String blankTagA;
    public String blankTagB;
    public String blankTagC;
    public String blankTagD;
    public String blankTagE;
    public String blankTagF;
    public String blankTagG;
    public String blankTagH;


    /**
     * Category labels, each read from the JSON key of the same upper-case name, for example SPORT
     * into sportTag; buildCategoryMap maps those keys back to these fields.
     */
    public String mostPopularTag;
    public String customTag;
    public String emoticonsTag;
    public String peopleTag;
    public String familyTag;
    public String feelingsTag;
    public String celebrityTag;
    public String countriesTag;
    public String fashionTag;
    public String holidayTag;
    public String urbanTag;


    public String sportTag;

    public String blankTagI;

    public String travelTag;
    public String transportTag;
    public String carsTag;
    public String entertainmentTag;
    public String hobbyTag;
    public String electronicsTag;
    public String photoTag;
    public String likeTag;
    public String lifeTag;
    public String favoriteTag;
    public String animalsTag;
    public String natureTag;
    public String weatherSeasonsTag;
    public String foodTag;
    public String healthyLifeStyleTag;
    public String appearanceTag;
    public String drinkTag;
    public String socialHashTagTag;
    public String helpTag;
    public String promotionTag;
    public String timezonesTag;

    /**
     * Icon names that loadDrawable resolves to drawables after lower-casing them; getCoreIcons
     * returns three of them.
     */
    public String plusIcon;
    public String mailIcon;
    public String checkIcon;
    public String repeatIcon;
    public String crossIcon;
    public String shuffleIcon;
    public String minusIcon;
    public String presentIcon;
    public String searchIcon;
    public String uploadIcon;
    public String saveIcon;
    public String chevronDownIcon;
    public String starIcon;
    public String copyIcon;
    public String dotsIcon;

    /**
     * Color that tintMenuIcons applies to every menu icon: black in both light themes and the
     * night accent in the dark theme.
     */
    public int menuIconColor;

    /**
     * Resolved color ints set by the apply*Theme methods; in the night theme some of these pairs
     * share one value, while the light themes give both primaries the same color.
     */
    public int selectedColorB;
    public int selectedColorA;

    public int deselectedColorA;
    public int primaryColorB;
    public int primaryColorA;

    public int iconColorB;

    public int tintColorA;
    public boolean tintEnabled;

    /**
     * These hold drawable resource ids, not colors: the light themes use the day variants and the
     * dark theme uses the night variants.
     */
    public int redThumb;
    public int yellowThumb;
    public int greenThumb;
    public int blueThumb;
    public int violetThumb;

    public int dividerColorC;


    /**
     * Unlike the resolved colors around it, fabColor stores a color resource id, so callers have
     * to resolve it before they can use it as a color.
     */
    public int fabColor;
    /**
     * Field initializers run before the constructor body, so redColor and brightVioletColor are
     * already resolved when loadFromSource runs.
     */
    public int redColor = Colors.getColor(R.color.red);
    public int dividerColorB;
    public int iconColorA;
    public boolean darkTheme;

    public int dividerColorA;
    public int brightVioletColor = Colors.getColor(R.color.text_bright_violet);

    private final Locale locale = Locale.ENGLISH;

    /**
     * Built on the first buildCategoryMap call and reused after that.
     */
    private Map<String, String> categoryMap;

    /**
     * Tints each menu item's icon with menuIconColor and skips items that have no icon.
     */
    public void tintMenuIcons(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable != null) {
                // Mutating first gives this drawable its own state, so the color filter does not
                // spread to other users of the same cached drawable.
                drawable.mutate();
                // SRC_ATOP keeps the icon's alpha shape and paints its visible pixels in the given
                // color.
                drawable.setColorFilter(menuIconColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Returns a new array on each call, always in the order plus, save, shuffle; an entry is an
     * empty string when its JSON key was missing.
     */
    public String[] getCoreIcons() {
        return new String[] {
                plusIcon,
                saveIcon,
                shuffleIcon
        };
    }

    /**
     * Looks up a drawable resource by name in this app's package and returns it; if any step
     * throws, it prints the stack trace and returns null instead of rethrowing.
     */
    public Drawable loadDrawable(String name) {
        Drawable d = null;
        try {
            Context context = ServiceLocator.get().getContext();
            // Resource names are lower-case, so a name like Star is looked up as star.
            name = "" + name.toLowerCase(locale);
            // getIdentifier returns 0 when no drawable has this name; what happens then is up to
            // DrawableUtils.getDrawable.
            int id = context.getResources()
                    .getIdentifier(name, "drawable", context.getPackageName());
            d = DrawableUtils.getDrawable(context, id);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return d;
    }

    /**
     * Returns the label mapped to a category key, or the input itself when it is null, empty or
     * unmapped; for example SPORT gives sportTag's value, and an unmapped WINTER comes back as
     * WINTER.
     */
    public String translateCategory(String category) {
        if (TextUtils.isEmpty(category))
            return category;
        // The second buildCategoryMap call returns the cached map, so the map is built at most
        // once.
        return buildCategoryMap().containsKey(category) ? buildCategoryMap().get(category) : category;
    }

    /**
     * Captures the label values present on the first call; because the map is never rebuilt, later
     * changes to those fields do not show up in translateCategory.
     */
    private Map<String, String> buildCategoryMap() {
        if (categoryMap == null) {
            categoryMap = new HashMap<>();
            categoryMap.put("MOST_POPULAR", mostPopularTag);
            categoryMap.put("CUSTOM", customTag);
            categoryMap.put("EMOTICONS", emoticonsTag);
            categoryMap.put("PEOPLE", peopleTag);
            categoryMap.put("FAMILY", familyTag);
            categoryMap.put("FEELINGS", feelingsTag);
            categoryMap.put("CELEBRITY", celebrityTag);
            categoryMap.put("COUNTRIES", countriesTag);
            categoryMap.put("FASHION", fashionTag);
            categoryMap.put("HOLIDAY", holidayTag);
            categoryMap.put("URBAN", urbanTag);
            categoryMap.put("SPORT", sportTag);
            categoryMap.put("", blankTagI);
            categoryMap.put("TRAVEL", travelTag);
            categoryMap.put("TRANSPORT", transportTag);
            categoryMap.put("CARS", carsTag);
            categoryMap.put("ENTERTAINMENT", entertainmentTag);
            categoryMap.put("HOBBY", hobbyTag);
            categoryMap.put("ELECTRONICS", electronicsTag);
            categoryMap.put("LIKE", likeTag);
            categoryMap.put("LIFE", lifeTag);
            categoryMap.put("FAVORITE", favoriteTag);
            categoryMap.put("ANIMALS", animalsTag);
            categoryMap.put("NATURE", natureTag);
            categoryMap.put("WEATHER_SEASONS", weatherSeasonsTag);
            categoryMap.put("FOOD", foodTag);
            categoryMap.put("HEALTHY_LIFE_STYLE", healthyLifeStyleTag);
            categoryMap.put("APPEARANCE", appearanceTag);
            categoryMap.put("DRINK", drinkTag);
            categoryMap.put("PHOTO", photoTag);
            categoryMap.put("SOCIAL_HASH_TAG", socialHashTagTag);
            categoryMap.put("HELP", helpTag);
            categoryMap.put("PROMOTION", promotionTag);
            categoryMap.put("TIMEZONES", timezonesTag);
            categoryMap.put("", blankTagA);
            categoryMap.put("", blankTagB);
            categoryMap.put("", blankTagC);
            categoryMap.put("", blankTagD);
            categoryMap.put("", blankTagF);
            categoryMap.put("", blankTagE);
            categoryMap.put("", blankTagG);
            categoryMap.put("", blankTagH);
            categoryMap.put("COPY", copyIcon);
        }
        return categoryMap;
    }

    /**
     * Loads the palette from its source; the constructor calls no apply*Theme method, so the theme
     * color fields keep their zero defaults until a caller applies a theme.
     */
    public TagPalette() {
        loadFromSource();
    }

    @Override
    protected String getRawValue() {
        return "";
    }


    @Override
    protected void readFromJson(JSONObject json) throws Throwable {
        String ar = json.optString("ALARM");
        String time = json.optString("TIME");
        String calendar = json.optString("CALENDAR");

        repeatIcon = json.optString("REPEAT");
        checkIcon = json.optString("CHECK");
        crossIcon = json.optString("CROSS");
        plusIcon = json.optString("PLUS");
        minusIcon = json.optString("MINUS");
        presentIcon = json.optString("PRESENT");
        searchIcon = json.optString("SEARCH");
        String editIcon = json.optString("EDIT");
        String chevronUpIcon = json.optString("CHEVRON_UP");
        chevronDownIcon = json.optString("CHEVRON_DOWN");
        saveIcon = json.optString("SAVE");
        String settingsIcon = json.optString("SETTINGS");
        String pasteIcon = json.optString("COPY");
        copyIcon = json.optString("COPY_2");
        dotsIcon = json.optString("DOTS");
        String grabberIcon = json.optString("GRABBER");
        String reposterIcon = json.optString("REPOST");
        String memberIcon = json.optString("REPOSTER");

        blankTagB = json.optString("");
        blankTagA = json.optString("");
        blankTagC = json.optString("");
        blankTagD = json.optString("");
        blankTagG = json.optString("");
        blankTagH = json.optString("");
        blankTagE = json.optString("");
        blankTagF = json.optString("");

        String heartIcon = json.optString("HEART");
        starIcon = json.optString("STAR");

        mostPopularTag = json.optString("MOST_POPULAR");
        customTag = json.optString("CUSTOM");
        emoticonsTag = json.optString("EMOTICONS");
        peopleTag = json.optString("PEOPLE");
        familyTag = json.optString("FAMILY");
        feelingsTag = json.optString("FEELINGS");
        celebrityTag = json.optString("CELEBRITY");
        countriesTag = json.optString("COUNTRIES");
        fashionTag = json.optString("FASHION");
        holidayTag = json.optString("HOLIDAY");
        urbanTag = json.optString("URBAN");
        sportTag = json.optString("SPORT");
        blankTagI = json.optString("");
        travelTag = json.optString("TRAVEL");
        transportTag = json.optString("TRANSPORT");
        carsTag = json.optString("CARS");
        entertainmentTag = json.optString("ENTERTAINMENT");
        hobbyTag = json.optString("HOBBY");
        electronicsTag = json.optString("ELECTRONICS");
        likeTag = json.optString("LIKE");
        lifeTag = json.optString("LIFE");
        favoriteTag = json.optString("FAVORITE");
        animalsTag = json.optString("ANIMALS");
        natureTag = json.optString("NATURE");
        weatherSeasonsTag = json.optString("WEATHER_SEASONS");
        foodTag = json.optString("FOOD");
        healthyLifeStyleTag = json.optString("HEALTHY_LIFE_STYLE");
        appearanceTag = json.optString("APPEARANCE");
        drinkTag = json.optString("DRINK");
        photoTag = json.optString("PHOTO");
        socialHashTagTag = json.optString("SOCIAL_HASH_TAG");
        String languageTag = json.optString("LANGUAGE");
        helpTag = json.optString("HELP");

        mailIcon = json.optString("MAIL");
        promotionTag = json.optString("PROMOTION");
        shuffleIcon = json.optString("SHUFFLE");
        timezonesTag = json.optString("TIMEZONES");
        uploadIcon = json.optString("UPLOAD");
    }

    /**
     * Light violet theme: white and black icon colors, the shared divider color, violet for both
     * primaries and the tint, tinting on, and day thumbs.
     */
    public void applyVioletTheme() {
        darkTheme = false;
        tintEnabled = true;
        fabColor = R.color.primary_violet;

        iconColorA = Color.WHITE;

        iconColorB = Color.BLACK;


        dividerColorA = Colors.getColor(R.color.divider);
        dividerColorC = Colors.getColor(R.color.divider);
        // The chained assignment gives both primary colors the same resolved violet.
        primaryColorB = primaryColorA = Colors.getColor(R.color.primary_violet);

        deselectedColorA = Color.WHITE;
        selectedColorA = Color.WHITE;

        selectedColorB = Color.WHITE;

        dividerColorB = Color.BLACK;

        int tag_color_selected_violet = Colors.getColor(R.color.tag_color_selected_violet);
        // Copies primaryColorB, so it has to come after the primary assignment above or it would
        // pick up the previous theme's color.
        tintColorA = primaryColorB;

        menuIconColor = Color.BLACK;

        redThumb = R.drawable.thumb_day_red;
        yellowThumb = R.drawable.thumb_day_yellow;
        greenThumb = R.drawable.thumb_day_green;
        blueThumb = R.drawable.thumb_day_blue;
        violetThumb = R.drawable.thumb_day_violet;
    }


    /**
     * Matches the violet theme except for blue primaries and tint, and it also sets
     * brightVioletColor to the bright blue text color.
     */
    public void applyBlueTheme() {
        darkTheme = false;
        tintEnabled = true;
        fabColor = R.color.primary_blue;

        iconColorA = Color.WHITE;

        iconColorB = Color.BLACK;


        dividerColorA = Colors.getColor(R.color.divider);
        dividerColorC = Colors.getColor(R.color.divider);
        brightVioletColor = Colors.getColor(R.color.text_bright_blue);
        primaryColorB = primaryColorA = Colors.getColor(R.color.primary_blue);

        deselectedColorA = Color.WHITE;
        selectedColorA = Color.WHITE;

        selectedColorB = Color.WHITE;

        dividerColorB = Color.BLACK;

        int tag_color_selected_blue = Colors.getColor(R.color.tag_color_selected_blue);
        // Also copies primaryColorB, so the same ordering applies as in the violet theme.
        tintColorA = primaryColorB;

        menuIconColor = Color.BLACK;

        redThumb = R.drawable.thumb_day_red;
        yellowThumb = R.drawable.thumb_day_yellow;
        greenThumb = R.drawable.thumb_day_green;
        blueThumb = R.drawable.thumb_day_blue;
        violetThumb = R.drawable.thumb_day_violet;
    }

    /**
     * Dark theme: sets darkTheme, turns tinting off, uses the night accent for icons, dividers and
     * menu icons, and switches to the night thumbs.
     */
    public void applyNightTheme() {
        // Resolved once and reused for the icon, divider and menu colors below.
        int accent = Colors.getColor(R.color.color_accent_night);

        darkTheme = true;
        tintEnabled = false;
        fabColor = R.color.fab_color_selected_night;

        iconColorA = accent;

        iconColorB = accent;


        dividerColorA = accent;
        dividerColorC = Color.GRAY;
        // Here primaryColorB shares the deselected button color while primaryColorA shares the
        // selected tag color, so unlike the light themes the two primaries differ.
        primaryColorB = deselectedColorA = Colors.getColor(R.color.button_color_deselected_night);

        selectedColorA = primaryColorA = Colors.getColor(R.color.tag_color_selected_night);

        selectedColorB = Color.BLACK;

        dividerColorB = accent;

        int tag_color_selected_night = Colors.getColor(R.color.tag_color_selected_night);
        tintColorA = Color.WHITE;

        int card_color_normal_night = Colors.getColor(R.color.card_color_black);

        menuIconColor = accent;

        redThumb = R.drawable.thumb_night_red;
        yellowThumb = R.drawable.thumb_night_yellow;
        greenThumb = R.drawable.thumb_night_green;
        blueThumb = R.drawable.thumb_night_blue;
        violetThumb = R.drawable.thumb_night_violet;
    }
}
