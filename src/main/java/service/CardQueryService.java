package service;

/**
 * The keys' access to the Dropbox app the backup signs in with (the app's keys implement it).
 */
public interface CardQueryService {

    String getDropboxAppKey();
}
