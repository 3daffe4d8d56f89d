/*
 * Fixed popularity thresholds and chunk names, mostly built from ten private constants so that the
 * ladders share their boundaries. Each commented group serves one search: the chunked search, the
 * score bands of the grouped merge, the ranged tiers, the Parse and REST boundaries, the document
 * API bounds listed from the top down, and the frequency windows with their trending counts.
 * Nothing is read or stored at runtime, so every call returns the same value.
 */
package app.model2;

/**
 * Popularity ladders of the tag sources: hashtag counts where each chunk of a source begins and
 * ends, and the names of those chunks in the data ("tags/&lt;name&gt;"). Each source walks its
 * own ladder under its own names; where two ladders share a range they share the chunk.
 */
public class RateConfig {

    /**
     * Longs are needed because MAX, 3,000,000,000, exceeds the int limit of 2,147,483,647; the
     * constants rise strictly from MIN up to MAX.
     */
    private static final long MIN = 1_000L;
    private static final long FIRST_LOW_SPLIT = 10_000L;
    private static final long SECOND_LOW_SPLIT = 50_000L;
    private static final long LOW = 100_000L;
    private static final long FIRST_MID_SPLIT = 300_000L;
    private static final long SECOND_MID_SPLIT = 1_000_000L;
    private static final long MID = 3_000_000L;
    private static final long HIGH = 30_000_000L;
    private static final long TOP = 300_000_000L;
    private static final long MAX = 3_000_000_000L;

    // Thresholds, colour tiers and chunks of the chunked search (frbs_chunks_2)
    public long getMinThreshold() { return MIN; }
    /**
     * The splits divide the low and middle bands: 1,000, 10,000, 50,000 and 100,000, then 300,000,
     * 1,000,000 and 3,000,000.
     */
    public long getFirstLowSplit() { return FIRST_LOW_SPLIT; }
    public long getSecondLowSplit() { return SECOND_LOW_SPLIT; }
    public long getLowThreshold() { return LOW; }
    public long getFirstMidSplit() { return FIRST_MID_SPLIT; }
    public long getSecondMidSplit() { return SECOND_MID_SPLIT; }
    public long getMidThreshold() { return MID; }
    public long getHighThreshold() { return HIGH; }
    public long getTopThreshold() { return TOP; }
    public long getMaxThreshold() { return MAX; }

    /**
     * Names the chunks from the top down; upperRange and middleRange are the only names here that
     * no tier or chunk getter below returns.
     */
    public String getTopChunkName() { return "topChunk"; }
    public String getHighChunkName() { return "highChunk"; }
    public String getMidChunkName() { return "midChunk"; }
    public String getUpperRangeName() { return "upperRange"; }
    public String getMiddleRangeName() { return "middleRange"; }
    public String getUpperMidChunkName() { return "upperMidChunk"; }
    public String getCentralMidChunkName() { return "centralMidChunk"; }
    public String getLowerMidChunkName() { return "lowerMidChunk"; }
    public String getUpperLowChunkName() { return "upperLowChunk"; }
    public String getCentralLowChunkName() { return "centralLowChunk"; }
    public String getLowerLowChunkName() { return "lowerLowChunk"; }

    // Score bands of the grouped merge, the same as the colour tiers
    public long lowRate() { return MIN; }
    /**
     * Each band starts at its threshold, so a score of 5,000,000 lies between mediumRate
     * (3,000,000) and mediumHighRate (30,000,000).
     */
    public long mediumLowRate() { return LOW; }
    public long mediumRate() { return MID; }
    public long mediumHighRate() { return HIGH; }
    public long highRate() { return TOP; }
    public long maxRate() { return MAX; }

    // Ranged chunks (frbs_rng_chunks): the ladder above with the top band split in three
    public long tier1Min() { return MIN; }
    /**
     * Tiers 1 to 8 reuse the chunked-search minima and names, so tier 2 begins at 10,000 under
     * centralLowChunk, the same chunk the chunked search uses.
     */
    public long tier2Min() { return FIRST_LOW_SPLIT; }
    public long tier3Min() { return SECOND_LOW_SPLIT; }
    public long tier4Min() { return LOW; }
    public long tier5Min() { return FIRST_MID_SPLIT; }
    public long tier6Min() { return SECOND_MID_SPLIT; }
    public long tier7Min() { return MID; }
    public long tier8Min() { return HIGH; }
    public long tier9Min() { return TOP; }
    /**
     * The band from TOP (300,000,000) up to MAX splits at 1,000,000,000 and 2,000,000,000, which
     * gives tiers 9 to 11 names of their own.
     */
    public long tier10Min() { return 1_000_000_000L; }
    public long tier11Min() { return 2_000_000_000L; }
    public long tier11Max() { return MAX; }
    public String tier1Name() { return getLowerLowChunkName(); }
    public String tier2Name() { return getCentralLowChunkName(); }
    public String tier3Name() { return getUpperLowChunkName(); }
    public String tier4Name() { return getLowerMidChunkName(); }
    public String tier5Name() { return getCentralMidChunkName(); }
    public String tier6Name() { return getUpperMidChunkName(); }
    public String tier7Name() { return getMidChunkName(); }
    public String tier8Name() { return getHighChunkName(); }
    public String tier9Name() { return "tier9"; }
    public String tier10Name() { return "tier10"; }
    public String tier11Name() { return "tier11"; }
    /**
     * upperTiersName returns topChunk, the name the chunked search uses for the top band.
     */
    public String upperTiersName() { return getTopChunkName(); }

    // Ranged chunks of the Parse and REST tables (prs_rng_chunks, spbs_rng_chunks)
    public long firstBoundary() { return 0L; }
    /**
     * Fifteen boundaries from 0 to MAX stand beside fourteen numbered chunks plus chunkTop; they
     * add 10,000,000 between MID and HIGH and 100,000,000 between HIGH and TOP.
     */
    public long secondBoundary() { return MIN; }
    public long thirdBoundary() { return FIRST_LOW_SPLIT; }
    public long fourthBoundary() { return SECOND_LOW_SPLIT; }
    public long fifthBoundary() { return LOW; }
    public long sixthBoundary() { return FIRST_MID_SPLIT; }
    public long seventhBoundary() { return SECOND_MID_SPLIT; }
    public long eighthBoundary() { return MID; }
    public long ninthBoundary() { return 10_000_000L; }
    public long tenthBoundary() { return HIGH; }
    public long eleventhBoundary() { return 100_000_000L; }
    public long twelfthBoundary() { return TOP; }
    /**
     * The highest boundaries reuse tier10Min and tier11Min, so 1,000,000,000 and 2,000,000,000
     * stay the same in both ladders.
     */
    public long thirteenthBoundary() { return tier10Min(); }
    public long fourteenthBoundary() { return tier11Min(); }
    public long fifteenthBoundary() { return MAX; }
    public String firstChunkName() { return "chunk1"; }
    public String secondChunkName() { return "chunk2"; }
    public String thirdChunkName() { return "chunk3"; }
    public String fourthChunkName() { return "chunk4"; }
    public String fifthChunkName() { return "chunk5"; }
    public String sixthChunkName() { return "chunk6"; }
    public String seventhChunkName() { return "chunk7"; }
    public String eighthChunkName() { return "chunk8"; }
    public String ninthChunkName() { return "chunk9"; }
    public String tenthChunkName() { return "chunk10"; }
    public String eleventhChunkName() { return "chunk11"; }
    public String twelfthChunkName() { return "chunk12"; }
    public String thirteenthChunkName() { return "chunk13"; }
    public String fourteenthChunkName() { return "chunk14"; }
    public String combinedChunkName() { return "chunkTop"; }

    // Ranged chunks of the document API (mng_rng_chunks), from the top down
    public long bound0() { return MAX; }
    /**
     * These bounds run downward: bound0 is 3,000,000,000, bound1 is 300,000,000, and bound10 is 0.
     */
    public long bound1() { return TOP; }
    public long bound2() { return HIGH; }
    public long bound3() { return MID; }
    public long bound4() { return SECOND_MID_SPLIT; }
    public long bound5() { return FIRST_MID_SPLIT; }
    public long bound6() { return LOW; }
    public long bound7() { return SECOND_LOW_SPLIT; }
    public long bound8() { return FIRST_LOW_SPLIT; }
    public long bound9() { return MIN; }
    public long bound10() { return 0L; }
    /**
     * Ten names stand beside eleven bounds; nine reuse the shared chunk names, top first, and
     * chunk0 belongs to this ladder alone.
     */
    public String chunkName1() { return getTopChunkName(); }
    public String chunkName2() { return getHighChunkName(); }
    public String chunkName3() { return getMidChunkName(); }
    public String chunkName4() { return getUpperMidChunkName(); }
    public String chunkName5() { return getCentralMidChunkName(); }
    public String chunkName6() { return getLowerMidChunkName(); }
    public String chunkName7() { return getUpperLowChunkName(); }
    public String chunkName8() { return getCentralLowChunkName(); }
    public String chunkName9() { return getLowerLowChunkName(); }
    public String chunkName10() { return "chunk0"; }

    // Frequency windows, from "always" (the most used tags) down to "rarely": trending and the
    // Parse chunk search (prs_chunks_2)
    public long thisMoment() { return MAX; }
    /**
     * The windows descend from 3,000,000,000; below the shared constants they add 5,000 and 2,000
     * before ending at MIN, 1,000.
     */
    public long startOfToday() { return HIGH; }
    public long startOfWeek() { return MID; }
    public long startOfMonth() { return SECOND_MID_SPLIT; }
    public long startOfQuarter() { return FIRST_MID_SPLIT; }
    public long startOfHalfYear() { return LOW; }
    public long startOfYear() { return SECOND_LOW_SPLIT; }
    public long startOfTwoYears() { return FIRST_LOW_SPLIT; }
    public long startOfFiveYears() { return 5_000L; }
    public long startOfTenYears() { return 2_000L; }
    public long startOfAllTime() { return MIN; }
    /**
     * Eleven names, one for each window getter and in the same order.
     */
    public String nowName() { return "now"; }
    public String todayName() { return "today"; }
    public String weekName() { return "week"; }
    public String monthName() { return "month"; }
    public String quarterName() { return "quarter"; }
    public String halfYearName() { return "halfYear"; }
    public String yearName() { return "year"; }
    public String twoYearName() { return "twoYears"; }
    public String fiveYearName() { return "fiveYears"; }
    public String tenYearName() { return "tenYears"; }
    public String allTimeName() { return "allTime"; }

    // Approximate count shown on each trending window: the window's lower bound
    public long alwaysCount() { return startOfToday(); }
    /**
     * Each count reads a window bound, so changing a startOf value changes the count shown:
     * oftenCount is 3,000,000 and usuallyCount is 1,000,000.
     */
    public long oftenCount() { return startOfWeek(); }
    public long usuallyCount() { return startOfMonth(); }
    /**
     * sometimesFirstCount takes the half-year bound, 100,000, and sometimesSecondCount takes the
     * quarter bound, 300,000.
     */
    public long sometimesFirstCount() { return startOfHalfYear(); }
    public long sometimesSecondCount() { return startOfQuarter(); }
    /**
     * rarelyCount is MIN, 1,000, the lowest nonzero value in this class.
     */
    public long rarelyCount() { return startOfAllTime(); }
}
