/*
 * Carries the result of one ad event: an AdType, an index and, depending on the constructor used,
 * either a text message or an AdsError.
 */
package app.ads.events;

import androidx.annotation.Nullable;

import com.fenlavo.ads.model.AdType;
import com.fenlavo.ads.model.AdsError;

public class AdResponse {

    private int index;

    @Nullable
    private String text;

    @Nullable
    private AdsError extra;

    private AdType model;

    public AdResponse(AdType model, int index) {
        this.model = model;
        this.index = index;
    }

    public AdResponse(AdType model, int index, @Nullable String text) {
        this.model = model;
        this.index = index;
        this.text = text;
    }

    /**
     * With this constructor text stays null, and with the text constructor extra stays null, so at
     * most one of the two is ever set.
     */
    public AdResponse(AdType model, int index, @Nullable AdsError extra) {
        this.model = model;
        this.index = index;
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public AdsError getExtra() {
        return extra;
    }

    public AdType getModel() {
        return model;
    }
}
