package app.tags;

import app.functional.e_2;

/**
 * Stateless singleton that maps an array through
 * {@code ChunkedTagSource.flattenTags}
 */
public final class ArrayMapper implements e_2 {

    public static final ArrayMapper INSTANCE = new ArrayMapper();

    private ArrayMapper() {
    }

    @Override
    public Object apply(final Object item) {
        // Only Object arrays pass; a primitive array or a non-array throws ClassCastException.
        return ChunkedTagSource.flattenTags((Object[]) item);
    }

}
