/*
 * ActiveAndroid content provider whose only job is to supply the database configuration. It
 * registers the nine model classes as tables and fixes the database file name, schema version and
 * cache size. A model class missing from this list is not registered with this configuration.
 */
package com.quasadex.socialtags.data.database;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.quasadex.socialtags.data.database.model.Calendar;
import com.quasadex.socialtags.data.database.model.CaptionModel;
import com.quasadex.socialtags.data.database.model.CardModel;
import com.quasadex.socialtags.data.database.model.Category;
import com.quasadex.socialtags.data.database.model.HashTag;
import com.quasadex.socialtags.data.database.model.Message;
import com.quasadex.socialtags.data.database.model.Recommendation;
import com.quasadex.socialtags.data.database.model.SectionModel;
import com.quasadex.socialtags.data.database.model.Snippet;

public class DBContentProvider
        extends ContentProvider {

    @Override
    protected Configuration getConfiguration() {
        // The version number is what SQLite-based storage compares with the installed database to
        // decide whether an upgrade is needed, so schema changes go together with a new value
        // here.
        return new Configuration.Builder(getContext())
                .addModelClass(CardModel.class)
                .addModelClass(Category.class)
                .addModelClass(Recommendation.class)
                .addModelClass(Calendar.class)
                .addModelClass(HashTag.class)
                .addModelClass(Message.class)
                .addModelClass(Snippet.class)
                .addModelClass(SectionModel.class)
                .addModelClass(CaptionModel.class)
                .setDatabaseName("SocialHashTags.db")
                .setDatabaseVersion(10)
                .setCacheSize(333)
                .create();
    }
}
