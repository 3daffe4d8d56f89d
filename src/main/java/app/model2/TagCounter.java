/*
 * Adds a total, a count and a counted flag to a tag summary.
 */
package app.model2;

public interface TagCounter extends TagSummary {

    int getTotal();

    int getCount();

    boolean isCounted();
}
