package app.billing3;

import consent.PrivacyInfo;

/**
 * The privacy info of the consent platform an app uses; its label names the platform.
 */
public class BasePrivacyInfo extends PrivacyInfo {
}
