/*
 * Collects a name and a hashtag from several TagSummary sources, keeping for each field the first
 * value that is not empty.
 */
package app.model2;

import app.json.Consumer;

public final class TagSummaryMerger implements TagSummary, Consumer<TagSummary> {

    private String name;
    private Hashtag hashtag;

    public void accept(TagSummary source) {
        if (source == null) return;
        CharSequence label = getName();
        boolean emptyLabel = label == null || label.length() == 0;
        // Example: with name null, a source named "#a" sets it and a later "#b" is ignored. An
        // empty string counts as unset.
        if (emptyLabel) name = source.getName();
        boolean emptySource = getHashtag() == null;
        if (emptySource) hashtag = source.getHashtag();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Hashtag getHashtag() {
        return hashtag;
    }
}
