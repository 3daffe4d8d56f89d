/*
 * A name and hashtag pair, filled from several sources by TagSummaryMerger.
 */
package app.model2;

public interface TagSummary {

    String getName();

    Hashtag getHashtag();
}
