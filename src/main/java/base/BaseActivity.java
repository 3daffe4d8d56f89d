/*
 * Subclasses hook in through onInit and initContent rather than overriding onCreate and
 * setContentView. Each onStart registers the screen with ActivityUtil as the current one. The
 * progress dialog is made on first use and reused for the life of the screen.
 */
package base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quasadex.socialtags.R;

import butterknife.ButterKnife;
import util.ActivityUtil;

/**
 * Base of the app's screens: onInit runs once the activity is created, initContent once its
 * content view is set (by default it binds the ButterKnife fields of the screen), and the screens
 * share the up button, error and message helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInit runs after the platform's onCreate, so a setContentView call inside it already
        // triggers initContent.
        onInit();
    }

    protected void onInit() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityUtil.getInstance().setCurrentActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes after the layout is inflated so that the views exist; only this resource
        // overload calls initContent.
        initContent();
    }

    protected void initContent() {
        ButterKnife.bind(this);
    }

    protected void setHomeButtonEnabled(boolean enabled) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    protected void setHomeAsUpEnabled(boolean enabled) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void showError(Throwable error) {
        // No dialog is shown once the screen is finishing.
        if (isFinishing()) {
            return;
        }
        // String.valueOf turns a null message into the text "null" instead of failing.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(String.valueOf(error.getMessage()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the back key does not dismiss it; later calls only change the
            // message.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    protected void hideProgress() {
        // Does nothing if showProgress was never called.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
