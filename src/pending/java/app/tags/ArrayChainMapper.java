package app.tags;

import app.functional.e_2;

/**
 * Stateless singleton that maps an array through {@link RngChunkSource#mergeResponses}
 */
public final class ArrayChainMapper implements e_2 {

    public static final ArrayChainMapper INSTANCE = new ArrayChainMapper();

    private ArrayChainMapper() {
    }

    @Override
    public Object apply(final Object item) {
        // Accepts only Object arrays; other inputs, including primitive arrays, throw
        // ClassCastException.
        return RngChunkSource.mergeResponses((Object[]) item);
    }

}
