package events;

import android.os.Bundle;

/**
 * Asks the card lists to show a kind of items: a type (3 own cards, 4 favourites …) or the cards
 * of a category, by its position.
 */
public class ShowItemsEvent {

    private int type;
    private int categoryId;
    private String query;
    private boolean exact;

    public ShowItemsEvent withType(int type) {
        this.type = type;
        return this;
    }

    public ShowItemsEvent withOrder(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public ShowItemsEvent withQuery(String query, boolean exact) {
        this.query = query;
        this.exact = exact;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getQuery() {
        return query;
    }

    public boolean isExact() {
        return exact;
    }

    /**
     * The event as fragment arguments, read back by fromBundle.
     */
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("categoryId", categoryId);
        bundle.putString("query", query);
        bundle.putBoolean("exact", exact);
        return bundle;
    }

    public static ShowItemsEvent fromBundle(Bundle bundle) {
        ShowItemsEvent event = new ShowItemsEvent().withType(bundle.getInt("type")).withOrder(bundle.getInt("categoryId"));
        return event.withQuery(bundle.getString("query"), bundle.getBoolean("exact"));
    }
}
