package events;

import com.quasadex.socialtags.model.database.Card;

/**
 * The tag selection changed. The card is the one whose tag was tapped, so that card itself needs
 * no refresh; null refreshes every card.
 */
public class UpdateHashTagsEvent {

    public final Card card;

    public UpdateHashTagsEvent() {
        this(null);
    }

    public UpdateHashTagsEvent(Card card) {
        this.card = card;
    }
}
