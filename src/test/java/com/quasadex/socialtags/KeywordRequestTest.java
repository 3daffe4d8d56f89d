/*
 * Checks how GeneratorRequest and SearchRequest normalize their keywords, and what their equality
 * compares: the cleaned keyword list or query, not the numeric limits or the flags.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import app.model2.GeneratorRequest;
import app.model2.SearchRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeywordRequestTest {

    /** Generator keywords lose '#' and case, duplicates go, first-seen order stays; equality follows them. */
    @Test
    public void generatorKeywordsAreNormalized() {
        GeneratorRequest request = GeneratorRequest.FACTORY.create(Arrays.asList("#Cat", "cat", "Dog", "#dog"), 2, 30, true);
        assertEquals(Arrays.asList("cat", "dog"), request.getSuggestions());
        // These are equal although the numeric arguments differ, because equality rests on the
        // normalized keywords; their order also counts, so the reversed list on the next line is
        // unequal.
        assertEquals(request, GeneratorRequest.FACTORY.createLimited(Arrays.asList("cat", "DOG"), 5, 10));
        assertNotEquals(request, GeneratorRequest.FACTORY.create(Arrays.asList("dog", "cat"), 2, 30, true));
    }

    /** A search for "#Foo" is the same search as "foo", whatever its flags. */
    @Test
    public void searchQueryIsNormalized() {
        SearchRequest request = GeneratorRequest.FACTORY.createQuery("#Foo", 10, true);
        assertEquals("foo", request.getQuery());
        assertEquals(Arrays.asList("foo"), request.getSuggestions());
        // The size and flags differ, yet the requests are equal; only a different query string
        // makes them differ.
        assertEquals(request, new SearchRequest("foo", false, 3, true));
        assertNotEquals(request, new SearchRequest("foo bar", true, 10, false));
    }
}
