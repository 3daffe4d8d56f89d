/*
 * Adds isSaved to ActiveAndroid models, which is true once the row has an id.
 */
package com.quasadex.socialtags.model.database;

import com.activeandroid.Model;

public class BaseModel extends Model {
    public boolean isSaved() {
        return getId() != null;
    }
}
