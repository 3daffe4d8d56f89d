/*
 * View binding for the trending fragment layout: inflate creates the layout and passes it to bind.
 * bind looks up each required child by ID in a fixed order and keeps the root plus six checked
 * buttons. If a view is not found, its ID is turned into a resource name for the thrown error. The
 * flexbox, the text view and the root as a relative layout must be present, but they are not kept
 * as fields.
 */
package ui.trending;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.quasadex.socialtags.R;
import com.quasadex.socialtags.view.widget.TrendingCheckedButton;

import androidx.viewbinding.ViewBindings;

public final class TrendingFragmentBinding {
    public final TrendingCheckedButton alwaysButton;
    public final TrendingCheckedButton oftenButton;
    public final TrendingCheckedButton rarelyButton;
    private final RelativeLayout rootView;
    public final TrendingCheckedButton sometimesOneButton;
    public final TrendingCheckedButton sometimesTwoButton;
    public final TrendingCheckedButton usuallyButton;

    /**
     * Receives every view that was looked up, but stores only the root and the six buttons; the
     * flexbox, second root and text view arguments are dropped.
     */
    private TrendingFragmentBinding(RelativeLayout rootView, TrendingCheckedButton alwaysButton,
                                    FlexboxLayout flexboxLayout, RelativeLayout rootRel, TrendingCheckedButton oftenButton,
                                    TrendingCheckedButton rarelyButton, TrendingCheckedButton sometimesOneButton,
                                    TrendingCheckedButton sometimesTwoButton, TextView trendingTextView,
                                    TrendingCheckedButton usuallyButton) {
        this.rootView = rootView;
        this.alwaysButton = alwaysButton;
        this.oftenButton = oftenButton;
        this.rarelyButton = rarelyButton;
        this.sometimesOneButton = sometimesOneButton;
        this.sometimesTwoButton = sometimesTwoButton;
        this.usuallyButton = usuallyButton;
    }

    public static TrendingFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        // The layout is inflated detached, with the parent used only for layout parameters, and is
        // added afterwards only when asked; with attachToParent true, a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.fragment_trending, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TrendingFragmentBinding bind(View view) {
        // id always holds the ID currently being looked up and is updated before each lookup, so a
        // failed lookup can be named in the error below.
        int id = R.id.always_button;
        TrendingCheckedButton alwaysButton = (TrendingCheckedButton) ViewBindings.findChildViewById(view, R.id.always_button);
        if (alwaysButton != null) {
            id = R.id.flexbox_layout;
            FlexboxLayout flexboxLayout = (FlexboxLayout) ViewBindings.findChildViewById(view, R.id.flexbox_layout);
            if (flexboxLayout != null) {
                // The passed view is cast to RelativeLayout only after two lookups succeed; a root
                // of another type throws ClassCastException instead of the missing-view error.
                RelativeLayout rootRel = (RelativeLayout) view;
                id = R.id.often_button;
                TrendingCheckedButton oftenButton = (TrendingCheckedButton) ViewBindings.findChildViewById(view, R.id.often_button);
                if (oftenButton != null) {
                    id = R.id.rarely_button;
                    TrendingCheckedButton rarelyButton = (TrendingCheckedButton) ViewBindings.findChildViewById(view, R.id.rarely_button);
                    if (rarelyButton != null) {
                        id = R.id.sometimes_1_button;
                        TrendingCheckedButton sometimesOneButton = (TrendingCheckedButton) ViewBindings.findChildViewById(view, R.id.sometimes_1_button);
                        if (sometimesOneButton != null) {
                            id = R.id.sometimes_2_button;
                            TrendingCheckedButton sometimesTwoButton = (TrendingCheckedButton) ViewBindings.findChildViewById(view, R.id.sometimes_2_button);
                            if (sometimesTwoButton != null) {
                                id = R.id.trending_textview;
                                TextView trendingTextView = (TextView) ViewBindings.findChildViewById(view, R.id.trending_textview);
                                if (trendingTextView != null) {
                                    id = R.id.usually_button;
                                    TrendingCheckedButton usuallyButton = (TrendingCheckedButton) ViewBindings.findChildViewById(view, R.id.usually_button);
                                    if (usuallyButton != null) {
                                        // rootRel is passed twice: once as the stored root and
                                        // once in the rootRel parameter, which the constructor
                                        // does not keep.
                                        return new TrendingFragmentBinding(rootRel, alwaysButton, flexboxLayout, rootRel, oftenButton, rarelyButton, sometimesOneButton, sometimesTwoButton, trendingTextView, usuallyButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null; for example, if often_button is absent, id is
        // R.id.often_button and the message ends with that view's full resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Returns the view given to bind, as a RelativeLayout.
     */
    public RelativeLayout getRootView() {
        return this.rootView;
    }
}
