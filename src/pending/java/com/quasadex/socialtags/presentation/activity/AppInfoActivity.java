/*
 * Info screen built on InfoActivity: injection runs first, then the base setup. The info toolbar
 * then becomes the action bar with the theme's toolbar text color as its title color, the
 * back-arrow drawable is prepared with that same color, and up navigation is enabled.
 */
package com.quasadex.socialtags.presentation.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fenlavo.common.view.activity.InfoActivity;
import com.quasadex.socialtags.R;

import appcore.ActivityInjector;
import appcore.AppContainer;
import compat.DrawableResources;
import locator.ServiceLocator;

public class AppInfoActivity extends InfoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new ActivityInjector().inject(this);

        super.onCreate(savedInstanceState);

        int color = ServiceLocator.get(AppContainer.class).getThemeColors().toolbarTextColor;

        Toolbar toolbar = findViewById(R.id.info_toolbar);
        toolbar.setTitleTextColor(color);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // With no action bar the back-arrow step is skipped, but up navigation is still enabled
        // below.
        if (actionBar != null) {
            Drawable drawable = DrawableResources.getDrawable(this, R.drawable.ic_arrow_back);
            DrawableCompat.n(drawable, color);
            actionBar.u(drawable);
        }

        enableHomeAsUp(true);
    }

}
