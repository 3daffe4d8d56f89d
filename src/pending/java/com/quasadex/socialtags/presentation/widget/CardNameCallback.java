/*
 * Input-dialog callback for naming a card. The entered text goes to the bar's store via saveCell,
 * and when the dialog appears its edit text switches to multi-line input with sentence
 * capitalisation.
 */
package com.quasadex.socialtags.presentation.widget;

import android.text.InputType;
import android.widget.EditText;

import dialog.InputDialog;

class CardNameCallback extends InputDialog.Callback {

    final BufferBarView barView;

    final InputDialog dialog;

    CardNameCallback(BufferBarView barView, InputDialog dialog) {
        this.barView = barView;
        this.dialog = dialog;
    }

    @Override
    public void onInput(String title, Object object, String value) {
        barView.appState.getHashTagStore().saveCell(value);
    }

    @Override
    public void onShown() {
        // onShown takes no arguments, so the dialog passed to the constructor is the only way to
        // reach the edit text.
        EditText editText = dialog.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
    }
}
