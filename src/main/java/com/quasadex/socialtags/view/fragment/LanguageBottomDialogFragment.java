/*
 * Shows the list of languages in a bottom sheet with a close button. The adapter is created with
 * the fragment and attached to the list once the views are bound in onViewCreated.
 */
package com.quasadex.socialtags.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlavo.view.recyclerview.AutoFitRecyclerView;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.adapter.LanguageAdapter;

public class LanguageBottomDialogFragment extends SheetDialogFragment {

    @BindView(R.id.language_recycler_view)
    AutoFitRecyclerView languageRecyclerView;

    private LanguageAdapter languageAdapter;

    public LanguageBottomDialogFragment() {
        languageAdapter = new LanguageAdapter();
    }

    /**
     * Must run after ButterKnife.bind, which assigns languageRecyclerView.
     */
    private void setupRecyclerView() {
        languageRecyclerView.setAdapter(languageAdapter);
        // With nested scrolling off, the list does not pass its scroll events up to the enclosing
        // sheet.
        languageRecyclerView.setNestedScrollingEnabled(false);
    }

    @OnClick(R.id.settings_close_button)
    public void onClose() {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_language, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupRecyclerView();
    }
}
