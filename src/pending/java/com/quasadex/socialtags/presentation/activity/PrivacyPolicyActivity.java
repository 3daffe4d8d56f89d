/*
 * Privacy policy screen: AppTheme is set first, then injection runs, then BaseThemeActivity's
 * onCreate, so both come before the base class's creation steps.
 */
package com.quasadex.socialtags.presentation.activity;

import android.os.Bundle;

import com.quasadex.socialtags.R;

import appcore.ActivityInjector;
import screens.BaseThemeActivity;

public class PrivacyPolicyActivity extends BaseThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);

        new ActivityInjector().inject(this);

        super.onCreate(savedInstanceState);
    }

}
