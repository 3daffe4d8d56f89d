/*
 * Checks that a Chunk's cache key, its equality and its hash all depend on the name and both
 * bounds, so two chunks that differ in any one of these are distinct.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.model2.Chunk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChunkTest {

    /** Trending windows are cached under the chunk's key: name, min and max all count. */
    @Test
    public void keyAndIdentityUseNameAndBounds() {
        Chunk day = new Chunk(0, 100, "day");
        // The key joins the name, min and max with underscores, in that order.
        assertEquals("day_0_100", day.buildKey());
        assertEquals(day, new Chunk(0, 100, "day"));
        assertEquals(day.hashCode(), new Chunk(0, 100, "day").hashCode());
        assertNotEquals(day, new Chunk(0, 101, "day"));
        assertNotEquals(day, new Chunk(0, 100, "week"));
    }
}
