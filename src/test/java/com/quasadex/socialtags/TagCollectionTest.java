/*
 * Exercises TagCollection's merging, limiting, popularity filtering and JSON round trip on small
 * hand-built collections. The app host is started first because the range filter depends on
 * RequestLoader's stats tracker. names renders each tag as name=count in collection order, so the
 * assertions also check ordering.
 */
package com.quasadex.socialtags;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.loader.RequestLoader;
import app.model2.Hashtag;
import app.model2.TagCollection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagCollectionTest {

    @Before
    public void startApp() throws Exception {
        AppHost.start();
    }

    private static TagCollection collection(Hashtag... tags) {
        return new TagCollection().addTags(new ArrayList<>(Arrays.asList(tags)));
    }

    private static List<String> names(TagCollection collection) {
        List<String> names = new ArrayList<>();
        for (Hashtag tag : collection.getTags()) {
            names.add(tag.getName() + "=" + tag.mediaCount);
        }
        return names;
    }

    /** Results from several sources merge into one entry per tag, the higher count winning. */
    @Test
    public void mergeKeepsOneEntryPerTag() {
        TagCollection merged = collection(new Hashtag("#a", 5), new Hashtag("#b", 1));
        // #a keeps 5 over 2, and #b rises from 1 to 3. #c is new and is added after the existing
        // entries. Merging an empty collection changes nothing.
        merged.accept(collection(new Hashtag("#b", 3), new Hashtag("#a", 2), new Hashtag("#c", 4)));
        merged.accept(new TagCollection());
        assertEquals(Arrays.asList("#a=5", "#b=3", "#c=4"), names(merged));
    }

    /** The generator shows the most popular tags first, cut to the requested number. */
    @Test
    public void limitSortsByCountAndCuts() {
        TagCollection tags = collection(new Hashtag("#a", 1), new Hashtag("#b", 9), new Hashtag("#c", 5), new Hashtag("#d", 7));
        // Counts 9, 7, 5 and 1 sort to #b, #d, #c, #a, and a limit of 2 keeps the first two.
        assertEquals(Arrays.asList("#b=9", "#d=7"), names(tags.limit(2)));
        // The earlier limit(2) cut this collection itself, so a larger limit does not bring the
        // dropped tags back.
        assertEquals(2, tags.limit(10).getTags().size());
    }

    /** A popularity range drops tags outside it; a tag without a count always stays. */
    @Test
    public void timeRangeFiltersByCount() {
        // The bounds come from the same stats tracker the filter uses, so tags at exactly low and
        // high test whether the edges are inclusive.
        long low = RequestLoader.INSTANCE.getStatsTracker().interpolateValue(400);
        long high = RequestLoader.INSTANCE.getStatsTracker().interpolateValue(600);
        TagCollection tags = collection(new Hashtag("#under", low - 1), new Hashtag("#low", low),
                new Hashtag("#high", high), new Hashtag("#over", high + 1), new Hashtag("#none", 0));
        tags.setTimeRange(400, 600).limit(10);
        // After the chained limit, counts low-1 and high+1 are gone. Both edges and the zero-count
        // tag remain, sorted by count from highest to lowest.
        assertEquals(Arrays.asList("#high=" + high, "#low=" + low, "#none=0"), names(tags));
    }

    /** Search results are cached as JSON and read back unchanged. */
    @Test
    public void jsonRoundTrip() throws Throwable {
        TagCollection tags = collection(new Hashtag("#sun", 12), new Hashtag("#sea", 3));
        TagCollection read = new TagCollection();
        read.readFromJson(tags.toJson());
        assertEquals(names(tags), names(read));
    }
}
