package app.model;

/**
 * One entry of a section model's "sections" object: its key and its value.
 */
public class SectionPair {
    public final String key;
    public final String value;

    public SectionPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
