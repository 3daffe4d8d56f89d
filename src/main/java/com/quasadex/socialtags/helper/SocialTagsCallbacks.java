/*
 * Supplies the tag loader with the objects it needs for errors, tag validation and quotas, source
 * preferences, a snippet-backed tag cache, network access and category queries. Each getter builds
 * a new anonymous object, and those objects look up their services through ServiceLocator at call
 * time rather than holding them. No state is shared between these objects except the class-wide
 * lock that put takes while it reads, merges and saves a snippet. A RequestException is handled
 * here by its code, and any other error reaches EventBus subscribers on the main thread.
 */
package com.quasadex.socialtags.helper;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.quasadex.socialtags.model.database.Snippet;

import config.QueryConfig;

import app.cardquery.TagSearchConfig;
import app.errors.RequestException;
import app.loader.RequestLoader;

import app.json.JsonSerializable;
import app.json.ModelList;

import app.cache.pages.PublicLoader;

import locator.ServiceLocator;

import app.net.HttpRequest;

import org.greenrobot.eventbus.EventBus;

import app.social.SocialTagsApp;

import app.tags.CategorySearchSource;
import app.tags.ShardPipeline;
import app.tags.SnippetTagSource;

import app.model2.ConfigData;
import app.model2.Hashtag;
import app.model2.Prefs;
import app.model2.ResultSource;
import app.model2.SelectableItem;
import app.model2.TagCollection;
import app.model2.TagCounter;
import app.model2.TagEntry;

import io.reactivex.Observable;

import util.JsonUtils;
import util.ListUtils;
import util.Logger;
import util.MainThread;

import java.util.List;
import java.util.Set;

final class SocialTagsCallbacks implements RequestLoader.TransferConfig {
    /**
     * A RequestException with code 15 is only logged, and a RequestException with any other code
     * leads to no action in this method.
     */
    @Override
    public void onError(Throwable throwable) {
        if (throwable instanceof RequestException) {
            RequestException ae = (RequestException) throwable;
            if (ae.getCode() == 15) {
                Logger.logError(throwable);
            }
        } else {
            // Other errors are posted to subscribers on the main thread
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    // The throwable itself is the event, so subscribers receive it by registering
                    // for its type or a supertype.
                    EventBus.getDefault().post(throwable);
                }
            });
        }
    }

    @Override
    public TagEntry.TagEntryCallback getCacheConfig() {
        return new TagEntry.TagEntryCallback() {
            @Override
            public boolean isValid(String text) {
                // The cast assumes the locator's settings object is a TagSearchConfig; any other
                // type throws ClassCastException here.
                TagSearchConfig config = (TagSearchConfig) ServiceLocator.get().settings();
                Set<String> words = config.getBannedQueries();
                boolean safe = false;

                int len = 38;

                // Null, empty, or more than 38 characters is rejected before the banned words are
                // checked; a 38-character text still passes this step.
                if (TextUtils.isEmpty(text) || text.length() > len) {
                    return safe;
                }

                // A null banned set skips the word check. Matching is a case-insensitive substring
                // test, so a banned "spam" rejects "MySpamTag".
                if (words != null) {
                    for (String word : words) {
                        if (text.toLowerCase().contains(word.toLowerCase())) {
                            return safe;
                        }
                    }
                }

                safe = true;

                return safe;
            }

            @Override
            public TagCounter getCounter() {
                // Both flags are read once for each getCounter call, so the returned counter keeps
                // the purchase state from that moment.
                boolean extra = ServiceLocator.get(SocialTagsApp.class).getBilling().isPurchased(2);
                final boolean hasNext = ServiceLocator.get(SocialTagsApp.class).getBilling().isPurchased(4);

                if (extra) {
                    // Each call made while isPurchased(2) is true clears ActiveAndroid's model
                    // cache before the counter is built.
                    ActiveAndroid.clearCache();
                }

                return new TagCounter() {
                    @Override
                    public boolean isCounted() {
                        return !extra;
                    }

                    @Override
                    public int getCount() {
                        // Traced: with isPurchased(4) the count is 60, with only isPurchased(2) it
                        // is 30, and with neither it is 29. getTotal ignores isPurchased(4), so
                        // with only that flag set it stays 29 while getCount gives 60.
                        if (hasNext) {
                            return 60;
                        } else if (extra) {
                            return 30;
                        } else {
                            return 29;
                        }
                    }

                    @Override
                    public String getName() {
                        return null;
                    }

                    // Card.getHashtags reads this value, and null tells it that no extra tag is
                    // merged into a card's tags.
                    @Override
                    public Hashtag getHashtag() {
                        return null;
                    }

                    @Override
                    public int getTotal() {
                        return extra ? 30 : 29;
                    }
                };
            }

            @Override
            public ResultSource getSource() {
                QueryConfig config = ServiceLocator.get(QueryConfig.class);
                ConfigData data = new ConfigData();

                ModelList<Prefs> prefsList = new ModelList<>();
                // The list keeps the order the entries are added: snippet, then frbs_chunks_2,
                // then firebase_2. Only the two later entries take a path, which comes from
                // QueryConfig.
                Prefs snippetPrefs = Prefs.Companion.create(
                        "snippet", true, true, null);
                Prefs chunksPrefs = Prefs.Companion.create(
                        "frbs_chunks_2",
                        true, false, config.getChunksPath());
                Prefs firebasePrefs = Prefs.Companion.create(
                        "firebase_2",
                        true, false, config.getFirebasePath());

                prefsList.add(snippetPrefs);
                prefsList.add(chunksPrefs);
                prefsList.add(firebasePrefs);

                data.setPrefs(prefsList);

                return data;
            }
        };
    }

    @Override
    public SnippetTagSource.SnippetCache getFileConfig() {
        return new SnippetTagSource.SnippetCache() {
            // The key goes through the cache's substitute before lookup, which is the same step
            // Snippet.store applies to the name, so a stored key and a later lookup of that key
            // reach the same row.
            private Snippet findSnippet(String key) {
                String name = ServiceLocator.get(SocialTagsApp.class).getCache().substitute(key);
                return ServiceLocator.get(SocialTagsApp.class).getTagHelper().getSnippet(name);
            }

            @Override
            public TagCollection get(String key) throws Throwable {
                Snippet snippet = findSnippet(key);
                // A missing row and a row that isExpired reports as stale (older than 15 days)
                // both count as a cache miss.
                if (snippet == null || snippet.isExpired()) {
                    return null;
                }

                return JsonUtils.fromJson(snippet.getJson(), TagCollection.class);
            }

            @Override
            public TagCollection put(String key, List<? extends Hashtag> tags) throws Throwable {
                // When ListUtils.isNotEmpty reports no tags, the method returns null and storage
                // is not touched.
                if (!ListUtils.isNotEmpty(tags)) {
                    return null;
                }

                TagCollection data;
                String content;
                // Two sources may store the same key at once: the lookup and the save go together.
                synchronized (SocialTagsCallbacks.class) {
                    Snippet snippet = findSnippet(key);
                    // A new key starts a collection from the given tags. An existing key merges
                    // them into the stored collection, so earlier tags are kept.
                    if (snippet == null) {
                        data = new TagCollection().addTags(tags);
                        content = data.toJson().toString();
                        snippet = new Snippet();
                    } else {
                        data = JsonUtils.fromJson(snippet.getJson(), TagCollection.class);
                        data.mergeTags(tags);
                        content = data.toJson().toString();
                    }

                    // store also resets the snippet's date, so every save restarts its 15-day
                    // expiry period.
                    snippet.store(key, content);


                    ServiceLocator.get(SocialTagsApp.class).getTagHelper().saveSnippet(snippet);
                }

                return data;
            }
        };
    }

    @Override
    public ShardPipeline.Requester getNetworkConfig() {
        return new ShardPipeline.Requester() {
            @Override
            @Deprecated
            public <T extends JsonSerializable> Observable<T> request(final Class<T> type, String path) {
                return ServiceLocator.get(SocialTagsApp.class).getDataStore().fromProviders(new PublicLoader<>(type, path));
            }

            @Override
            public Observable<String> send(HttpRequest request) {
                return ServiceLocator.get(SocialTagsApp.class).getDataStore().fetch(request);
            }

            @Override
            public boolean isAvailable() {
                // Passes true to isNetworkAvailable.
                return ServiceLocator.get(SocialTagsApp.class).getDataStore().isNetworkAvailable(true);
            }
        };
    }

    @Override
    public CategorySearchSource.CategoryMediator getTagConfig() {
        return new CategorySearchSource.CategoryMediator() {
            @Override
            public Observable<List<SelectableItem>> getCardsByHashTag(String hashtag) {
                return ServiceLocator.get(SocialTagsApp.class).getTagHelper().queryCardsByHashtag(hashtag);
            }

            @Override
            public Observable<List<Hashtag>> getCategoryCards(String category, int count) {
                // The category is sent with a leading hash, so "travel" is queried as "#travel".
                return ServiceLocator.get(SocialTagsApp.class).getTagHelper().queryCategoryCards("#" + category, count);
            }
        };
    }
}
