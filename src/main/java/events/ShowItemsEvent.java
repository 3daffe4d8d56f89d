package events;

/**
 * Asks the card lists to show a kind of items: a type (3 own cards, 4 favourites …) or the cards
 * of a category, by its position.
 */
public class ShowItemsEvent {

    private int type;
    private int categoryId;

    public ShowItemsEvent withType(int type) {
        this.type = type;
        return this;
    }

    public ShowItemsEvent withOrder(int categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
