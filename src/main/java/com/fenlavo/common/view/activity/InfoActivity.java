/*
 * Hosts a single InfoFragment in the fragment container and lets the action bar's home button act
 * as back. It always reports RESULT_OK to the caller.
 */
package com.fenlavo.common.view.activity;

import app.ui.BaseCheckerActivity;
import fragment.InfoFragment;
import com.quasadex.socialtags.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InfoActivity extends BaseCheckerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Menu settings
        setHomeButtonEnabled(true);
        // Load Fragment
        loadFragment();
        // Result
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void initContent() {
        // Nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, but only the home item navigates back.
        return true;
    }

    protected void loadFragment() {
        Fragment fragment = InfoFragment.newInstance();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This runs on every onCreate, including after recreation, and replace swaps out whatever
        // fragment is already in the container; no tag is given.
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.commit();
    }
}
