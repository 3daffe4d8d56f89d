/*
 * Shows the InfoActivity screen with the app's theme and a toolbar colored from the session's
 * iconColorA. Its back arrow is tinted the same color and enabled as home-as-up.
 */
package com.quasadex.socialtags.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import app.social.SocialTagsApp;

import com.fenlavo.common.view.activity.InfoActivity;

import graphics.DrawableUtils;

import theme.ThemeChanger;

import locator.ServiceLocator;

public class AppInfoActivity extends InfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in effect when the screen is built.
        new ThemeChanger().applyTheme(this);
        super.onCreate(savedInstanceState);
        // The toolbar lookup needs super.onCreate to have set the layout already; a missing
        // info_toolbar would fail at setTitleTextColor.
        int textColor = ServiceLocator.get(SocialTagsApp.class).getSession().iconColorA;
        Toolbar toolbar = findViewById(com.quasadex.socialtags.R.id.info_toolbar);
        toolbar.setTitleTextColor(textColor);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            Drawable icon = DrawableUtils.getDrawable(this, com.quasadex.socialtags.R.drawable.ic_arrow_back);
            DrawableCompat.setTint(icon, textColor);
            actionBar.setHomeAsUpIndicator(icon);
        }
        setHomeAsUpEnabled(true);
    }

}
