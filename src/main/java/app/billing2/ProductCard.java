/*
 * Holds one paywall card's four texts and its list of products, as ProductItemProvider builds it;
 * the card's visibility is derived from its products.
 */
package app.billing2;

import java.util.List;

/**
 * One card of the paywall: its texts and the products it offers. A card with no product on offer
 * is hidden.
 */
public class ProductCard {

    private final CharSequence header;
    private final CharSequence details;
    private final CharSequence body;
    private final CharSequence footer;
    /**
     * Kept as passed in, not copied, so changes the caller makes to the list show through
     * getProducts.
     */
    private final List<CardAction> products;

    public ProductCard(CharSequence header, CharSequence details, CharSequence body, CharSequence footer,
                       List<CardAction> products) {
        this.header = header;
        this.details = details;
        this.body = body;
        this.footer = footer;
        this.products = products;
    }

    /**
     * One shown product is enough to show the card; an empty list also gives true, since the loop
     * then finds nothing.
     */
    public boolean isHidden() {
        for (CardAction product : products) {
            if (!product.isHidden()) {
                return false;
            }
        }
        return true;
    }

    public CharSequence getHeader() {
        return header;
    }

    public CharSequence getDetails() {
        return details;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getFooter() {
        return footer;
    }

    public List<CardAction> getProducts() {
        return products;
    }
}
