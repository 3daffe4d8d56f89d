/*
 * Describes one selectable app theme for a picker list, with its title, subtitle and colors
 * resolved once at construction. themesFor builds the fixed three-entry list and marks the entry
 * whose name matches the current theme.
 */
package app.cardquery;

import com.quasadex.socialtags.R;

import java.util.ArrayList;
import java.util.List;

import ui.Colors;
import util.StringUtils;

public class ThemeItem {
    private final String name;
    private final String title;
    private final String subtitle;
    private final int id;
    private final int accentColor;
    private final int primaryColor;
    private boolean selected;

    /**
     * Returns an empty list when StringUtils.isValid rejects the theme; otherwise it returns ids 0
     * to 2 in blue, violet, night order, matched case-insensitively, so nighttheme selects id 2
     * and an unknown name selects none.
     */
    public static List<ThemeItem> themesFor(String theme) {
        List<ThemeItem> list = new ArrayList<>();
        if (StringUtils.isValid(theme)) {
            String bt = "BlueTheme";
            list.add(new ThemeItem(0, bt, R.string.item_blue, R.string.item_theme, R.color.primary_blue, R.color.color_accent, bt.equalsIgnoreCase(theme)));
            String dt = "DefaultTheme";
            // The violet entry is stored under the name DefaultTheme.
            list.add(new ThemeItem(1, dt, R.string.item_violet, R.string.item_theme, R.color.primary_violet, R.color.color_accent, dt.equalsIgnoreCase(theme)));
            String nt = "NightTheme";
            list.add(new ThemeItem(2, nt, R.string.item_dark, R.string.item_theme, R.color.tag_color_selected_night, R.color.button_color_deselected_night, nt.equalsIgnoreCase(theme)));
        }
        return list;
    }

    public ThemeItem(int id, String name, int titleRes, int subtitleRes, int primaryColorRes, int accentColorRes, boolean selected) {
        this.id = id;
        this.name = name;
        this.title = StringUtils.getString(titleRes);
        this.subtitle = StringUtils.getString(subtitleRes);
        this.primaryColor = Colors.getColor(primaryColorRes);
        this.accentColor = Colors.getColor(accentColorRes);
        this.selected = selected;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getId() {
        return id;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * selected is the only mutable field, so a list can move the mark between themes without
     * rebuilding the items.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
