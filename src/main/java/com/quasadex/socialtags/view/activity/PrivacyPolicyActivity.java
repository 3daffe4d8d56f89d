/*
 * Opens the CheckerActivity screen with AppTheme and then ThemeChanger's theme, both applied
 * before super.onCreate.
 */
package com.quasadex.socialtags.view.activity;

import android.os.Bundle;

import checker.CheckerActivity;

import com.quasadex.socialtags.R;

import theme.ThemeChanger;

public class PrivacyPolicyActivity extends CheckerActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        new ThemeChanger().applyTheme(this);
        super.onCreate(savedInstanceState);
    }

}
