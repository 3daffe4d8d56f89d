/*
 * Shared base for the stored models; hasId tells whether getId returns an id.
 */
package com.quasadex.socialtags.data.database.model;

import com.activeandroid.Model;

public class BaseModel
        extends Model {

    public boolean hasId() {
        return getId() != null;
    }
}
