package app.settings;

/**
 * Holds the list of AppSettings entries and serializes to an empty object.
 */
public class SettingsList extends app.json.JsonSerializable {

    private java.util.List<app.settings.AppSettings> settings;

    @java.lang.Override
    public void readFromJson(final org.json.JSONObject jsonObject) throws java.lang.Throwable {
        settings = getModelList(jsonObject, "settings", app.settings.AppSettings.class);

        markFieldPresent(true);
    }

    @java.lang.Override
    public org.json.JSONObject toJson() throws java.lang.Throwable {
        return new org.json.JSONObject();
    }

    /**
     * Takes the lowest-version settings as the base and merges into it the first
     * settings whose version is at least the running app's version.
     */
    public app.settings.AppSettings selectSettings() {
        if (util.ListUtils.isNotEmpty(settings)) {
            // Sorts the held list in place. accept then changes base, so repeated calls merge
            // into the same object again.
            java.util.Collections.sort(settings);

            final int currentVersion =
                    locator.ServiceLocator.get().getConfig().getVersionCode();

            final app.settings.AppSettings base = settings.get(0);

            app.settings.AppSettings result = null;

            for (app.settings.AppSettings setting : settings) {
                // Example: with versions 10, 20 and 30 and app version 15, entry 20 is merged into
                // 10. If no version is at or above the app version, base is returned unmerged.
                if (setting.getVersion() >= currentVersion) {
                    result = setting;
                    break;
                }
            }
            base.accept(result);
            return base;
        } else {
            // A null or empty list gives null, not a default.
            return null;
        }
    }
}
