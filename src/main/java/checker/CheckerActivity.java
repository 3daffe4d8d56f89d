package checker;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import app.ui.BaseCheckerActivity;

/**
 * A checked screen that shows the page its link opened it with (the privacy policy link of the
 * app's info and consent screens) in a web view.
 */
public class CheckerActivity extends BaseCheckerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Uri page = getIntent().getData();
        if (page != null) {
            webView.loadUrl(page.toString());
        }
    }
}
