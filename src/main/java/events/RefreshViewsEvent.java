package events;

/**
 * The stock hashtag data has been stored again: lists of it are read anew.
 */
public class RefreshViewsEvent {
}
