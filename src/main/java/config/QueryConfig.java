package config;

/**
 * Where the tag engine's Firebase sources read: the encoded Firebase settings of the chunked tag
 * database (frbs_chunks_2) and of the hashtag database (firebase_2).
 */
public interface QueryConfig {

    String getChunksPath();

    String getFirebasePath();
}
