/*
 * Starts the BillingActivity screen with the AppTheme_NoActionBar style and then the ThemeChanger
 * theme, both applied before super.onCreate builds the screen.
 */
package com.quasadex.socialtags.view.activity;

import app.ui.BillingActivity;

import android.os.Bundle;

import theme.ThemeChanger;

public final class TagsPayWallActivity extends BillingActivity {

    private final ThemeChanger themeChanger = new ThemeChanger();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(com.quasadex.socialtags.R.style.AppTheme_NoActionBar);
        themeChanger.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

}
