/*
 * Configures ActiveAndroid with the six model classes, the database file name and schema version
 * 6, which ActiveAndroid compares with the installed database to decide whether it needs to
 * upgrade.
 */
package com.quasadex.socialtags.model.database;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;

public class DBContentProvider extends ContentProvider {
    @Override
    protected Configuration getConfiguration() {
        return new Configuration.Builder(getContext())
                .addModelClass(Card.class)
                .addModelClass(Category.class)
                .addModelClass(HashTag.class)
                .addModelClass(Message.class)
                .addModelClass(Snippet.class)
                .addModelClass(Section.class)
                .setDatabaseName("SocialHashTags.db")
                .setDatabaseVersion(6)
                .create();
    }
}
