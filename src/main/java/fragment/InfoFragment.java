/*
 * Inflates the about layout and fills it in onViewCreated. The title always comes from the
 * ServiceLocator config's app name and version name. The icon and the legal links are filled only
 * when the ConsentManager holds a config.
 */
package fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quasadex.socialtags.R;

import app.billing3.BaseConfig;
import consent.ConsentManager;
import consent.TermsInfo;
import locator.ServiceLocator;

/**
 * The app's about page: icon, name and version, what the app does, and the links to the privacy
 * policy and the terms of use that the app's config gives.
 */
public class InfoFragment extends Fragment {

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    /**
     * The view is inflated without attaching it; the fragment manager adds it to the container.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // May be null, in which case the icon and links keep whatever the layout gives them.
        final BaseConfig config = ConsentManager.getInstance().callback;
        final ServiceLocator.Config app = ServiceLocator.get().getConfig();
        ((TextView) view.findViewById(R.id.info_title)).setText(getString(R.string.info_version, app.getAppName(), app.getVersionName()));
        if (config != null) {
            ((ImageView) view.findViewById(R.id.info_icon)).setImageResource(config.iconResId());
            final TermsInfo terms = config.termsInfo();
            final TextView links = view.findViewById(R.id.info_links);
            // Two anchors separated by a blank line; their targets are the terms info's title and
            // subtitle strings and their text the policy and conditions resources.
            links.setText(Html.fromHtml("<a href=\"" + terms.getTitle() + "\">" + getString(R.string.policyTitle) + "</a><br><br><a href=\""
                    + terms.getSubtitle() + "\">" + getString(R.string.conditionsTitle) + "</a>"));
            // Without LinkMovementMethod the anchors would render but taps on them would not open
            // anything.
            links.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
