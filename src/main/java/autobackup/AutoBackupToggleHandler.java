package autobackup;

import android.content.DialogInterface;
import android.util.SparseArray;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.quasadex.socialtags.R;

import app.model.BackupFrequency;

/**
 * A click on the auto-backup switch opens the list of options with the stored one checked.
 * Choosing one selects it; closing the list restores the switch to the stored state.
 */
public class AutoBackupToggleHandler {

    public void handleClick(CompoundButton view, final AutoBackupCallback callback) {
        final SparseArray<BackupFrequency> frequencies = callback.getFrequencies();
        CharSequence[] titles = new CharSequence[frequencies.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = frequencies.valueAt(i).getTitle();
        }

        new AlertDialog.Builder(view.getContext())
                .setTitle(R.string.autoBackup)
                .setSingleChoiceItems(titles, frequencies.indexOfKey(callback.getSelected()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.select(frequencies.keyAt(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.requestState();
                    }
                })
                .show();
    }
}
