package app.tags;

import app.functional.e_2;

/**
 * Stateless singleton that maps an array through {@link ChunkedTagsRepository#mergeTags}
 */
public final class ArrayEntryMapper implements e_2 {

    public static final ArrayEntryMapper INSTANCE = new ArrayEntryMapper();

    private ArrayEntryMapper() {
    }

    @Override
    public Object apply(final Object item) {
        // Only Object arrays pass the cast; primitive arrays and non-arrays throw
        // ClassCastException.
        return ChunkedTagsRepository.mergeTags((Object[]) item);
    }

}
