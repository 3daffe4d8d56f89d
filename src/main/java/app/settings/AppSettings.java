/*
 * Holds app settings parsed from JSON and merges one set into another. readFromJson fills each
 * field, using -1 for missing numbers and null for missing strings, booleans and nested models;
 * accept then copies only the fields that are set in the other object, and hands nested models to
 * their own accept or mergeFrom when this object already holds one. compareTo orders settings by
 * version so a list can be sorted lowest version first before merging. Getters return the held
 * objects directly.
 */
package app.settings;

public final class AppSettings extends app.json.JsonSerializable implements java.lang.Comparable<app.settings.AppSettings>, app.json.Consumer<app.settings.AppSettings>
{
	/**
	 * The version fields and ratingType hold -1 when JSON lacks them, and accept never copies a -1
	 * over an existing value.
	 */
	private int version;
	private String status;
	private int minAppVersion;
	private int actualAppVersion;
	private int minDataVersion;
	private int actualDataVersion;
	private String packageName;
	private String privacyPolicy;
	private String tos;
	private String consentTask;
	private String email;
	private String website;
	private Boolean payment;
	private Boolean checkCrackers;
	private int ratingType;

	private com.fenlavo.ads.model.AdConfigData advertise;
	private app.settings.CampaignSettings campaign;
	private java.util.Set<app.account.AccountId> whiteList;
	private java.util.Set<app.account.AccountId> blackList;

	private app.config.BannerConfig payWall;
	private app.sync.HelpSettings help;

	/**
	 * Free-form key/value settings, merged key by key across accept calls rather than replaced.
	 */
	private java.util.Map<java.lang.String, java.lang.Object> values;

	/**
	 * When nothing is held yet, the incoming map object itself is adopted, so later merges write
	 * into that same map; otherwise entries with non-null keys overwrite matching keys and keys
	 * absent from newValues stay. Example: {a=1,b=2} merged with {b=3} gives {a=1,b=3}.
	 */
	private void mergeValues(final java.util.Map<java.lang.String, java.lang.Object> newValues) {
		if (values == null) {
			values = newValues;
		} else {
			if (newValues != null) {
				java.lang.String key;

				for (final java.util.Map.Entry<java.lang.String, java.lang.Object> entry : newValues.entrySet()) {
					key = entry.getKey();
					if (key != null) {
						values.put(key, entry.getValue());
					}
				}
			}
		}
	}

	public final int getMinAppVersion() {
		return minAppVersion;
	}

	public final int getMinDataVersion() {
		return minDataVersion;
	}

	public final java.lang.String getPackageName() {
		return packageName;
	}

	public final app.config.BannerConfig getPayWall() {
		return payWall;
	}

	public final java.lang.String getPrivacyPolicy() {
		return privacyPolicy;
	}

	public final java.lang.Integer getRatingType() {
		return ratingType;
	}

	public final java.lang.String getTos() {
		return tos;
	}

	public final java.util.Map<java.lang.String, java.lang.Object> getValues() {
		return values;
	}

	public final java.lang.String getWebsite() {
		return website;
	}

	public final java.util.Set<app.account.AccountId> getWhiteList() {
		return whiteList;
	}

	public final java.lang.Boolean getPayment() {
		return payment;
	}

	/**
	 * Copies every value that is set in {@code other} (not -1, not null) over this one.
	 */
	public final void accept(final app.settings.AppSettings other) {
		// A null other leaves every field unchanged, which SettingsList.selectSettings relies on
		// when no settings reach the current version.
		if (other == null) {
			return;
		}

		java.lang.Object newField;

		if (other.version != -1) {
			version = other.version;
		}

		// readFromJson reads status with optString, which yields an empty string rather than null
		// for a missing key, so a parsed other always overwrites status.
		newField = other.status;
		if (newField != null) {
			status = other.status;
		}

		if (other.minAppVersion != -1) {
			minAppVersion = other.minAppVersion;
		}

		if (other.actualAppVersion != -1) {
			actualAppVersion = other.actualAppVersion;
		}

		if (other.minDataVersion != -1) {
			minDataVersion = other.minDataVersion;
		}

		if (other.actualDataVersion != -1) {
			actualDataVersion = other.actualDataVersion;
		}

		newField = other.packageName;
		if (newField != null) {
			packageName = other.packageName;
		}

		newField = other.privacyPolicy;
		if (newField != null) {
			privacyPolicy = other.privacyPolicy;
		}

		newField = other.tos;
		if (newField != null) {
			tos = other.tos;
		}

		newField = other.consentTask;
		if (newField != null) {
			consentTask = other.consentTask;
		}

		newField = other.email;
		if (newField != null) {
			email = other.email;
		}

		newField = other.website;
		if (newField != null) {
			website = other.website;
		}

		if (other.email != null) {
			email = other.email;
		}

		newField = other.payment;
		if (newField != null) {
			payment = other.payment;
		}

		newField = other.checkCrackers;
		if (newField != null) {
			checkCrackers = other.checkCrackers;
		}

		if (other.ratingType != -1) {
			ratingType = other.ratingType;
		}

		// The account sets are replaced as a whole, not merged: a non-null set in other discards
		// this object's entries.
		newField = other.whiteList;
		if (newField != null) {
			whiteList = other.whiteList;
		}

		newField = other.blackList;
		if (newField != null) {
			blackList = other.blackList;
		}

		// A nested model merges into this object's existing instance when there is one; otherwise
		// this object takes the other's instance, which stays null if the other has none.
		if (payWall != null) {
			payWall.accept(other.payWall);
		} else {
			payWall = other.payWall;
		}

		if (advertise != null) {
			advertise.accept(other.advertise);
		} else {
			advertise = other.advertise;
		}

		if (campaign != null) {
			campaign.accept(other.campaign);
		} else {
			campaign = other.campaign;
		}

		if (help != null) {
			help.mergeFrom(other.help);
		} else {
			help = other.help;
		}

		mergeValues(other.values);
	}

	public final int getVersion() {
		return version;
	}

	@java.lang.Override
	public final void readFromJson(final org.json.JSONObject jsonObject) throws java.lang.Throwable {
		// There is no null check, so a null object throws NullPointerException. Missing numbers
		// read as -1 so that accept skips them.
		version = jsonObject.optInt("version", -1);
		status = jsonObject.optString("status");
		minAppVersion = jsonObject.optInt("minAppVersion", -1);
		actualAppVersion = jsonObject.optInt("actualAppVersion", -1);
		minDataVersion = jsonObject.optInt("minDataVersion", -1);
		actualDataVersion = jsonObject.optInt("actualDataVersion", -1);
		// Missing strings, booleans and nested models become null, which accept treats as unset.
		packageName = getStringOrDefault(jsonObject, "packageName", null);
		privacyPolicy = getStringOrDefault(jsonObject, "privacyPolicy", null);
		tos = getStringOrDefault(jsonObject, "tos", null);
		consentTask = getStringOrDefault(jsonObject, "consentTask", null);
		email = getStringOrDefault(jsonObject, "email", null);
		website = getStringOrDefault(jsonObject, "website", null);

		payment = optBoolean(jsonObject, "payment", null);

		// Each nested model is read into its own type through JsonUtils.getModel, so it can later
		// merge through its own accept or mergeFrom.
		payWall = util.JsonUtils.getModel(jsonObject, "payWall", app.config.BannerConfig.class);
		checkCrackers = optBoolean(jsonObject, "checkCrackers", null);
		ratingType = jsonObject.optInt("ratingType", -1);
		advertise = util.JsonUtils.getModel(jsonObject, "advertise", com.fenlavo.ads.model.AdConfigData.class);
		campaign = util.JsonUtils.getModel(jsonObject, "campaign", app.settings.CampaignSettings.class);
		whiteList = getModelSet(jsonObject, "whiteList", app.account.AccountId.class);
		blackList = getModelSet(jsonObject, "blackList", app.account.AccountId.class);
		help = util.JsonUtils.getModel(jsonObject, "help", app.sync.HelpSettings.class);

		// Without a values key the held map is left as it was; a values entry that is not a JSON
		// object throws ClassCastException out of this method.
		if (jsonObject.has("values")) {
			values = util.JsonUtils.toMap((org.json.JSONObject) jsonObject.get("values"));
		}

		markFieldPresent(true);
	}

	@java.lang.Override
	public final org.json.JSONObject toJson() throws java.lang.Throwable {
		return new org.json.JSONObject();
	}

	public final java.lang.Boolean getCheckCrackers() {
		return checkCrackers;
	}

	@java.lang.Override
	public final int compareTo(final app.settings.AppSettings appSettings) {
		// Ascending by version: versions 3 and 5 give -2, so 3 sorts first.
		return version - appSettings.version;
	}

	public final int getActualAppVersion() {
		return actualAppVersion;
	}

	public final int getActualDataVersion() {
		return actualDataVersion;
	}

	@java.lang.Override
	public final java.lang.String toString() {
		return "version=" + version
				+ ", status='" + status;
	}

	public final com.fenlavo.ads.model.AdConfigData getAdvertise() {
		return advertise;
	}

	public final java.util.Set<app.account.AccountId> getBlackList() {
		return blackList;
	}

	public final app.settings.CampaignSettings getCampaign() {
		return campaign;
	}

	public final java.lang.String getConsentTask() {
		return consentTask;
	}

	public final java.lang.String getEmail() {
		return email;
	}

	public final app.sync.HelpSettings getHelp() {
		return help;
	}
}
